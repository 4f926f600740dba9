/*
 * Binds the views of BActivity's layout to its fields and clears them again. bind looks each id up
 * as a required view, which throws if the id is missing rather than leaving a null field, and
 * casts the view to the field's type. unbind sets all five fields back to null.
 */
package com.ixmelia.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.melnykov.fab.FloatingActionButton;

public class BActivity$$ViewBinder<T extends BActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
    target.floatingActionButton = finder.castView(view, R.id.fab, "field 'floatingActionButton'");
    view = finder.findRequiredView(source, R.id.emptyMessageContainer, "field 'emptyMessageContainer'");
    // emptyMessageContainer is declared as a plain View, so no cast is needed.
    target.emptyMessageContainer = view;
    view = finder.findRequiredView(source, R.id.emptyMessage, "field 'emptyMessage'");
    target.emptyMessage = finder.castView(view, R.id.emptyMessage, "field 'emptyMessage'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the views themselves are left as they are.
    target.toolbar = null;
    target.mRecyclerView = null;
    target.floatingActionButton = null;
    target.emptyMessageContainer = null;
    target.emptyMessage = null;
  }
}
