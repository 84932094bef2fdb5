// Stand-in for com.github.2coffees1team:GlideToVectorYou (not served here): only justLoadImage.
// It fetches the SVG itself and renders it with AndroidSVG (com.caverock:androidsvg-aar).
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GlideToVectorYou {
    private static final String TAG = "GlideToVectorYou";

    /**
     * Downloads and parses off the main thread; the drawable is set on the UI thread. Errors are
     * logged and leave the ImageView as it was.
     */
    public static void justLoadImage(Activity activity, Uri uri, ImageView imageView) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    SVG svg = SVG.getFromInputStream(in);
                    PictureDrawable drawable = new PictureDrawable(svg.renderToPicture());
                    activity.runOnUiThread(() -> imageView.setImageDrawable(drawable));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not load " + uri, e);
            }
        }).start();
    }
}
