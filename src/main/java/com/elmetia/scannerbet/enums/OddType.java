/*
 * Lists three odds formats, each with an English label, a Spanish label and a string code.
 */
package com.elmetia.scannerbet.enums;

import lombok.Getter;

@Getter
public enum OddType {
    DECIMAL("Decimal","Decimal","2"),
    FRACTIONAL("Fractional","Fraccional","1"),
    AMERICAN("American","Americano", "3");

    private final String english;
    private final String value;
    private final String spanish;

    /**
     * Parameters run english, spanish, value, so each constant's third argument is its code:
     * DECIMAL gives "2".
     */
    OddType(String english, String spanish, String value) {
        this.english = english;
        this.value = value;
        this.spanish = spanish;
    }
}
