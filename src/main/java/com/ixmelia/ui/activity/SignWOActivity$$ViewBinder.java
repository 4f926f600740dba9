/*
 * Looks up the signature screen's toolbar, floating action button and drawing view by resource id
 * and stores them on a SignWOActivity. It nulls the same three fields on unbind.
 */
package com.ixmelia.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixmelia.R;

public class SignWOActivity$$ViewBinder<T extends com.ixmelia.ui.activity.SignWOActivity> implements ButterKnife.ViewBinder<T> {
  /** Finds and binds the views in the given source. */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so an id missing from the layout makes binding fail with the
    // quoted field name.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
    target.floatingActionButton = finder.castView(view, R.id.fab, "field 'floatingActionButton'");
    view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
    target.dv = finder.castView(view, R.id.dv, "field 'dv'");
  }

  /**
   * Only the references are cleared; the views are left as they are.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.floatingActionButton = null;
    target.dv = null;
  }
}
