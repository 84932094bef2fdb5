package com.elmetia.scannerbet.dto.settings;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of the settings menu.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Options {
    private String option;
    private String description;
    private int id;
}
