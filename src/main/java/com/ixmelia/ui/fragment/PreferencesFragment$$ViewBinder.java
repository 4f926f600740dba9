/*
 * Connects PreferencesFragment's five widget fields to views of its layout by resource id, and
 * clears them again. bind looks up each id with findRequiredView, casts it to the field type and
 * stores it. The fetch button also gets a debouncing click listener that calls
 * onFetchUserPreferencesClicked. unbind nulls all five fields, so none may be used afterwards.
 */
package com.ixmelia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixmelia.R;

public class PreferencesFragment$$ViewBinder<T extends PreferencesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userNameLabel, "field 'userNameLabel'");
    target.userNameLabel = finder.castView(view, R.id.userNameLabel, "field 'userNameLabel'");
    view = finder.findRequiredView(source, R.id.languageLabel, "field 'languageLabel'");
    target.languageLabel = finder.castView(view, R.id.languageLabel, "field 'languageLabel'");
    // The fetch button is both a field and a click target, and the listener is set on the same
    // view that was just stored.
    view = finder.findRequiredView(source, R.id.fetchButton, "field 'fetchButton' and method 'onFetchUserPreferencesClicked'");
    target.fetchButton = finder.castView(view, R.id.fetchButton, "field 'fetchButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFetchUserPreferencesClicked();
      }
    });
    // The layout id usernameText is stored in the field usernameEdit.
    view = finder.findRequiredView(source, R.id.usernameText, "field 'usernameEdit'");
    target.usernameEdit = finder.castView(view, R.id.usernameText, "field 'usernameEdit'");
    view = finder.findRequiredView(source, R.id.languageSpinner, "field 'languageSpinner'");
    target.languageSpinner = finder.castView(view, R.id.languageSpinner, "field 'languageSpinner'");
  }

  @Override public void unbind(T target) {
    target.userNameLabel = null;
    target.languageLabel = null;
    target.fetchButton = null;
    target.usernameEdit = null;
    target.languageSpinner = null;
  }
}
