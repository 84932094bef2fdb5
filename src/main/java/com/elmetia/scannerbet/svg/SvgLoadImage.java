/*
 * Loads remote bookmaker images into ImageViews, choosing the loader by the URL's ending: URLs
 * ending in ".svg" or ".SVG" go through GlideToVectorYou, which is given the Activity, and all
 * others go through plain Glide. The two prepare methods put a bookmaker name into one of two URL
 * templates under the API base and pass the result to loadImage.
 */
package com.elmetia.scannerbet.svg;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.elmetia.scannerbet.BuildConfig;

public class SvgLoadImage {

    private static final String URL_BOOKMAKERS = BuildConfig.API_URL + "/bookmakers/[BOOKNAME]-min.png";
    private static final String URL_LOGOS = BuildConfig.API_URL + "/logos/[BOOKNAME]-bs.svg";

    Context context;
    Activity activity;

    /**
     * The context is cast to Activity, so it must be an Activity; that cast reference is what SVG
     * loads use.
     */
    public SvgLoadImage(Context context) {
        this.context = context;
        activity = (Activity) context;
    }

    public void loadImage(ImageView imageView, String imageUrl){
        Uri imageUri = Uri.parse(imageUrl);

        if (imageUrl.endsWith(".svg") || imageUrl.endsWith(".SVG")) {
            GlideToVectorYou
                    .justLoadImage(activity, imageUri, imageView);
        }else{
            Glide
                    .with(context)
                    .load(imageUri)
                    .into(imageView);
        }
    }

    public void prepareLogoImage(String bookmaker, ImageView imageView){
        // Every "[BOOKNAME]" is replaced, e.g. bookmaker "abc" gives API_URL +
        // "/bookmakers/abc-min.png".
        String url = URL_BOOKMAKERS.replace("[BOOKNAME]", bookmaker);
        loadImage(imageView, url);
    }

    public void prepareLogoBookmaker(String bookmaker, ImageView imageView){
        String url = URL_LOGOS.replace("[BOOKNAME]", bookmaker);
        loadImage(imageView, url);
    }

}
