/*
 * Binds job monitor rows to a plain RecyclerView, inflating one r_row_item view per row, each
 * handled by an RScreenViewHolder that gets this adapter and the MainComponent.
 */
package com.ixmelia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmelia.R;
import com.ixmelia.di.component.MainComponent;
import com.ixmelia.model.JobMonitorDesign;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.ui.adapter.holder.RScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private JobMonitorDesign layoutConfig;
    private List<JobMonitorRow> data;
    private MainComponent mainComponent;

    public List<JobMonitorRow> getData() {
        return data;
    }

    public RScreenAdapter(Context context, JobMonitorDesign layoutConfig, List<JobMonitorRow> data, MainComponent mainComponent) {
        this.context = context;
        this.layoutConfig = layoutConfig;
        // A null list becomes an empty one, so getItemCount works before any data arrives.
        this.data = data == null ? new ArrayList<JobMonitorRow>() : data;
        this.mainComponent = mainComponent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_row_item, parent, false);
        return new RScreenViewHolder(this, v, mainComponent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only RScreenViewHolder instances, so this check always passes
        // for holders made here.
        if (holder instanceof RScreenViewHolder) {
            ((RScreenViewHolder) holder).onBind(context, data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Stores the caller's list as it is, with no null replacement unlike the constructor, and does
     * not notify, so callers must refresh the view.
     */
    public void setData(List<JobMonitorRow> data) {
        this.data = data;
    }
}
