/*
 * Looks up the R.id.debug view in a bound holder's layout, assigns it to debugView and clears that
 * field again on unbind.
 */
package com.ixmelia.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmelia.R;

public class MScreenViewHolder$$ViewBinder<T extends MScreenViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.debug, "field 'debugView'");
    target.debugView = finder.castView(view, R.id.debug, "field 'debugView'");
  }

  @Override
  public void unbind(T target) {
    // Drops the view reference so the holder no longer points at it after unbinding.
    target.debugView = null;
  }
}
