/*
 * Holds one outcome of a market as shown in a list row: its best bookmaker and fee, the other
 * bookmakers' quotes, and whether the fee rose. The constructor also derives decimalValue from the
 * fee string, read in the odd format stored in the shared preferences.
 */
package com.elmetia.scannerbet.adapters.bet;

import android.content.Context;

import com.elmetia.scannerbet.utils.OddFormatUtils;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.List;

import lombok.Data;

@Data
public class BestBet {

    private String bet;
    private String bestBetFee;
    private String bestBookmaker;
    private String id;
    private String match;
    private String date;
    private List<OtherBets> otherBets;
    private boolean valueHasRaised;
    private String market;
    private double decimalValue;
    private SaveSharedPreferences preferences;

    public BestBet(String bet, String bestBetFee, List<OtherBets> otherBets, boolean valueHasRaised, String bestBookmaker, String id, String match, String date, String market, Context context) {
        this.bet = bet;
        this.bestBetFee = bestBetFee;
        this.otherBets = otherBets;
        this.valueHasRaised = valueHasRaised;
        this.bestBookmaker = bestBookmaker;
        this.id = id;
        this.match = match;
        this.date = date;
        this.market = market;
        this.preferences = new SaveSharedPreferences(context);
        computeDecimalValue();
    }

    /**
     * Runs once, from the constructor, so replacing bestBetFee through the Lombok-generated setter
     * leaves decimalValue unchanged. Format "1" goes through the fractional converter, "2" is
     * parsed as a plain double (an empty or malformed fee then throws), and any other setting goes
     * through the American converter.
     */
    private void computeDecimalValue() {
        if (this.preferences.getOddFormat().equals("1")) {
            this.decimalValue = OddFormatUtils.fractionalToDecimal(bestBetFee);
        } else if (this.preferences.getOddFormat().equals("2")) {
            this.decimalValue = Double.parseDouble(bestBetFee);
        } else {
            this.decimalValue = OddFormatUtils.americanToDecimal(bestBetFee);
        }
    }
}
