/*
 * Holds one bookmaker's odds entry; Gson maps the JSON key old_decimal onto oldDecimal, and Lombok
 * generates the accessors.
 */
package com.elmetia.scannerbet.dto.ranking;

import com.google.gson.annotations.SerializedName;
import com.elmetia.scannerbet.dto.domain.Help;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;

@AllArgsConstructor
@Getter
@Data
public class Bookmaker {
    private Help bookmaker;
    private String id;
    private Float decimal;
    @SerializedName("old_decimal")
    private Float oldDecimal;
    private String odds;
}
