package com.elmetia.scannerbet.dto.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A title in one language.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Title {
    private String title;
}
