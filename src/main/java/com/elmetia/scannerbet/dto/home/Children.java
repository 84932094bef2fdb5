package com.elmetia.scannerbet.dto.home;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A section of a sport's menu, shown under its title.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Children {
    private String title;
    private Map<String, Country> countries;
}
