/*
 * Holds one alternative bet: its name, fee, bookmaker and bet ids, and a raised-value flag. Lombok
 * @Data generates the accessors.
 */
package com.elmetia.scannerbet.adapters.bet;

import lombok.Data;

@Data
public class OtherBets {
    private String name;
    private String fee;
    private String bookMakerId;
    private String betId;
    private boolean valueHasRaised;

    /**
     * The parameter order differs from the field order: valueHasRaised comes third, before both
     * ids.
     */
    public OtherBets(String name, String fee, boolean valueHasRaised, String bookMakerId, String betId) {
        this.name = name;
        this.fee = fee;
        this.valueHasRaised = valueHasRaised;
        this.bookMakerId = bookMakerId;
        this.betId = betId;
    }
}
