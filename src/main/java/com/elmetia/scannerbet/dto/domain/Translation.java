/*
 * Holds one Title per language, English and Spanish, with Lombok supplying accessors, equality and
 * both constructors.
 */
package com.elmetia.scannerbet.dto.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Translation {

    Title en;
    Title es;

}
