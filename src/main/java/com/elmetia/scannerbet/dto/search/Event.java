package com.elmetia.scannerbet.dto.search;

import com.elmetia.scannerbet.dto.menu.Tournament;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An event of the search results.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Event {
    private String title;
    private String slug;
    /**
     * The event's tournament, with its sport.
     */
    private Tournament tournament;
}
