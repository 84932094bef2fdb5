package com.elmetia.scannerbet.dto.bonus;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A bonus offer of a bookmaker.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BonusDto {
    /**
     * 1 free bets, 2 welcome bonus, 3 specials.
     */
    private Integer type;
    private String title;
    private String description;
    /**
     * Bookmaker slug, the key of its logo.
     */
    private String slug;
    @SerializedName("offer_link")
    private String offerLink;
    @SerializedName("website_url")
    private String websiteUrl;
}
