/*
 * Attaches a DateHolder's views: bind runs the parent binder first, then finds body, label and
 * value by id in the source, failing with the quoted field name if one is missing, and casts label
 * and value to TextView; unbind clears the same three fields after the parent's unbind.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder$$ViewBinder;

public class DateHolder$$ViewBinder<T extends DateHolder> extends MScreenViewHolder$$ViewBinder<T> {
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
