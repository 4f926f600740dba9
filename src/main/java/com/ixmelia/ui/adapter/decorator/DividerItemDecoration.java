/*
 * Draws the theme's list divider drawable after each visible RecyclerView child. It also reserves
 * matching space: below items in vertical lists, or to their right in horizontal lists. The
 * constructor loads the drawable and validates the orientation. onDraw and getItemOffsets then
 * branch on that orientation, so each drawn divider lands in the gap left for it.
 */
package com.ixmelia.ui.adapter.decorator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * HORIZONTAL_LIST draws vertical bars to the right of items; VERTICAL_LIST draws horizontal
	 * lines below them.
	 */
	public static final int HORIZONTAL_LIST = 0, VERTICAL_LIST = 1;

	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

	private Drawable mDivider;

	private int mOrientation;

	public DividerItemDecoration(Context context, int orientation) {
		final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
		// The drawable is read before recycle(), because the TypedArray must not be used once it
		// is recycled.
		mDivider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
		setOrientation(orientation);
	}

	public void setOrientation(int orientation) {
		// Only the two constants are accepted, so the drawing and offset code can treat any
		// non-vertical value as horizontal.
		if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
			throw new IllegalArgumentException("invalid orientation");
		}
		mOrientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		if (mOrientation == VERTICAL_LIST) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}

	}

	public void drawVertical(Canvas c, RecyclerView parent) {
		// The divider spans the parent's content width; for example, width 1080 with 16px padding
		// on each side gives left 16 and right 1064.
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The line starts below the child's bottom margin: a child ending at 200 with margin 8
			// and a 2px divider gets top 208 and bottom 210.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + mDivider.getIntrinsicHeight();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	public void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The horizontal case mirrors drawVertical: the bar starts after the right margin and
			// is as wide as the drawable's intrinsic width.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + mDivider.getIntrinsicWidth();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		if (mOrientation == VERTICAL_LIST) {
			// This reserves exactly the drawable's intrinsic size on one edge of every item, so
			// the divider does not overlap the next item.
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
		}
	}
}
