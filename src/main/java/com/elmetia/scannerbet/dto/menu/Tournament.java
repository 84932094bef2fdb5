package com.elmetia.scannerbet.dto.menu;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tournament of the menu and of the search results.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Tournament {
    private String id;
    private String title;
    private String slug;
    /**
     * Number of events, kept as text because it is shown as it is.
     */
    private String events;
    private String logo;
    /**
     * Country name, used for the flag when there is no logo.
     */
    private String country;
    private Sport sport;
}
