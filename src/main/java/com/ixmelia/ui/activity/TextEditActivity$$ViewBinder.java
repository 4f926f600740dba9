/*
 * Looks up the toolbar, text field and action button by id in the given source and stores them in
 * TextEditActivity's package-private fields. unbind sets the same three fields back to null.
 */
package com.ixmelia.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.melnykov.fab.FloatingActionButton;

// Generated code from Butter Knife. Do not modify!
public class TextEditActivity$$ViewBinder<T extends TextEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is followed by a cast to the field's type. The quoted description names the
    // field in the error Butter Knife raises when the id is missing from the layout or the view
    // has the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
    view = finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
    target.floatingActionButton = finder.castView(view, R.id.fab, "field 'floatingActionButton'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.edit = null;
    target.floatingActionButton = null;
  }
}
