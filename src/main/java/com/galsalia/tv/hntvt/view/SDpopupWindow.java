package com.galsalia.tv.hntvt.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose content comes from a layout id. dismiss(delay) returns at once and closes
 * the popup later on the main thread, so worker threads can poll isShowing().
 */
public class SDpopupWindow extends PopupWindow {
	private Context context;
	private View contentView;
	private Handler handler = new Handler(Looper.getMainLooper());

	public SDpopupWindow(Context context, int width, int height, boolean focusable) {
		super(context);
		this.context = context;
		setWidth(width);
		setHeight(height);
		setFocusable(focusable);
	}

	public void setContentView(int layoutResId) {
		contentView = LayoutInflater.from(context).inflate(layoutResId, null);
		setContentView(contentView);
	}

	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	public void dismiss(long delayMs) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing())
					dismiss();
			}
		}, delayMs);
	}
}
