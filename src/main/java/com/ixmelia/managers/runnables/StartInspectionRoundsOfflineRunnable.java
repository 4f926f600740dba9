/*
 * Updates local database rows for the given rowId, then notifies a callback on the main thread. It
 * first writes "TRUE" into the InspectionRoundApiData rows matching rowId on WO_ROW_ID with field
 * "F5". It then reads those same rows back, and for each one writes "true" into the
 * ApiDataRowOffline row with that row id and field "In_progress". All database work runs
 * synchronously on the calling thread. The re-query must follow the first update, since it selects
 * by the same criteria to find the rows to cascade to.
 */
package com.ixmelia.managers.runnables;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ixmelia.managers.DataManager;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.InspectionRoundApiData;
import com.ixmelia.model.schemas.ApiDataRowOfflineScheme;
import com.ixmelia.model.schemas.InspectionRoundApiDataScheme;
import com.ixmelia.storage.db.AppDbContentProvider;
import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;

import java.util.List;

public class StartInspectionRoundsOfflineRunnable implements Runnable {

    private DataManager.SyncCallback callback;

    private Context context;

    private String rowId;

    public StartInspectionRoundsOfflineRunnable(Context context, String rowId, DataManager.SyncCallback callback) {
        this.context = context;
        this.rowId = rowId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The update template carries only the value "TRUE" and modified set to true, and every
        // other setter is given null.
        InspectionRoundApiData inspectionRoundApiData = new InspectionRoundApiData();
        inspectionRoundApiData.setWoRowId(null);
        inspectionRoundApiData.setDataType(null);
        inspectionRoundApiData.setRowId(null);
        inspectionRoundApiData.setTable(null);
        inspectionRoundApiData.setModified(true);
        inspectionRoundApiData.setField(null);
        inspectionRoundApiData.setValue("TRUE");

        new QueryBuilder<>(context, AppDbContentProvider.class).table(InspectionRoundApiData.class)
                .where(InspectionRoundApiDataScheme.WO_ROW_ID).is(rowId)
                .where(InspectionRoundApiDataScheme.C_FIELD).is("F5").update(inspectionRoundApiData);


        // Reads back the rows selected by the same rowId and "F5" filter so that their row ids can
        // drive the second update.
        Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class).table(InspectionRoundApiData.class)
                .where(InspectionRoundApiDataScheme.WO_ROW_ID).is(rowId)
                .where(InspectionRoundApiDataScheme.C_FIELD).is("F5").query();
        // One update object is shared by every per-row update in the loop below.
        ApiDataRowOffline updating = new ApiDataRowOffline(null, null, null, null, "true");
        List<InspectionRoundApiData> items = CursorUtil.cursorToList(cursor, InspectionRoundApiData.class);

        // An empty result skips the cascade, but the callback still fires.
        for (ApiData data : items) {
            new QueryBuilder<>(context, AppDbContentProvider.class).table(ApiDataRowOffline.class)
                    .where(ApiDataRowOfflineScheme.C_ROW_ID).is(data.getRowId())
                    .where(ApiDataRowOfflineScheme.C_FIELD).is("In_progress").update(updating);
        }

        // Closed only after cursorToList has turned the cursor into a list.
        CursorUtil.closeSafely(cursor);


        // The callback is posted to the main thread and skipped when it is null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
