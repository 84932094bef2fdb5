/*
 * Plain record of one saved bet, with Lombok generating accessors, equality, an all-fields
 * constructor and an empty one.
 */
package com.elmetia.scannerbet.entity;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Bet {
    Integer id;
    String match;
    String bookmakerId;
    String bookmakerName;
    String betId;
    Date timestamp;
    String market;
    String selected;

    /**
     * Leaves id null and copies every other field as given.
     */
    public Bet(String match, String bookmakerId, String bookmakerName, String betId, Date timestamp, String market, String selected) {
        this.match = match;
        this.bookmakerId = bookmakerId;
        this.bookmakerName = bookmakerName;
        this.betId = betId;
        this.timestamp = timestamp;
        this.market = market;
        this.selected = selected;
    }
}
