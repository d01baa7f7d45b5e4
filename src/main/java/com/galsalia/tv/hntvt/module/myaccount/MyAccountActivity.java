/*
 * Keeps three forms on one screen (login, registration and profile), and show makes only one of
 * them visible. Login, registration, profile saves and weibo bind changes each run ServerAPI on a
 * new thread and report back through post, which hands the handler a code and a text. On success
 * they update SharePref and the HNTVT2 preferences before posting. The profile form reads
 * everything it shows from those two stores, so it is redrawn through MYINFO_UPDATE_DATA after
 * each change. onActivityResult feeds both the weibo authorization and the picture picker.
 */
package com.galsalia.tv.hntvt.module.myaccount;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.UserLogin;
import com.galsalia.tv.hntvt.beans.UserRegister;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.GlobalUtils;
import com.galsalia.tv.hntvt.tools.MediaInput;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.HeadView;
import com.sydatro.weiboapi.weibo.WeiboAuthorization;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * The login page for a guest (or, with EXTRA_REGISTER, the registration), the profile for a
 * logged-in user.
 */
public class MyAccountActivity extends BasicActivity implements View.OnClickListener {
	public static final String EXTRA_REGISTER = "register";
	private static final int PICK_HEAD_PIC = 1;
	/** prefs keys of the bind flags, by weibo platform (0 新浪, 1 腾讯) */
	private static final String[] WEIBO_KEYS = { "sinaweibo", "qqid" };
	/**
	 * WEIBO_NAMES[i] labels btWeibo[i]; both arrays, like WEIBO_KEYS, are indexed by the platform
	 * number sent to the server.
	 */
	private static final String[] WEIBO_NAMES = { "新浪微博", "腾讯微博" };

	private HeadView hv;
	private View llLogin, llRegister, llProfile;
	private EditText etLoginPhone, etLoginPassword, etRegPhone, etRegCode, etRegPassword, etRegNickname,
			etRegInvite, etNickname;
	private TextView tvPhone, tvCoins;
	private ImageView ivHeadPic;
	private Button[] btWeibo;
	private ServerAPI api;
	private SharePref sharePref;
	private SharedPreferences pref;
	private AsyncImageLoader loader;
	private WeiboAuthorization weibo;
	/**
	 * Created as a field with the activity, before onCreate runs; it picks the head picture and
	 * copies it for upload.
	 */
	private MediaInput media = new MediaInput(this);

	// what: MYINFO_LOGIN_SUCCESS closes the screen, MYINFO_UPDATE_DATA shows the profile again; obj is the text to show
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message with text shows it. A what that matches neither constant below does
			// nothing more, which is how post(0, ...) reports input errors.
			if (msg.obj != null) {
				Toast.makeText(MyAccountActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			if (msg.what == GlobalUtils.MYINFO_LOGIN_SUCCESS) {
				finish();
			} else if (msg.what == GlobalUtils.MYINFO_UPDATE_DATA) {
				showProfile();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount);
		api = new ServerAPI(this);
		sharePref = new SharePref(this);
		pref = getSharedPreferences("HNTVT2", 0);
		hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llLogin = findViewById(R.id.ll_myinfo_login);
		llRegister = findViewById(R.id.ll_myinfo_register);
		llProfile = findViewById(R.id.ll_myinfo_profile);
		etLoginPhone = (EditText) findViewById(R.id.et_myinfo_login_phone);
		etLoginPassword = (EditText) findViewById(R.id.et_myinfo_login_password);
		etRegPhone = (EditText) findViewById(R.id.et_myinfo_register_phone);
		etRegCode = (EditText) findViewById(R.id.et_myinfo_register_code);
		etRegPassword = (EditText) findViewById(R.id.et_myinfo_register_password);
		etRegNickname = (EditText) findViewById(R.id.et_myinfo_register_nickname);
		etRegInvite = (EditText) findViewById(R.id.et_myinfo_register_invite);
		etNickname = (EditText) findViewById(R.id.et_myinfo_nickname);
		tvPhone = (TextView) findViewById(R.id.tv_myinfo_phone);
		tvCoins = (TextView) findViewById(R.id.tv_myinfo_coins);
		ivHeadPic = (ImageView) findViewById(R.id.iv_myinfo_head_pic);
		// The order must match WEIBO_KEYS: index 0 is the sina button, 1 the qq button.
		btWeibo = new Button[] { (Button) findViewById(R.id.bt_myinfo_sina), (Button) findViewById(R.id.bt_myinfo_qq) };
		int[] buttons = { R.id.bt_myinfo_login, R.id.bt_myinfo_login_register, R.id.bt_myinfo_login_forget,
				R.id.bt_myinfo_register_code, R.id.bt_myinfo_register_submit, R.id.bt_myinfo_head_pic,
				R.id.bt_myinfo_save, R.id.bt_myinfo_sina, R.id.bt_myinfo_qq, R.id.bt_myinfo_logout };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// The callback shows only a bitmap whose path is still the saved head picture, so a slow
		// load of an older picture is ignored.
		loader = new AsyncImageLoader(this, 144, 1, new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				if (bitmap != null && path.equals(sharePref.getUploadPic())) {
					ivHeadPic.setImageBitmap(bitmap);
				}
			}
		});
		weibo = new WeiboAuthorization(this);
		weibo.setAuthorizationListener(new WeiboAuthorization.AuthorizationListener() {
			@Override
			public void authorizationListener(String access_token, int err_code, String err) {
				// err_code 0 or 1 is passed on as the platform index for bindWeibo; any other
				// code, or a null token, is ignored.
				if (access_token != null && (err_code == 0 || err_code == 1)) {
					bindWeibo(err_code, access_token);
				}
			}
		});
		// A logged-in user always gets the profile, even when EXTRA_REGISTER is set.
		if (sharePref.getLogin()) {
			showProfile();
		} else if (getIntent().getBooleanExtra(EXTRA_REGISTER, false)) {
			show(llRegister, "注册");
		} else {
			show(llLogin, "登录");
		}
	}

	private void show(View form, String title) {
		hv.setTitle(title);
		llLogin.setVisibility(form == llLogin ? View.VISIBLE : View.GONE);
		llRegister.setVisibility(form == llRegister ? View.VISIBLE : View.GONE);
		llProfile.setVisibility(form == llProfile ? View.VISIBLE : View.GONE);
	}

	private void showProfile() {
		show(llProfile, "个人资料");
		etNickname.setText(sharePref.getUserName());
		tvPhone.setText("手机号: " + sharePref.getUserNumber());
		tvCoins.setText("金币: " + sharePref.getInitialCoins());
		Bitmap bm = loader.loadImage(sharePref.getUploadPic());
		if (bm != null) {
			ivHeadPic.setImageBitmap(bm);
		}
		for (int i = 0; i < btWeibo.length; i++) {
			// Each label says what a tap will do: unbind when the prefs flag is WEIBO_BIND_YES,
			// bind otherwise.
			btWeibo[i].setText((isBound(i) ? "解除绑定" : "绑定") + WEIBO_NAMES[i]);
		}
	}

	private boolean isBound(int platform) {
		// A key never written reads as WEIBO_BIND_NO, so that platform shows as unbound.
		return GlobalUtils.WEIBO_BIND_YES.equals(pref.getString(WEIBO_KEYS[platform], GlobalUtils.WEIBO_BIND_NO));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_myinfo_login:
			login();
			break;
		case R.id.bt_myinfo_login_register:
			show(llRegister, "注册");
			break;
		case R.id.bt_myinfo_login_forget:
			startActivity(new Intent(this, ForgetPassword.class));
			break;
		case R.id.bt_myinfo_register_code:
			sendCode();
			break;
		case R.id.bt_myinfo_register_submit:
			register();
			break;
		case R.id.bt_myinfo_head_pic:
			media.pickPicture(PICK_HEAD_PIC);
			break;
		case R.id.bt_myinfo_save:
			updateProfile(null);
			break;
		case R.id.bt_myinfo_sina:
		case R.id.bt_myinfo_qq:
			// The tap decides by the stored flag. Bound means unbind on the server; unbound starts
			// authorization, whose result arrives in the listener set in onCreate.
			int platform = v.getId() == R.id.bt_myinfo_sina ? 0 : 1;
			if (isBound(platform)) {
				unbindWeibo(platform);
			} else {
				weibo.authorization(platform);
			}
			break;
		case R.id.bt_myinfo_logout:
			// Only the form changes here; the profile fields keep their old text until showProfile
			// fills them again.
			sharePref.logout();
			show(llLogin, "登录");
			break;
		default:
			break;
		}
	}

	private void post(int what, String text) {
		mHandler.obtainMessage(what, text).sendToTarget();
	}

	private void login() {
		final String phone = etLoginPhone.getText().toString().trim();
		// The phone is trimmed, but the password is taken exactly as typed.
		final String password = etLoginPassword.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			// Checked on the UI thread, so an empty field never starts a request.
			post(0, "请输入手机号和密码");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					UserLogin ul = api.parseLogin(api.doLogin(phone, password));
					// Only result "1" counts as success; otherwise the server's msg is shown and
					// nothing is saved.
					if (!ul.getResult().equals("1")) {
						post(GlobalUtils.MYINFO_LOGIN_FAILD, ul.getMsg());
						return;
					}
					// A null coin becomes 0; a non-numeric one throws and ends in the generic
					// failure text.
					sharePref.saveLogin(ul.getUid(), ul.getUuid(), ul.getKey(), ul.getNickname(), ul.getPhone(),
							ul.getUserimage(), ul.getCoin() == null ? 0 : Integer.parseInt(ul.getCoin()));
					// The server's bind flags replace the local ones, so the profile buttons show
					// this account's binds.
					pref.edit().putString(WEIBO_KEYS[0], ul.getSinaweibo()).putString(WEIBO_KEYS[1], ul.getQqid())
							.commit();
					post(GlobalUtils.MYINFO_LOGIN_SUCCESS, "登录成功");
				} catch (Exception e) {
					e.printStackTrace();
					post(GlobalUtils.MYINFO_LOGIN_FAILD, "登录失败,请稍后再试");
				}
			}
		}.start();
	}

	/** The code is made here and sent to the phone by the server, as ForgetPassword does it. */
	private void sendCode() {
		final String phone = etRegPhone.getText().toString().trim();
		// Accepts 11 digits starting with 13, 15 or 18. For example, "15" plus nine digits passes,
		// while "12" plus nine digits or "13" plus eight does not.
		if (!phone.matches("^(13|15|18)[0-9]{9}$")) {
			post(0, "请输入正确的电话号码");
			return;
		}
		// %04d pads with zeros, so a draw of 37 becomes "0037"; the draw is always below
		// GlobalUtils.RANDOM_FOR_REGISTER.
		final String code = String.format("%04d", new SecureRandom().nextInt(GlobalUtils.RANDOM_FOR_REGISTER));
		// Saved before sending as phone, code and current millis joined by hyphens, so the stored
		// time is when the request started.
		sharePref.saveCodeTime(phone + "-" + code + "-" + System.currentTimeMillis());
		new Thread() {
			@Override
			public void run() {
				try {
					// Both outcomes post MYINFO_SEND_CODE_SUCCESS; only the text tells the user
					// whether the server answered REGISTER_SEND_SUCCESS.
					boolean sent = GlobalUtils.REGISTER_SEND_SUCCESS.equals(api.parseCode(api.sentCode(phone, code)));
					post(GlobalUtils.MYINFO_SEND_CODE_SUCCESS, sent ? "发送成功,请稍候" : "发送失败,请稍候重新获取");
				} catch (Exception e) {
					e.printStackTrace();
					post(GlobalUtils.MYINFO_SEND_CODE_FAILD, "获取验证码失败,请稍后再试");
				}
			}
		}.start();
	}

	/** Registers and logs in; the guest's coins go to the new account. */
	private void register() {
		final String phone = etRegPhone.getText().toString().trim();
		final String code = etRegCode.getText().toString().trim();
		final String password = etRegPassword.getText().toString();
		final String nickname = etRegNickname.getText().toString().trim();
		final String invite = etRegInvite.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(nickname)) {
			post(0, "请填写手机号、验证码、密码和昵称");
			return;
		}
		// The guest's coin total is read before the thread starts and sent as a string with the
		// registration.
		final int coins = sharePref.getInitialCoins();
		new Thread() {
			@Override
			public void run() {
				try {
					UserRegister ur = api.parseRegister(api.doRegister(phone, password, "" + coins,
							Utils.numberEncryptOffen(code), invite, nickname, null, null, null));
					if (!ur.getResult().equals("1")) {
						post(GlobalUtils.MYINFO_REGISTER_FAILD, ur.getMsg());
						return;
					}
					// Saved coins are the guest coins plus the award: 20 coins and an award of
					// "50" give 70, and a null award adds 0.
					int award = ur.getAward() == null ? 0 : Integer.parseInt(ur.getAward());
					sharePref.saveLogin(ur.getUid(), ur.getUuid(), ur.getKey(), nickname, phone, "", coins + award);
					// Both bind keys are removed, so the new account shows both platforms unbound.
					pref.edit().remove(WEIBO_KEYS[0]).remove(WEIBO_KEYS[1]).commit();
					post(GlobalUtils.MYINFO_LOGIN_SUCCESS, ur.getMsg());
				} catch (Exception e) {
					e.printStackTrace();
					post(GlobalUtils.MYINFO_REGISTER_FAILD, "注册失败,请稍后再试");
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the weibo authorization first; only then is the picker's result
		// checked.
		weibo.authorizeCallBack(requestCode, resultCode, data);
		// A cancelled pick, or one without a Uri, leaves the profile unchanged.
		if (requestCode == PICK_HEAD_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
			updateProfile(data.getData());
		}
	}

	/** Saves the nickname and, if picture is not null, uploads it as the new head picture. */
	private void updateProfile(final Uri picture) {
		final String nickname = etNickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			post(0, "昵称不能为空");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject arg = new JSONObject();
					arg.put("uid", sharePref.getUid());
					arg.put("uuid", sharePref.getUuid());
					arg.put("nickname", nickname);
					// A null file sends only the nickname; otherwise the picked picture is first
					// copied to head.jpg, all on the worker thread.
					String str = api.doMyInfoHeadPic(picture == null ? null : media.copy(picture, "head.jpg"), arg);
					if (!"1".equals(api.parseMyInfo(str))) {
						post(0, "修改失败");
						return;
					}
					// The response's userimage replaces the head picture when present; without it
					// the current one is kept.
					String image = new JSONObject(str).optString("userimage", sharePref.getUploadPic());
					// saveLogin rewrites every field, so the unchanged ones are read back from
					// SharePref, and the key from the HNTVT2 preferences.
					sharePref.saveLogin(sharePref.getUid(), sharePref.getUuid(), pref.getString("key", ""), nickname,
							sharePref.getUserNumber(), image, sharePref.getInitialCoins());
					post(GlobalUtils.MYINFO_UPDATE_DATA, "修改成功");
				} catch (Exception e) {
					e.printStackTrace();
					post(0, "修改失败,请稍后再试");
				}
			}
		}.start();
	}

	/** Binds the weibo account and asks for the one-time bonus that a bind earns. */
	private void bindWeibo(final int platform, final String token) {
		new Thread() {
			@Override
			public void run() {
				try {
					String uid = sharePref.getUid();
					if (!"1".equals(api.parseBindWeiBo(api.doBindWeiBo(uid, "" + platform, token)))) {
						post(0, "绑定失败");
						return;
					}
					// The flag is committed before the bonus request, so a bonus answer other than
					// "1" changes only the text shown.
					pref.edit().putString(WEIBO_KEYS[platform], GlobalUtils.WEIBO_BIND_YES).commit();
					boolean bonus = "1".equals(api.parseBonusPoint(api.doBonusPoint(uid, "" + platform)));
					post(GlobalUtils.MYINFO_UPDATE_DATA, bonus ? "绑定成功,获得奖励金币" : "绑定成功");
				} catch (Exception e) {
					e.printStackTrace();
					post(0, "绑定失败,请稍后再试");
				}
			}
		}.start();
	}

	private void unbindWeibo(final int platform) {
		new Thread() {
			@Override
			public void run() {
				try {
					if (!"1".equals(api.parseRemoveBindWeiBo(api.removeBindWeiBo(sharePref.getUid(), "" + platform)))) {
						post(0, "解除绑定失败");
						return;
					}
					// Stored as WEIBO_BIND_NO rather than removed; isBound treats the two the
					// same.
					pref.edit().putString(WEIBO_KEYS[platform], GlobalUtils.WEIBO_BIND_NO).commit();
					post(GlobalUtils.MYINFO_UPDATE_DATA, "已解除绑定");
				} catch (Exception e) {
					e.printStackTrace();
					post(0, "解除绑定失败,请稍后再试");
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.stopThread();
	}
}
