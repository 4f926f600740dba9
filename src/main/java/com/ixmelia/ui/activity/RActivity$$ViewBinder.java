/*
 * Binds the four views an RActivity needs, looking each up by resource id in the given source.
 * Typed fields get the found view cast to their type, and unbind sets every field back to null so
 * the activity no longer holds view references.
 */
package com.ixmelia.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixmelia.R;

public class RActivity$$ViewBinder<T extends RActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is passed along for the error raised when a required view is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.monitorRecyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.monitorRecyclerView, "field 'mRecyclerView'");
    // No cast here, because this field is declared as a plain View.
    target.emptyMessageContainer = finder.findRequiredView(source, R.id.emptyMessageContainer, "field 'emptyMessageContainer'");
    view = finder.findRequiredView(source, R.id.emptyMessage, "field 'emptyMessage'");
    target.emptyMessage = finder.castView(view, R.id.emptyMessage, "field 'emptyMessage'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mRecyclerView = null;
    target.emptyMessageContainer = null;
    target.emptyMessage = null;
  }
}
