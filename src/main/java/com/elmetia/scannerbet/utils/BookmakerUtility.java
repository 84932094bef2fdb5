/*
 * Holds the bookmakers API endpoint, which ends in "?" so that query parameters can be appended,
 * and a shared static string map.
 */
package com.elmetia.scannerbet.utils;

import com.elmetia.scannerbet.BuildConfig;

import java.util.HashMap;
import java.util.Map;

public class BookmakerUtility {
    public static final String URL_BOOKMAKERS = BuildConfig.API_URL + "/api/bookmakers?";
    public static Map<String, String> bookmakerUrl = new HashMap<>();
}
