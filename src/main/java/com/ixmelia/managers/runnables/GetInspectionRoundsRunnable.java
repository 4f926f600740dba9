/*
 * Groups a list of ApiData rows by row id into JobMonitorRow objects on the calling thread, then
 * hands them to a callback on the Android main thread. The constructor or setDataList copies the
 * input into a private list. run builds an insertion-ordered map keyed by row id, passes every
 * item to its row's setParticle, and posts a MonitorDataSet built from the map's values with a
 * second argument of 0.
 */
package com.ixmelia.managers.runnables;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixmelia.managers.DataManager;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.JobMonitorRow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GetInspectionRoundsRunnable implements Runnable {

    private DataManager.RequestCallback<DataManager.MonitorDataSet> callback;

    private List<ApiData> dataList;

    private String rowId;

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh list holding the given elements, so later changes to the caller's list do not
     * affect run; null or empty input leaves it empty and run then reports an empty set.
     */
    public void setDataList(List<? extends ApiData> dataList) {
        this.dataList = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList.addAll(dataList);
        }
    }

    public GetInspectionRoundsRunnable(Context context, String rowId, List<? extends ApiData> dataList, DataManager.RequestCallback<DataManager.MonitorDataSet> callback) {
        this.context = context;
        this.rowId = rowId;
        setDataList(dataList);
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.w("GetInspectionRounds", "loadInBackground started");

        // LinkedHashMap keeps rows in first-seen order: ids A, B, A give two rows, A before B,
        // with A's row receiving two setParticle calls.
        LinkedHashMap<String, JobMonitorRow> converterMap = new LinkedHashMap<>();

        for (ApiData obtainedData : dataList) {
            String rowId = obtainedData.getRowId();

            if (converterMap.containsKey(rowId)) {
                converterMap.get(rowId).setParticle(obtainedData);

            } else {
                JobMonitorRow monitorDataSource = new JobMonitorRow();
                monitorDataSource.setRowId(rowId);
                monitorDataSource.setParticle(obtainedData);
                converterMap.put(rowId, monitorDataSource);
            }

        }

        Log.w("GetInspectionRounds", "loadInBackground ended");

        // The callback always runs on the main thread, whatever thread executed run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no callback the grouped result is simply dropped.
                if (callback != null) {
                    callback.onSuccess(new DataManager.MonitorDataSet(new ArrayList<>(converterMap.values()), 0));
                }
            }
        });
    }
}
