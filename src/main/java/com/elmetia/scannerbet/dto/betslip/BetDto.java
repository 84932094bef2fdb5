package com.elmetia.scannerbet.dto.betslip;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Fields describing a bet
 */
@Data
@NoArgsConstructor
public class BetDto {
    /**
     * Event Title
     */
    String event;
    /**
     * Id
     */
    String id;
    /**
     * Bookmaker Id
     */
    @SerializedName("bookmaker_id")
    String bookmakerId;
    /**
     * Event Id
     */
    @SerializedName("event_id")
    String eventId;
    /**
     * Tournament Id
     */
    @SerializedName("tournament_id")
    String tournamentId;
    /**
     * Event Outcome
     */
    String outcome;
    /**
     * Event Market
     */
    String market;
    /**
     * Odds value
     */
    String odds;
    /**
     * Odds decimal value
     */
    Float decimal;
}
