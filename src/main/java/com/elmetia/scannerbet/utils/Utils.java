/*
 * Helpers for sport names, language codes and bets. They re-key and list sport maps by title, turn
 * names into slugs, map language codes to 0 or 1, and find a bet by match, market and selection.
 */
package com.elmetia.scannerbet.utils;

import com.elmetia.scannerbet.dto.menu.Sport;
import com.elmetia.scannerbet.entity.Bet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Utils {

    /**
     * These are parallel lists: the same index holds the same sport in English and Spanish, so
     * reordering one requires reordering the other.
     */
    public static final String[] SPORT_MAP = {"Football", "Tennis", "Basketball", "E-Sports", "Motor sport", "Combat", "Table Tennis", "Rugby", "TV & Politics", "Handball", "Golf", "Cycling"};
    public static final String[] DEPORTES_MAP = {"Fútbol", "Tenis", "Baloncesto", "E-Sports", "Motor", "Combate", "Tenis de Mesa", "Rugby", "Política y Televisión", "Balonmano", "Golf", "Ciclismo"};


    /**
     * Re-keys by each Sport's title in input order. For duplicate titles, the first position is
     * kept but the value is the last Sport.
     */
    public static Map<String, Sport> getSportMapWithKeyInCorrectLanguage(Map<String, Sport> initialMap) {
        Map<String, Sport> finalMap = new LinkedHashMap<>();

        for (Map.Entry<String, Sport> entry : initialMap.entrySet()) {
            finalMap.put(entry.getValue().getTitle(), entry.getValue());
        }
        return finalMap;
    }

    public static ArrayList<String> getListFromSportMap(Map<String, Sport> map) {
        ArrayList<String> listSport = new ArrayList<>();
        for (Map.Entry<String, Sport> entry : map.entrySet()) {
            listSport.add(entry.getValue().getTitle());
        }
        return listSport;
    }

    /**
     * "[a, b]" gives "a" and " b": brackets are removed anywhere in the string, but the spaces
     * after commas stay.
     */
    public static String[] getArrayFromStringList(String listSport) {
        return StringUtils.remove(StringUtils.remove(listSport, "["), "]").split(",");
    }

    /**
     * "Política y Televisión" becomes "politicaytelevision"; spaces, hyphens and '&' are dropped,
     * not turned into hyphens.
     */
    public static String getSlug(String sportName) {
        return StringUtils.stripAccents(sportName).toLowerCase().replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * Only "es" gives 1 and any other code gives 0. The overload below maps any nonzero flag back
     * to "es".
     */
    public static int handleLanguage(String language) {
        return language.equalsIgnoreCase("es") ? 1 : 0;
    }

    public static String handleLanguage(int flag) {
        return flag == 0 ? "en" : "es";
    }

    /**
     * Matching ignores case, and the market is normalized first, so "3-way" finds a bet stored as
     * "Winner". With several matches the last one is returned, and null means none matched.
     */
    public static Bet searchByMatchAndMarketAndSelected(List<Bet> bets, String match, String market, String selected) {
        Bet value = null;
        String normalizedMarket = replace3WayToWinner(market);
        for (Bet bet : bets) {
            if (StringUtils.equalsAnyIgnoreCase(bet.getMatch(), match) && StringUtils.equalsAnyIgnoreCase(bet.getMarket(), normalizedMarket) && StringUtils.equalsAnyIgnoreCase(bet.getSelected(), selected)) {
                value = bet;
            }
        }
        return value;
    }

    public static String getBookMakerUrl() {
        return null;
    }

    public static String replace3WayToWinner(String market) {
        return market.equalsIgnoreCase("3-way") ? "Winner" : market;
    }

}
