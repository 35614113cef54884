/*
 * Builds one bold white TextView per adapter page inside a LinearLayout that is the scroller's
 * child, and keeps one selected position in step between the tabs and the ViewPager. setViewPager
 * clears the strip, adds a page-change listener, fills the strip and selects the pager's current
 * item. A tap calls setCurrentItem, and when the page changes the listener runs selectTab.
 * selectTab marks the child as selected, stores the position for drawing and scrolls the tab into
 * view. Call setDistributeEvenly before setViewPager, because the layout params are chosen only
 * while the strip is being filled.
 */
package com.video.editandroid.tabtool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal strip with one tab per page of a ViewPager, titled from the adapter's
 * getPageTitle. Tapping a tab shows its page, and moving the pager moves the selection. The
 * selected tab is underlined in the colorizer's indicator colour, and tabs are separated in its
 * divider colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Asked on each draw for the colour of the underline at the selected position and of the
	 * divider before each tab after the first.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	/**
	 * The scroller's only child; it holds the tab views and the position that onDraw underlines.
	 */
	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private boolean distributeEvenly;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the strip stretch to the scroller's width when the tabs are narrower, so weighted
		// tabs can fill the width.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** When true, every tab gets the same share of the width. */
	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.colorizer = tabColorizer;
		// Redraws at once so the new colours show without waiting for a selection change.
		tabStrip.invalidate();
	}

	public void setViewPager(ViewPager pager) {
		// Clearing first keeps a second call from adding a second row of tabs.
		tabStrip.removeAllViews();
		viewPager = pager;
		if (pager != null) {
			pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					selectTab(position);
				}
			});
			populateTabStrip();
			selectTab(pager.getCurrentItem());
		}
	}

	private void populateTabStrip() {
		// The pager must already have its adapter, because the tab count and titles are read from
		// it here.
		PagerAdapter adapter = viewPager.getAdapter();
		// 14 dp converted to pixels, e.g. 28 px on a screen of density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.WHITE);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setPadding(padding, padding, padding, padding);
			// A final copy gives each click listener its own index rather than the loop variable.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// With width 0 and weight 1, tabs share the width equally, e.g. three tabs in 1080 px
			// get 360 px each.
			if (distributeEvenly) {
				tabStrip.addView(tab, new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1f));
			} else {
				tabStrip.addView(tab);
			}
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		tabStrip.selectedPosition = position;
		tabStrip.invalidate();
		// getChildAt gives null for a position with no tab, e.g. when the adapter has no pages, so
		// no scroll is tried then.
		View selected = tabStrip.getChildAt(position);
		if (selected != null) {
			smoothScrollTo(selected.getLeft(), 0);
		}
	}

	/** The row of tabs; it draws the indicator under the selected tab and the dividers. */
	private static class TabStrip extends LinearLayout {
		TabColorizer colorizer;
		int selectedPosition;
		private final Paint paint = new Paint();
		private final int indicatorHeight;

		TabStrip(Context context) {
			super(context);
			// A LinearLayout with no background skips onDraw unless this is cleared, and then the
			// underline and dividers would never be drawn.
			setWillNotDraw(false);
			indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
					getResources().getDisplayMetrics());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (colorizer == null) {
				return;
			}
			int height = getHeight();
			for (int i = 0; i < getChildCount(); i++) {
				View tab = getChildAt(i);
				if (i == selectedPosition) {
					paint.setColor(colorizer.getIndicatorColor(i));
					// A 3 dp band along the bottom edge, spanning the selected tab from its left
					// to its right.
					canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(),
							height, paint);
				}
				// A 1 px line at the left edge of every tab but the first, over the middle half of
				// the height, e.g. from 25 to 75 for a height of 100.
				if (i > 0) {
					paint.setColor(colorizer.getDividerColor(i));
					canvas.drawRect(tab.getLeft(), height / 4, tab.getLeft() + 1, height * 3 / 4,
							paint);
				}
			}
		}
	}
}
