/*
 * Shows offline work orders first, followed by online job monitor rows, in one swipeable
 * RecyclerView list. setOfflineData must run before setData. It records the row ids of offline
 * orders that are not newly added, and setData then hides online rows with those ids while
 * remembering them, so getOnlineItemCount still counts them. updateOfflineData copies fresh online
 * fields into matching offline orders and swaps the tracked ids for the updated ones. None of the
 * setters notifies the RecyclerView, so callers refresh it themselves.
 */
package com.ixmelia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelia.R;
import com.ixmelia.di.component.MainComponent;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.model.WorkOrderOffline;
import com.ixmelia.ui.adapter.holder.JobMonitorViewHolder;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class JobMonitorAdapter extends RecyclerSwipeAdapter<JobMonitorViewHolder> {
    private final Context context;
    private List<JobMonitorRow> data;
    private List<WorkOrderOffline> offlineData;
    /**
     * Ids of online rows that setData held back because an offline copy exists.
     */
    private List<String> hidedOnlineWorkOrders;

    private Activity parentActivity;
    private MainComponent mainComponent;
    /**
     * Offline orders flagged newAdded. Their ids never enter offlineDataIds, so online rows with
     * the same id stay visible.
     */
    private List<WorkOrderOffline> newOfflineWorkOrders;
    /**
     * Ids of offline orders that are not new, which setData uses to hide the matching online rows.
     */
    private Set<String> offlineDataIds;

    public List<JobMonitorRow> getData() {
        return data;
    }

    public JobMonitorAdapter(Activity context, List<JobMonitorRow> data, MainComponent mainComponent) {
        this.context = context;
        this.parentActivity = context;
        this.mainComponent = mainComponent;
        this.data = data == null ? new ArrayList<JobMonitorRow>() : data;
        this.offlineData = new ArrayList<>();
        this.newOfflineWorkOrders = new ArrayList<>();
        this.hidedOnlineWorkOrders = new ArrayList<>();
        this.offlineDataIds = new HashSet<>();
    }

    @Override
    public JobMonitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_monitor_item, parent, false);
        return new JobMonitorViewHolder(this, v, mainComponent);
    }

    @Override
    public void onBindViewHolder(JobMonitorViewHolder holder, int position) {
        // Offline orders take the first positions, so with 2 of them, position 3 binds
        // data.get(1).
        if (position < offlineData.size()) {
            holder.onBind(context, offlineData.get(position));
        }
        else {
            holder.onBind(context, data.get(position - offlineData.size()));
        }
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return offlineData.size() + data.size();
    }

    /**
     * Counts every online row from the last setData, hidden or shown.
     */
    public int getOnlineItemCount() {
        return hidedOnlineWorkOrders.size() + data.size();
    }

    /**
     * Copies the rows into a new list, filtering them with whatever offlineDataIds holds now.
     */
    public void setData(List<JobMonitorRow> data) {
        this.data = new ArrayList<>();
        this.hidedOnlineWorkOrders = new ArrayList<>();
        // Online rows that also exist offline are hidden
        for (JobMonitorRow row: data) {
            if (!offlineDataIds.contains(row.getRowId())) {
                this.data.add(row);
            } else {
                this.hidedOnlineWorkOrders.add(row.getRowId());
            }
        }
    }

    public void setOfflineData(List<WorkOrderOffline> offlineData) {
        // Keeps the caller's list itself, so later changes to it show up in positions and counts.
        this.offlineData = offlineData;
        this.newOfflineWorkOrders = new ArrayList<>();
        this.offlineDataIds = new HashSet<>();
        for (WorkOrderOffline woo: offlineData) {
            if (woo.newAdded) {
                this.newOfflineWorkOrders.add(woo);
            } else {
                this.offlineDataIds.add(woo.getRowId());
            }
        }
    }

    /**
     * rowIds must be at least as long as updatedData, and rowIds[i] is the id that updatedData[i]
     * is matched against. If ids repeat, the TreeMap keeps the last row.
     */
    public void updateOfflineData(List<JobMonitorRow> updatedData, List<String> rowIds) {
        TreeMap<String, JobMonitorRow> onlineWorkOrders = new TreeMap<>();

        for (int i=0;i<updatedData.size();++i) {
            onlineWorkOrders.put(rowIds.get(i), updatedData.get(i));
        }

        for (int i=0;i<offlineData.size();++i) {
            JobMonitorRow row = onlineWorkOrders.get(offlineData.get(i).getRowId());
            if (row != null) {
                offlineData.get(i).setFields(row);
            }
        }

        for (int i=0;i<newOfflineWorkOrders.size();++i) {
            JobMonitorRow row = onlineWorkOrders.get(newOfflineWorkOrders.get(i).getRowId());
            if (row != null) {
                newOfflineWorkOrders.get(i).setFields(row);
            }
        }

        // Replace the old row ids with the ids of the updated rows
        for (int i=0;i<updatedData.size();++i) {
            // Only ids already tracked are swapped, so ids of newly added orders never enter the
            // set.
            if (offlineDataIds.contains(rowIds.get(i))) {
                offlineDataIds.remove(rowIds.get(i));
                offlineDataIds.add(updatedData.get(i).getRowId());
            }
        }
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

}
