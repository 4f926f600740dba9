/*
 * Keeps the app's offline state and the local offline copy of work orders, their data rows, browse
 * rows, documents, sync errors and filters, using the database wrapper for every read and write.
 * Connectivity events and checkOffline decide the offline flag, and setOffline posts
 * OfflineStateChanged on the app event bus only when that flag actually changes. Most write
 * helpers end by calling updateWorkOrderDataStatus, which re-derives the work order's changed flag
 * through checkSyncNeeded and its error flag from stored sync errors. New local ids for work
 * orders and data rows both come from a single counter kept in Preferences.
 */
package com.ixmelia.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ixmelia.App;
import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.model.ApiBrowseDataOffline;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.DocumentOffline;
import com.ixmelia.model.JobMonitorApiData;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.model.OfflineSyncError;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.WorkOrderOffline;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.model.event.OfflineStateChanged;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.service.ConnectivityChangeReceiver;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.utils.Crutches;
import com.ixmelia.utils.NetworkUtils;
import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OfflineModeManager {

    private static final String TAG = OfflineModeManager.class.getSimpleName();

    /**
     * Starts false and is changed only through setOffline, so the first change to true posts an
     * event.
     */
    private boolean mOffline = false;
    private final Preferences preferences;
    private final SoapApiWrapper soapApiWrapper;
    private DatabaseWrapper db;

    /**
     * Marked for injection but also assigned in the constructor; it is used only to look up the
     * done and not-done labels for work note browse text.
     */
    @Inject
    ServerResources serverResources;

    /**
     * Receives the outcome of checkOffline; true means the app should treat itself as offline.
     */
    public interface OfflineCallback {
        void onResponse(boolean offline);
    }

    /**
     * Registers this instance on the app event bus so onEventMainThread receives connectivity
     * status changes.
     */
    public OfflineModeManager(Preferences preferences, SoapApiWrapper soapApiWrapper, ServerResources serverResources, DatabaseWrapper db) {
        this.preferences = preferences;
        this.soapApiWrapper = soapApiWrapper;
        this.db = db;
        this.serverResources = serverResources;
        // The isRegistered guard keeps the same instance from being registered on the bus a second
        // time.
        if (!App.eventBus.isRegistered(this)) {
            App.eventBus.register(this);
        }
    }

    /**
     * A connected status does not set the flag to online directly; it runs a server check first,
     * while a disconnected status sets offline at once.
     */
    public void onEventMainThread(ConnectivityChangeReceiver.Status event) {
        if (event.isConnected()) {
            checkOffline(event.getContext(), null);
        } else {
            setOffline(true);
        }
    }

    /**
     * Reads the Jobstatus field of the Work_order data row with this id and returns true only when
     * it equals "10". With no stored value the status stays "" and the result is false.
     */
    public boolean jsIsTechFin(String rowId) {
        String status = "";
        Cursor c = db.getApiDataRowOfflineData(rowId, "Jobstatus", "Work_order");
        List<ApiDataRowOffline> statuses = CursorUtil.cursorToList(c, ApiDataRowOffline.class);
        CursorUtil.closeSafely(c);
        if (statuses.size() > 0) status = statuses.get(0).getValue();
        return status.equals("10");
    }

    /**
     * Decides the offline state in up to two steps: a local network check, then a server call
     * through the SOAP wrapper whose outcome sets the flag and is passed to the optional callback.
     */
    public void checkOffline(final Context context, final OfflineCallback callback) {
        Log.d(TAG, "checkOffline");
        // With no network the server is never contacted, and the callback receives true
        // synchronously.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            setOffline(true);
            if (callback != null) {
                callback.onResponse(true);
            }
        } else {
            soapApiWrapper.checkOffline(new Callback<Void>() {
                @Override
                public void onResponse(Response<Void> response, Retrofit retrofit) {
                    // Any unsuccessful HTTP response counts as offline, the same as having no
                    // network.
                    if (response.isSuccess()) {
                        setOffline(false);
                        if (callback != null) {
                            callback.onResponse(false);
                        }
                    } else {
                        setOffline(true);
                        if (callback != null) {
                            callback.onResponse(true);
                        }
                    }
                }

                // A transport failure is split into two cases: the untrusted-certificate message
                // opens a dialog, and every other failure is treated as offline.
                @Override
                public void onFailure(Throwable t) {
                    String message = t.getMessage();
                    // Matches the whole message ignoring case, so a message that only contains
                    // this text goes to the offline branch.
                    if (message != null && !message.isEmpty()
                            && message.equalsIgnoreCase("HTTPS certificate is not trusted")) {
                        // Neither button changes mOffline, and both report false to the callback;
                        // the context has to be one that can show a dialog.
                        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                .setTitle("HTTPS certificate " + preferences.getHost() + " is not trusted")
                                .setPositiveButton("Trust", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Records the current host as trusted, then invalidates
                                        // the SOAP client parameters so that later calls are set
                                        // up again with the new trust setting.
                                        preferences.setTrustedHTTPSCertificate(preferences.getHost());
                                        soapApiWrapper.invalidateSoapClientParameters();
                                        dialog.dismiss();
                                        if (callback != null) {
                                            callback.onResponse(false);
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (callback != null) {
                                            callback.onResponse(false);
                                        }
                                    }
                                })
                                .create();

                        alertDialog.show();
                    } else {
                        setOffline(true);
                        if (callback != null) {
                            callback.onResponse(true);
                        }
                    }
                }
            });
        }
    }

    public boolean isOffline() {
        return mOffline;
    }

    /**
     * Posts OfflineStateChanged before the field is updated, and only on a real transition. For
     * example, false to true posts one event, and a second true posts nothing.
     */
    public void setOffline(boolean offline) {
        Log.d(TAG, "Offline=" + offline);
        if (mOffline != offline)
            App.eventBus.post(new OfflineStateChanged(offline));
        mOffline = offline;
    }

    /**
     * Wraps the row in a WorkOrderOffline with the given needSync value and passes it to the
     * database to save.
     */
    public void saveWorkOrderOfflineData(JobMonitorRow row, boolean needSync) {
        db.saveWorkOrderOfflineData(new WorkOrderOffline(row, needSync));
    }

    public boolean hasStoredWorkOrders() {
        return db.getWorkOrderOfflineCount() > 0;
    }

    /**
     * True when either the offline-changed count or the online-changed count is above zero.
     */
    public boolean hasChangedWorkOrders() {
        return db.getWorkOrderOfflineChangedCount() > 0 || db.getWorkOrderOnlineChangedCount() > 0;
    }

    /**
     * Opens a cursor only to count the matches and closes it before returning.
     */
    public boolean isWorkOrderStored(String rowId) {
        Cursor c = db.getWorkOrderOfflineData(rowId);
        boolean stored = c.getCount() > 0;
        CursorUtil.closeSafely(c);
        return stored;
    }

    public void getWorkOrderOfflineData(String rowId, final QueryBuilder.OnFinishedListener listener) {
        db.getWorkOrderOfflineData(rowId, listener);
    }

    /**
     * The returned cursor is not closed here; the caller has to close it.
     */
    public Cursor getWorkOrderOfflineData(String rowId) {
        return db.getWorkOrderOfflineData(rowId);
    }

    public Cursor getWorkOrderOfflineList() {
        return db.getWorkOrderOfflineList();
    }

    /**
     * Builds the list through WorkOrderOffline, a JobMonitorRow subtype, and copies it into a
     * JobMonitorRow list.
     */
    public List<JobMonitorRow> getWorkOrderListForSync() {
        Cursor c = db.getWorkOrderListForSync();
        return new ArrayList<JobMonitorRow>(CursorUtil.cursorToList(c, WorkOrderOffline.class));
    }

    /**
     * Recomputes both flags from the current database state rather than trusting the stored
     * values, then saves the row. If no work order is stored under this id, nothing is written.
     */
    public void updateWorkOrderDataStatus(String rowId) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row = null;
            List<WorkOrderOffline> cc = CursorUtil.cursorToList(c, WorkOrderOffline.class);
            if (cc != null && cc.size() > 0) {
                row = cc.get(0);
            }
            if (row != null) {
                // checkSyncNeeded looks up the same work order again and scans all of its related
                // data, so this call is the costly part of every write that ends here.
                row.changed = checkSyncNeeded(rowId);
                row.error = hasOfflineSyncErrors(rowId);
                db.saveWorkOrderOfflineData(row);
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update new work order status error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Like the other flag setters below, it loads the first stored row for the id, changes one
     * field and saves it. Any exception, including when no row comes back, is only logged.
     */
    public void setWorkOrderDataNewAdded(String rowId) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row = CursorUtil.cursorToList(c, WorkOrderOffline.class).get(0);
            row.newAdded = true;
            db.saveWorkOrderOfflineData(row);
        } catch (Exception e) {
            Log.e(TAG, "Can't update new work order status error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    public void setWorkOrderDataNotNewAdded(String rowId) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row = CursorUtil.cursorToList(c, WorkOrderOffline.class).get(0);
            row.newAdded = false;
            db.saveWorkOrderOfflineData(row);
        } catch (Exception e) {
            Log.e(TAG, "Can't update new work order status error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Clears both changed and error at once and does not run the full recheck in
     * updateWorkOrderDataStatus.
     */
    public void setWorkOrderDataSyncedWithoutErrors(String rowId) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row = CursorUtil.cursorToList(c, WorkOrderOffline.class).get(0);
            row.changed = false;
            row.error = false;
            db.saveWorkOrderOfflineData(row);
        } catch (Exception e) {
            Log.e(TAG, "Can't update work order status error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Sets only the error flag; changed keeps its stored value.
     */
    public void setWorkOrderDataSyncError(String rowId) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row = CursorUtil.cursorToList(c, WorkOrderOffline.class).get(0);
            row.error = true;
            db.saveWorkOrderOfflineData(row);
        } catch (Exception e) {
            Log.e(TAG, "Can't update work order status error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    public void setWorkOrderDataNoErrors(String rowId) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row = CursorUtil.cursorToList(c, WorkOrderOffline.class).get(0);
            row.error = false;
            db.saveWorkOrderOfflineData(row);
        } catch (Exception e) {
            Log.e(TAG, "Can't update work order status error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Checks the row count before reading, so a missing work order is skipped without going
     * through the exception path.
     */
    public void setWorkOrderIcon(String rowId, String icon) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            if (c.getCount() > 0) {
                WorkOrderOffline row = CursorUtil.cursorToList(c, WorkOrderOffline.class).get(0);
                row.setImageStatusId(icon);
                db.saveWorkOrderOfflineData(row);
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update new work order status error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Overwrites F1, which createJobMonitorRowFormData fills with "WO-" followed by the row id.
     */
    public void setWorkOrderF1(String rowId, String f1) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row = CursorUtil.cursorToList(c, WorkOrderOffline.class).get(0);
            row.setF1(f1);
            db.saveWorkOrderOfflineData(row);
        } catch (Exception e) {
            Log.e(TAG, "Can't update new work order status error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Moves every stored reference from one row id to another: inspection rounds, data rows, extra
     * data, browse data, documents, sync error parents and finally the work order record itself.
     */
    public void replaceRowId(String sourceRowId, String targetRowId) {
        db.replaceIdInspectionRoundsOfflineData(sourceRowId, targetRowId);
        db.replaceIdApiDataRowOfflineData(sourceRowId, targetRowId);
        db.replaceIdApiDataExtraOfflineData(sourceRowId, targetRowId);
        db.replaceIdApiBrowseDataOfflineData(sourceRowId, targetRowId);
        db.replaceIdDocumentOfflineData(sourceRowId, targetRowId);
        db.replaceParentIdOfflineSyncErrors(sourceRowId, targetRowId);
        db.replaceIdWorkOrderOfflineData(sourceRowId, targetRowId);
    }

    /**
     * Builds a list row for a work order created on the device from its form fields. It starts
     * with the NEW status icon, F1 = "WO-" + rowId and empty F2 through F5.
     */
    public JobMonitorRow createJobMonitorRowFormData(String rowId, List<ApiData> columns) {
        JobMonitorRow row = new JobMonitorRow();
        row.setRowId(rowId);
        row.setImageStatusId("NEW");
        // For example, rowId "42" gives F1 "WO-42".
        row.setF1("WO-" + rowId);
        row.setF2("");
        row.setF3("");
        row.setF4("");
        row.setF5("");
        String MO_key = "";
        String POS_key = "";
        String MO_name = "";
        String POS_name = "";
        // Fields are matched by exact name, and a later duplicate overwrites an earlier one. A
        // null WO_name or Description clears F2 or F5 to "", while a null key or name value keeps
        // the previous one.
        for (ApiData col : columns) {
            if ("WO_name".equals(col.getField())) {
                if (col.getValue() != null) {
                    row.setF2(col.getValue());
                } else {
                    row.setF2("");
                }
            } else if ("MO_key".equals(col.getField())) {
                if (col.getValue() != null) {
                    MO_key = col.getValue();
                }
            } else if ("POS_key".equals(col.getField())) {
                if (col.getValue() != null) {
                    POS_key = col.getValue();
                }
            } else if ("MO_name".equals(col.getField())) {
                if (col.getValue() != null) {
                    MO_name = col.getValue();
                }
            } else if ("POS_name".equals(col.getField())) {
                if (col.getValue() != null) {
                    POS_name = col.getValue();
                }
            } else if ("Description".equals(col.getField())) {
                if (col.getValue() != null) {
                    row.setF5(col.getValue());
                } else {
                    row.setF5("");
                }
            }
        }
        // The maintenance object key takes priority, and the position key is used only when it is
        // empty. For example, MO_key "" and POS_key "P7" give F3 "P7".
        if (TextUtils.isEmpty(MO_key)) {
            row.setF3(POS_key);
        } else {
            row.setF3(MO_key);
        }
        // The same priority applies to the names shown in F4.
        if (TextUtils.isEmpty(MO_name)) {
            row.setF4(POS_name);
        } else {
            row.setF4(MO_name);
        }

        return row;
    }

    /**
     * Rows flagged newAdded keep their icon, but the row is still saved again.
     */
    public void updateWorkOrderOfflineIcon(String rowId, String icon) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row = null;
            List<WorkOrderOffline> cc = CursorUtil.cursorToList(c, WorkOrderOffline.class);
            if (cc != null && cc.size() > 0) {
                row = cc.get(0);
            }
            if (row != null) {
                // newAdded rows hold the NEW icon that createJobMonitorRowFormData sets.
                if (!row.newAdded) {
                    row.setImageStatusId(icon);
                }
                db.saveWorkOrderOfflineData(row);
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update work order icon error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Copies MO_key into F3, WO_name into F2 and Description into F5, and returns true when at
     * least one of these names appeared. The row is saved even if no field matched.
     */
    public boolean updateWorkOrderOfflineFields(String rowId, List<ApiData> fields) {
        boolean needUpdated = false;
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            // If no row comes back, taking the first element throws before the loop, so the method
            // logs the error and returns false.
            WorkOrderOffline row = CursorUtil.cursorToList(c, WorkOrderOffline.class).get(0);
            for (ApiData field : fields) {
                switch (field.getField()) {
                    case "MO_key":
                        row.setF3(field.getValue());
                        needUpdated = true;
                        break;
                    case "WO_name":
                        row.setF2(field.getValue());
                        needUpdated = true;
                        break;
                    case "Description":
                        row.setF5(field.getValue());
                        needUpdated = true;
                        break;
                }
            }
            // This save always runs as long as the row loaded.
            db.saveWorkOrderOfflineData(row);
        } catch (Exception e) {
            Log.e(TAG, "Can't update work order data", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
        return needUpdated;
    }

    /**
     * Acts as an upsert. A missing work order is created with this id and downloaded set to true,
     * and then all of its fields are replaced.
     */
    public void updateAllWorkOrderOfflineFields(String rowId, List<JobMonitorApiData> fields) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row;
            List<WorkOrderOffline> cc = CursorUtil.cursorToList(c, WorkOrderOffline.class);
            if (cc.size() > 0) {
                row = cc.get(0);
            } else {
                row = new WorkOrderOffline();
                row.setRowId(rowId);
                row.downloaded = true;
            }
            row.setFields(fields);
            db.saveWorkOrderOfflineData(row);
        } catch (Exception e) {
            Log.e(TAG, "Can't update work order data", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Returns only the errors not yet marked as read, as a list, after closing the cursor.
     */
    public List<OfflineSyncError> getUnreadOfflineSyncErrors(String parentRowId) {
        Cursor c = db.getUnreadOfflineSyncErrors(parentRowId);
        ArrayList<OfflineSyncError> errors = CursorUtil.cursorToList(c, OfflineSyncError.class);
        CursorUtil.closeSafely(c);
        return errors;
    }

    public void markOfflineSyncErrorsReaded(String rowId) {
        db.markOfflineSyncErrorsReaded(rowId);
    }

    public boolean hasOfflineSyncErrors(String parentRowId) {
        return db.hasOfflineSyncErrors(parentRowId);
    }

    public void deleteOfflineSyncErrors(String parentRowId) {
        db.deleteOfflineSyncErrors(parentRowId);
    }

    /**
     * Sets changed directly instead of recomputing it through checkSyncNeeded; a missing row is
     * only logged.
     */
    public void setRoundDataChanged(String rowId) {
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(rowId);
            WorkOrderOffline row = CursorUtil.cursorToList(c, WorkOrderOffline.class).get(0);
            row.changed = true;
            db.saveWorkOrderOfflineData(row);
        } catch (Exception e) {
            Log.e(TAG, "Can't update round status error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Resolves a row id for the action and starts an asynchronous query chosen by table. The
     * listener receives null when no id can be found.
     */
    public void getApiData(CallAction action, final QueryBuilder.OnFinishedListener listener) {
        String rowId = action.getDataRequest().rowId;
        // With no row id, the search string is used to look one up in the action's table. With
        // neither an id nor a match, the listener gets null and no query runs.
        if (TextUtils.isEmpty(rowId)) {
            if (TextUtils.isEmpty(action.getDataRequest().searchString)) {
                if (listener != null)
                    listener.onQueryFinished(null);
                return;
            } else {
                rowId = db.getApiDataRowIdOfflineData(action.getAction().mTable, action.getDataRequest().searchString);
                if (TextUtils.isEmpty(rowId)) {
                    if (listener != null)
                        listener.onQueryFinished(null);
                    return;
                }
            }
        }
        // For the Transactions table, the NEW action passes the row id twice to a different
        // database overload; other actions query by row id and table.
        if ("Transactions".equals(action.getAction().mTable)) {
            if ("NEW".equals(action.getAction().actionId))
                db.getApiDataRowOfflineData(rowId, rowId, action.getAction().mTable, listener);
            else
                db.getApiDataRowOfflineData(rowId, action.getAction().mTable, listener);
        } else if ("Drawing".equals(action.getAction().mTable)
                || "Inspection_rounds".equals(action.getAction().mTable)
                || "Maintenance_object".equals(action.getAction().mTable)
                || "Drawing".equals(action.getAction().mTable)
                || "Position".equals(action.getAction().mTable)
                || "Error_code1".equals(action.getAction().mTable)
                || "Error_code2".equals(action.getAction().mTable)
                || "Error_code3".equals(action.getAction().mTable)
                || "Work_order_work_note".equals(action.getAction().mTable)
                || "Work_note".equals(action.getAction().mTable)
                || "Work_order".equals(action.getAction().mTable)
                || "Work_supplier".equals(action.getAction().mTable)) {
            // The tables listed above are read by the row's own id.
            db.getApiDataRowOfflineData(rowId, action.getAction().mTable, listener);
        } else {
            // Every other table is read as child rows of the given id; for example, a table not
            // named above is looked up by parent.
            db.getApiDataRowOfflineDataByParent(rowId, action.getAction().mTable, listener);
        }
    }

    /**
     * Writes with the final flag false and does not refresh the work order flags, unlike
     * saveNewApiData.
     */
    public void saveApiData(String rowId, List<ApiData> apiDataList) {
        db.saveApiDataRowOfflineData(rowId, apiDataList, null, false);
    }

    public void saveAndUpdateApiData(String rowId, List<ApiData> apiDataList) {
        db.saveAndUpApiDataRowOfflineData(rowId, apiDataList, null, false);
        updateWorkOrderDataStatus(rowId);
    }

    /**
     * Same write as saveApiData but with the final flag true, followed by a status refresh.
     */
    public void saveNewApiData(String rowId, List<ApiData> apiDataList) {
        db.saveApiDataRowOfflineData(rowId, apiDataList, null, true);
        updateWorkOrderDataStatus(rowId);
    }

    /**
     * Passes false, unlike updateApiDataOffline, which passes true and skips the status refresh.
     */
    public void updateApiData(String rowId, List<ApiData> apiDataList) {
        db.updateApiDataRowOfflineData(rowId, apiDataList, false, null);
        updateWorkOrderDataStatus(rowId);
    }

    public List<ApiDataRowOffline> updateNotSyncedApiData(String workOrderRowId, List<ApiData> apiDataList) {
        return db.updateNotSyncedApiDataRowOfflineData(workOrderRowId, apiDataList);
    }

    public void updateApiDataOffline(String rowId, List<ApiData> apiDataList) {
        db.updateApiDataRowOfflineData(rowId, apiDataList, true, null);
    }

    public void updateApiDataValue(String rowId, List<ApiData> apiDataList, boolean synced) {
        db.updateApiDataRowOfflineDataValue(rowId, apiDataList, null, synced);
        updateWorkOrderDataStatus(rowId);
    }

    /**
     * When newAdded is true, every item in the passed list is given one fresh shared row id before
     * saving. The caller's list objects are changed in place.
     */
    public void addApiData(String rowId, List<ApiData> apiDataList, String parentRowId, final boolean newAdded) {
        if (newAdded) {
            // Uses the same Preferences counter as createNewWorkOrderRowId.
            String newRowId = createApiDataRowId();
            for (ApiData data :
                    apiDataList) {
                data.setRowId(newRowId);
            }
        }
        db.addApiDataRowOfflineData(rowId, apiDataList, parentRowId, null);
        updateWorkOrderDataStatus(rowId);
    }

    /**
     * The returned cursor is left open for the caller to close.
     */
    public Cursor getApiDataExtra(String rowId, String table, String identifier) {
        return db.getApiDataExtraOfflineData(rowId, table, identifier);
    }

    /**
     * rowId is used only for the status refresh; the extra record to update is identified by
     * apiData itself.
     */
    public void updateApiDataExtra(String rowId, ApiData apiData) {
        db.updateApiDataExtraOfflineData(apiData, null);
        updateWorkOrderDataStatus(rowId);
    }

    public void getBrowseData(String rowId, ApiProgramRow row, final QueryBuilder.OnFinishedListener listener) {
        db.getApiBrowseDataOfflineData(rowId, row, listener);
    }

    /**
     * Finds the browse row and either removes it or marks it deleted so the deletion can be
     * synced. Only the marked case refreshes the work order flags.
     */
    public void delBrowseData(String rowId, boolean local, CallAction action) {
        Cursor c = db.getApiBrowseDataOfflineData(rowId, action.getAction());
        try {
            ApiBrowseDataOffline data = CursorUtil.cursorToList(c, ApiBrowseDataOffline.class).get(0);
            data.deleted = true;
            // A row whose id passes isLocalRowId, or any row when local is true, is removed
            // outright. Other rows are kept with deleted set, and checkSyncNeeded counts them as
            // pending work.
            if (Crutches.isLocalRowId(data.getRowId()) || local) {
                ApiAction act = action.getAction();
                db.deleteApiBrowseDataOfflineData(data.getRowId(), new ApiProgramRow(act.mTable, act.type, act.subType));
            } else {
                db.updateApiBrowseDataOfflineData(data);
                updateWorkOrderDataStatus(rowId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't update browse data status deleted", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
    }

    /**
     * Asynchronous form of delBrowseData without the local flag, so only isLocalRowId decides
     * between removing and marking the row.
     */
    public void delBrowseDataAsync(final String rowId, final CallAction action) {
        db.getApiBrowseDataOfflineData(rowId, action.getAction(), new QueryBuilder.OnFinishedListener() {
            @Override
            public void onQueryFinished(Cursor c) {
                try {
                    ApiBrowseDataOffline data = CursorUtil.cursorToList(c, ApiBrowseDataOffline.class).get(0);
                    // The cursor is closed as soon as the first row has been read.
                    CursorUtil.closeSafely(c);
                    data.deleted = true;
                    if (Crutches.isLocalRowId(data.getRowId())) {
                        ApiAction act = action.getAction();
                        db.deleteApiBrowseDataOfflineData(data.getRowId(), new ApiProgramRow(act.mTable, act.type, act.subType));
                    } else {
                        db.updateApiBrowseDataOfflineData(data);
                        updateWorkOrderDataStatus(rowId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Can't update browse data status deleted", e);
                }
            }
        });
    }


    /**
     * Builds a browse row marked SYNC from at most four column values. The text joins them with
     * newlines and the key joins them with "|".
     */
    public ApiBrowseData createTransactionBrowseData(String parentRowId, String rowId, String itemId, List<ApiData> columns) {
        ApiBrowseData data = new ApiBrowseData();
        data.setText("");
        data.parentRowId = parentRowId;
        data.setRowId(rowId);
        data.setImageId("SYNC");
        // The M_Transactions_3 and M_Transactions_4 items map to the B_Transactions_1 and
        // B_Transactions_2 browse identifiers; any other item id is used as is.
        if ("M_Transactions_3".equals(itemId)) {
            data.identifier = "B_Transactions_1";
        } else if ("M_Transactions_4".equals(itemId)) {
            data.identifier = "B_Transactions_2";
        } else {
            data.identifier = itemId;
        }
        // The counter limits the output to the first four columns. For values A, B, C, D and E the
        // text is "A\nB\nC\nD" and the key is "A|B|C|D". While the text is still empty, the next
        // value replaces it instead of being appended, so "" followed by "B" gives text "B".
        int i = 0;
        for (ApiData rd : columns) {
            if (i < 4) {
                if (TextUtils.isEmpty(data.getText())) {
                    data.setText(rd.getValue());
                    data.setKey(rd.getValue());
                } else {
                    data.setText(data.getText() + "\n" + rd.getValue());
                    data.setKey(data.getKey() + "|" + rd.getValue());
                }
                i++;
            }
        }
        return data;
    }

    /**
     * Rebuilds the stored browse row's text and key from the current data rows of a transaction or
     * work note record and marks it SYNC. Any failure is only logged.
     */
    public void updateTransactionBrowseData(Context appContext, String rowId, String tableId) {
        try {
            String itemId = tableId;
            if ("M_Transactions_1".equals(tableId)) {
                itemId = "B_Transactions_1";
            } else if ("M_Transactions_2".equals(tableId)) {
                itemId = "B_Transactions_2";
            } else if ("M_Work_order_work_note_1".equals(tableId)) {
                itemId = "B_Work_order_work_note_1";
            }
            // The table name is the tableId without its first and last underscore-separated parts.
            // For example, "M_Work_order_work_note_1" gives "Work_order_work_note" and
            // "M_Transactions_2" gives "Transactions".
            String tName = "";
            String[] parts = tableId.split("_");
            if (parts.length > 0) {
                for (int i = 1; i < parts.length - 1; i++) {
                    tName = tName + parts[i];
                    if (i < parts.length - 2) {
                        tName = tName + "_";
                    }
                }
            }
            // Throws when no browse row exists, and the outer catch then skips the update.
            Cursor c = db.getApiBrowseDataOfflineData(rowId, itemId);
            ApiBrowseDataOffline data = CursorUtil.cursorToList(c, ApiBrowseDataOffline.class).get(0);
            CursorUtil.closeSafely(c);
            data.setImageId("SYNC");
            List<ApiDataRowOffline> dataList;
            Cursor nc = null;
            // For B_Transactions_2, the four named fields are taken first and in this order, so
            // they lead the text.
            if ("B_Transactions_2".equals(itemId)) {
                dataList = new ArrayList<ApiDataRowOffline>();
                String[] labels = {"WO_key", "Work_supplier_key", "Trans_date", "Quantity"};
                for (String fName : labels) {
                    nc = db.getApiDataRowOfflineData(rowId, fName, "Transactions");
                    if (nc != null && nc.getCount() > 0) {
                        List<ApiDataRowOffline> tl = CursorUtil.cursorToList(nc, ApiDataRowOffline.class);
                        dataList.add(tl.get(0));
                    }
                    CursorUtil.closeSafely(nc);
                }
                // When fewer than four named fields were found, every other field of the
                // Transactions row is appended after them.
                if (dataList.size() < 4) {
                    nc = db.getApiDataRowOfflineData(rowId, "Transactions");
                    for (ApiDataRowOffline d :
                            CursorUtil.cursorToList(nc, ApiDataRowOffline.class)) {
                        boolean add = true;
                        for (String fName : labels) {
                            if (fName.equals(d.getField())) {
                                add = false;
                            }
                        }
                        if (add) {
                            dataList.add(d);
                        }
                    }
                    CursorUtil.closeSafely(nc);
                }
            } else {
                nc = db.getApiDataRowOfflineData(rowId, tName);
                dataList = CursorUtil.cursorToList(nc, ApiDataRowOffline.class);
                CursorUtil.closeSafely(nc);
            }
            if (!dataList.isEmpty()) {
                // Work notes rebuild only the text, from four named fields; the key keeps its
                // previous value.
                if (tName.equals("Work_order_work_note")) {
                    data.setText("");
                    ArrayList<ApiDataRowOffline> dataR = new ArrayList<>();
                    String[] labels = {"Work_note_key", "Work_note_name", "Work_note_text", "Done"};
                    for (String fName : labels) {
                        nc = db.getApiDataRowOfflineData(rowId, fName, tName);
                        if (nc != null && nc.getCount() > 0) {
                            List<ApiDataRowOffline> tl = CursorUtil.cursorToList(nc, ApiDataRowOffline.class);
                            dataR.add(tl.get(0));
                        }
                        CursorUtil.closeSafely(nc);
                    }
                    int i = 0;
                    for (ApiData rd : dataR) {
                        if (i < 4) {
                            if (TextUtils.isEmpty(data.getText())) {
                                data.setText(rd.getValue());
                            } else if (rd.getField().equals("Done")) {
                                // Only "true" or "yes", matched case-sensitively, count as done.
                                if (rd.getValue().equals("true") || rd.getValue().equals("yes")) {
                                    data.setText(data.getText() + "\n<b>"
                                            + serverResources.getString(appContext, StringResources.done) + "</b>");
                                } else {
                                    data.setText(data.getText() + "\n<b>"
                                            + serverResources.getString(appContext, StringResources.notdone) + "</b>");
                                }
                            } else {
                                data.setText(data.getText() + "\n" + rd.getValue());
                            }
                            i++;
                        }
                    }
                    data.setImageId("SYNC");
                } else {
                    // For other tables, text and key are cleared and rebuilt from the first four
                    // data rows, using the same joining as createTransactionBrowseData.
                    data.setText("");
                    data.setKey("");
                    int i = 0;
                    for (ApiData rd : dataList) {
                        if (i < 4) {
                            if (TextUtils.isEmpty(data.getText())) {
                                data.setText(rd.getValue());
                                data.setKey(rd.getValue());
                            } else {
                                data.setText(data.getText() + "\n" + rd.getValue());
                                data.setKey(data.getKey() + "|" + rd.getValue());
                            }
                            i++;
                        }
                    }
                }
            }
            // Runs even when no data rows were found, which saves the old text with the SYNC
            // image.
            db.updateApiBrowseDataOfflineData(data);
        } catch (Exception e) {
            Log.e(TAG, "Can't update transaction browse data", e);
        }
    }

    /**
     * Saves the document itself, then refreshes the flags of the work order given by rowId; a
     * stored document makes checkSyncNeeded return true.
     */
    public void saveDocument(String rowId, DocumentOffline document) {
        db.saveDocumentOfflineData(document);
        updateWorkOrderDataStatus(rowId);
    }

    public Cursor getDocument(String fileName) {
        return db.getDocumentOfflineData(fileName);
    }

    /**
     * Returns the documents whose parent is rowId, as an open cursor the caller must close.
     */
    public Cursor getDocuments(String rowId) {
        return db.getDocumentsOfflineDataByParent(rowId);
    }

    /***************************************************************************
     * try get cached browse data object
     *
     * @param rowId
     * @return null if need to get new data, string text if data can be shown
     ***************************************************************************/
    public String getCachedBrowseText(ApiProgramRow row, String rowId) {
        String result = null;
        Cursor c = db.getApiBrowseDataOfflineData(rowId, row.getIdentity());
        ArrayList<ApiBrowseDataOffline> dataList = CursorUtil.cursorToList(c, ApiBrowseDataOffline.class);
        CursorUtil.closeSafely(c);
        if (dataList.size() > 0) {
            ApiBrowseDataOffline data = dataList.get(0);
            if (data != null) {
                // Cached text is returned only for a row marked SYNC whose table still holds at
                // least one unsynced data row; every other case returns null.
                if (data.cImageID != null && data.cImageID.equals("SYNC")) {
                    c = db.getApiDataRowOfflineData(rowId, row.getTable());
                    ArrayList<ApiData> dd = CursorUtil.cursorToList(c, ApiData.class);
                    CursorUtil.closeSafely(c);
                    Boolean noNeedSync = true;
                    for (ApiData r : dd) {
                        if (r.notSynced) {
                            noNeedSync = false;
                            break;
                        }
                    }
                    if (!noNeedSync) {
                        result = data.cText;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Turns the stored documents of a row into browse rows.
     */
    public List<ApiBrowseData> getDocumentsBrowseData(Context context, String rowId) {
        List<ApiBrowseData> rd = new ArrayList<>();
        List<DocumentOffline> broDL = new ArrayList<DocumentOffline>();
        Cursor docs = db.getDocumentsOfflineDataByParent(rowId);
        broDL.addAll(CursorUtil.cursorToList(docs, DocumentOffline.class));
        // For an id that isLocalRowId accepts, documents stored with an empty parent id are added
        // as well.
        if (!TextUtils.isEmpty(rowId) && Crutches.isLocalRowId(rowId)) {
            docs = db.getDocumentsOfflineDataByParent("");
            broDL.addAll(CursorUtil.cursorToList(docs, DocumentOffline.class));
        }

        if (!broDL.isEmpty()) {
            for (DocumentOffline bd : broDL) {
                rd.add(new ApiBrowseData(context, bd));
            }
        }
        return rd;
    }

    public void deleteDocument(String fileName) {
        db.deleteDocumentOfflineDataUri(fileName);
    }

    public void saveFilter(List<ApiData> filterList) {
        db.saveFilterData(filterList, null);
    }

    /**
     * Returns the saved filter fields as ApiData objects.
     */
    public List<ApiData> loadFilter() {
        return CursorUtil.cursorToList(db.getFilterData(), ApiData.class);
    }

    public void clearFilter() {
        db.clearFilterData();
    }

    /**
     * Empties the seven offline stores, including sync errors; saved filter data is left in place.
     */
    public void clearAllOfflineData() {
        db.clearAllWorkOrderOfflineData();
        db.clearAllInspectionRoundsOfflineData();
        db.clearAllApiDataRowOfflineData();
        db.clearApiDataExtraOfflineData();
        db.clearAllApiBrowseDataOfflineData();
        db.clearAllDocumentOfflineData();
        db.clearAllOfflineSyncErrors();
    }


    /**
     * Increments the counter in Preferences and returns it as text. For example, a stored 41
     * becomes 42 and "42" is returned.
     */
    public String createNewWorkOrderRowId() {
        long lastId = preferences.getLastNewWoId();
        lastId += 1L;
        preferences.setLastNewWoId(lastId);
        return String.valueOf(lastId);
    }

    /**
     * Shares the counter with createNewWorkOrderRowId, so ids handed out by the two methods never
     * repeat each other.
     */
    public String createApiDataRowId() {
        long lastId = preferences.getLastNewWoId();
        lastId += 1L;
        preferences.setLastNewWoId(lastId);
        return String.valueOf(lastId);
    }

    /**
     * Returns true at the first kind of pending local change found for the work order, checking in
     * a fixed order. Most checks have their own try block, so a failing query is logged and the
     * next check still runs; the finally block closes whatever cursor is open at the return.
     */
    public boolean checkSyncNeeded(String parentRowId) {
        Log.d(TAG, "WO sync check: started");
        Cursor c = null;
        try {
            c = db.getWorkOrderOfflineData(parentRowId);
            List<WorkOrderOffline> tl = CursorUtil.cursorToList(c, WorkOrderOffline.class);
            CursorUtil.closeSafely(c);
            // A work order that is not stored has nothing to sync.
            if (tl.size() == 0) return false;
            WorkOrderOffline wolist = tl.get(0);
            String rowId = wolist.getRowId();
            Boolean newAdded = wolist.newAdded;
            //has data which need to be deleted
            try {
                // Counts browse rows marked deleted that are waiting to be removed on the server.
                c = db.getApiBrowseDataOfflineData(rowId, true);
                if (c.getCount() > 0) {
                    Log.d(TAG, "WO sync check: Has data to be deleted");
                    return true;
                }
                CursorUtil.closeSafely(c);
            } catch (Exception e) {
                Log.e(TAG, "WO sync check: has data to be deleted error", e);
            }
            //has documents to be sent
            try {
                c = db.getDocumentsOfflineDataByParent(rowId);
                if (c.getCount() > 0) {
                    Log.d(TAG, "WO sync check: Has files to send");
                    return true;
                }
                CursorUtil.closeSafely(c);
            } catch (Exception e) {
                Log.e(TAG, "WO sync check: Has files to send error", e);
            }
            //has not synced transactions
            try {
                c = db.getApiDataRowOfflineDataNotSynced(rowId, "Transactions");
                if (c.getCount() > 0) {
                    Log.d(TAG, "WO sync check: Has changed data except main WorkOrder data");
                    return true;
                }
                CursorUtil.closeSafely(c);
            } catch (Exception e) {
                Log.e(TAG, "WO sync check: Has changed data except main WorkOrder data error", e);
            }
            //has inspection rounds
            c = db.getApiDataRowOfflineDataNotSynced(rowId, "Inspection_rounds");
            // The inspection round and work note checks have no inner try, so an exception here
            // reaches the outer handler and the method returns false.
            if (c.getCount() > 0) {
                Log.d(TAG, "WO sync check: Has inspection rounds");
                return true;
            }
            CursorUtil.closeSafely(c);
            //work instructions
            c = db.getApiDataRowOfflineDataNotSynced(rowId, "Work_order_work_note");
            if (c.getCount() > 0) {
                Log.d(TAG, "WO sync check: Has work instuctions");
                return true;
            }
            CursorUtil.closeSafely(c);

            //has new WO data to create

            if (newAdded) {
                // The M_Work_order_3 form data is checked only for work orders created on the
                // device.
                try {
                    c = db.getApiDataRowOfflineData(rowId, "M_Work_order_3", true);
                    if (c.getCount() > 0) {
                        Log.d(TAG, "WO sync check: Has new WO data");
                        return true;
                    }
                    CursorUtil.closeSafely(c);
                } catch (Exception e) {
                    Log.e(TAG, "WO sync check: Has new WO data error", e);
                }
            }
            //has new records related to the WO
            try {
                // Any data row of this work order that was added locally counts as a change.
                c = db.getApiDataRowOfflineData(rowId, true);
                if (c.getCount() > 0) {
                    Log.d(TAG, "WO sync check: Has new records related to the WO");
                    return true;
                }
                CursorUtil.closeSafely(c);
            } catch (Exception e) {
                Log.e(TAG, "WO sync check: Has new records related to the WO error", e);
            }
            //has WO-related data(except finish flag and inspection registration information)
            Map<String, ApiDataRowOffline> w = new HashMap<>();
            // Finish flags and inspection registration fields are set aside in the map w for the
            // next step. Any other unsynced Work_order field returns true here.
            try {
                c = db.getApiDataRowOfflineDataByParent(rowId, "Work_order");
                List<ApiDataRowOffline> woList = CursorUtil.cursorToList(c, ApiDataRowOffline.class);
                CursorUtil.closeSafely(c);
                List<ApiDataRowOffline> dataList = new ArrayList<ApiDataRowOffline>();
                for (ApiDataRowOffline row : woList) {
                    String field = row.getField();
                    // Jobstatus is set aside only when it is "10", and JS only when it is "999" or
                    // "10". A Jobstatus of, say, "5" that is unsynced falls through to the list
                    // and makes the method return true.
                    if ((field.equals("Jobstatus") && row.getValue().equals("10")) ||
                            (field.equals("JS") && (row.getValue().equals("999") || row.getValue().equals("10"))) ||
                            field.equals("Insp_Work_supplier_key") || field.equals("Hour_rate") || field.equals("Quantity") || field.equals("Round_key")) {
                        w.put(row.getField(), row);
                    } else if (row.notSynced) {
                        dataList.add(row);
                    }
                }
                if (!dataList.isEmpty()) {
                    Log.d(TAG, "WO sync check: Has WO-related data except Finish flag and inspection registration information");
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "WO sync check: Has WO-related data except Finish flag and inspection registration information error", e);
            }
            //has Finish flag and inspection registration information
            try {
                ApiData inspRoundKey = w.get("Round_key");
                List<ApiData> woList = new ArrayList<ApiData>();
                // The registration list comes from DataManager and is read for this work order's
                // row id.
                List<ApiData> registrationList = DataManager.getInspectionRegistration(db, rowId);
                //exists registration inspection rounds info
                if ((inspRoundKey != null && !inspRoundKey.getValue().isEmpty() && inspRoundKey.notSynced) || registrationList.size() > 0) {
                    // The inspection worker, hour rate and quantity fields count only when
                    // registration is present: either an unsynced, non-empty Round_key or at least
                    // one registration row. For example, an unsynced Hour_rate with neither of
                    // these is ignored.
                    ApiData insWS = w.get("Insp_Work_supplier_key");
                    if (insWS != null && insWS.notSynced) woList.add(insWS);
                    ApiData rate = w.get("Hour_rate");
                    if (rate != null && rate.notSynced) woList.add(rate);
                    ApiData qyant = w.get("Quantity");
                    if (qyant != null && qyant.notSynced) woList.add(qyant);
                    for (ApiData row : registrationList
                            ) {
                        if (row.notSynced) woList.add(row);
                    }
                }
                ApiData close = w.get("JS");
                ApiData open = w.get("Jobstatus");
                // An unsynced JS value of "999" or "10" is counted first; Jobstatus "10" is
                // considered only when that JS case does not apply.
                if (close != null && (close.getValue().equals("999") || close.getValue().equals("10")) && close.notSynced) {
                    woList.add(close);
                } else if (open != null && open.getValue().equals("10") && open.notSynced) {
                    woList.add(open);
                }
                if (!woList.isEmpty()) {
                    Log.d(TAG, "WO sync check: Has Finish flag and inspection registration");
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "WO sync check: Has Finish flag and inspection registration error", e);
            }
        } catch (Exception e) {
            Log.e(TAG, "WO sync check: Work order sync check error", e);
        } finally {
            CursorUtil.closeSafely(c);
        }
        Log.d(TAG, "WO sync check: Hasn't not synced changes");
        // Reached only when no check found pending data.
        return false;
    }
}
