/*
 * Once startScroll has been called, onDraw draws the text itself at x, moves it left by speed
 * pixels and schedules the next frame 30 ms later. When the text has fully left the left edge, it
 * restarts at the view's right edge.
 */
package com.galsalia.tv.hntvt.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 从右向左循环滚动的单行文字
 */
public class AutoScrollTextView extends TextView {
	private float screenWidth;
	private float textWidth;
	private float x;
	private int speed = 1;
	private boolean scrolling;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initDisplayMetrics(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	/** 每帧移动的像素 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/** 按当前文字重新量宽度，从右边重新开始滚动 */
	public void startScroll() {
		textWidth = getPaint().measureText(getText().toString());
		// Before layout the width is 0, so the screen width from initDisplayMetrics becomes the
		// start position.
		x = getWidth() > 0 ? getWidth() : screenWidth;
		scrolling = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!scrolling) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		// The baseline centres the text vertically; with height 40, ascent -15 and descent 4, it
		// is 25.5.
		canvas.drawText(getText().toString(), x, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
		x -= speed;
		if (x < -textWidth) {
			x = getWidth();
		}
		postInvalidateDelayed(30);
	}
}
