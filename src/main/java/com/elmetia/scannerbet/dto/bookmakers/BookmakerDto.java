package com.elmetia.scannerbet.dto.bookmakers;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A bookmaker of the bookmakers list.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BookmakerDto {
    private String title;
    private String slug;
    /**
     * Shown as it is, e.g. "9.5".
     */
    private String rating;
    /**
     * Number of stars, the suffix of the star image name.
     */
    private String mark;
    @SerializedName("website_url")
    private String websiteUrl;
}
