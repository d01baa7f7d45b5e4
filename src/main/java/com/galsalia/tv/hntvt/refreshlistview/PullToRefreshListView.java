/*
 * Wraps a plain ListView in the pull-to-refresh layout and reports when the list sits at its top
 * or bottom edge, which decides whether a pull down or a pull up may start.
 */
package com.galsalia.tv.hntvt.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A pull-to-refresh list for XML layouts. The inner ListView gets no header or footer from here.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createAdapterView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getAdapterView();
		View first = lv.getChildAt(0);
		// An empty list has no children, so it counts as ready for both pulls. Otherwise the first
		// item must be the adapter's first and must not be scrolled under the top padding.
		return first == null || (lv.getFirstVisiblePosition() == 0 && first.getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getAdapterView();
		View last = lv.getChildAt(lv.getChildCount() - 1);
		return last == null || (lv.getLastVisiblePosition() == lv.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom());
	}
}
