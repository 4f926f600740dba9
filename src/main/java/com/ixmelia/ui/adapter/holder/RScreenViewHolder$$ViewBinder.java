/*
 * Wires the job monitor row holder's three icons and three text views by id, sends taps on the
 * whole row to its onClick, and clears the view fields on unbind. findRequiredView throws if the
 * layout lacks one of these ids, so the layout must contain them all.
 */
package com.ixmelia.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixmelia.R;

public class RScreenViewHolder$$ViewBinder<T extends RScreenViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_icon, "field 'statusIcon'");
    target.statusIcon = finder.castView(view, R.id.status_icon, "field 'statusIcon'");
    view = finder.findRequiredView(source, R.id.type_icon, "field 'typeIcon'");
    target.typeIcon = finder.castView(view, R.id.type_icon, "field 'typeIcon'");
    view = finder.findRequiredView(source, R.id.is_finished_icon, "field 'finishedIcon'");
    target.finishedIcon = finder.castView(view, R.id.is_finished_icon, "field 'finishedIcon'");
    view = finder.findRequiredView(source, R.id.f1, "field 'f1'");
    target.f1 = finder.castView(view, R.id.f1, "field 'f1'");
    view = finder.findRequiredView(source, R.id.f2, "field 'f2'");
    target.f2 = finder.castView(view, R.id.f2, "field 'f2'");
    view = finder.findRequiredView(source, R.id.f3, "field 'f3'");
    target.f3 = finder.castView(view, R.id.f3, "field 'f3'");
    // The row view is used only to attach the listener. DebouncingOnClickListener drops a tap that
    // arrives while a previous one is still pending, so a fast double tap calls onClick once.
    view = finder.findRequiredView(source, R.id.job_monitor_row, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  /**
   * Only the six view fields are cleared; the click listener set during bind stays on the row
   * view.
   */
  @Override
  public void unbind(T target) {
    target.statusIcon = null;
    target.typeIcon = null;
    target.finishedIcon = null;
    target.f1 = null;
    target.f2 = null;
    target.f3 = null;
  }
}
