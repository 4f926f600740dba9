/*
 * Exercises DatabaseWrapper on the app's content provider under Robolectric: screen designs,
 * browse data, offline work orders with their data rows, inspection rounds, documents, sync
 * errors, the schema upgrade, and the clearing done when the user changes. setUp registers
 * AppDbContentProvider and takes the wrapper and OfflineModeManager from the App's component, so
 * every test writes through the same provider the app uses. Stored rows are read back through the
 * wrapper's list getters or as Cursors turned into objects with CursorUtil.cursorToList. The
 * factory methods at the end build the small rows the tests save.
 */
package com.ixmelia.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;
import com.github.nrudenko.orm.Scheme;
import com.ixmelia.App;
import com.ixmelia.di.component.AppComponent;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.managers.runnables.StartInspectionRoundsOfflineRunnable;
import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.model.ApiBrowseDesign;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.ApiNavButton;
import com.ixmelia.model.ApiNavbar;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiToolbar;
import com.ixmelia.model.DesignList;
import com.ixmelia.model.Document;
import com.ixmelia.model.DocumentOffline;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.model.InspectionRoundApiData;
import com.ixmelia.model.JobMonitorApiData;
import com.ixmelia.model.JobMonitorDesign;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.model.OfflineSyncError;
import com.ixmelia.model.WorkOrderOffline;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.network.response.BrowseDataResponse;
import com.ixmelia.network.response.BrowseDesignResponse;
import com.ixmelia.network.response.DesignResponse;
import com.ixmelia.network.response.GetDataResponse;
import com.ixmelia.storage.db.AppDbContentProvider;
import com.ixmelia.storage.db.DatabaseHelper;
import com.ixmelia.storage.db.DatabaseWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseWrapperTest {

    /**
     * Program row shared by most tests: table Work_order, type M, subtype 3. A row for another
     * table finds nothing saved under it, as the Customer lookup returning null shows.
     */
    private static final ApiProgramRow WORK_ORDER = new ApiProgramRow("Work_order", "M", "3");

    private AppComponent component;
    private DatabaseWrapper db;

    @Before
    public void setUp() {
        // The provider is set up before the wrapper is used, since the wrapper's reads and writes,
        // and the direct QueryBuilder query below, go through it.
        Robolectric.setupContentProvider(AppDbContentProvider.class);
        component = App.getInstance().getComponent();
        db = component.getDatabaseWrapper();
    }

    @Test
    public void screenDesignsAreStoredPerProgramRow() {
        // One element goes into each list of the design body, so every kind of design row is
        // stored and read back field by field.
        DesignResponse.DesignBody body = new DesignResponse.DesignBody();
        ApiAction action = new ApiAction();
        action.actionId = "Save";
        action.back = true;
        body.actionList.add(action);
        ApiDesign design = new ApiDesign();
        design.fieldID = "Descr";
        design.position = 2;
        design.lReadOnly = true;
        body.designList.add(design);
        FormFieldStyle style = new FormFieldStyle();
        style.formFieldStyleID = "Big";
        style.labelFontSize = 18;
        body.fieldDesignList.add(style);
        ApiToolbar toolbar = new ApiToolbar();
        toolbar.cActionID = "Save";
        body.toolbarDesignList.add(toolbar);
        ApiNavbar navbar = new ApiNavbar();
        navbar.lBarcode = true;
        body.navbarDesignList.add(navbar);
        ApiNavButton navButton = new ApiNavButton();
        navButton.title = "Next";
        body.navButtonList.add(navButton);
        db.saveDesignData(WORK_ORDER, body);
        BrowseDesignResponse.DesignBody browseBody = new BrowseDesignResponse.DesignBody();
        ApiBrowseDesign browseDesign = new ApiBrowseDesign();
        browseDesign.lNew = true;
        browseDesign.cellHeight = 40;
        browseBody.designList.add(browseDesign);
        db.saveBrowseDesign(WORK_ORDER, browseBody);

        assertTrue(db.getApiAction(WORK_ORDER, "Save").isBack());
        // The same action id under another program row gives null, so actions are kept per program
        // row.
        assertNull(db.getApiAction(new ApiProgramRow("Customer", "M", "3"), "Save"));
        ApiDesign storedDesign = db.getApiDesignList(WORK_ORDER).get(0);
        assertEquals("Descr", storedDesign.fieldID);
        assertEquals(2, storedDesign.position);
        assertTrue(storedDesign.lReadOnly);
        assertEquals(18, db.getFormFieldStyleList(WORK_ORDER).get(0).labelFontSize);
        assertEquals("Save", db.getApiToolbarList(WORK_ORDER).get(0).cActionID);
        assertTrue(db.getApiNavbarList(WORK_ORDER).get(0).lBarcode);
        assertEquals("Next", db.getApiNavButtonList(WORK_ORDER).get(0).title);
        ApiBrowseDesign storedBrowseDesign = db.getApiBrowseDesignList(WORK_ORDER).get(0);
        assertTrue(storedBrowseDesign.lNew);
        // lSearch was never set and reads back as false.
        assertFalse(storedBrowseDesign.lSearch);
        assertEquals(Integer.valueOf(40), storedBrowseDesign.cellHeight);

        // clearDesignData removes the form designs but not the browse design saved through
        // saveBrowseDesign, so that list still holds one entry.
        db.clearDesignData();
        assertTrue(db.getApiActionList(WORK_ORDER).isEmpty());
        assertTrue(db.getApiDesignList(WORK_ORDER).isEmpty());
        assertTrue(db.getApiNavButtonList(WORK_ORDER).isEmpty());
        assertEquals(1, db.getApiBrowseDesignList(WORK_ORDER).size());
    }

    @Test
    public void remarkIsLeftOutOfTheTransactionsDesign() {
        ApiProgramRow transactions = new ApiProgramRow("Transactions", "M", "1");
        DesignResponse.DesignBody body = new DesignResponse.DesignBody();
        for (String field : new String[]{"Remark", "Amount"}) {
            ApiDesign design = new ApiDesign();
            design.fieldID = field;
            body.designList.add(design);
        }
        // Saving the Transactions design drops the Remark field, leaving only Amount.
        db.saveDesignData(transactions, body);

        List<ApiDesign> designs = db.getApiDesignList(transactions);
        assertEquals(1, designs.size());
        assertEquals("Amount", designs.get(0).fieldID);
    }

    @Test
    public void monitorDesignsAreReplacedAndReadBackThroughListeners() {
        JobMonitorDesign old = new JobMonitorDesign();
        old.title = "Old";
        // Saving a monitor design list with true replaces what was stored, so after the second
        // save only "Jobs" remains.
        db.saveJobMonitorDesignList(Collections.singletonList(old), true);
        JobMonitorDesign design = new JobMonitorDesign();
        design.title = "Jobs";
        design.elementWidth = 300;
        design.lNew = true;
        db.saveJobMonitorDesignList(Collections.singletonList(design), true);
        // The second design list, saved with false, is kept next to the first, giving two lists
        // with Customer second.
        db.saveDesignList(Collections.singletonList(designList("Work_order")), true);
        db.saveDesignList(Collections.singletonList(designList("Customer")), false);

        final List<JobMonitorDesign> stored = new ArrayList<>();
        // The result comes back through a listener with a Cursor that the listener closes itself;
        // the assertions right after show the listener has run by the time the call returns.
        db.getJobMonitorDesignList(new QueryBuilder.OnFinishedListener() {
            @Override
            public void onQueryFinished(Cursor cursor) {
                stored.addAll(CursorUtil.cursorToList(cursor, JobMonitorDesign.class));
                cursor.close();
            }
        });
        assertEquals(1, stored.size());
        assertEquals("Jobs", stored.get(0).title);
        assertEquals(Integer.valueOf(300), stored.get(0).elementWidth);
        assertTrue(stored.get(0).lNew);
        List<DesignList> designLists = db.getDesignList();
        assertEquals(2, designLists.size());
        assertEquals("Customer", designLists.get(1).getTable());
    }

    @Test
    public void browseDataIsReplacedOnTheFirstPageAndAppendedAfter() {
        // Offset 0 is the first page and replaces the stored rows, while offset 20 appends: W1
        // then W2 gives two rows, and a later W3 at offset 0 leaves only W3.
        db.saveBrowseData(WORK_ORDER, new ApiDataRequest(null, null, 0), browseBody("W1", "Pump repair"));
        db.saveBrowseData(WORK_ORDER, new ApiDataRequest(null, null, 20), browseBody("W2", "Valve check"));
        assertEquals(2, db.getBrowseData(WORK_ORDER).size());
        // A search text filters by the row's text, so "Valve" finds only W2.
        assertEquals("W2", db.getBrowseData(WORK_ORDER, "Valve").get(0).getRowId());

        db.saveBrowseData(WORK_ORDER, new ApiDataRequest(null, null, 0), browseBody("W3", "Filter change"));
        List<ApiBrowseData> rows = db.getBrowseData(WORK_ORDER);
        assertEquals(1, rows.size());
        assertEquals("W3", rows.get(0).getRowId());

        // Basic browse data is added only when no row has the same image id and key.
        ApiProgramRow customer = new ApiProgramRow("Customer", "B", "1");
        ApiBrowseData basic = new ApiBrowseData("C1", "K1", "Customer one", "Img|Customer");
        // The identifier ties the row to the Customer program row, so getBrowseData(customer)
        // finds it.
        basic.identifier = db.toIdentifier(customer);
        // Passing the same row twice in one call shows that the duplicate check also applies
        // within a single list.
        db.addBrowseData(Arrays.asList(basic, basic));
        assertEquals(1, db.getBrowseData(customer).size());
        assertTrue(db.isTableExisting("Customer"));
    }

    @Test
    public void workOrdersAreKeptOncePerRowIdWithTheirDataRows() {
        WorkOrderOffline first = workOrder("WO1");
        first.changed = true;
        // WO1 is saved twice under the same row id, so the second save updates it; with WO2 the
        // count is 2.
        db.saveWorkOrderOfflineData(first);
        first.setF2("Updated");
        db.saveWorkOrderOfflineData(first);
        WorkOrderOffline created = workOrder("WO2");
        created.newAdded = true;
        db.saveWorkOrderOfflineData(created);

        assertEquals(2, db.getWorkOrderOfflineCount());
        // Only WO1 is marked changed; WO2 is only newly added.
        assertEquals(1, db.getWorkOrderOfflineChangedCount());
        List<JobMonitorRow> list = CursorUtil.cursorToList(db.getWorkOrderOfflineList(), WorkOrderOffline.class);
        // The list puts WO2 before WO1, and WO1 carries the updated F2.
        assertEquals("WO2", list.get(0).getRowId());
        assertEquals("Updated", list.get(1).getF2());
        // The sync list starts with WO1, which reads as downloaded.
        List<WorkOrderOffline> forSync = CursorUtil.cursorToList(db.getWorkOrderListForSync(), WorkOrderOffline.class);
        assertEquals("WO1", forSync.get(0).getRowId());
        assertTrue(forSync.get(0).downloaded);

        db.saveApiDataRowOfflineData("WO1", Collections.singletonList(data("WO1", "Descr", "Old")), false);
        // The same field saved again replaces the earlier row, leaving one row with "New", and the
        // true argument shows up as newAdded.
        db.saveApiDataRowOfflineData("WO1", Collections.singletonList(data("WO1", "Descr", "New")), true);
        List<ApiData> rows = CursorUtil.cursorToList(db.getApiDataRowOfflineDataByParent("WO1", "Work_order"), ApiData.class);
        assertEquals(1, rows.size());
        assertEquals("New", rows.get(0).getValue());
        assertTrue(rows.get(0).newAdded);

        List<ApiData> status = Collections.singletonList(data("WO1", "Status", "Done"));
        // putApiDataRowOfflineNotSynced makes the row count as not synced until setApiDataSynced
        // marks it again.
        db.putApiDataRowOfflineNotSynced("WO1", status);
        assertEquals(1, db.getApiDataRowOfflineDataNotSynced("WO1", "Work_order").getCount());
        db.setApiDataSynced("WO1", status);
        assertEquals(0, db.getApiDataRowOfflineDataNotSynced("WO1", "Work_order").getCount());

        // Basic data has no parent; fetching it again must replace, not add.
        GetDataResponse.GetDataBody basic = new GetDataResponse.GetDataBody();
        basic.dataList = Collections.singletonList(new ApiData("Hour_rate", "H1", "Rate", "decimal", "40"));
        db.saveBasicMaintData(basic);
        db.saveBasicMaintData(basic);
        // Two saves of the same basic row leave a single row.
        assertEquals(1, db.getApiDataRowOfflineData("H1", "Rate", "Hour_rate").getCount());
    }

    @Test
    public void inspectionRoundsAreStoredPerWorkOrderAndStartedOffline() {
        // R1's F5 holds "FALSE", and R2 carries a __Started flag of "true", which makes it the one
        // started round counted below.
        JobMonitorApiData round = new JobMonitorApiData("Inspection_rounds", "R1", "F5", "character", "FALSE");
        JobMonitorApiData started = new JobMonitorApiData("Inspection_rounds", "R2", "__Started", "character", "true");
        db.saveInspectionRoundsOfflineData("WO1", Arrays.asList(round, started));
        // The In_progress row for R1 starts as "false" so that the runnable's change to it can be
        // seen.
        db.saveApiDataRowOfflineData("WO1", Collections.singletonList(
                new ApiData("Inspection_rounds", "R1", "In_progress", "character", "false")), false);

        List<InspectionRoundApiData> rounds = CursorUtil.cursorToList(db.getInspectionRoundsOfflineData("WO1"), InspectionRoundApiData.class);
        assertEquals(2, rounds.size());
        assertEquals("WO1", rounds.get(0).getWoRowId());
        assertEquals(1, db.getStartedInspectionRoundsOfflineData("WO1").getCount());

        // The runnable runs directly on the test thread; afterwards R1's F5 reads "TRUE" and is
        // marked modified, and its In_progress row reads "true".
        new StartInspectionRoundsOfflineRunnable(App.getInstance(), "WO1", null).run();
        InspectionRoundApiData f5 = CursorUtil.cursorToList(db.getInspectionRoundsOfflineData("WO1"), InspectionRoundApiData.class).get(0);
        assertEquals("TRUE", f5.getValue());
        assertTrue(f5.getModified());
        assertEquals("R1", f5.getRowId());
        Cursor inProgress = db.getApiDataRowOfflineData("WO1", "R1", "In_progress", "Inspection_rounds");
        assertEquals("true", CursorUtil.cursorToList(inProgress, ApiData.class).get(0).getValue());

        db.deleteInspectionRoundsOfflineData("WO1");
        assertEquals(0, db.getInspectionRoundsOfflineData("WO1").getCount());
    }

    @Test
    public void documentsAndSyncErrorsReplaceTheirEqualEntries() {
        Document manual = document("manual.pdf", "10");
        Document photo = document("photo.jpg", "20");
        db.registerFiles(Arrays.asList(manual, photo));
        photo.fileSize = "30";
        // Registering the same files again replaces them: there are still two documents, and
        // photo's size is now 30.
        db.registerFiles(Arrays.asList(manual, photo));
        Cursor cursor = new QueryBuilder<>(App.getInstance(), AppDbContentProvider.class).table(Document.class).query();
        List<Document> documents = CursorUtil.cursorToList(cursor, Document.class);
        assertEquals(2, documents.size());
        assertEquals("30", documents.get(1).fileSize);
        assertEquals(Long.valueOf(7L), documents.get(1).modifyTime);

        DocumentOffline signature = new DocumentOffline();
        signature.setRowId("D1");
        signature.setParentRowId("");
        signature.setAttachmentUri("content://com.ixmelia.fileprovider/sign.png");
        db.saveDocumentOfflineData(signature);
        // A second save with the same attachment URI leaves one row.
        db.saveDocumentOfflineData(signature);
        assertEquals(1, db.getDocumentOfflineData(signature.getAttachmentUri()).getCount());
        // The document was saved with an empty parent; after this call it is found under WO1.
        db.attachDocumentsBrowseDataWithoutRowId("WO1");
        assertEquals(1, db.getDocumentsOfflineDataByParent("WO1").getCount());

        db.addOfflineSyncError(new OfflineSyncError("WO1", "WO1", "Rejected"));
        db.addOfflineSyncError(new OfflineSyncError("WO1", "WO1", "Rejected"));
        db.addOfflineSyncError(new OfflineSyncError("WO1", "C1", "Missing field"));
        // Of the three errors added for WO1, two of them identical, one counts as unread, and
        // marking them read brings that to zero.
        assertEquals(1, db.getUnreadOfflineSyncErrors("WO1").getCount());
        db.markOfflineSyncErrorsReaded("WO1");
        assertEquals(0, db.getUnreadOfflineSyncErrors("WO1").getCount());
        assertTrue(CursorUtil.cursorToList(db.getOfflineSyncErrors("WO1"), OfflineSyncError.class).get(0).isReaded());
        db.deleteOfflineSyncErrorsByParent("WO1");
        assertFalse(db.hasParentIdOfflineSyncErrors("WO1"));
    }

    @Test
    public void workOrderMovedToItsServerIdKeepsItsData() {
        OfflineModeManager offlineModeManager = component.getOfflineModeManager();
        fillOfflineData("L1");

        // Moving local id L1 to S9 carries the work order, its data rows (whose row id is
        // rewritten too), inspection rounds, documents and sync errors, and leaves nothing under
        // L1.
        offlineModeManager.replaceRowId("L1", "S9");

        assertEquals(1, db.getWorkOrderOfflineData("S9").getCount());
        ApiData row = CursorUtil.cursorToList(db.getApiDataRowOfflineDataByParent("S9", "Work_order"), ApiData.class).get(0);
        assertEquals("S9", row.getRowId());
        assertEquals(1, db.getInspectionRoundsOfflineData("S9").getCount());
        assertEquals(1, db.getDocumentsOfflineDataByParent("S9").getCount());
        assertTrue(db.hasParentIdOfflineSyncErrors("S9"));
        assertEquals(0, db.getWorkOrderOfflineData("L1").getCount());
    }

    /** An install older than 22 gets every table again on its way to 23, not just the new one. */
    @Test
    public void oldInstallsGetEveryTableOnUpgrade() {
        // create(null) gives an empty in-memory database; upgrading it from 21 to 23 must create
        // the DocumentOffline table, since rawQuery throws when the table is missing and so fails
        // the test.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        new DatabaseHelper(App.getInstance()).onUpgrade(old, 21, 23);
        old.rawQuery("SELECT * FROM " + new Scheme(DocumentOffline.class).getTableName(), null).close();
    }

    @Test
    public void switchingUserEmptiesTheStoredData() {
        fillOfflineData("WO1");
        db.saveBrowseData(WORK_ORDER, new ApiDataRequest(null, null, 0), browseBody("W1", "Pump repair"));
        db.saveDesignList(Collections.singletonList(designList("Work_order")), true);

        // As LoginManager does when another user logs in.
        component.getOfflineModeManager().clearAllOfflineData();
        db.clearAllDesignList();
        db.clearAllJobMonitorDesign();
        db.clearAllJobMonitorApiData();
        db.clearAllMonitorDesignApiAction();
        db.clearAllMonitorDesignApiNavButton();
        db.clearAllApiBrowseDesign();
        db.clearAllApiBrowseData();
        db.clearAllDocumentList();

        // Every kind of stored data filled in above is gone after the clearing calls.
        assertEquals(0, db.getWorkOrderOfflineCount());
        assertEquals(0, db.getApiDataRowOfflineDataByParent("WO1", "Work_order").getCount());
        assertEquals(0, db.getInspectionRoundsOfflineData("WO1").getCount());
        assertEquals(0, db.getDocumentsOfflineDataByParent("WO1").getCount());
        assertFalse(db.hasParentIdOfflineSyncErrors("WO1"));
        assertTrue(db.getBrowseData(WORK_ORDER).isEmpty());
        assertTrue(db.getDesignList().isEmpty());
    }

    /**
     * Puts one row of each offline kind under the given id, so moving or clearing can be checked
     * kind by kind.
     */
    private void fillOfflineData(String rowId) {
        db.saveWorkOrderOfflineData(workOrder(rowId));
        db.saveApiDataRowOfflineData(rowId, Collections.singletonList(data(rowId, "Descr", "Pump")), true);
        db.saveInspectionRoundsOfflineData(rowId, Collections.singletonList(
                new JobMonitorApiData("Inspection_rounds", "R1", "F1", "character", "Round 1")));
        DocumentOffline document = new DocumentOffline();
        document.setRowId("D1");
        document.setParentRowId(rowId);
        document.setAttachmentUri("content://com.ixmelia.fileprovider/d1.pdf");
        db.saveDocumentOfflineData(document);
        db.addOfflineSyncError(new OfflineSyncError(rowId, "C1", "Missing field"));
    }

    private static WorkOrderOffline workOrder(String rowId) {
        JobMonitorRow row = new JobMonitorRow();
        row.setRowId(rowId);
        // F1 becomes "WO-" plus the id, for example "WO-WO1".
        row.setF1("WO-" + rowId);
        return new WorkOrderOffline(row, true);
    }

    private static ApiData data(String rowId, String field, String value) {
        return new ApiData("Work_order", rowId, field, "character", value);
    }

    private static DesignList designList(String table) {
        DesignList designList = new DesignList();
        designList.setTable(table);
        designList.setType("M");
        designList.setSubtype("3");
        return designList;
    }

    private static BrowseDataResponse.BrowseDataBody browseBody(String rowId, String text) {
        BrowseDataResponse.BrowseDataBody body = new BrowseDataResponse.BrowseDataBody();
        // The key is the row id with "|key" appended, so W1 gets "W1|key".
        body.dataList.add(new ApiBrowseData(rowId, rowId + "|key", text, "Work_order"));
        return body;
    }

    private static Document document(String fileName, String fileSize) {
        Document document = new Document();
        // Every document gets row id WO1 and modifyTime 7, which the test reads back.
        document.rowId = "WO1";
        document.fileName = fileName;
        document.fileSize = fileSize;
        document.modifyTime = 7L;
        return document;
    }
}
