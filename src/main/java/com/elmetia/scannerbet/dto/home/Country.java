package com.elmetia.scannerbet.dto.home;

import com.elmetia.scannerbet.dto.menu.Tournament;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A country of a sport's menu with its tournaments.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Country {
    /**
     * Country name.
     */
    private String country;
    private List<Tournament> tournaments;
}
