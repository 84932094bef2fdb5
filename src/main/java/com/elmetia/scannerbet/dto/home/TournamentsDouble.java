/*
 * Mirrors Tournaments field for field, except that events holds EventsDouble entries instead of
 * Events.
 */
package com.elmetia.scannerbet.dto.home;

import com.google.gson.annotations.SerializedName;
import com.elmetia.scannerbet.dto.domain.Translation;
import com.elmetia.scannerbet.dto.menu.Sport;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the fields in declaration order, so reordering them changes its
 * parameters.
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class TournamentsDouble implements Serializable {
    private String id;
    private String title;
    private String slug;
    private String country;
    /**
     * Read from the JSON key country_id rather than the field name.
     */
    @SerializedName("country_id")
    private String countryId;
    private Sport sport;
    private String logo;
    private EventsDouble[] events;
    private Translation translations;
}
