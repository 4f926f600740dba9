/*
 * Connects TextDefaultHolder's body, label and edit fields to the views with those ids, after the
 * parent binder has connected the shared fields, and unbind nulls them after the parent's unbind.
 * findRequiredView throws when an id is missing, and castView converts the found view to the
 * field's type.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.view.View;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder$$ViewBinder;

public class TextDefaultHolder$$ViewBinder<T extends TextDefaultHolder> extends MScreenViewHolder$$ViewBinder<T> {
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
