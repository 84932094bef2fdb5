/*
 * Event as read by Gson, with has_members mapped to hasMembers; markets holds its betting markets,
 * which CalendarEvents does not copy.
 */
package com.elmetia.scannerbet.dto.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Events implements Serializable {
    String id;
    String title;
    String date;
    String slug;
    @SerializedName("has_members")
    String hasMembers;
    boolean live;
    String[] teams;
    Object[] logos;
    Markets[] markets;

}
