/*
 * Mutable holder for one sport's English and Spanish names, its order and an int active value.
 */
package com.elmetia.scannerbet.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@NoArgsConstructor
@AllArgsConstructor
@Getter
public class SportLanguage {
    private Integer id;
    private String en;
    private String es;
    private Integer order;
    private int active;
}
