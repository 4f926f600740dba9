/*
 * Looks up the settings screen's toolbar, tab strip and pager by resource id in the given source
 * and stores them on a SettingsActivity. It clears the same three fields on unbind.
 */
package com.ixmelia.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixmelia.R;

public class SettingsActivity$$ViewBinder<T extends com.ixmelia.ui.activity.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /** Finds and binds the views in the given source. */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so binding fails if the id is absent from the layout, and the error
    // names the quoted field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.settingsPager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.settingsPager, "field 'mPager'");
  }

  /**
   * Only drops the references; the views themselves are not touched.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mTabs = null;
    target.mPager = null;
  }
}
