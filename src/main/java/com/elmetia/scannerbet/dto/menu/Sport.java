package com.elmetia.scannerbet.dto.menu;

import com.elmetia.scannerbet.dto.home.Children;
import com.elmetia.scannerbet.dto.home.Country;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A sport of the menu. It holds its countries directly, or (for sports split in sections) its
 * children, each with its own countries.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Sport {
    private String title;
    private String slug;
    /**
     * Keyed by country; null when the sport's tournaments hang from its children.
     */
    private Map<String, Country> countries;
    private List<Children> children;
}
