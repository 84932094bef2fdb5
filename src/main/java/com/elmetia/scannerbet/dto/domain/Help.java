package com.elmetia.scannerbet.dto.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Id and title of a bookmaker.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Help {
    private String id;
    private String title;
}
