/*
 * Connects the job monitor screen's view fields to its layout. bind looks up each required view by
 * id in the source and stores it in the target, and unbind clears the same six fields. bind must
 * run after the layout is set, because each lookup is for a required view and a missing id stops
 * binding.
 */
package com.ixmelia.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.melnykov.fab.FloatingActionButton;

public class JobMonitorActivity$$ViewBinder<T extends JobMonitorActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. emptyMessageContainer is stored as a plain View
        // with no cast, while the other five views are cast to their field types.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.monitorRecyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.monitorRecyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.emptyMessageContainer, "field 'emptyMessageContainer'");
        target.emptyMessageContainer = view;
        view = finder.findRequiredView(source, R.id.emptyMessage, "field 'emptyMessage'");
        target.emptyMessage = finder.castView(view, R.id.emptyMessage, "field 'emptyMessage'");
        view = finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
        target.floatingActionButton = finder.castView(view, R.id.fab, "field 'floatingActionButton'");
    }

    @Override
    public void unbind(T target) {
        // Sets every field that bind filled back to null, so the target must not use its view
        // fields after this call.
        target.toolbar = null;
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.emptyMessageContainer = null;
        target.emptyMessage = null;
        target.floatingActionButton = null;
    }
}
