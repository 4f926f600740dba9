/*
 * Attaches a DecimalHolder's views: bind runs the parent binder first, then finds body, label and
 * edit by id in the source, failing with the quoted field name if one is missing, and casts label
 * to TextView and edit to EditText; unbind clears the three fields after the parent's unbind.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder$$ViewBinder;

public class DecimalHolder$$ViewBinder<T extends DecimalHolder> extends MScreenViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = view;
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = finder.castView(view, R.id.label, "field 'label'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.body = null;
    target.label = null;
    target.edit = null;
  }
}
