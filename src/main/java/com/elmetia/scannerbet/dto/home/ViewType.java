/*
 * Pairs a tournament with a text value, and Lombok's @Data supplies its accessors.
 */
package com.elmetia.scannerbet.dto.home;

import com.elmetia.scannerbet.dto.menu.Tournament;

import lombok.Data;

@Data
public class ViewType {
    private Tournament tournament;
    private String text;
}
