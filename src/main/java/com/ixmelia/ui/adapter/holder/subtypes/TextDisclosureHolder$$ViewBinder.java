/*
 * Connects TextDisclosureHolder's body, label, edit and select fields to the views with those ids
 * after the parent binder's fields, and clears them again on unbind. The select view also gets a
 * ButterKnife debouncing click listener that calls onSelectClicked, so clicks in quick succession
 * do not call it twice.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixmelia.R;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder$$ViewBinder;

public class TextDisclosureHolder$$ViewBinder<T extends TextDisclosureHolder> extends MScreenViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = view;
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = finder.castView(view, R.id.label, "field 'label'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
    // The description names both the field and the method, since a missing select view would break
    // both.
    view = finder.findRequiredView(source, R.id.select, "field 'select' and method 'onSelectClicked'");
    target.select = finder.castView(view, R.id.select, "field 'select'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onSelectClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.body = null;
    target.label = null;
    target.edit = null;
    target.select = null;
  }
}
