/*
 * Connects a PickListSingleHolder to its row views. bind first runs the MScreenViewHolder binder
 * for inherited fields, then finds body, label and value by id and stores them, casting label and
 * value to the holder's field types. unbind clears the three fields after the parent's unbind, and
 * a missing id makes bind fail.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.view.View;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder$$ViewBinder;

public class PickListSingleHolder$$ViewBinder<T extends PickListSingleHolder> extends MScreenViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = view;
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = finder.castView(view, R.id.label, "field 'label'");
    view = finder.findRequiredView(source, R.id.value, "field 'value'");
    target.value = finder.castView(view, R.id.value, "field 'value'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.body = null;
    target.label = null;
    target.value = null;
  }
}
