/*
 * Binds LoadingViewHolder's progressBar to the progress_indicator view, failing if the layout
 * lacks it, and clears the reference on unbind.
 */
package com.ixmelia.ui.adapter.holder;

import butterknife.ButterKnife;

import com.ixmelia.R;

public class LoadingViewHolder$$ViewBinder<T extends LoadingViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progress_indicator, "field 'progressBar'"), R.id.progress_indicator, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.progressBar = null;
  }
}
