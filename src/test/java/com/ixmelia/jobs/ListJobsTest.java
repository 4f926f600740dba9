/*
 * Tests the screens reached from a work order form: a lookup list that pages, searches and returns
 * a key, swipe deletion of a child row, inspection rounds, the documents list with attach and
 * upload, signing, and barcode scanning. Each test logs in through openWorkOrder, drives the
 * views, and hands activity results back by hand through Robolectric shadows, because results are
 * not delivered on their own. Outcomes are checked on the screens and in the server's store, whose
 * records and files the uploads and deletes change. The row and scrollTo helpers match rows by the
 * text of all their views, and only among rows that are laid out.
 */
package com.ixmelia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.ixmelia.R;
import com.ixmelia.model.event.Action;
import com.ixmelia.ui.activity.BActivity;
import com.ixmelia.ui.activity.JobMonitorActivity;
import com.ixmelia.ui.activity.MActivity;
import com.ixmelia.ui.activity.RActivity;
import com.ixmelia.ui.activity.SignWOActivity;
import com.ixmelia.ui.activity.scanner.barcode.BarcodeCaptureActivity;
import com.ixmelia.ui.widget.DrawingView;
import com.ixmelia.utils.FileUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import soapstub.Store;

/** Issue 9, jobs 5, 6, 8, 10, 11, 12: lookup lists, deleting rows, rounds, documents, signing, scanning. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest extends JobsBase {

    /**
     * Store record ids that the tests look up or expect: the work order, its report document and
     * two inspection rounds.
     */
    static final String WO_1001 = "0x0000000000001001", REPORT = "0x0000000000004001";
    static final String TIGHTNESS = "0x0000000000005004", LEAKAGE = "0x0000000000005005";

    /**
     * Kept after openWorkOrder so a later step, such as the scan from the job monitor, can use the
     * same monitor.
     */
    JobMonitorActivity monitor;

    /** Logs in, taps the work order's row in the job monitor and opens the form it starts. */
    MActivity openWorkOrder(String woKey) {
        monitor = open(JobMonitorActivity.class, logInToMonitor("jdoe", "password"));
        RecyclerView list = monitor.findViewById(R.id.monitorRecyclerView);
        // Matches any text in the row, so a key that is part of a longer text also matches.
        await("the row of " + woKey, () -> row(list, woKey) != null);
        row(list, woKey).findViewById(R.id.job_monitor_row).performClick();
        MActivity form = open(MActivity.class, started(monitor));
        // Waits until the form's fields have come from the server; before that, rows by label are
        // missing.
        await("the form's fields", () -> row(form.findViewById(R.id.recyclerView), "Description") != null);
        return form;
    }

    /** The shown row of a list whose texts contain the text, or null. */
    static View row(RecyclerView list, String text) {
        // Only children laid out now are searched, so a row scrolled off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The row of a list whose texts contain the text, scrolled into view. */
    static View scrollTo(RecyclerView list, String text) {
        // Scrolls to each position from 0 in turn and runs the looper so that layout happens,
        // stopping when the row shows or the positions run out.
        for (int i = 0; row(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(text, row(list, text));
        return row(list, text);
    }

    /** Runs the screen's menu entry of that title. */
    static void clickMenu(Activity activity, String title) {
        // The menu can be filled after an asynchronous load, so the entry may not exist at once.
        await("the menu entry " + title, () -> menuItem(activity, title) != null);
        shadowOf(activity).clickMenuItem(menuItem(activity, title).getItemId());
    }

    @Test
    public void lookupListPagesSearchesAndReturnsTheKey() {
        MActivity form = openWorkOrder("WO-1001");
        RecyclerView fields = form.findViewById(R.id.recyclerView);
        // The select button starts the lookup list for that field, and started() gives its intent.
        row(fields, "Maintenance object").findViewById(R.id.select).performClick();
        Intent pick = started(form);
        BActivity lookup = open(BActivity.class, pick);
        RecyclerView list = lookup.findViewById(R.id.recyclerView);
        await("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 20);
        assertEquals(21, list.getAdapter().getItemCount());  // 20 rows and the row that loads more
        // Showing the last of the 20 rows loads the next page.
        list.scrollToPosition(19);
        await("the second page", () -> list.getAdapter().getItemCount() == 25);
        SearchView search = (SearchView) menu(lookup).findItem(R.id.action_search).getActionView();
        // Submitting the query filters the list on the server side; "Roof" leaves 5 rows.
        search.setQuery("Roof", true);
        await("the rows found", () -> list.getAdapter().getItemCount() == 5);
        // A long click picks the row: the lookup sets its result and finishes.
        assertTrue(row(list, "MO-108").findViewById(R.id.b_row).performLongClick());
        assertTrue(lookup.isFinishing());
        ShadowActivity shadow = shadowOf(lookup);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Passes the lookup's result to the form by hand, as the same request intent, so the form
        // fills the field.
        shadowOf(form).receiveResult(pick, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MO-108", ((EditText) row(fields, "Maintenance object").findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void swipeDeleteRemovesTheRowOnTheServer() {
        // Adds 20 transactions under WO_1001, with articles PART-0 to PART-19, next to the rows
        // already in the store.
        for (int i = 0; i < 20; i++) server.store.add("Transactions", WO_1001).values.put("Article", "PART-" + i);
        MActivity form = openWorkOrder("WO-1001");
        scrollTo(form.findViewById(R.id.recyclerView), "Transactions").findViewById(R.id.body).performClick();
        BActivity transactions = open(BActivity.class, started(form));
        RecyclerView list = transactions.findViewById(R.id.recyclerView);
        await("the transactions", () -> row(list, "SEAL-20") != null && row(list, "LAB") != null);
        list.scrollToPosition(20);  // the second page comes after the first
        await("both pages", () -> list.getAdapter().getItemCount() == 22);
        scrollTo(list, "SEAL-20");
        View seal = row(list, "SEAL-20");
        ((SwipeLayout) seal.findViewById(R.id.swipeLayout)).open(false);
        seal.findViewById(R.id.deleteButton).performClick();
        await("the row gone", () -> row(list, "SEAL-20") == null && row(list, "LAB") != null);
        // Only the swiped row's record is gone; the other record is kept, which shows that a
        // single row was deleted.
        assertNull(server.store.find("0x0000000000003001"));
        assertNotNull(server.store.find("0x0000000000003002"));
    }

    @Test
    public void inspectionRoundsOpenFinishAndMoveToTheNextAndPrevious() {
        MActivity form = openWorkOrder("WO-1002");
        clickMenu(form, "Inspection rounds");
        RActivity rounds = open(RActivity.class, started(form));
        RecyclerView list = rounds.findViewById(R.id.monitorRecyclerView);
        await("the rounds", () -> row(list, "Tightness") != null && row(list, "Leakage") != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // The empty-list message stays hidden once there are rounds.
        assertEquals(View.GONE, rounds.findViewById(R.id.emptyMessageContainer).getVisibility());

        row(list, "Tightness").findViewById(R.id.job_monitor_row).performClick();
        Intent first = started(rounds);
        MActivity round = open(MActivity.class, first);
        // The floating button is enabled only once the round has loaded, so a click before that
        // would do nothing.
        await("the round in progress", () -> row(round.findViewById(R.id.recyclerView), "Tightness") != null
                && round.findViewById(R.id.fab).isEnabled());
        // Finishing the round closes it and starts the next one, whose action carries the row id
        // of LEAKAGE.
        round.findViewById(R.id.fab).performClick();
        Intent next = started(round);
        assertTrue(round.isFinishing());
        assertEquals(LEAKAGE, ((Action) next.getSerializableExtra("action")).getDataRequest().rowId);

        MActivity second = open(MActivity.class, next);
        RecyclerView fields = second.findViewById(R.id.recyclerView);
        await("the next round", () -> row(fields, "Leakage") != null);
        View.OnTouchListener swipe = shadowOf(fields).getOnTouchListener();
        // The swipe goes from x 100 to x 600 at the same y within 50 ms, a move of 500 px to the
        // right, which opens the previous round.
        swipe.onTouch(fields, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        swipe.onTouch(fields, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 600, 200, 0));
        Intent previous = started(second);
        assertEquals(TIGHTNESS, ((Action) previous.getSerializableExtra("action")).getDataRequest().rowId);

        // Back in the list, the finished round is marked.
        shadowOf(rounds).receiveResult(first, Activity.RESULT_OK, new Intent());
        ImageView mark = row(list, "Tightness").findViewById(R.id.is_finished_icon);
        // Checks the icon by the resource its drawable was created from.
        await("the finished mark", () -> shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.status_ok);
    }

    @Test
    public void documentsListViewAttachUploadAndDownload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity for ACTION_IMAGE_CAPTURE so that the camera intent resolves and
        // the app offers the camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        MActivity form = openWorkOrder("WO-1001");
        clickMenu(form, "Documents");
        BActivity documents = open(BActivity.class, started(form));
        RecyclerView list = documents.findViewById(R.id.recyclerView);
        await("the document list", () -> row(list, "report.txt") != null);
        // The list fetched the document's file (getFile).
        File report = FileUtils.getDocument(app, REPORT, "report.txt");
        assertEquals("Seal replaced, pump runs.\n", new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));

        row(list, "report.txt").findViewById(R.id.b_row).performClick();
        Intent view = started(documents);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared through the FileProvider authority, with its content URI and its MIME
        // type.
        assertEquals(FileProvider.getUriForFile(app, "com.ixmelia.fileprovider", report), view.getData());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Only checks that a pick intent starts; its result is never sent back.
        shadowOf(documents).clickMenuItem(R.id.action_browse);  // an image, as BrowsePhoto
        assertEquals(Intent.ACTION_PICK, started(documents).getAction());
        File picked = new File(app.getExternalFilesDir(null), "picked");
        picked.mkdirs();
        // Each attach waits for the upload before the next one, so the store gets the documents in
        // this order.
        attach(documents, R.id.action_browse_file, Uri.fromFile(write(new File(picked, "manual.pdf"), "%PDF-1.4 manual".getBytes())));
        attach(documents, R.id.action_browse_photo, Uri.fromFile(write(new File(picked, "leak.jpg"), jpeg())));
        attach(documents, R.id.action_browse_movie, Uri.fromFile(write(new File(picked, "noise.mp4"), "ftypmp42 noise".getBytes())));
        // The camera writes its shot where the app asked, then reports RESULT_OK without data.
        byte[] shot = jpeg();
        shadowOf(documents).clickMenuItem(R.id.action_camera);
        Intent capture = started(documents);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app chose where the camera should write; a content stream is registered for that URI
        // so that reading it gives the JPEG bytes.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(shot));
        shadowOf(documents).receiveResult(capture, Activity.RESULT_OK, null);

        // Five documents: the report that was there already and the four uploads.
        await("the uploads", () -> documentNames().size() == 5);
        List<String> names = documentNames();
        // Index 0 is the report, then pdf, photo, movie and camera shot, in the order they were
        // attached.
        assertTrue(names.toString(), names.get(1).endsWith(".pdf") && names.get(2).endsWith(".jpg")
                && names.get(3).endsWith(".mp4") && names.get(4).endsWith(".jpg"));
        // Uploaded bytes are kept in the store's files under the document record's id.
        assertEquals("%PDF-1.4 manual", new String(server.store.files.get(documents().get(1).id).data, StandardCharsets.UTF_8));
        await("the list with the uploads", () -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void signatureIsDrawnAndUploadedToTheWorkOrder() {
        MActivity form = openWorkOrder("WO-1001");
        clickMenu(form, "Sign");
        SignWOActivity sign = open(SignWOActivity.class, started(form));
        DrawingView pad = sign.findViewById(R.id.dv);
        // A stroke from (20,20) through (80,60) to (120,40) gives the pad a drawing to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 40, 0));
        // Saving uploads the signature and closes the screen.
        sign.findViewById(R.id.fab).performClick();
        assertTrue(sign.isFinishing());
        // The report plus the new signature gives two documents.
        await("the signature on the server", () -> documents().size() == 2);
        Store.Rec signature = documents().get(1);
        assertTrue(signature.get("File_name"), signature.get("File_name").startsWith("Mobile_Signature_"));
        assertTrue(server.store.files.get(signature.id).data.length > 0);
    }

    @Test
    public void scannedBarcodeFillsTheFieldAndOpensAWorkOrder() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MActivity form = openWorkOrder("WO-1001");
        RecyclerView fields = form.findViewById(R.id.recyclerView);
        await("the form's values", () -> "MO-101".equals(((EditText) row(fields, "Maintenance object").findViewById(R.id.edit)).getText().toString()));
        EditText mo = row(fields, "Maintenance object").findViewById(R.id.edit);
        // The scan fills the field that has focus, so the field must have focus before the scan.
        assertTrue(mo.requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(form).clickMenuItem(MActivity.MENU_ID_SCAN);
        Intent scanner = started(form);
        assertEquals(BarcodeCaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The server knows the key by its code in any case; the form shows the key it returns.
        shadowOf(form).receiveResult(scanner, 300, new Intent().putExtra("barcode", "mo-105"));
        await("the scanned key in the field", () -> "MO-105".equals(mo.getText().toString()));

        // From the job monitor the scan opens the work order with that key.
        monitor.findViewById(R.id.fab).performClick();
        scanner = started(monitor);
        assertEquals(BarcodeCaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Scanning a work order key from the monitor opens that work order's form.
        shadowOf(monitor).receiveResult(scanner, 300, new Intent().putExtra("barcode", "WO-1003"));
        Intent opened = started(monitor);
        assertEquals(MActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("0x0000000000001003", ((Action) opened.getSerializableExtra("action")).getDataRequest().rowId);
    }

    /** Runs the attach menu entry, and hands the picker's choice back. */
    void attach(BActivity documents, int menuId, Uri chosen) {
        // Counted first, so the wait below can tell when exactly one more document exists.
        int before = documentNames().size();
        shadowOf(documents).clickMenuItem(menuId);
        Intent picker = started(documents);
        // The picker's answer carries the chosen file's URI as its data.
        shadowOf(documents).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chosen));
        // done when the list shows it: the answer's clean-up has run and leaves the next file alone
        RecyclerView list = documents.findViewById(R.id.recyclerView);
        await("the upload", () -> documentNames().size() == before + 1 && list.getAdapter().getItemCount() == before + 1);
    }

    List<Store.Rec> documents() {
        List<Store.Rec> documents = new ArrayList<>();
        // Keeps the store's order of the work order's children, which the name checks depend on.
        for (Store.Rec r : server.store.children(WO_1001)) if (r.table.equals("Documents")) documents.add(r);
        return documents;
    }

    List<String> documentNames() {
        List<String> names = new ArrayList<>();
        for (Store.Rec r : documents()) names.add(r.get("File_name"));
        return names;
    }

    static File write(File file, byte[] data) throws IOException {
        Files.write(file.toPath(), data);
        return file;
    }

    static byte[] jpeg() throws IOException {
        // A new image is all black; plain RGB without alpha gives the JPEG writer a format it can
        // encode.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
