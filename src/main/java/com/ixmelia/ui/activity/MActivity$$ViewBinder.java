/*
 * Connects MActivity's toolbar, list and floating button fields to the views with matching ids in
 * the given source, and clears those fields again on unbind.
 */
package com.ixmelia.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.melnykov.fab.FloatingActionButton;

public class MActivity$$ViewBinder<T extends MActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required, so a missing id raises an error naming the field in the
    // quoted text, and castView then casts it to the field's declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
    target.floatingActionButton = finder.castView(view, R.id.fab, "field 'floatingActionButton'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mRecyclerView = null;
    target.floatingActionButton = null;
  }
}
