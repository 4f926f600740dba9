/*
 * Exercises work orders kept on the device through the job monitor's UI: each test logs in, then
 * downloads, edits, syncs or releases rows by clicking their buttons and menu items, and waits on
 * the database, the offline manager, the row status icons and the stub server's store. Going
 * offline is done by stopping the stub and broadcasting a connectivity change; coming back starts
 * a new stub on the same port so the port the app stored still reaches it. The static helpers at
 * the end find rows, menu items, title colours and icons, and turn a cursor into a count, closing
 * it.
 */
package com.ixmelia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.WorkOrderOffline;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.BActivity;
import com.ixmelia.ui.activity.JobMonitorActivity;
import com.ixmelia.ui.activity.MActivity;
import com.ixmelia.utils.Crutches;
import com.ixmelia.utils.FileUtils;

import com.github.nrudenko.orm.CursorUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import soapstub.SoapServer;

/** Work orders kept on the device: download, work offline, sync, release, and one added offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class OfflineJobsTest extends JobsBase {

    /**
     * Row ids of two seeded work orders; the tests expect acting on the WO-1001 and WO-1003 rows
     * to store them under these ids.
     */
    static final String WO = "0x0000000000001001", WO3 = "0x0000000000001003";

    /**
     * Static helpers can't reach the inherited app field, so they take the application from
     * Robolectric instead.
     */
    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void downloadStoresTheWorkOrderWithItsDataDocumentsAndRounds() {
        JobMonitorActivity monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        OfflineModeManager offline = app.getComponent().getOfflineModeManager();
        DatabaseWrapper db = app.getComponent().getDatabaseWrapper();

        // Clicking a row's download button stores that one work order.
        row(monitor, "WO-1001").findViewById(R.id.downloadButton).performClick();
        await("the work order stored", () -> offline.isWorkOrderStored(WO));
        assertEquals(3 * 6, count(db.getInspectionRoundsOfflineData(WO)));  // six monitor fields a round
        // The stored copy must hold the form's description, its transactions and the documents'
        // files, not only the monitor record.
        assertEquals(1, count(db.getApiDataRowOfflineData(WO, "Description", "Work_order")));
        assertEquals(8, count(db.getApiDataRowOfflineDataByParent(WO, "Transactions")));
        assertTrue(FileUtils.isDocumentExists(app, "0x0000000000004001", "report.txt"));
        await("the stored status on its row", () -> statusIcon(monitor, "WO-1001") == R.drawable.status_ok);

        // Id 22 is the job monitor's download-all item, as used again in the release test.
        menu(monitor, 22);
        await("all work orders stored", () -> offline.isWorkOrderStored("0x0000000000001004"));
        // The last seeded work order, WO-1004, stands for all four rows here.
        await("the stored status on every row", () -> statusIcon(monitor, "WO-1004") == R.drawable.status_ok);
    }

    @Test
    public void offlineTheMonitorShowsStoredWorkOrdersAndTheFormQueuesEdits() {
        JobMonitorActivity monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        download(monitor, "WO-1001");
        server.stop();
        // The broadcast makes the app check its connection again now that the stub is down.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        int offlineColour = app.getResources().getColor(R.color.toolbar_title_offline);
        await("the offline title colour", () -> titleColour(monitor) == offlineColour);

        monitor.onRefresh();  // pull to refresh
        // Offline, the refreshed list holds only the work order stored on the device.
        await("only the stored work order listed", () -> list(monitor).getAdapter().getItemCount() == 1);
        row(monitor, "WO-1001").findViewById(R.id.job_monitor_row).performClick();
        MActivity form = open(MActivity.class, shadowOf(monitor).getNextStartedActivity());
        awaitForm(form, "Replace pump seal");
        edit(form, "Description", "Seal replaced offline");
        form.findViewById(R.id.fab).performClick();  // the toolbar's Save
        OfflineModeManager offline = app.getComponent().getOfflineModeManager();
        // The save goes to the local queue, so the manager must report changed work orders.
        await("the edit queued", () -> offline.hasChangedWorkOrders());
        Cursor queued = app.getComponent().getDatabaseWrapper().getApiDataRowOfflineNotSynced(WO);
        assertTrue(CursorUtil.cursorToList(queued, ApiDataRowOffline.class).stream()
                .anyMatch(d -> d.getField().equals("Description") && d.getValue().equals("Seal replaced offline")));
        // The server still holds the old description, which proves nothing was sent while offline.
        assertEquals("Replace pump seal", server.store.find(WO).get("Description"));
        monitor.onRefresh();  // the row shows the edited description in place of the old one
        await("the edit on the row", () -> shows(monitor, "WO-1001", R.id.f5, "Seal replaced offline"));
        // The old description must not appear anywhere on the row.
        assertFalse(texts(row(monitor, "WO-1001")).contains("Replace pump seal"));
    }


    @Test
    public void syncSendsQueuedChangesAndDocumentsAndShowsTheServersErrors() throws Exception {
        JobMonitorActivity monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        download(monitor, "WO-1001");
        download(monitor, "WO-1003");
        goOffline();
        MActivity form = editDescription(monitor, "WO-1001", "Seal replaced offline");
        // The form's Documents item opens the document list for this work order.
        assertTrue(shadowOf(form).clickMenuItem(itemId(form, "Documents")));
        BActivity documents = open(BActivity.class, shadowOf(form).getNextStartedActivity());
        // Storage permissions are granted before the browse action, which starts a picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(shadowOf(documents).clickMenuItem(R.id.action_browse_movie));
        File video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), "a short clip".getBytes(StandardCharsets.UTF_8));
        // The picker's answer is faked as RESULT_OK with the URI of a small file written to the
        // cache.
        shadowOf(documents).receiveResult(shadowOf(documents).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        OfflineModeManager offline = app.getComponent().getOfflineModeManager();
        await("the document queued", () -> count(offline.getDocuments(WO)) == 1);
        RecyclerView listed = documents.findViewById(R.id.recyclerView);
        await("the queued document listed", () -> find(listed, R.id.item_text, "clip.mp4", false) != null);
        // A second edit is queued on another work order for the sync-all step below.
        editDescription(monitor, "WO-1003", "Compressor serviced offline");

        // Restarting on the same port lets the app reach the new stub without changing its
        // settings.
        server = SoapServer.start(server.port(), false);
        server.store.delete(WO3);  // someone removed it on the server meanwhile
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("online again", () -> !offline.isOffline());
        // The row's sync button sends only this work order's queued edit and document.
        row(monitor, "WO-1001").findViewById(R.id.syncButton).performClick();
        await("the edit on the server", () -> "Seal replaced offline".equals(server.store.find(WO).get("Description")));
        await("the document on the server", () -> server.store.children(WO).stream()
                .anyMatch(r -> r.get("File_name").endsWith("mp4")));
        await("the synced status", () -> statusIcon(monitor, "WO-1001") == R.drawable.status_ok);
        // After the sync the stored monitor record is read back to check it was reloaded.
        List<WorkOrderOffline> stored = CursorUtil.cursorToList(offline.getWorkOrderOfflineData(WO), WorkOrderOffline.class);
        assertTrue(stored.get(0).getF1().contains("WO-1001"));  // its monitor record reloaded
        await("the synced edit on the row", () -> shows(monitor, "WO-1001", R.id.f5, "Seal replaced offline"));

        menu(monitor, 23);  // Sync all
        // WO-1003 was deleted on the server, so sync all must mark its row with the error status.
        await("the error status", () -> statusIcon(monitor, "WO-1003") == R.drawable.status_error);
        // With the server down again, opening the failed work order must show the server's
        // not-found error for it.
        server.stop();
        row(monitor, "WO-1003").findViewById(R.id.job_monitor_row).performClick();
        open(MActivity.class, shadowOf(monitor).getNextStartedActivity());
        awaitDialogWith("Record " + WO3 + " not found");
    }

    @Test
    public void releaseDropsTheLocalCopy() {
        JobMonitorActivity monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        OfflineModeManager offline = app.getComponent().getOfflineModeManager();
        DatabaseWrapper db = app.getComponent().getDatabaseWrapper();
        download(monitor, "WO-1001");
        // Releasing must drop the rounds and data rows along with the stored work order.
        row(monitor, "WO-1001").findViewById(R.id.releaseButton).performClick();
        await("the local copy gone", () -> !offline.isWorkOrderStored(WO));
        assertEquals(0, count(db.getInspectionRoundsOfflineData(WO)));
        assertEquals(0, count(db.getApiDataRowOfflineDataByParent(WO, "Work_order")));
        // statusIcon gives 0 when the row shows no icon.
        await("no stored status", () -> statusIcon(monitor, "WO-1001") == 0);

        menu(monitor, 22);  // Download all
        // All four seeded work orders are stored before releasing them all.
        await("all stored", () -> count(offline.getWorkOrderOfflineList()) == 4);
        menu(monitor, 24);  // Release all
        await("none stored", () -> !offline.hasStoredWorkOrders());
        // Release all must also clear the data rows of WO3, not only the flags.
        assertEquals(0, count(db.getApiDataRowOfflineDataByParent(WO3, "Work_order")));
    }

    @Test
    public void aWorkOrderAddedOfflineIsCreatedOnTheServerAtSync() throws Exception {
        JobMonitorActivity monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        OfflineModeManager offline = app.getComponent().getOfflineModeManager();
        goOffline();
        // The New WO item opens an empty form even while offline.
        assertTrue(shadowOf(monitor).clickMenuItem(itemId(monitor, "New WO")));
        MActivity form = open(MActivity.class, shadowOf(monitor).getNextStartedActivity());
        await("the new form", () -> loaded() && find(form.findViewById(R.id.recyclerView), R.id.label, "Description", true) != null);
        // A new form must open offline without a connection error dialog over it.
        assertFalse("a connection error over the new form", ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("Connection error")));
        edit(form, "Description", "Pump added offline");
        // On a new work order the same button creates it, queued locally while offline.
        form.findViewById(R.id.fab).performClick();  // Create
        await("the form closed", form::isFinishing);
        List<WorkOrderOffline> stored = CursorUtil.cursorToList(offline.getWorkOrderOfflineList(), WorkOrderOffline.class);
        assertEquals(1, stored.size());
        String localId = stored.get(0).getRowId();
        // The offline copy is marked as newly added and carries a local row id until it is synced.
        assertTrue(stored.get(0).newAdded && Crutches.isLocalRowId(localId));

        server = SoapServer.start(server.port(), false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("online again", () -> !offline.isOffline());
        menu(monitor, 23);  // Sync all
        // Sync all must create the work order on the server with the offline description.
        await("the work order on the server", () -> server.store.rows("Work_order").stream()
                .anyMatch(r -> r.get("Description").equals("Pump added offline")));
        // Once synced, the local id is no longer stored, since the server's row id takes its
        // place.
        await("the server's row id kept", () -> !offline.isWorkOrderStored(localId));
        await("the sync's answer on the screen, before the next test", JobsBase::loaded);
    }

    // ---- helpers ----

    /** Downloads a work order with its row's swipe action and waits for its stored status. */
    static void download(JobMonitorActivity monitor, String key) {
        // Clicks the row's download button and waits until the row shows the stored status.
        row(monitor, key).findViewById(R.id.downloadButton).performClick();
        await(key + " stored", () -> statusIcon(monitor, key) == R.drawable.status_ok);
    }

    /** The server can't be reached: stopped, and the platform tells of a connectivity change. */
    void goOffline() {
        // Stops the stub, broadcasts a connectivity change and waits until the offline manager
        // reports offline.
        server.stop();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("offline", () -> app.getComponent().getOfflineModeManager().isOffline());
    }

    /** Opens the work order's form from its row, changes the description and saves. */
    static MActivity editDescription(JobMonitorActivity monitor, String key, String text) {
        // Clicking the row opens the form, and the test waits until the form shows this key before
        // editing.
        row(monitor, key).findViewById(R.id.job_monitor_row).performClick();
        MActivity form = open(MActivity.class, shadowOf(monitor).getNextStartedActivity());
        awaitForm(form, key);
        edit(form, "Description", text);
        form.findViewById(R.id.fab).performClick();  // the toolbar's Save
        // Returns only once the save is queued, so the caller can act on the offline queue at
        // once.
        await("the edit queued", () -> app().getComponent().getOfflineModeManager().hasChangedWorkOrders());
        return form;
    }

    /**
     * Returns the job monitor's list of work order rows.
     */
    static RecyclerView list(JobMonitorActivity monitor) {
        return monitor.findViewById(R.id.monitorRecyclerView);
    }

    /**
     * The toolbar's title is taken as its first TextView child; 0 is returned when there is none.
     */
    static int titleColour(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) return ((TextView) toolbar.getChildAt(i)).getCurrentTextColor();
        }
        return 0;
    }

    /** Picks an item of the job monitor's menu as a tap does (its own click listener runs). */
    static void menu(JobMonitorActivity monitor, int id) {
        // Waits for the item to appear, as the menu may be filled late, then runs it as a tap
        // does.
        Menu menu = menu(monitor);
        await("menu item " + id, () -> menu.findItem(id) != null);
        assertTrue(menu.performIdentifierAction(id, 0));
    }

    /**
     * Finds a menu item by its title and fails the test with AssertionError when there is none.
     */
    static int itemId(Activity activity, String title) {
        MenuItem item = menuItem(activity, title);
        if (item == null) throw new AssertionError("No menu item " + title);
        return item.getItemId();
    }

    /**
     * Compares the text of one field of the row with the expected text.
     */
    static boolean shows(JobMonitorActivity monitor, String key, int field, String text) {
        return ((TextView) row(monitor, key).findViewById(field)).getText().toString().equals(text);
    }

    /**
     * Gives 0 when the row has no icon or its bitmap is empty, and otherwise the resource id the
     * drawable was made from, so it can be compared with R.drawable values.
     */
    static int statusIcon(JobMonitorActivity monitor, String key) {
        ImageView icon = row(monitor, key).findViewById(R.id.offline_status_icon);
        Drawable d = icon.getDrawable();
        if (d == null || d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null) return 0;
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Reads the row count and closes the cursor, so callers can count a query in one expression.
     */
    static int count(android.database.Cursor cursor) {
        int n = cursor.getCount();
        CursorUtil.closeSafely(cursor);
        return n;
    }
}
