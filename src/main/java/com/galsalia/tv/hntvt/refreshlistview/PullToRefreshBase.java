package com.galsalia.tv.hntvt.refreshlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of a top state line, the wrapped view and a bottom state line. Dragging down
 * while the view is at its top, or up while it is at its bottom, past a threshold and releasing
 * calls onRefresh(1) or onRefresh(2). The state lines live outside the wrapped view, so its item
 * positions are untouched.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** refresh_mode 1: pulled down at the top (reload); 2: pulled up at the bottom (load more). */
	public static interface OnRefreshListener {
		void onRefresh(int refresh_mode);
	}

	private static final int PULL_DOWN = 1, PULL_UP = 2;

	private final T adapterView;
	private final TextView tv_top, tv_bottom;
	private final int touchSlop, threshold;
	private OnRefreshListener listener;
	private boolean refreshing;
	private int pulling;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (50 * getResources().getDisplayMetrics().density);
		tv_top = stateLine(context);
		tv_bottom = stateLine(context);
		adapterView = createAdapterView(context);
		addView(tv_top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(adapterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(tv_bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView stateLine(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 12, 0, 12);
		tv.setTextColor(Color.DKGRAY);
		tv.setVisibility(GONE);
		return tv;
	}

	protected abstract T createAdapterView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public final T getAdapterView() {
		return adapterView;
	}

	public final void setOnRefreshListener(OnRefreshListener l) {
		listener = l;
	}

	/** Shows the loading state at the top; it does not call the listener. */
	public final void setRefreshing(boolean doScroll) {
		refreshing = true;
		showState(PULL_DOWN, "正在加载...");
	}

	public final void onRefreshComplete() {
		refreshing = false;
		tv_top.setVisibility(GONE);
		tv_bottom.setVisibility(GONE);
	}

	private void showState(int mode, String text) {
		TextView tv = mode == PULL_DOWN ? tv_top : tv_bottom;
		tv.setText(text);
		tv.setVisibility(VISIBLE);
	}

	/** Starts a pull once the finger has moved past the touch slop in a direction that is free. */
	private boolean startPull(float dy) {
		if (refreshing)
			return false;
		if (dy > touchSlop && isReadyForPullDown())
			pulling = PULL_DOWN;
		else if (dy < -touchSlop && isReadyForPullUp())
			pulling = PULL_UP;
		return pulling != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return pulling != 0 || startPull(ev.getY() - startY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - startY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0 && !startPull(dy))
				return true;
			boolean far = Math.abs(dy) >= threshold;
			if (pulling == PULL_DOWN)
				showState(PULL_DOWN, far ? "松开刷新" : "下拉刷新");
			else
				showState(PULL_UP, far ? "松开加载" : "上拉加载");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int mode = pulling;
			pulling = 0;
			if (mode == 0)
				return true;
			// A release in the pulled direction past the threshold refreshes; anything else
			// drops the state line again.
			boolean pulled = mode == PULL_DOWN ? dy >= threshold : -dy >= threshold;
			if (ev.getAction() == MotionEvent.ACTION_UP && pulled) {
				refreshing = true;
				showState(mode, "正在加载...");
				if (listener != null)
					listener.onRefresh(mode);
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}
}
