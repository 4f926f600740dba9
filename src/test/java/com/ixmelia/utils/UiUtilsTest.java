/*
 * Applies optional server style strings to views through UiUtils. Valid values must win, while
 * null or unparseable ones keep the app's resource defaults. Text colour, size and gravity are
 * tried on one label in sequence, so each assert sees the state the previous call left. The
 * selector test inspects the StateListDrawable set as the view background.
 */
package com.ixmelia.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixmelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Server styles are optional: a missing or bad value keeps the app's default look. */
    @Test
    public void styleValuesApplyAndMissingOnesFallBack() {
        TextView label = new TextView(context);
        int labelDefault = ContextCompat.getColor(context, R.color.rowMScreenLabelColor);

        // An #AARRGGBB string keeps its alpha, here 0x80.
        UiUtils.setTextColor(label, "#80FF0000", R.color.rowMScreenLabelColor);
        assertEquals(0x80FF0000, label.getCurrentTextColor());
        UiUtils.setTextColor(label, null, R.color.rowMScreenLabelColor);
        assertEquals(labelDefault, label.getCurrentTextColor());
        UiUtils.setTextColor(label, "red-ish", R.color.rowMScreenLabelColor);
        assertEquals(labelDefault, label.getCurrentTextColor());

        float size = label.getTextSize();
        // A size of 0 is ignored and leaves the current size.
        UiUtils.setTextSize(label, 0);
        assertEquals(size, label.getTextSize(), 0f);

        UiUtils.setGravity(label, "Right");
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, label.getGravity());
        // An unknown gravity name leaves the previous gravity in place instead of resetting it.
        UiUtils.setGravity(label, "diagonal");
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, label.getGravity());
    }

    /** Clickable rows show the active colour while pressed, else the value background. */
    @Test
    public void selectorShowsActiveColourWhilePressed() {
        View body = new View(context);
        // The second colour is shown while pressed, and the first one otherwise.
        UiUtils.setSelector(body, "#00FF00", "#0000FF", R.color.rowMScreenBackground);
        StateListDrawable selector = (StateListDrawable) body.getBackground();

        selector.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(Color.BLUE, ((ColorDrawable) selector.getCurrent()).getColor());
        selector.setState(new int[]{});
        assertEquals(Color.GREEN, ((ColorDrawable) selector.getCurrent()).getColor());

        // Without an active colour, the pressed state also shows the value background.
        UiUtils.setSelector(body, "#00FF00", null, R.color.rowMScreenBackground);
        selector = (StateListDrawable) body.getBackground();
        selector.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(Color.GREEN, ((ColorDrawable) selector.getCurrent()).getColor());
    }
}
