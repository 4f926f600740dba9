/*
 * Binds the views of a BScreenViewHolder row layout to the holder's public fields and routes their
 * clicks to its handler methods, and unbind clears those fields again. Optional lookups let a
 * field stay null when the inflated layout lacks that id. The info, delete and row views are
 * required because they carry listeners, so binding fails if any of them is absent. Taps go
 * through ButterKnife's debouncing listener, which drops rapid repeat clicks.
 */
package com.ixmelia.ui.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixmelia.R;
import com.daimajia.swipe.SwipeLayout;

public class BScreenViewHolder$$ViewBinder<T extends BScreenViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookups pass null as the description, since a missing view is allowed and simply
    // leaves the field null.
    view = finder.findOptionalView(source, R.id.b_row_bg, null);
    target.rowBg = finder.castView(view, R.id.b_row_bg, "field 'rowBg'");
    view = finder.findOptionalView(source, R.id.item_icon, null);
    target.itemIcon = finder.castView(view, R.id.item_icon, "field 'itemIcon'");
    view = finder.findOptionalView(source, R.id.item_text, null);
    target.itemText = finder.castView(view, R.id.item_text, "field 'itemText'");
    view = finder.findOptionalView(source, R.id.disclosure_icon, null);
    target.disclosure = finder.castView(view, R.id.disclosure_icon, "field 'disclosure'");
    // This view is required, so binding throws if the layout has no such id; a click on it calls
    // onInfoClicked.
    view = finder.findRequiredView(source, R.id.info, "method 'onInfoClicked'");
    target.infoButton = finder.castView(view, R.id.info, "field 'infoButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInfoClicked();
      }
    });
    view = finder.findOptionalView(source, R.id.swipeLayout, null);
    target.swipeLayout = finder.castView(view, R.id.swipeLayout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.deleteButton, "method 'onDeleteClicked'");
    target.deleteButton = finder.castView(view, R.id.deleteButton, "field 'deleteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    // The row root is not stored in a field. It only receives a tap listener that calls the main
    // action and a long-press listener.
    view = finder.findRequiredView(source, R.id.b_row, "method 'onMainActionClicked' and method 'onItemSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMainActionClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        // The long-press listener returns the holder's result, which tells Android whether the
        // long press was consumed.
        return target.onItemSelected();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.rowBg = null;
    target.itemIcon = null;
    target.itemText = null;
    target.disclosure = null;
    target.infoButton = null;
    target.swipeLayout = null;
    target.deleteButton = null;
  }
}
