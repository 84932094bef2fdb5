/*
 * Same fields as Events except that logos is typed as Gson JsonArray arrays, so each logo stays
 * raw JSON, and there are no markets.
 */
package com.elmetia.scannerbet.dto.home;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class EventsDouble implements Serializable {
    String id;
    String title;
    String date;
    String slug;
    @SerializedName("has_members")
    String hasMembers;
    boolean live;
    String[] teams;
    JsonArray[] logos;

}
