/*
 * Holds one tournament read from JSON by Gson, with its sport, events and translations, while
 * Lombok generates accessors, equals, hashCode, toString and both constructors.
 */
package com.elmetia.scannerbet.dto.home;

import com.google.gson.annotations.SerializedName;
import com.elmetia.scannerbet.dto.domain.Translation;
import com.elmetia.scannerbet.dto.menu.Sport;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class Tournaments implements Serializable {
    private String id;
    private String title;
    private String slug;
    private String country;
    /**
     * Gson fills this field from the JSON key country_id, while every other field uses its own
     * name as the key.
     */
    @SerializedName("country_id")
    private String countryId;
    private Sport sport;
    private String logo;
    private Events[] events;
    private Translation translations;
}
