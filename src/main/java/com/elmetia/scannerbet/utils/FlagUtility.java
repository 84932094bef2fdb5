/*
 * Shows a country's flag in an ImageView, given the country's display name. A static map from
 * localized display names to ISO codes, shared by all instances, is filled on first construction
 * or on request. An unknown name falls back first to a map rebuilt in Spanish and then to a
 * hand-written alias table. Two-letter codes are drawn with the Flags library, while longer codes
 * such as gb-eng or onu are fetched as SVG from the API server through SvgLoadImage.
 */
package com.elmetia.scannerbet.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.svg.SvgLoadImage;
import com.jsramraj.flags.Flags;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FlagUtility {

    private static final String FLAG_URL = BuildConfig.API_URL + "/flags/[COUNTRY].svg";
    private final SvgLoadImage svgLoadImage;
    Context context;
    /**
     * Keyed by Locale display name, so the keys follow whatever default locale was active when the
     * map was filled. Entries are only ever added, never cleared, so names from earlier locales
     * stay in the map.
     */
    private static Map<String, String> countries = new HashMap<>();

    public FlagUtility(Context context, boolean recalculate) {
        this.context = context;
        this.svgLoadImage = new SvgLoadImage(context);
        // With recalculate true, the map is refilled under the current default locale. Flags.init
        // runs on every construction, before getFlag on this instance can reach Flags.forCountry.
        if (countries.isEmpty() || recalculate) {
            countries = getListOfCountries();
        }
        Flags.init(context);
    }

    /**
     * Adds each ISO 3166 two-letter code, in upper case, under its name in the default locale;
     * with an English default, "Spain" maps to "ES". The method fills and returns the same static
     * map.
     */
    public Map<String, String> getListOfCountries() {
        final String[] countryCodes = Locale.getISOCountries();
        for (String iso : countryCodes) {
            Locale l = new Locale("", iso);
            countries.put(l.getDisplayCountry(), iso);
        }
        return countries;
    }

    public void getFlag(final ImageView imageViewFlag, final String countryName) {
        String iso = checkCountryMap(countryName);
        // A name found neither in the map nor in the alias table is looked up again among the
        // Spanish names.
        if ("default".equals(iso)) {
            // This switches the process-wide default locale, not just this lookup, so every later
            // Locale-dependent call sees Spanish.
            Locale.setDefault(new Locale("es", "ES"));
            countries = getListOfCountries();
            iso = checkCountryMap(countryName);
        }
        if (iso != null) {
            // Example: "England" misses the map and the alias table gives gb-eng, whose length is
            // 5, so the URL ends in /flags/gb-eng.svg. "USA" gives us and uses the bundled bitmap.
            // A name matched nowhere leaves "default", which loads default.svg.
            if (iso.length() == 2) {
                BitmapDrawable flag = Flags.forCountry(iso);
                imageViewFlag.setImageBitmap(flag.getBitmap());
            } else {
                final String url = FLAG_URL.replace("[COUNTRY]", iso.toLowerCase());
                this.svgLoadImage.loadImage(imageViewFlag, url);
            }
        }
    }

    /**
     * A miss in the map returns the alias-table result instead, which is "default" when no alias
     * matches.
     */
    private String checkCountryMap(String countryName) {
        String iso = countries.get(countryName);
        if (iso == null) {
            iso = handleCountriesWithDifferentNames(countryName);
        }
        return iso;
    }

    /**
     * Unlike getFlag, this tries the Spanish rebuild before the alias table. It returns the
     * upper-case ISO code for a map hit, or "default" when nothing matches at all.
     */
    public String getCountryCode(String countryName) {
        String countryCode = countries.get(countryName);
        if (countryCode == null) {
            Locale.setDefault(new Locale("es", "ES"));
            countries = getListOfCountries();
            countryCode = countries.get(countryName);
        }
        if (countryCode == null) {
            countryCode = handleCountriesWithDifferentNames(countryName);
        }
        return countryCode;
    }

    /**
     * Case-insensitive English and Spanish aliases for names that the Locale table lacks or spells
     * differently. No name appears in two branches, so at most one branch matches.
     */
    public String handleCountriesWithDifferentNames(String countryName) {
        String isoCode = "default";
        if (countryName.equalsIgnoreCase("England") || countryName.equalsIgnoreCase("Inglaterra"))
            isoCode = "gb-eng";
        if (countryName.equalsIgnoreCase("Escocia") || countryName.equalsIgnoreCase("Scotland"))
            isoCode = "gb-sct";
        if (countryName.equalsIgnoreCase("Irlanda del Norte") || countryName.equalsIgnoreCase("Northern Ireland"))
            isoCode = "gb-nir";
        if (countryName.equalsIgnoreCase("Gales") || countryName.equalsIgnoreCase("Wales"))
            isoCode = "gb-wls";
        // Europe flag
        if (countryName.equalsIgnoreCase("Europa") || countryName.equalsIgnoreCase("Europe"))
            isoCode = "eu";
        // Czech Republic flag
        if (countryName.equalsIgnoreCase("Czech Republic") || countryName.equalsIgnoreCase("República Checa"))
            isoCode = "cz";
        // international flag
        if (countryName.equalsIgnoreCase("International") || countryName.equalsIgnoreCase("Internacional"))
            isoCode = "onu";
        // USA flag
        if (countryName.equalsIgnoreCase("USA") || countryName.equalsIgnoreCase("Estados Unidos"))
            isoCode = "us";
        // UAE flag
        if (countryName.equalsIgnoreCase("UAE") || countryName.equalsIgnoreCase("Emiratos Árabes"))
            isoCode = "ae";
        // Netherlands flag
        if (countryName.equalsIgnoreCase("Paises Bajos"))
            isoCode = "nl";
        // Qatar flag
        if (countryName.equalsIgnoreCase("Qatar"))
            isoCode = "qa";

        return isoCode;
    }
}
