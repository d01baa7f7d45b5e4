/*
 * Wraps a title bar layout. The constructor finds its title text, its left and right buttons and a
 * progress bar, and installs fixed click handlers that forward to OnEvent listeners set later. The
 * setters restyle those views or the bar background. setRefresh and setRefreshOver swap the right
 * button with the progress bar while a reload runs. Because the handlers read the listener fields
 * on each click, listeners can be set or replaced at any time.
 */
package com.galsalia.tv.hntvt.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;

public class HeadView {
	private ViewGroup mViewGroup;

	private TextView mTextView;

	private Button mLeftButton;
	private Button mRightButton;
	/**
	 * Null until set; a click while the listener is null is ignored.
	 */
	private OnEvent leftEventListener = null;
	private OnEvent rightEventListener = null;
	private ProgressBar pb;

	public HeadView(ViewGroup layout) {
		mViewGroup = layout;

		mTextView = (TextView) layout.findViewById(R.id.text_head_title);
		mLeftButton = (Button) layout.findViewById(R.id.btn_head_left);
		mRightButton = (Button) layout.findViewById(R.id.btn_head_right);
		pb= (ProgressBar) layout.findViewById(R.id.btn_head_right_progress_bar);

		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftEventListener != null) {
					leftEventListener.onClick(v);
				}
			}
		});
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightEventListener != null) {
					rightEventListener.onClick(v);
				}
			}
		});
	}

	/**
	 * The text setters guard against a missing view, so a layout without that id just ignores
	 * them. The background, size, padding and visibility methods have no such check and throw on a
	 * missing view.
	 */
	public void setTitle(String title) {
		if (mTextView != null) {
			mTextView.setText(title);
		}
	}

	/**
	 * Takes a string resource id, which TextView resolves; it is not a number to print.
	 */
	public void setTitle(int title) {
		if (mTextView != null) {
			mTextView.setText(title);
		}
	}

	public void setLeftButtonText(String title) {
		if (mLeftButton != null) {
			mLeftButton.setText(title);
		}
	}

	public void setLeftButtonText(int title) {
		if (mLeftButton != null) {
			mLeftButton.setText(title);
		}
	}

	public void setLeftButtonTextColor(int color) {
		if (mLeftButton != null) {
			mLeftButton.setTextColor(color);
		}
	}

	public void setRightButtonText(String title) {
		if (mRightButton != null) {
			mRightButton.setText(title);
		}
	}

	public void setRightButtonText(int title) {
		if (mRightButton != null) {
			mRightButton.setText(title);
		}
	}

	public void setRightButtonTextColor(int color) {
		if (mRightButton != null) {
			mRightButton.setTextColor(color);
		}
	}

	/**
	 * Sizes are in pixels, as TextView.setHeight expects, and this sets an exact height.
	 */
	public void setRightButtonHeight(int pixels) {
		if (mRightButton != null) {
			mRightButton.setHeight(pixels);
		}
	}

	public void setRightButtonWidth(int pixels) {
		if (mRightButton != null) {
			mRightButton.setWidth(pixels);
		}
	}

	public void setLeftButtonListener(OnEvent l) {
		leftEventListener = l;
	}

	public void setRightButtonListener(OnEvent l) {
		rightEventListener = l;
	}

	public void setBackgroundDrawable(Drawable d) {
		mViewGroup.setBackgroundDrawable(d);
	}

	public void setBackgroundColor(int color) {
		mViewGroup.setBackgroundColor(color);
	}

	public void setBackgroundResource(int resid) {
		mViewGroup.setBackgroundResource(resid);
	}

	public void setLeftButtonBackgroundDrawable(Drawable d) {
		mLeftButton.setBackgroundDrawable(d);
	}

	public void setLeftButtonBackgroundColor(int color) {
		mLeftButton.setBackgroundColor(color);
	}

	public void setLeftButtonBackgroundResource(int resid) {
		mLeftButton.setBackgroundResource(resid);
	}

	public void setRightButtonBackgroundDrawable(Drawable d) {
		mRightButton.setBackgroundDrawable(d);
	}

	public void setRightButtonBackgroundColor(int color) {
		mRightButton.setBackgroundColor(color);
	}

	public void setRightButtonBackgroundResource(int resid) {
		mRightButton.setBackgroundResource(resid);
	}

	public void setTitleSize(float size) {
		mTextView.setTextSize(size);
	}

	public void setLeftButtonTextSize(float size) {
		mLeftButton.setTextSize(size);
	}

	public void setRightButtonTextSize(float size) {
		mRightButton.setTextSize(size);
	}

	/**
	 * Despite its name, this sets a left compound drawable at its intrinsic size, beside the text;
	 * the button background stays as it was.
	 */
	public void setLeftBackGroundImage(Drawable d) {
		mLeftButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	}

	public void setRightButtonVisibility(int visibility) {
		mRightButton.setVisibility(visibility);
	}

	public void setLeftButtonVisibility(int visibility) {
		mLeftButton.setVisibility(visibility);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the right button's space in the layout while the progress
	 * bar shows. Call setRefreshOver to undo it.
	 */
	public void setRefresh(){
		mRightButton.setVisibility(View.INVISIBLE);
		pb.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reverses setRefresh. It also makes the right button visible even if setRightButtonVisibility
	 * had hidden it.
	 */
	public void setRefreshOver(){
		mRightButton.setVisibility(View.VISIBLE);
		pb.setVisibility(View.INVISIBLE);
	}

	/**
	 * Values are in pixels; the getters below read back whatever padding is current, including
	 * padding set in the layout.
	 */
	public void setTitlePadding(int left, int top, int right, int bottom) {
		mTextView.setPadding(left, top, right, bottom);
	}

	public int getTitlePaddingTop() {
		return mTextView.getPaddingTop();
	}

	public int getTitlePaddingLeft() {
		return mTextView.getPaddingLeft();
	}

	public int getTitlePaddingRight() {
		return mTextView.getPaddingRight();
	}

	public int getTitlePaddingBottom() {
		return mTextView.getPaddingBottom();
	}

	public TextView getTitleView() {
		return mTextView;
	}

	/**
	 * Click callback used for both buttons; v is the button that was clicked.
	 */
	public static interface OnEvent {
		public void onClick(View v);
	}
}
