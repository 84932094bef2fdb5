// Stand-in for com.jsramraj:flags (not served here): only the members the app calls. Each country
// gets a plain placeholder flag, a small solid bitmap whose colour comes from its ISO code.
package com.jsramraj.flags;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class Flags {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static BitmapDrawable forCountry(String iso) {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // Spreads the hash so codes that differ by one letter get clearly different colours.
        int rgb = (iso.toUpperCase().hashCode() * 0x9E3779B1) >>> 8;
        bitmap.eraseColor(0xFF000000 | rgb);
        return new BitmapDrawable(appContext == null ? null : appContext.getResources(), bitmap);
    }
}
