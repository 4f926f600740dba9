/*
 * Wires a JobMonitorViewHolder to its row layout: bind looks up each required view by resource id,
 * casts it to the field's type and stores it on the holder, then attaches click listeners that
 * forward to the holder's handlers. The three action buttons are both stored and given listeners,
 * while the whole row only gets a listener. unbind drops the stored view references.
 */
package com.ixmelia.ui.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixmelia.R;

public class JobMonitorViewHolder$$ViewBinder<T extends JobMonitorViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind in the holder's constructor with the inflated row as source.
   * A missing id makes findRequiredView fail, and the quoted field or method description appears
   * in its error.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.statusIcon = finder.castView(finder.findRequiredView(source, R.id.status_icon, "field 'statusIcon'"), R.id.status_icon, "field 'statusIcon'");
    target.offlineStatusIcon = finder.castView(finder.findRequiredView(source, R.id.offline_status_icon, "field 'offlineStatusIcon'"), R.id.offline_status_icon, "field 'offlineStatusIcon'");
    target.f1 = finder.castView(finder.findRequiredView(source, R.id.f1, "field 'f1'"), R.id.f1, "field 'f1'");
    target.f2 = finder.castView(finder.findRequiredView(source, R.id.f2, "field 'f2'"), R.id.f2, "field 'f2'");
    target.f3 = finder.castView(finder.findRequiredView(source, R.id.f3, "field 'f3'"), R.id.f3, "field 'f3'");
    target.f4 = finder.castView(finder.findRequiredView(source, R.id.f4, "field 'f4'"), R.id.f4, "field 'f4'");
    target.f5 = finder.castView(finder.findRequiredView(source, R.id.f5, "field 'f5'"), R.id.f5, "field 'f5'");
    target.swipeLayout = finder.castView(finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'"), R.id.swipeLayout, "field 'swipeLayout'");
    // One lookup serves both the field and the listener, so the description names both. The
    // download and release buttons repeat this pattern.
    view = finder.findRequiredView(source, R.id.syncButton, "field 'syncButton' and method 'onSyncButtonClick'");
    target.syncButton = finder.castView(view, R.id.syncButton, "field 'syncButton'");
    // The debouncing listener drops taps that arrive before the previous click has been handled,
    // which keeps a fast double tap from starting two syncs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSyncButtonClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.downloadButton, "field 'downloadButton' and method 'onDownloadButtonClick'");
    target.downloadButton = finder.castView(view, R.id.downloadButton, "field 'downloadButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDownloadButtonClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.releaseButton, "field 'releaseButton' and method 'onReleaseButtonClick'");
    target.releaseButton = finder.castView(view, R.id.releaseButton, "field 'releaseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReleaseButtonClick(clicked);
      }
    });
    // The row view is not kept in a field; its listener calls the no-argument onClick.
    view = finder.findRequiredView(source, R.id.job_monitor_row, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  /**
   * Clears only the view fields set in bind; the click listeners stay on the views and still
   * reference the holder.
   */
  @Override
  public void unbind(T target) {
    target.statusIcon = null;
    target.offlineStatusIcon = null;
    target.f1 = null;
    target.f2 = null;
    target.f3 = null;
    target.f4 = null;
    target.f5 = null;
    target.swipeLayout = null;
    target.syncButton = null;
    target.downloadButton = null;
    target.releaseButton = null;
  }
}
