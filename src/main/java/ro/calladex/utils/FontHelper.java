/*
 * Builds a Typeface from the fonts/fontawesome.ttf asset, reading the asset again on every call.
 */
package ro.calladex.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper {

    public static Typeface getFontAwesome(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
    }

}
