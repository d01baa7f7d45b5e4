/*
 * Shows the dice weekly rankings as two fragments stacked in one frame, this week and last week,
 * with a radio group switching which one is visible. Both fragments are added with tags on first
 * creation and found again by those tags after recreation, so the tab listener always has
 * references to switch. The header offers a back button and a right button that opens
 * YszJiangchiActivity.
 */
package com.galsalia.tv.hntvt.module.yaosaizi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.view.HeadView;

/**
 * 摇色子本周排行榜，上周排行榜
 * Weekly ranking screen: this week and last week, switched by tabs.
 */
public class YSZGodSortActivity extends FragmentActivity {
	private HeadView hv;
	private RadioGroup rg;
	private YSZGodSortFragment sort_this_week;// 本周排行榜
	private YSZGodSortLastFragment sort_last_week;// 上周排行榜

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysz_god_sort);

		hv = new HeadView((ViewGroup) this
				.findViewById(R.id.ysz_god_sort_head));
		hv.setTitle("周排行");
		hv.setLeftButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				YSZGodSortActivity.this.finish();
			}
		});
		// 奖池
		hv.setRightButtonVisibility(View.VISIBLE);
		hv.setRightButtonBackgroundResource(R.drawable.right_button_for_four_words);
		hv.setRightButtonText("查看奖池");
		hv.setRightButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(YSZGodSortActivity.this,
						YszJiangchiActivity.class));
			}
		});

		FragmentManager fragmentManager = getSupportFragmentManager();
		// A recreated screen gets both fragments back from its saved state.
		if (savedInstanceState != null) {
			sort_this_week = (YSZGodSortFragment) fragmentManager.findFragmentByTag("this_week");
			sort_last_week = (YSZGodSortLastFragment) fragmentManager.findFragmentByTag("last_week");
		} else {
			// 实例化
			sort_this_week = new YSZGodSortFragment();
			sort_last_week = new YSZGodSortLastFragment();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Both go into the same container; show and hide switch between them without
			// recreating either, so each keeps its state.
			transaction.add(R.id.ysz_god_sort_frame, sort_this_week, "this_week");
			transaction.add(R.id.ysz_god_sort_frame, sort_last_week, "last_week");
			// Last week starts hidden, so this week is shown first.
			transaction.hide(sort_last_week);
			transaction.commit();
		}

		// 本周 上周tab切换
		rg = (RadioGroup) this.findViewById(R.id.ysz_god_sort_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// Each tab shows one fragment, hides the other and swaps the group background; any
				// other id commits an empty transaction.
				switch (checkedId) {
				case R.id.ysz_god_sort_rg_rb_this_week:
					rg.setBackgroundResource(R.drawable.ysz_god_sort_rg_bg);
					ft.show(sort_this_week);
					ft.hide(sort_last_week);
					break;
				case R.id.ysz_god_sort_rg_rb_last_week:
					rg.setBackgroundResource(R.drawable.ysz_god_sort_rg_bg1);
					ft.hide(sort_this_week);
					ft.show(sort_last_week);
					break;
				}
				ft.commit();
			}
		});
	}

	@Override
	protected void onDestroy() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Removed before super.onDestroy(); commitAllowingStateLoss is used because state may
		// already be saved here, and commit() would then throw IllegalStateException.
		ft.remove(sort_this_week);
		ft.remove(sort_last_week);
		ft.commitAllowingStateLoss();
		super.onDestroy();
	}
}
