/*
 * Colors the toolbar and status bar from values each subclass supplies, and does this every time
 * setSupportActionBar is called. Failures during coloring are logged and swallowed, so the toolbar
 * is still installed.
 */
package com.ixmelia.ui.activity.base;

import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public abstract class ColoredActivity extends AppCompatActivity {
    public static final String TAG = ColoredActivity.class.getSimpleName();

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        updateColorPrimary(toolbar);
        updateColorPrimaryDark();
        super.setSupportActionBar(toolbar);
    }

    public abstract int provideColorPrimary();
    public abstract int provideColorPrimaryDark();

    /**
     * A null toolbar, or a provider that throws, only produces a log entry under TAG.
     */
    public void updateColorPrimary(Toolbar toolbar) {
        try {
            toolbar.setBackgroundColor(provideColorPrimary());
        } catch (Exception e) {
            Log.e(TAG, "Can't set color primary", e);
        }

    }

    public void updateColorPrimaryDark() {
        try {
            // The status bar color can only be set from Lollipop on, so older devices keep their
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(provideColorPrimaryDark());
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't set color primary dark", e);
        }
    }
}
