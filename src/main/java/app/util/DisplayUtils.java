/*
 * Converts dp and sp values to pixels and reads screen metrics for layout code. Most methods read
 * DisplayMetrics from the given Context's resources. dpToPxDefault and getScreenWidth read the
 * application's resources instead, so they need no Context.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

import l.a.d.r.a.util.ViewUtils;
import l.a.d.util.AndroidUtilities;
import library.core.LibraryInitializer;

/**
 * Screen sizes and dp/sp conversions. The dp conversions reuse AndroidUtilities.dp (application
 * density, rounded up) and ViewUtils.dpToPx (given context, rounded to nearest).
 */
public class DisplayUtils {

    /** dp to px with the application's density (AndroidUtilities, set up by LibraryInitializer). */
    public static int dpToPxDefault(int dp) {
        return AndroidUtilities.dp(dp);
    }

    public static int dpToPxFromDensity(Context context, int dp) {
        return ViewUtils.dpToPx(context, dp);
    }

    /**
     * Same conversion as the int overload, but it takes fractional dp such as 0.5, which the int
     * version cannot.
     */
    public static int dpToPxFloat(Context context, float dp) {
        return ViewUtils.dpToPx(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 14sp at
        // scaledDensity 2.75 gives 38.5 + 0.5 = 39.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = LibraryInitializer.getApplication().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
