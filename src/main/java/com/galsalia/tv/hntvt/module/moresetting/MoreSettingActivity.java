/*
 * Shows a settings menu whose four rows open the system-message, about, account and invite-friend
 * flows, and each tap also logs an analytics event. onCreate binds the views and click handling in
 * init, then sets up the header in headview. A red dot next to the system-message row shows when
 * the launching intent carries a positive "msgNewCout" extra. The dot is hidden again once that
 * row is tapped, or whenever the screen resumes without a logged-in user. Inviting friends needs a
 * login; without one, the account screen opens instead.
 */
package com.galsalia.tv.hntvt.module.moresetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.module.aboutus.AboutUsActivity;
import com.galsalia.tv.hntvt.module.myaccount.MyAccountActivity;
import com.galsalia.tv.hntvt.module.sysmsg.SysMsgActivity;
import com.galsalia.tv.hntvt.tools.SDLog;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.HeadView;
import com.umeng.analytics.MobclickAgent;

public class MoreSettingActivity extends BasicActivity implements
		View.OnClickListener {

	private HeadView hv;
	private View v_sys_msg, v_about_us, v_my_update, v_invide_friends;
	private ImageView ivLeftRedPoint;
	/**
	 * Unread count passed in by the launching intent; it is read once in init and only decides the
	 * red dot's starting visibility.
	 */
	private int msgNewCout;
	private SharePref pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting);
		init();
		headview();
	}

	private void init() {
		hv = new HeadView((ViewGroup) findViewById(R.id.more_setting_hv));
		v_sys_msg = findViewById(R.id.more_setting_sys_msg);
		v_about_us = findViewById(R.id.more_setting_about_us);
		v_my_update = findViewById(R.id.more_setting_update_myinfo);
		v_invide_friends = findViewById(R.id.more_setting_invide_friends);
		ivLeftRedPoint=(ImageView)findViewById(R.id.more_setting_sys_msg_red_left_point);
		// A missing extra defaults to 0, which leaves the dot invisible.
		msgNewCout=getIntent().getIntExtra("msgNewCout", 0);
		pref=new SharePref(this);
		SDLog.i("info", "msgNewCout"+msgNewCout);
		if (msgNewCout>0) {
			ivLeftRedPoint.setVisibility(View.VISIBLE);
		}else {
			ivLeftRedPoint.setVisibility(View.INVISIBLE);
		}
		v_sys_msg.setOnClickListener(this);
		v_about_us.setOnClickListener(this);
		v_my_update.setOnClickListener(this);
		v_invide_friends.setOnClickListener(this);
	}

	private void headview() {
		hv.setTitle("更多选项");
		hv.setRightButtonVisibility(View.INVISIBLE);
		// The left header button only closes this screen; the right one is hidden just above.
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				MoreSettingActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.more_setting_sys_msg:// 系统消息
			MobclickAgent.onEvent(this, "tvyyl_zcdj_xtxx");
			i = new Intent(this, SysMsgActivity.class);
			// The dot is hidden before the message screen opens and nothing in this class shows it
			// again on return.
			ivLeftRedPoint.setVisibility(View.INVISIBLE);
			startActivity(i);
			break;
		case R.id.more_setting_about_us:// 关于我们
			MobclickAgent.onEvent(this, "tvyyl_zcdj_gywm");
			i = new Intent(this, AboutUsActivity.class);
			startActivity(i);
			break;
		case R.id.more_setting_update_myinfo:// 个人资料管理
			MobclickAgent.onEvent(this, "tvyyl_zcdj_xgzc");
			i = new Intent(this, MyAccountActivity.class);
			startActivity(i);
			break;
		case R.id.more_setting_invide_friends:// 邀请好友
			MobclickAgent.onEvent(this, "tvyyl_zcdj_yqhy");
			if (pref.getLogin()) {// 已登录跳出短信窗口
				// The invite code comes from the stored uid passed through Utils.numberEncrypt
				// with a length argument of 8, and is embedded in the prefilled message text.
				String strNum = Utils.numberEncrypt(pref.getUid(), 8);
				Uri uri = Uri.parse("smsto:");
				// An empty smsto: address opens an SMS composer with the body filled in and lets
				// the user choose the recipient.
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "亲爱的，我正在玩示例电视台推出的一款火爆应用TV摇摇乐，可以摇金币换奖品，还有摇神争霸等刺激活动和游戏，推荐你也装一个，注册就送金币哦。给你一个邀请码" +strNum+"，注册时输入咱俩都能获得100金币！下载：http://download.example/app");
				startActivity(it);
				break;
			}else{//未登录 跳到登录页面
				// Without a login, the invite flow is replaced by the account screen.
				i = new Intent(this, MyAccountActivity.class);
				startActivity(i);
			}
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return from another screen, so a logout done elsewhere clears the dot; a
		// logged-in user keeps whatever state init or a tap left.
		if (!pref.getLogin()) {
			ivLeftRedPoint.setVisibility(View.INVISIBLE);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
