/*
 * Reads the primary, primary-dark and accent colours from a context's theme, each falling back to
 * a fixed colour when the theme does not resolve the attribute.
 */
package com.ixmelia.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.ixmelia.R;

public class ThemeUtils {

    private ThemeUtils() {}

    public static int fetchPrimaryColor(Context context) {
        return fetchColor(context, R.attr.colorPrimary, Color.parseColor("#3F51B5"));
    }

    public static int fetchPrimaryDarkColor(Context context) {
        return fetchColor(context, R.attr.colorPrimaryDark, Color.parseColor("#303F9F"));
    }

    public static int fetchAccentColor(Context context) {
        return fetchColor(context, R.attr.colorAccent, Color.parseColor("#FF4081"));
    }

    /**
     * Resolves a colour attribute of the context's theme; the fallback is used when the theme
     * does not set it.
     */
    private static int fetchColor(Context context, int attr, int fallback) {
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return fallback;
        }
        // A colour from a resource is read by its id through ContextCompat; a literal colour in
        // the theme has resourceId 0 and its value sits in data.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }
}
