/*
 * Reads colours from an AppCompat theme through ThemeUtils and checks that Preferences falls back
 * to them until a primary colour is stored.
 */
package com.ixmelia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.ixmelia.storage.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    /** Until the server's user settings give a colour, the screens take the theme's colours. */
    @Test
    public void themeColoursApplyUntilUserSettingsGiveOne() {
        // Theme_AppCompat is the dark AppCompat theme, whose primary colour the next assert pins
        // to #212121.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat);
        Preferences preferences = new Preferences(context);

        int themePrimary = ThemeUtils.fetchPrimaryColor(context);
        assertEquals(Color.parseColor("#212121"), themePrimary);
        assertNotEquals(themePrimary, ThemeUtils.fetchAccentColor(context));
        // With nothing stored, the preference returns the theme's primary colour.
        assertEquals(themePrimary, preferences.getApplicationColorPrimary(context));

        preferences.setApplicationColorPrimary(Color.parseColor("#112233"));
        assertEquals(Color.parseColor("#112233"), preferences.getApplicationColorPrimary(context));
        // Storing only the primary colour leaves the dark primary on its theme value.
        assertEquals(ThemeUtils.fetchPrimaryDarkColor(context), preferences.getApplicationColorPrimaryDark(context));
    }
}
