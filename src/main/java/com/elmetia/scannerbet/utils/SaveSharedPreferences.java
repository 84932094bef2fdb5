/*
 * Persists the session and user settings in the private "Login" preferences file: login state,
 * token, subscription type, language, odd format, sport position, a saved championship and the
 * betslip amount. Each setter opens an editor and commits with apply, which updates the in-memory
 * values at once and writes to disk in the background. Logging in resets per-session choices, and
 * logging out keeps the user and language. Changing language clears the championship and resets
 * the betslip amount.
 */
package com.elmetia.scannerbet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SaveSharedPreferences {

    /**
     * These are the stored key names; renaming one leaves values already saved under the old key
     * unreachable.
     */
    private final String USER = "username";
    private final String LANGUAGE = "lang";
    private final String TOKEN = "token";
    private final String ODD_FORMAT = "odd";
    private final String SPORT_SELECTED = "sportSelected";
    private final String CHAMPIONSHIP = "championship";
    private final String AMOUNT_BETSLIP = "amountBetslip";
    private final String SUB_TYPE = "sub_type";
    private final String IS_LOG_IN = "isLogIn";

    Context context;
    private final SharedPreferences app_prefs;

    public SaveSharedPreferences(Context context) {
        this.context = context;
        app_prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
    }

    /**
     * User, language and odd format are overwritten only when no user is stored or the stored name
     * differs ignoring case, so the same user logging in again keeps their language and odd
     * choice. Championship, betslip amount (10), sport position (0), token and sub type are reset
     * on every login.
     */
    public void saveLogin(String username, String lang, String token, String subType) {
        SharedPreferences.Editor ed = app_prefs.edit();
        String oldUser = app_prefs.getString(USER, null);
        if (StringUtils.isEmpty(oldUser) || !(oldUser.equalsIgnoreCase(username))) {
            ed.putString(USER, username);
            ed.putString(LANGUAGE, lang);
            // Format "2" falls to the decimal branch of OddFormatUtils.handleBetFormat, which
            // treats only "1" and "3" specially.
            ed.putString(ODD_FORMAT, "2");
        }
        ed.putString(CHAMPIONSHIP, "");
        ed.putString(AMOUNT_BETSLIP, "10");
        ed.putString(TOKEN, token);
        ed.putString(SUB_TYPE, subType);
        ed.putBoolean(IS_LOG_IN, true);
        ed.putInt(SPORT_SELECTED, 0);
        ed.apply();
    }

    public String getSubType() {
        return app_prefs.getString(SUB_TYPE, "");
    }

    public void saveChampionship(String slug, String title) {
        SharedPreferences.Editor ed = app_prefs.edit();
        ed.putString(CHAMPIONSHIP, slug + ";" + title);
        ed.apply();
    }

    public void setSportSelected(int position) {
        SharedPreferences.Editor ed = app_prefs.edit();
        ed.putInt(SPORT_SELECTED, position);
        ed.apply();
    }

    /**
     * getInt throws ClassCastException when the key holds a non-int value; in that case the error
     * is logged and position 0 is returned.
     */
    public int getSportSelected() {
        int returnValue = 0;
        try {
            returnValue = app_prefs.getInt(SPORT_SELECTED, 0);
        } catch (Exception e) {
            Log.e("SaveSharedPreferences", e.getMessage());
        }
        return returnValue;
    }

    public boolean isLogIn() {
        return app_prefs.getBoolean(IS_LOG_IN, false);
    }

    /**
     * Only clears the logged-in flag; the token and sub type stay stored.
     */
    public void invalidToken() {
        SharedPreferences.Editor ed = app_prefs.edit();
        ed.putBoolean(IS_LOG_IN, false);
        ed.apply();
    }

    /**
     * Returns null when nothing is saved. The value is stored as "slug;title", and split with
     * limit -1 keeps an empty title, so "abc;" gives title "". A title containing ';' is cut at
     * that character.
     */
    public Map<String, String> getChampionship() {
        Map<String, String> returnMap = null;
        String championship = app_prefs.getString(CHAMPIONSHIP, "");
        if (!championship.isEmpty()) {
            returnMap = new HashMap<>();
            String[] array = championship.split(";", -1);
            returnMap.put("slug", array[0]);
            returnMap.put("title", array[1]);
        }
        return returnMap;
    }

    public void saveLanguage(String lang) {
        SharedPreferences.Editor ed = app_prefs.edit();
        ed.putString(LANGUAGE, lang);
        ed.putString(CHAMPIONSHIP, "");
        ed.putString(AMOUNT_BETSLIP, "10");
        ed.apply();
    }

    public void saveOddType(String type) {
        SharedPreferences.Editor ed = app_prefs.edit();
        ed.putString(ODD_FORMAT, type);
        ed.apply();
    }

    public String getOddFormat() {
        return app_prefs.getString(ODD_FORMAT, "2");
    }


    public String getUser() {
        return app_prefs.getString(USER, "");
    }

    /**
     * An empty stored language is replaced by "en" and saved. Through saveLanguage, this also
     * clears the championship and resets the betslip amount to 10.
     */
    public String getLanguage() {
        String language = app_prefs.getString(LANGUAGE, "");

        if (language.isEmpty()) {
            language = "en";
            saveLanguage(language);
        }

        return language;
    }

    public String getToken() {
        // The default is the four-letter string "null", which is also what comes back after
        // closeSession removes the token.
        return app_prefs.getString(TOKEN, "null");
    }

    public void closeSession() {
        SharedPreferences.Editor ed = app_prefs.edit();
        // Putting null removes the key, so getToken falls back to its default. The user and
        // language stay stored.
        ed.putString(TOKEN, null);
        ed.putString(SUB_TYPE, "");
        ed.putBoolean(IS_LOG_IN, false);
        ed.apply();
    }


    public void modifyAmountBetslip(Integer amount) {
        SharedPreferences.Editor ed = app_prefs.edit();
        ed.putString(AMOUNT_BETSLIP, amount.toString());
        ed.apply();
    }

    /**
     * Every writer (modifyAmountBetslip, login and language change) stores integer text, which
     * this parse relies on.
     */
    public int getAmountBetslip() {
        String amount = app_prefs.getString(AMOUNT_BETSLIP, "10");
        return Integer.parseInt(amount);
    }
}
