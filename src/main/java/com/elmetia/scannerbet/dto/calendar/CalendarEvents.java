/*
 * Calendar list entry built from a home Events object: the constructor copies its scalar fields
 * and duplicates the teams and logos arrays, leaving markets behind. The getters and setters then
 * read and write the fields directly, and Gson maps the JSON key has_members to hasMembers.
 */
package com.elmetia.scannerbet.dto.calendar;

import com.google.gson.annotations.SerializedName;
import com.elmetia.scannerbet.dto.home.Events;

import java.util.Arrays;

public class CalendarEvents extends CalendarList {
    String id;
    String title;
    String date;
    String slug;
    @SerializedName("has_members")
    String hasMembers;
    boolean live;
    String[] teams;
    Object[] logos;

    public void setDate(String date) {
        this.date = date;
    }

    public void setHasMembers(String hasMembers) {
        this.hasMembers = hasMembers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setLogos(Object[] logos) {
        this.logos = logos;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTeams(String[] teams) {
        this.teams = teams;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public String getHasMembers() {
        return hasMembers;
    }

    public boolean isLive() {
        return live;
    }

    public String[] getTeams() {
        return teams;
    }

    public Object[] getLogos() {
        return logos;
    }


    /**
     * Both event.getTeams() and event.getLogos() must be non-null, because their lengths are read
     * here; a null array throws NullPointerException.
     */
    public CalendarEvents(Events event) {
        this.id = event.getId();
        this.title = event.getTitle();
        this.date = event.getDate();
        this.slug = event.getSlug();
        this.hasMembers = event.getHasMembers();
        this.live = event.isLive();
        // Arrays.copyOf gives this entry its own arrays, so replacing a slot in the event's array
        // does not change this one, though the element objects themselves are shared.
        this.teams = Arrays.copyOf(event.getTeams(), event.getTeams().length);
        this.logos = Arrays.copyOf(event.getLogos(), event.getLogos().length);
    }
}
