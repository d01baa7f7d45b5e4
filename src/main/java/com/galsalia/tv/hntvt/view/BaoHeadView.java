/*
 * Looks up the header widgets inside a given layout once, in the constructor, and keeps them so
 * callers can reach them through the getters. It attaches no listeners and changes no view state.
 * Callers wire clicks, title text, the radio group and the progress bar themselves. The layout
 * must already hold every id looked up, since each cast runs during construction.
 */
package com.galsalia.tv.hntvt.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;

public class BaoHeadView {
	/**
	 * Kept only as the root that the lookups run against; no getter exposes it.
	 */
	private ViewGroup mViewGroup;

	private Button btn_left;

	private Button btn_right;

	private ProgressBar pb_refresh;

	private View v_title;

	private ImageView iv_icon;

	private TextView tv_title;

	private RadioGroup rg_bao;

	private RadioButton rb_left;

	private RadioButton rb_right;

	/**
	 * A missing id leaves that field null, so its getter returns null; a view of another type
	 * makes the cast throw here.
	 */
	public BaoHeadView(ViewGroup layout) {
		mViewGroup = layout;
		btn_left = (Button) mViewGroup.findViewById(R.id.bao_head_btn_left);
		btn_right = (Button) mViewGroup.findViewById(R.id.bao_head_btn_right);
		v_title = mViewGroup.findViewById(R.id.bao_head_v_title);
		iv_icon = (ImageView) mViewGroup.findViewById(R.id.bao_head_icon);
		tv_title = (TextView) mViewGroup.findViewById(R.id.bao_head_title);
		rg_bao = (RadioGroup) mViewGroup.findViewById(R.id.bao_head_rg);
		rb_left = (RadioButton) mViewGroup.findViewById(R.id.bao_head_rb_left);
		rb_right = (RadioButton) mViewGroup.findViewById(R.id.bao_head_rb_right);
		pb_refresh = (ProgressBar) mViewGroup.findViewById(R.id.bao_head_right_progress_bar);
	}

	public Button getButtonLeft() {
		return btn_left;
	}

	public Button getButtonRight() {
		return btn_right;
	}

	public View getTitleView() {
		return v_title;
	}

	public TextView getTitleTextView() {
		return tv_title;
	}

	public ImageView getIconView() {
		return iv_icon;
	}

	public RadioGroup getRadioGroup() {
		return rg_bao;
	}

	public RadioButton getRadioButtonLeft() {
		return rb_left;
	}

	public RadioButton getRadioButtonRight() {
		return rb_right;
	}
	
	public ProgressBar getProgressBar(){
		return pb_refresh;
	}
}
