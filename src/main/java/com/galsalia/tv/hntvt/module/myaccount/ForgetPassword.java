/*
 * Resets an account password with an SMS code, in two steps that share state through fields and
 * the code-time preference. Requesting a code checks the phone format, makes a four-digit code,
 * starts a 60-second button countdown, stores a "phone-code-millis" record and sends the code on a
 * background thread. Submitting reads that record back, checks account, code, five-minute age and
 * password in turn, then calls the reset API on a background thread. Both worker threads report
 * only through integer codes sent to mHandler, which runs the toasts, dialog dismissal and final
 * preference writes on the main thread.
 */
package com.galsalia.tv.hntvt.module.myaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.UserLogin;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.SDLog;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 
 * 忘记密码
 */
public class ForgetPassword extends Activity{
	private Button btBack;
	/**
	 * codeResponse holds the raw reply to the send-code request; random holds the code last
	 * generated for sending.
	 */
	private String codeResponse,random;
	private UserLogin uLogin;
	private Toast toast;
	private Button btSubmit, btGetCode;
	private EditText etUserPassword, etUserName, etCode;
	private TextView tvForgetTitle;
	private ServerAPI api;
	private String userAccount, userPassword, userCode;
	private LayoutInflater inflater;
	private SharePref sharePref;
	private SharedPreferences pref;
	// 获取验证码失败的消息码
	private static final int INFO_GET_FALSE_FORGET = 17;
	private View mLayout;
	private PopupWindow popWindow;
	/**
	 * Seconds left before the get-code button works again; decremented on the Timer thread and
	 * read in runnables posted to the main thread.
	 */
	private int countDown;
	private Handler handler;
	private Dialog mDialog;
	/**
	 * Matches 11 digits starting with 13, 15 or 18, for example 13 followed by nine digits; any
	 * other input, including spaces inside, is rejected.
	 */
	private String phonePattern = "^(13|15|18)[0-9]{9}$";
	/**
	 * Created with the no-argument constructor while the activity is built, so it handles messages
	 * on the main thread. Codes: 1 and 0 are the send-code results, 17 is a send-code exception,
	 * 21 and 31 are the reset results, 41 is a reset exception.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog, even the send-code ones that never
			// showed it.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			switch(msg.what){
			case 0:
				toast.setText("发送失败,请稍候重新获取");
				toast.show();
				break;
			case 1:
				toast.setText("发送成功,请稍候");
				toast.show();
				break;
			case 21:
				// On success the uid and uuid from the reset reply go into the "HNTVT2"
				// preferences before the screen closes.
				pref.edit().putString("uid", uLogin.getUid()).commit();
				pref.edit().putString("uuid", uLogin.getUuid()).commit();
				toast.setText("重置密码成功,请登录");
				toast.show();
				finish();
				break;
			case 31:
				toast.setText(uLogin.getMsg());
				toast.show();
				break;
			case 41:
				toast.setText("重置密码失败,请稍后再试");
				toast.show();
				break;
			case INFO_GET_FALSE_FORGET:
				toast.setText("获取验证码失败,请稍后再试");
				toast.show();
				break;
			default:
				break;
			}

		}

	};

	private void setupView() {
		inflater = LayoutInflater.from(this);
		sharePref = new SharePref(this);

		mLayout = inflater.inflate(R.layout.myinfo_frame_register_popwindow,
				null);
		popWindow = new PopupWindow(mLayout, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The popup header is shown 100 ms later, once the window exists, just below the status
		// bar, whose height is the top of the visible display frame.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Rect frame = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				popWindow.showAtLocation(
						(View) findViewById(R.id.ll_myinfo_login_forget), Gravity.TOP,
						0, statusBarHeight);
			}
		}, 100);
		btBack = (Button) mLayout.findViewById(R.id.myinfo_register_head_left_btn);
		tvForgetTitle = (TextView) mLayout.findViewById(R.id.myinfo_register_head_title);
		tvForgetTitle.setText("忘记密码");
		// 获取验证码
		btGetCode = (Button) findViewById(R.id.bt_myinfo_forget_auth_code);
		// The get-code button stays hidden until the code field is tapped or changes focus; see
		// addListener.
		btGetCode.setVisibility(View.GONE);
		// 输入验证码
		etCode = (EditText) findViewById(R.id.et_myinfo_forget_auth_code);
		// 输入用户名
		etUserName = (EditText) findViewById(R.id.et_myinfo_forget_account);
		// 输入新密码
		etUserPassword = (EditText) findViewById(R.id.et_myinfo_forget_password);
		// 提交
		btSubmit = (Button) findViewById(R.id.bt_myinfo_register);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		api = new ServerAPI(this);
	}

	private void showDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(
					R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}

	private void addListener() {
		btBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btGetCode.setVisibility(View.VISIBLE);
			}
		});
		etCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				btGetCode.setVisibility(View.VISIBLE);
			}
		});
		// 获取验证码
		btGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userAccount = etUserName.getText().toString().trim();
				if(userAccount.matches(phonePattern)){
					// Clearing the background together with setTimer keeps a second request from
					// starting until the countdown ends and restores the drawable.
					btGetCode.setBackgroundDrawable(null);
					random = getRandom();
					setTimer();
					// The record is saved before the network call, so submit checks the number and
					// time of this request even if sending fails.
					sharePref.saveCodeTime(appendCodeAndTime(random, userAccount));
					new Thread(){
						public void run() {
							try {
								codeResponse = api.sentCode(userAccount, random);
								// A reply code other than "1" or "0" sends no message, so no toast
								// appears.
								if (api.parseCode(codeResponse).equals("1")) {
									mHandler.sendEmptyMessage(1);
								}
								if (api.parseCode(codeResponse).equals("0")) {
									mHandler.sendEmptyMessage(0);
								}
							} catch (IOException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(INFO_GET_FALSE_FORGET);
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(INFO_GET_FALSE_FORGET);
							}

						};
					}.start();
				}else {
					Toast.makeText(ForgetPassword.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 提交
		btSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				userCode = etCode.getText().toString().trim();
				userAccount = etUserName.getText().toString().trim();
				userPassword = etUserPassword.getText().toString();
				// 拿到存储的值
				String ctStr=sharePref.getCodeTime();
				if (TextUtils.isEmpty(userAccount)) {
					toast.setText("请输入手机号!");
					toast.show();
				} else {
					// Indexes 0 to 2 rely on the stored string having three dash-separated parts:
					// phone, code and save time in milliseconds.
					String[] cTime=ctStr.split("-");
					SDLog.i("info", "存储格式:"+cTime[0]+"..."+"****"+"..."+cTime[2]);
					if (cTime[1].equals("0")) {
						toast.setText("请先获取验证码");
						toast.show();
					} else {
						// 判断是否更改了获取验证码的手机号
						if (!userAccount.equals(cTime[0])) {
							toast.setText("获取验证码手机号已更改");
							toast.show();
						} else {
							if (TextUtils.isEmpty(userCode)) {
								toast.setText("请输入验证码!");
								toast.show();
							} else {
								//判断是否超过五分钟
								long time = 1000 * 60 * 5 - (System.currentTimeMillis() - Long.parseLong(cTime[2]));
								if (time < 0) {
									toast.setText("验证码已过期");
									toast.show();
								} else {
									if (TextUtils.isEmpty(userPassword)) {
										toast.setText("密码不能为空!");
										toast.show();
									} else {
										// The code is passed through Utils.numberEncryptOffen
										// before it is sent; the entered code is not compared here
										// with the stored one.
										userCode = Utils
												.numberEncryptOffen(userCode);
										showDialog();
										new Thread() {
											public void run() {
												try {
													// 重置密码
													String doRegStr = api
															.doFoundBackPassword(
																	userAccount,
																	userPassword,
																	userCode);
													SDLog.i("info",
															"response:"
																	+ doRegStr);
													uLogin = api
															.parseLogin(doRegStr);
													// As with the send-code reply, a result other than
													// "1" or "0" posts nothing, and the dialog stays
													// open.
													if (uLogin.getResult()
															.equals("1")) {
														mHandler.sendEmptyMessage(21);
													}
													if (uLogin.getResult()
															.equals("0")) {
														mHandler.sendEmptyMessage(31);
													}
												} catch (ClientProtocolException e) {
													e.printStackTrace();
													mHandler.sendEmptyMessage(41);
												} catch (JSONException e) {
													e.printStackTrace();
													mHandler.sendEmptyMessage(41);
												} catch (IOException e) {
													e.printStackTrace();
													mHandler.sendEmptyMessage(41);
												}

											};
										}.start();
									}
								}
							}
						}
					}
				}

			}
		});
	}

	/**
	 * 生成四位验证码
	 */
	private String getRandom() {
		SecureRandom rand = new SecureRandom();
		// nextInt(10000) gives 0 to 9999; the branches left-pad with zeros to four characters, so
		// 7 becomes "0007", 42 becomes "0042" and 512 becomes "0512".
		int ranRes = rand.nextInt(10000);
		String ranStr;
		if (ranRes < 10) {
			ranStr = "000" + ranRes;
		} else if (ranRes < 100 && ranRes >= 10) {
			ranStr = "00" + ranRes;
		} else if (ranRes < 1000 && ranRes >= 100) {
			ranStr = "0" + ranRes;
		} else {
			ranStr = "" + ranRes;
		}
		return ranStr;
	}

	/**
	 * 倒计时
	 */
	private void setTimer() {
		handler = new Handler();
		final Timer timer = new Timer();
		// The button is disabled at once and re-enabled only when the count reaches 0.
		countDown = 60;
		btGetCode.setClickable(false);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The count changes on the Timer thread, and the button is updated only through
				// handler, which was created on the main thread.
				countDown = countDown - 1;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (countDown == 0) {
							// After 60 ticks, the timer stops, the button is restored and random
							// is overwritten, so this field no longer holds the sent code.
							timer.cancel();
							btGetCode.setClickable(true);
							btGetCode.setText("");
							btGetCode
									.setBackgroundResource(R.drawable.myinfo_forget_password_sumbit_getcode);
							btGetCode.setTextColor(Color.BLACK);
							random ="example";
						} else {
							btGetCode.setText(new StringBuilder().append(countDown).append("秒后可再次点击获取").toString());
							btGetCode.setTextColor(0xff807d7d);
						}

					}
				});

			}
		};
		// First tick after one second, then one each second, so the label counts down from 59.
		timer.schedule(task, 1000, 1000);
	}

	// 拼接手机号、验证码和时间
	private String appendCodeAndTime(String random, String phoneNum) {
		// Output looks like phone-0042-millis; the submit handler splits on "-", which the
		// digit-only phone pattern keeps out of the first part.
		long time = System.currentTimeMillis();
		return new StringBuilder().append(phoneNum.trim()).append("-")
				.append(random.trim()).append("-").append(time).toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_forget_password);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Same preference file that mHandler writes uid and uuid into after a successful reset.
		pref = getSharedPreferences("HNTVT2", 0);
		setupView();
		// setupView must run first, because addListener attaches to the views and the popup it
		// creates.
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the popup here keeps it from outliving the activity's window.
		popWindow.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
