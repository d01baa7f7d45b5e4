/*
 * Lets the user pick a dice game mode: a demo, 2, 4 or 6 players, or the ranked "god" game.
 * onClick checks the stored login state and coin count, and a failed check shows a register, login
 * or coin dialog instead of starting a game. When the checks pass it starts the chosen activity,
 * passing player_count for the multi-player modes. The header's right button opens the ranking
 * screen.
 */
package com.galsalia.tv.hntvt.module.yaosaizi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;
import com.galsalia.tv.hntvt.view.RegisterDialog;
import com.umeng.analytics.MobclickAgent;

/**
 *  摇色子游戏打开时选择几人的界面
 */
public class YSZplayerActivity extends Activity implements View.OnClickListener{
	
	private HeadView 		hv;
	private View 			v_demo,v_2player,v_4player,v_6player,v_god;
	private RegisterDialog 	register_dialog;
	private LoginDialog 	login_dialog;
	private Dialog 			dialog_1btn;
	private Button 			btn_d_ent;
	private TextView 		tv_d_text;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysz_layout);
		init();
		// The coin dialog is built once here and only shown from onClick when a logged-in user has
		// fewer than 2 coins.
		godDialog();
		headView();
	}
	
	private void init(){
		v_demo = findViewById(R.id.ysz_layout_demo);
		v_2player = findViewById(R.id.ysz_layout_2people);
		v_4player = findViewById(R.id.ysz_layout_4people);
		v_6player = findViewById(R.id.ysz_layout_6people);
		v_god = findViewById(R.id.ysz_layout_god);
		v_2player.setOnClickListener(this);
		v_4player.setOnClickListener(this);
		v_6player.setOnClickListener(this);
		v_demo.setOnClickListener(this);
		v_god.setOnClickListener(this);
		register_dialog = new RegisterDialog(this);
		login_dialog = new LoginDialog(this);
	}
	
	private void godDialog(){
		dialog_1btn = new Dialog(this,1);
		dialog_1btn.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_1btn.setContentView(R.layout.dialog_tishi1);
		dialog_1btn.setCanceledOnTouchOutside(true);
		dialog_1btn.setCancelable(true);
		tv_d_text = (TextView) dialog_1btn.findViewById(R.id.dialog_tishi1_text);
		btn_d_ent = (Button) dialog_1btn.findViewById(R.id.dialog_tishi1_btn);
		tv_d_text.setText(getResources().getString(R.string.ysz_god_need_gold));
		btn_d_ent.setText("知道了");
		btn_d_ent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_1btn.dismiss();
			}
		});
	}
	
	private void headView(){
		hv = new HeadView((ViewGroup) findViewById(R.id.ysz_layout_head));
		hv.setTitle("赢金币");
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hv.setRightButtonVisibility(View.VISIBLE);
		hv.setRightButtonBackgroundResource(R.drawable.right_button_for_four_words);
		hv.setRightButtonText("摇神排名");
		hv.setRightButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(YSZplayerActivity.this, YSZGodSortActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * For the 2-, 4- and 6-player modes, a guest with more than 5000 coins always gets the
	 * register prompt. A guest with 301 to 5000 coins gets it only once, because the saved flag
	 * lets the next tap through. For example, a guest with 1000 coins is stopped on the first tap
	 * and proceeds on the second. Guests with 300 or fewer coins, and all logged-in users, go
	 * straight on.
	 */
	@Override
	public void onClick(View v) {
		SharePref share = new SharePref(this);
		if(v.getId() == R.id.ysz_layout_2people || v.getId() == R.id.ysz_layout_4people || v.getId() == R.id.ysz_layout_6people){
			if(!share.getLogin()){
				int coin = share.getInitialCoins();
				ShareData sd = new ShareData(this);
				if(coin>5000){
					register_dialog.showDialog(getResources().getString(R.string.coin_5000_tishi));
					return ;
				}else if(coin>300 && !sd.get300()){
					register_dialog.showDialog(getResources().getString(R.string.coin_100_tishi));
					sd.save300(true);
					return ;
				}
			}
		}
		// The multi-player intent is the default; the demo and god cases replace it with their own
		// activity.
		Intent i = new Intent(this, YaoSaiZiActivity.class);
		switch(v.getId()){
		case R.id.ysz_layout_2people:
			MobclickAgent.onEvent(this, "tvyyl_yszb_srs");
			i.putExtra("player_count", 2);
			break;
		case R.id.ysz_layout_4people:
			MobclickAgent.onEvent(this, "tvyyl_yszb_srs_2");
			i.putExtra("player_count", 4);
			break;
		case R.id.ysz_layout_6people:
			MobclickAgent.onEvent(this, "tvyyl_yszb_lrs_3");
			i.putExtra("player_count", 6);
			break;
		case R.id.ysz_layout_demo:
			MobclickAgent.onEvent(this, "tvyyl_yszb_dr_4");
			i = new Intent(this, YaoSaiZiDemo.class);
			break;
		case R.id.ysz_layout_god:
			MobclickAgent.onEvent(this, "tvyyl_yszb_yszb");
			// The god mode requires a login and at least 2 coins, so a user with 1 coin sees the
			// coin dialog and no game starts.
			if(!share.getLogin()){//未登录
				login_dialog.showDialog(getResources().getString(R.string.ysz_god_register));
				return ;
			}
			int coin = share.getInitialCoins();
			if(coin<2){
				dialog_1btn.show();
				return ;
			}
			i = new Intent(this,YaoSaiZiGodActivity.class);
			break;
		}
		startActivity(i);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onResume report to the analytics library in pairs, so both are needed for
		// its session timing.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
