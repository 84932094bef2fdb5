/*
 * Turns each element of an org.json array into a DTO by reading it as JSON text and parsing that
 * text with the given Gson. The resulting list matches the array index by index, and an empty
 * array gives an empty list.
 */
package com.elmetia.scannerbet.utils;

import com.elmetia.scannerbet.dto.menu.Tournament;
import com.elmetia.scannerbet.dto.search.Event;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns JSON arrays into DTO lists, keeping their order.
 */
public class JsonHelper {

    public static List<Tournament> getListOfTournament(Gson mGson, JSONArray jsonArray) throws JSONException {
        List<Tournament> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getString yields the element's JSON text; a bad index throws JSONException, while
            // text Gson cannot parse throws Gson's own exception.
            list.add(mGson.fromJson(jsonArray.getString(i), Tournament.class));
        }
        return list;
    }

    public static List<Event> getListOfEvents(Gson mGson, JSONArray jsonArray) throws JSONException {
        List<Event> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(mGson.fromJson(jsonArray.getString(i), Event.class));
        }
        return list;
    }
}
