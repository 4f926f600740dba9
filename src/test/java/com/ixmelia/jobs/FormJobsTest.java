/*
 * Drives the work-order form (MActivity) under Robolectric against a test server whose store the
 * assertions read back. A form is reached from the job monitor through openWorkOrder, which logs
 * in, taps the work order's row and waits for the form; newTransaction builds on it to reach a new
 * transaction form from the Transactions list. Rows are then checked and edited through pickers,
 * the text editor and list screens, and saves, starts and finishes are confirmed in the server's
 * records. The dialog helpers wait on ShadowDialog's latest dialog, so each step passes the
 * previous dialog to wait for a newer one. One test swaps in a SOAP wrapper that fails, to drive
 * the failure callbacks.
 */
package com.ixmelia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelia.R;
import com.github.nrudenko.orm.CursorUtil;
import com.ixmelia.managers.DataManager;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiUser;
import com.ixmelia.model.InspectionRoundApiData;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.network.response.GetDataResponse;
import com.ixmelia.network.response.MonitorDataResponse;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.BActivity;
import com.ixmelia.ui.activity.JobMonitorActivity;
import com.ixmelia.ui.activity.MActivity;
import com.ixmelia.ui.activity.TextEditActivity;
import com.ixmelia.ui.adapter.MScreenAdapter;
import com.ixmelia.utils.ChecksumUtils;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;
import retrofit.Response;
import soapstub.Store;

/** The form (M) screen's jobs on a work order opened from the job monitor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class FormJobsTest extends JobsBase {

    /**
     * Row id of WO-1001 in the server's store; values are read under the Work_order table with it,
     * and an added transaction must carry it as its parent.
     */
    static final String WO = "0x0000000000001001";

    @Test
    public void openShowsEveryFieldTypeWithTheServerValues() throws Exception {
        MActivity m = openWorkOrder("WO-1001");
        assertEquals("WO-1001", text(row(m, "Work order", 2), R.id.value));
        assertEquals("Replace pump seal", text(row(m, "Description"), R.id.edit));
        assertEquals("MO-101", text(row(m, "Maintenance object"), R.id.edit));
        assertNotNull(row(m, "jdoe"));  // a label row shows its value in place of its title
        assertEquals("High", text(row(m, "Priority"), R.id.value));
        // The server sends the date as dd/MM/yyyy and the row shows it in the device's short date
        // format, so the expected text is formatted the same way rather than written out.
        assertEquals(android.text.format.DateFormat.getDateFormat(m).format(
                new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse("01/03/2016")), text(row(m, "Start date"), R.id.value));
        assertEquals("08:00", text(row(m, "Start time"), R.id.value));
        assertEquals("01:30", text(row(m, "Hours worked"), R.id.value));
        assertEquals("120.50", text(row(m, "Cost"), R.id.edit));
        assertEquals("2", text(row(m, "Visits"), R.id.edit));
        assertEquals("4711", text(row(m, "Meter number"), R.id.edit));
        assertTrue(((Switch) row(m, "Urgent").findViewById(R.id.switchView)).isChecked());
        assertEquals("Seal leaks.\nBring spare parts.", text(row(m, "Remark"), R.id.value));
        assertNotNull(row(m, "Transactions"));
        assertNotNull(row(m, "Planning"));

        // Turned, the form is built once, from its saved state.
        ActivityController<MActivity> turned = controller(MActivity.class, m.getIntent());
        // The first instance is loaded before recreate, so the recreated activity starts from a
        // form that already exists.
        awaitForm(turned.get(), "WO-1001");
        RecyclerView again = awaitForm(turned.recreate().get(), "WO-1001").findViewById(R.id.recyclerView);
        // Exactly one item decoration after recreate; building the list a second time would add
        // another.
        assertEquals(1, again.getItemDecorationCount());
    }

    @Test
    public void editEveryTypeSaveWithTheToolbarActionAndAskOnBack() {
        MActivity m = openWorkOrder("WO-1001");
        row(m, "Start date").findViewById(R.id.body).performClick();
        // A null previous dialog accepts any showing dialog, here the date picker.
        DatePickerDialog date = (DatePickerDialog) awaitDialog(null);
        // updateDate takes a zero-based month, so month 4 is May and the server later gets
        // 15/05/2016.
        date.updateDate(2016, 4, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(m, "Start time").findViewById(R.id.body).performClick();
        // Each wait passes the dialog before it, since the old one can still be the latest while
        // the next opens.
        TimePickerDialog time = (TimePickerDialog) awaitDialog(date);
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(m, "Hours worked").findViewById(R.id.body).performClick();
        // Hours worked opens two list dialogs in turn, hours then minutes; positions 2 and 15 pick
        // 2 hours and 15 minutes, as the saved 2.25 shows.
        Dialog hours = awaitDialog(time);
        pickItem(hours, 2);
        Dialog minutes = awaitDialog(hours);
        pickItem(minutes, 15);
        edit(m, "Cost", "99.75");
        edit(m, "Visits", "3");
        edit(m, "Meter number", "5000");
        edit(m, "Description", "Replace pump seal and gasket");
        // Tapping the row flips Urgent from checked to unchecked, which the server later stores as
        // false.
        row(m, "Urgent").findViewById(R.id.body).performClick();
        row(m, "Priority").findViewById(R.id.body).performClick();
        // Position 2 of the Priority list is saved as 3 and shown as Low, per the assertions
        // below.
        pickItem(awaitDialog(minutes), 2);
        edit(m, "Maintenance object", "MO-105");

        m.findViewById(R.id.fab).performClick();
        // Waits for both the server's new Priority and the end of the reload, so the assertions
        // read refreshed rows.
        await("the saved work order reloaded", () -> "3".equals(server.store.value("Work_order", WO, "Priority")) && loaded());
        assertEquals("Low", text(row(m, "Priority"), R.id.value));
        assertEquals("15/05/2016", server.store.value("Work_order", WO, "Start_date"));
        // 09:30 is stored as seconds since midnight: 9 * 3600 + 30 * 60 = 34200.
        assertEquals("34200", server.store.value("Work_order", WO, "Start_time"));
        // Hours are stored as decimal hours: 2 + 15 / 60 = 2.25.
        assertEquals("2.25", server.store.value("Work_order", WO, "Hours_worked"));
        assertEquals("99.75", server.store.value("Work_order", WO, "Cost"));
        assertEquals("3", server.store.value("Work_order", WO, "Visits"));
        assertEquals("5000", server.store.value("Work_order", WO, "Meter_no"));
        assertEquals("Replace pump seal and gasket", server.store.value("Work_order", WO, "Description"));
        assertEquals("false", server.store.value("Work_order", WO, "Urgent"));
        assertEquals("MO-105", server.store.value("Work_order", WO, "MO_key"));

        // Back with an unsaved change asks; Yes saves it and closes the form.
        edit(m, "Visits", "4");
        m.onBackPressed();
        // awaitDialogWith finds the question by part of its message.
        AlertDialog ask = (AlertDialog) awaitDialogWith("has been changed");
        // The form stays open while the question is showing.
        assertFalse(m.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the change saved", () -> "4".equals(server.store.value("Work_order", WO, "Visits")));
        await("the form closed", m::isFinishing);
    }

    /** Pickers open while the screen turns are closed with it, not rebuilt without their rows. */
    @Test
    public void pickersOpenWhenTheScreenTurnsAreClosed() {
        JobMonitorActivity monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        row(monitor, "WO-1001").findViewById(R.id.job_monitor_row).performClick();
        // A controller is kept here rather than the activity alone, so the same form can be
        // recreated.
        ActivityController<MActivity> form = controller(MActivity.class, started("the form started", monitor));
        MActivity m = awaitForm(form.get(), "WO-1001");
        row(m, "Start date").findViewById(R.id.body).performClick();
        row(m, "Start time").findViewById(R.id.body).performClick();
        row(m, "Priority").findViewById(R.id.body).performClick();
        // Three taps, but one showing picker is enough before the turn.
        awaitDialog(null);
        form.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No picker fragment may survive the recreate under any of the three tags.
        for (String picker : new String[]{"datePicker", "timePicker", "listPicker"}) {
            assertNull(form.get().getSupportFragmentManager().findFragmentByTag(picker));
        }
    }

    @Test
    public void multiLineTextIsEditedInTextEditAndReturnsIntoTheForm() {
        MActivity m = openWorkOrder("WO-1001");
        row(m, "Remark").findViewById(R.id.body).performClick();
        // Remark is multi-line, so its tap starts TextEditActivity instead of editing in the row.
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(TextEditActivity.class.getName(), intent.getComponent().getClassName());
        TextEditActivity editor = open(TextEditActivity.class, intent);
        assertEquals("Seal leaks.\nBring spare parts.", ((EditText) editor.findViewById(R.id.edit)).getText().toString());
        type(editor, R.id.edit, "Seal leaks.\nSpare parts fitted.");
        editor.findViewById(R.id.fab).performClick();
        assertTrue(editor.isFinishing());
        // Idling the main looper lets the form take the edited text after the editor finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Seal leaks.\nSpare parts fitted.", text(row(m, "Remark"), R.id.value));

        // The text reaches the server only when the form itself is saved.
        m.findViewById(R.id.fab).performClick();
        await("the text saved", () -> "Seal leaks.\nSpare parts fitted.".equals(server.store.value("Work_order", WO, "FreeRemark")));
    }

    @Test
    public void addATransactionFromTheListsNewAction() {
        MActivity add = newTransaction();
        add.findViewById(R.id.fab).performClick();  // Add, with no article: the server refuses it
        awaitDialogWith("Article may not be empty").dismiss();
        assertFalse(add.isFinishing());
        // The server still has three transactions, so the refused add stored nothing.
        assertEquals(3, server.store.rows("Transactions").size());
        edit(add, "Article", "FILTER-7");
        edit(add, "Description", "Oil filter");
        edit(add, "Amount", "3");
        add.findViewById(R.id.fab).performClick();
        await("the form closed", add::isFinishing);
        Store.Rec added = null;
        // The added row is found by its article; it must hang under the work order.
        for (Store.Rec r : server.store.rows("Transactions")) if (r.get("Article").equals("FILTER-7")) added = r;
        assertNotNull(added);
        assertEquals(WO, added.parent);
        assertEquals("Oil filter", added.get("Description"));
        assertEquals("3", added.get("Amount"));
    }

    @Test
    public void aChangedCodeClearsTheCodesBelowItAndTheirListsGetTheRowsValues() {
        MActivity add = newTransaction();
        EditText c1 = codeEdit(add, 1), c2 = codeEdit(add, 2), c3 = codeEdit(add, 3);
        c1.requestFocus();
        c1.setText("E1");
        c2.requestFocus();  // leaves Code 1, changed
        c2.setText("E12");
        c3.requestFocus();
        c3.setText("E123");
        codeRow(add, 2).findViewById(R.id.select).performClick();
        // The extras carry the field key, the typed code, the nulled design identifier, an empty
        // slot and, last, the code of the level above: E1 for Code 2.
        assertArrayEquals(new String[]{"Code2_key", "E12", null, null, "E1"}, extras(add));
        codeRow(add, 3).findViewById(R.id.select).performClick();
        // For Code 3 the code above is E12.
        assertArrayEquals(new String[]{"Code3_key", "E123", null, null, "E12"}, extras(add));
        c1.requestFocus();
        // Code 1 changes again and loses focus on the next line, which must empty Codes 2 and 3.
        c1.setText("E2");
        c2.requestFocus();
        assertEquals("", c2.getText().toString() + c3.getText());
        // The clear holds in the adapter's data fields too, not only in the edit texts.
        assertEquals("", MScreenAdapter.getDataField("Code2_key").getValue() + MScreenAdapter.getDataField("Code3_key").getValue());
    }

    @Test
    public void aSwitchShowsItsInitialValueAlikeOnEveryBind() {
        MActivity m = openWorkOrder("WO-1004");  // Urgent empty, its initial value "yes"
        assertTrue(((Switch) row(m, "Urgent").findViewById(R.id.switchView)).isChecked());
        ((RecyclerView) m.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        // After notifyDataSetChanged rebinds every row, the empty Urgent still shows its initial
        // value as checked.
        assertTrue(((Switch) row(m, "Urgent").findViewById(R.id.switchView)).isChecked());
    }

    @Test
    public void startPutsTheWorkOrderInProgressAndPreparesItsRounds() {
        MActivity m = openWorkOrder("WO-1001");
        assertTrue(shadowOf(m).clickMenuItem(0));  // "Start", the first menu item of a work order
        await("the work order started", () -> "true".equals(server.store.value("Work_order", WO, "In_progress")) && loaded());
        assertEquals("6", server.store.value("Work_order", WO, "Jobstatus"));
        // The three inspection rounds of this work order must each get In_progress on the server.
        for (String round : new String[]{"0x0000000000005001", "0x0000000000005002", "0x0000000000005003"}) {
            await("round " + round + " started", () -> "true".equals(server.store.value("Inspection_rounds", round, "In_progress")));
        }
        DatabaseWrapper db = app.getComponent().getDatabaseWrapper();
        // The local database must list the same three rounds as started; startedRounds closes the
        // cursor.
        await("the rounds marked started", () -> startedRounds(db.getStartedInspectionRoundsOfflineData(WO)).size() == 3);
        // The menu item with id 0 is disabled once the reload ends.
        await("the start item disabled", () -> loaded() && !menu(m).findItem(0).isEnabled());
    }

    /** Rounds that fail to load or to start, or that the server refuses to start, end in the callback's failure. */
    @Test
    public void roundsThatFailToLoadOrStartReachTheFailure() {
        preferences.setCurrentUserEmail("jdoe");
        // The password is stored as its MD5 Base64 checksum, the form the DataManager sends.
        preferences.setPassword(ChecksumUtils.getMd5Base64Checksum("password"));
        // getMonitorData fails at once and getData answers HTTP 500, so loading and starting both
        // reach their failure paths.
        SoapApiWrapper failing = new SoapApiWrapper(app.getComponent().getSoapClient()) {
            @Override
            public void getMonitorData(ApiUser user, ApiDataRequest request, Callback<MonitorDataResponse> callback) {
                callback.onFailure(new IOException("connection dropped"));
            }

            @Override
            public Response<GetDataResponse> getData(ApiUser user, ApiProgramRow program, ApiDataRequest request) {
                return Response.error(500, ResponseBody.create(null, ""));
            }
        };
        // A separate DataManager over the failing wrapper; the component's own DataManager stays
        // on the test server for the third case.
        DataManager data = new DataManager(preferences, failing, app.getComponent().getServerResources(),
                app.getComponent().getDatabaseWrapper(), app.getComponent().getOfflineModeManager());
        List<String> failed = new ArrayList<>();
        // First failure: loading the rounds ends in onFailed.
        data.getInspectionRoundsData(app, new ApiDataRequest(WO, "@#$INSPECTION@#$", 0), false,
                new DataManager.RequestCallback<DataManager.MonitorDataSet>() {
                    @Override
                    public void onOffline(boolean validateUser) {
                    }

                    @Override
                    public void onSuccess(DataManager.MonitorDataSet value) {
                    }

                    @Override
                    public void onFailed(String error) {
                        failed.add("load");
                    }
                });
        // One SyncCallback serves both starts; only onFailed adds to the list.
        DataManager.SyncCallback start = new DataManager.SyncCallback() {
            @Override
            public void onFailed() {
                failed.add("start");
            }
        };
        // Second failure: starting a round through the failing wrapper.
        data.startRounds(app, WO, new ArrayList<>(Arrays.asList("0x0000000000005001")), start);
        // With lFinished set on round 5002, the component's DataManager is refused by the server,
        // the third failure.
        server.store.find("0x0000000000005002").values.put("lFinished", "true");
        app.getComponent().provideDataManager().startRounds(app, WO, new ArrayList<>(Arrays.asList("0x0000000000005002")), start);
        await("the three failures", () -> failed.size() == 3);
    }

    @Test
    public void finishAsksForThePasswordWhichTheServerChecks() {
        MActivity m = openWorkOrder("WO-1001");
        assertTrue(shadowOf(m).clickMenuItem(6));  // "Finish"
        finishWith("wrong");
        // A wrong password leaves Jobstatus at 1 and the form open, as the next lines check.
        awaitDialogWith("Wrong password");
        assertEquals("1", server.store.value("Work_order", WO, "Jobstatus"));
        assertFalse(m.isFinishing());

        // Second attempt, now with the right password.
        assertTrue(shadowOf(m).clickMenuItem(6));
        finishWith("password");
        // Finishing sets Jobstatus to 10 and clears In_progress before the form closes.
        await("the work order finished", () -> "10".equals(server.store.value("Work_order", WO, "Jobstatus")));
        assertEquals("false", server.store.value("Work_order", WO, "In_progress"));
        await("the form closed", m::isFinishing);
    }

    // ---- helpers ----

    /** Types the password into the finish confirmation and presses OK. */
    static void finishWith(String password) {
        AlertDialog ask = (AlertDialog) awaitDialogWith("Confirm finish registration");
        EditText[] edits = editTexts(ask.getWindow().getDecorView());
        // The first field shows the logged-in user and cannot be edited; the second takes the
        // password.
        assertEquals("jdoe", edits[0].getText().toString());
        assertFalse(edits[0].isEnabled());
        edits[1].setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Logs in, taps the work order's row in the job monitor and opens the form it starts. */
    MActivity openWorkOrder(String key) {
        JobMonitorActivity monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        row(monitor, key).findViewById(R.id.job_monitor_row).performClick();
        Intent intent = started("the form started", monitor);
        // The tap must start the form, not another screen.
        assertEquals(MActivity.class.getName(), intent.getComponent().getClassName());
        return awaitForm(open(MActivity.class, intent), key);
    }

    /** Opens the transactions of WO-1001 and the form of their New action. */
    MActivity newTransaction() {
        MActivity m = openWorkOrder("WO-1001");
        row(m, "Transactions").findViewById(R.id.body).performClick();
        // The Transactions row starts BActivity, the list of the work order's transactions.
        BActivity list = open(BActivity.class, started("the list started", m));
        // At least two rows must be listed before New is pressed.
        await("the transactions", () -> loaded() && ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= 2);
        assertTrue(shadowOf(list).clickMenuItem(R.id.action_new));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MActivity.class.getName(), intent.getComponent().getClassName());
        MActivity add = open(MActivity.class, intent);
        // The new form counts as ready once an Amount label is shown.
        await("the new transaction form", () -> loaded() && find(add.findViewById(R.id.recyclerView), R.id.label, "Amount", true) != null);
        return add;
    }

    /**
     * Rows are titled "Code 1", "Code 2" and so on.
     */
    static View codeRow(Activity m, int level) {
        return row(m, "Code " + level);
    }

    static EditText codeEdit(Activity m, int level) {
        return codeRow(m, level).findViewById(R.id.edit);
    }

    /**
     * The extra values of the list the form started, with the design identifier left out. The
     * screens below it, still started here, start it too.
     */
    static String[] extras(Activity m) {
        String[] values = shadowOf(m).getNextStartedActivity().getStringArrayExtra("extraValues");
        // Cleared so the next call reads the activity started by the next select tap.
        shadowOf(m).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();  // the select button takes clicks again
        // Index 2 holds the design identifier, so the expected arrays can hold null there.
        values[2] = null;
        return values;
    }

    /** Waits for a showing dialog other than before (a picker has no text of its own to wait for). */
    static Dialog awaitDialog(Dialog before) {
        // Compared by identity with before; the latest dialog must also be showing.
        await("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the item of a list dialog. */
    static void pickItem(Dialog dialog, int position) {
        ListView list = ((AlertDialog) dialog).getListView();
        // Clicks with a freshly built item view, as a tap would, then idles so what follows the
        // click, such as the next dialog, runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first in child order, so fields come in layout order; finishWith relies on the user
     * field coming before the password.
     */
    static EditText[] editTexts(View view) {
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(Arrays.asList(editTexts(((ViewGroup) view).getChildAt(i))));
            }
        }
        return found.toArray(new EditText[0]);
    }

    /**
     * Collects the row ids and closes the cursor, so each call uses up its cursor.
     */
    static Set<String> startedRounds(Cursor cursor) {
        Set<String> ids = new HashSet<>();
        for (InspectionRoundApiData d : CursorUtil.cursorToList(cursor, InspectionRoundApiData.class)) ids.add(d.getRowId());
        CursorUtil.closeSafely(cursor);
        return ids;
    }

    /**
     * Throws when the row has no TextView with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
