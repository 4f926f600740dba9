package com.ixmelia.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/**
 * Applies the server's form field styles (FormFieldStyle) to the M screen rows. Colours come as
 * "#RRGGBB" or "#AARRGGBB"; a missing or unparsable colour falls back to the given resource.
 */
public class UiUtils {

    private UiUtils() {}

    public static void setBackground(View view, String color, @ColorRes int defaultColor) {
        view.setBackgroundColor(parseColor(view, color, defaultColor));
    }

    public static void setTextColor(TextView view, String color, @ColorRes int defaultColor) {
        view.setTextColor(parseColor(view, color, defaultColor));
    }

    /**
     * A size of 0 means the style has none, and the view keeps its own.
     */
    public static void setTextSize(TextView view, int size) {
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Maps "left", "center" and "right" (or 0, 1, 2), and "justified"/"natural" as left. Unknown
     * values leave the view as it is.
     */
    public static void setGravity(TextView view, String alignment) {
        if (alignment == null) {
            return;
        }
        int horizontal;
        switch (alignment.trim().toLowerCase()) {
            case "left":
            case "0":
            case "justified":
            case "natural":
                horizontal = Gravity.START;
                break;
            case "center":
            case "centre":
            case "1":
                horizontal = Gravity.CENTER_HORIZONTAL;
                break;
            case "right":
            case "2":
                horizontal = Gravity.END;
                break;
            default:
                return;
        }
        view.setGravity(horizontal | Gravity.CENTER_VERTICAL);
    }

    /**
     * The active colour shows while the row is pressed, focused, activated or selected, and the
     * normal colour otherwise. A missing active colour falls back to the normal one.
     */
    public static void setSelector(View view, String normalColor, String activeColor, @ColorRes int defaultColor) {
        int normal = parseColor(view, normalColor, defaultColor);
        Integer parsedActive = parseColor(activeColor);
        int active = parsedActive != null ? parsedActive : normal;
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(active));
        selector.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(active));
        selector.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(active));
        selector.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(active));
        selector.addState(new int[]{}, new ColorDrawable(normal));
        ViewCompat.setBackground(view, selector);
    }

    private static int parseColor(View view, String color, @ColorRes int defaultColor) {
        Integer parsed = parseColor(color);
        return parsed != null ? parsed : ContextCompat.getColor(view.getContext(), defaultColor);
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
