// Stand-in for the project's modified copy of a pager-indicator library: a scrollable row of tab
// titles for a ViewPager. The current tab is highlighted, a tap selects its page, and a page the
// adapter reports as hot (HotPagerAdapter) gets a red dot after its title.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_SELECTED = 0xFF1E78D2;
	private static final int COLOR_HOT = 0xFFE53935;

	private final LinearLayout tabs;
	private ViewPager pager;
	private int selected;
	private boolean smooth = true;
	private int padH, padV;

	private final OnClickListener tabClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			pager.setCurrentItem((Integer) v.getTag(), smooth);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		padH = padV = (int) (8 * getResources().getDisplayMetrics().density);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Whether switching tabs animates: smooth page and tab-row scrolling, or an instant jump. */
	public void setItemChangeAnim(boolean anim) {
		smooth = anim;
	}

	/** Horizontal and vertical padding of each tab, in px. */
	public void setItemLayoutParams(int horizontal, int vertical) {
		padH = horizontal;
		padV = vertical;
		for (int i = 0; i < tabs.getChildCount(); i++)
			tabs.getChildAt(i).setPadding(padH, padV, padH, padV);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the adapter. The adapter is told of the change too, so the pager
	 * takes up a page count that has changed since it was set.
	 */
	public void notifyDataSetChanged() {
		tabs.removeAllViews();
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		if (adapter == null)
			return;
		adapter.notifyDataSetChanged();
		HotPagerAdapter hot = adapter instanceof HotPagerAdapter ? (HotPagerAdapter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			SpannableStringBuilder text = new SpannableStringBuilder(title == null ? "" : title);
			if (hot != null && hot.isHot(i)) {
				int start = text.length();
				text.append(" \u2022");
				text.setSpan(new ForegroundColorSpan(COLOR_HOT), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			TextView tab = new TextView(getContext());
			tab.setText(text);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padH, padV, padH, padV);
			tab.setTag(i);
			tab.setOnClickListener(tabClick);
			tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		select(count == 0 ? 0 : Math.min(pager.getCurrentItem(), count - 1));
		requestLayout();
	}

	private void select(int index) {
		selected = index;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			boolean on = i == index;
			tab.setSelected(on);
			tab.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
		}
		// After layout, bring the selected tab to the middle of the row.
		post(new Runnable() {
			@Override
			public void run() {
				View tab = tabs.getChildAt(selected);
				if (tab == null)
					return;
				int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
				if (smooth)
					smoothScrollTo(x, 0);
				else
					scrollTo(x, 0);
			}
		});
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
