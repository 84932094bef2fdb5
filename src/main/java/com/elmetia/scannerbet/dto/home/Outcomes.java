/*
 * One outcome within a market: title, value and decimal are all kept as strings, and bookmaker is
 * a nested Help object.
 */
package com.elmetia.scannerbet.dto.home;

import com.google.gson.annotations.SerializedName;
import com.elmetia.scannerbet.dto.domain.Help;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Outcomes {
    private String title;
    private String value;
    private String decimal;
    /**
     * Gson reads the snake_case JSON keys market_outcome_id and outcome_title into these camelCase
     * fields.
     */
    @SerializedName("market_outcome_id")
    private String marketOutcomeId;
    @SerializedName("outcome_title")
    private String outcomeTitle;
    private Help bookmaker;
}
