/*
 * Maps a sport identifier to drawable resource ids for icons and backgrounds. The four icon
 * lookups are exact, case-sensitive string switches over English or Spanish slugs. Two of them
 * cover only the main sports and two cover the full catalogue, and getSportImage picks between the
 * full English and Spanish tables by language. getSportBackGround instead lowercases its input and
 * matches display names that contain spaces. Each lookup falls back to a default drawable for an
 * unknown value, and a null argument makes the switch throw NullPointerException.
 */
package com.elmetia.scannerbet.utils;

import com.elmetia.scannerbet.R;

public class SportImage {

    /**
     * Only four sports get their own icon here. "Football" with a capital letter misses the
     * case-sensitive switch and returns default_sport.
     */
    public static Integer getSportImageEn(String sport) {
        switch (sport) {
            case "football":
                return R.drawable.football_ball;
            case "basketball":
                return R.drawable.basketball_ball;
            case "tennis":
                return R.drawable.tenis_ball;
            case "esport":
                return R.drawable.gamepad;
            default:
                return R.drawable.default_sport;
        }
    }

    /**
     * Spanish counterpart of getSportImageEn, keyed by unaccented slugs such as futbol; "esport"
     * is spelled the same in both languages.
     */
    public static Integer getSportImageEs(String sport) {
        switch (sport) {
            case "futbol":
                return R.drawable.football_ball;
            case "baloncesto":
                return R.drawable.basketball_ball;
            case "tenis":
                return R.drawable.tenis_ball;
            case "esport":
                return R.drawable.gamepad;
            default:
                return R.drawable.default_sport;
        }
    }

    /**
     * Several sports accept two spellings that resolve to the same icon, such as motor-sport and
     * motor, or tv-&-politics and tv-and-politics.
     */
    public static Integer getSportImageEnAll(String sport) {
        switch (sport) {
            case "football":
                return R.drawable.sport_football;
            case "basketball":
                return R.drawable.sport_basketball;
            case "tennis":
                return R.drawable.sport_tennis;
            case "e-sports":
            case "esport":
                return R.drawable.sport_e_games;
            case "motor-sport":
            case "motor":
                return R.drawable.sport_motor;
            case "golf":
                return R.drawable.sport_golf;
            case "combat":
                return R.drawable.sport_boxeo;
            case "table-tennis":
                return R.drawable.sport_table_tennis;
            case "rugby":
                return R.drawable.sport_rugby;
            case "tv-&-politics":
            case "tv-and-politics":
                return R.drawable.sport_tv;
            case "handball":
                return R.drawable.sport_handball;
            case "baseball":
                return R.drawable.sport_beisball;
            case "cycling":
                return R.drawable.sport_ciclismo;
            default:
                return R.drawable.default_sport;
        }
    }

    /**
     * Spanish slugs are hyphenated and unaccented, for example tenis-de-mesa for table tennis and
     * politica-y-television for TV.
     */
    public static Integer getSportImageEsAll(String sport) {
        switch (sport) {
            case "futbol":
                return R.drawable.sport_football;
            case "baloncesto":
                return R.drawable.sport_basketball;
            case "tenis":
                return R.drawable.sport_tennis;
            case "e-sports":
            case "esport":
                return R.drawable.sport_e_games;
            case "motor":
                return R.drawable.sport_motor;
            case "golf":
                return R.drawable.sport_golf;
            case "combate":
                return R.drawable.sport_boxeo;
            case "tenis-de-mesa":
                return R.drawable.sport_table_tennis;
            case "rugby":
                return R.drawable.sport_rugby;
            case "politica-y-television":
                return R.drawable.sport_tv;
            case "balonmano":
                return R.drawable.sport_handball;
            case "beisbol":
                return R.drawable.sport_beisball;
            case "ciclismo":
                return R.drawable.sport_ciclismo;
            default:
                return R.drawable.default_sport;
        }
    }

    /**
     * Only "en", in any letter case, selects English; every other language code, not just "es",
     * uses the Spanish table. For example, ("tenis", "fr") gives sport_tennis, while ("tennis",
     * "fr") gives default_sport.
     */
    public static Integer getSportImage(String sport, String lang) {
        int iconId;
        if (lang.equalsIgnoreCase("EN")) {
            iconId = getSportImageEnAll(sport);
        } else {
            iconId = getSportImageEsAll(sport);
        }
        return iconId;
    }

    public static Integer getSportBackGround(String sport) {
        Integer resourceId;
        // Keys match lowercased English display names, including the spaces in Utils.SPORT_MAP.
        // "Motor sport" gives bg_race and "Table Tennis" gives bg_table_tennis. Names with no case
        // here, such as "TV & Politics", "Cycling" or Spanish titles like "Fútbol", get bg_banner.
        switch (sport.toLowerCase()) {
            case "football":
                resourceId = R.drawable.football_field;
                break;
            case "basketball":
                resourceId = R.drawable.basket_field;
                break;
            case "tennis":
                resourceId = R.drawable.tennis_field;
                break;
            case "e-sports":
                resourceId = R.drawable.bg_esport;
                break;
            case "motor sport":
                resourceId = R.drawable.bg_race;
                break;
            case "combat":
                resourceId = R.drawable.bg_boxing;
                break;
            case "golf":
                resourceId = R.drawable.bg_golf;
                break;
            case "table tennis":
                resourceId = R.drawable.bg_table_tennis;
                break;
            case "baseball":
                resourceId = R.drawable.bg_baseball;
                break;
            case "rugby":
                resourceId = R.drawable.bg_rugby;
                break;
            case "handball":
                resourceId = R.drawable.bg_handball;
                break;
            default:
                resourceId = R.drawable.bg_banner;
                break;
        }
        return resourceId;
    }

}
