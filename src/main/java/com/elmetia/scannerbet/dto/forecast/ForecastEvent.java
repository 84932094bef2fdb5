/*
 * Holds one forecast row as four strings; the all-arguments constructor takes them in the order
 * bet, forecast, fee, bookmaker.
 */
package com.elmetia.scannerbet.dto.forecast;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ForecastEvent {

    private String bet;
    private String forecast;
    private String fee;
    private String bookmaker;

}
