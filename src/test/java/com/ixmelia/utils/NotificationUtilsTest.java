/*
 * Builds a loading dialog for a started activity, with a server string stored in ServerResources,
 * and checks the dialog's owner, whether it can be cancelled and its title.
 */
package com.ixmelia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixmelia.model.StringResources;
import com.ixmelia.storage.ServerResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    /**
     * The screens show the loading dialog themselves and reuse it while it belongs to them; its
     * title is the server's translation.
     */
    @Test
    public void loadingDialogIsOwnedByTheScreenAndNotShownYet() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat AlertDialog needs an AppCompat theme, and the theme must be set before
        // setup runs onCreate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Activity activity = controller.setup().get();
        ServerResources serverResources = new ServerResources(activity);
        // The server translation stored under the loading key becomes the dialog title.
        serverResources.putString(StringResources.loading.toServerKey(), "Lade");

        AlertDialog dialog = new NotificationUtils(serverResources).createLoadingDialog(activity, 0xFF112233);

        assertSame(activity, dialog.getOwnerActivity());
        assertFalse(dialog.isShowing());
        // The cancel state and title view are checked only after show, when the dialog's views
        // exist.
        dialog.show();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Lade", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
