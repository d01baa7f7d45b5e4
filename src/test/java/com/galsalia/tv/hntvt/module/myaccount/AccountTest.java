/*
 * Tests account flows: login, registration with an invite code, password reset, profile editing,
 * system messages and About Us after rotation. user makes a stub user named "u" plus the phone and
 * sets its coins on the stub object directly. fromMoreSetting opens MoreSettingActivity, clicks a
 * row, asserts which screen the Intent names and builds it. Results are checked in SharePref
 * through pref and in the stub user's fields.
 */
package com.galsalia.tv.hntvt.module.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.beans.Noti;
import com.galsalia.tv.hntvt.module.aboutus.AboutUsActivity;
import com.galsalia.tv.hntvt.module.moresetting.MoreSettingActivity;
import com.galsalia.tv.hntvt.module.sysmsg.SysMsgActivity;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.State;
import stub.StubServer;

public class AccountTest extends StubTest {

	/**
	 * Read after each flow to see what the activities stored.
	 */
	private final SharePref pref = new SharePref(RuntimeEnvironment.getApplication());

	private static State.User user(String phone, String password, int coins) {
		State.User u = StubServer.get().state.newUser(phone, password, "u" + phone);
		u.coin = coins;
		return u;
	}

	/** Starts the screen that MoreSettingActivity opens from the row rowId. */
	private static <T extends Activity> T fromMoreSetting(Class<T> screen, int rowId) {
		Activity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		more.findViewById(rowId).performClick();
		Intent i = shadowOf(more).getNextStartedActivity();
		// Fails at once if the row opens some other screen.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void login(String phone, String password) throws Exception {
		MyAccountActivity a = fromMoreSetting(MyAccountActivity.class, R.id.more_setting_update_myinfo);
		type(a, R.id.et_myinfo_login_phone, phone);
		type(a, R.id.et_myinfo_login_password, password);
		// Clears older toasts, so waiting for any toast waits for this attempt's answer, which the
		// caller then reads.
		ShadowToast.reset();
		a.findViewById(R.id.bt_myinfo_login).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void logsInAndRefusesWrongPassword() throws Exception {
		State.User u = user("13900003001", "secret", 250);
		login("13900003001", "wrong");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(pref.getLogin());

		login("13900003001", "secret");
		assertTrue(pref.getLogin());
		assertEquals("" + u.uid, pref.getUid());
		assertEquals(u.uuid, pref.getUuid());
		assertEquals("u13900003001", pref.getUserName());
		assertEquals(250, pref.getInitialCoins());
	}

	@Test
	public void registersWithGuestCoinsAndInviteThenLogsIn() throws Exception {
		State.User inviter = user("13900003002", "x", 0);
		// Guest coins held locally before registering; after registration the balance must be 130,
		// which is 100 more than these 30, and the inviter must hold 100.
		pref.saveInitialCoins(30);
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class,
				new Intent().putExtra(MyAccountActivity.EXTRA_REGISTER, true)).setup().get();
		type(a, R.id.et_myinfo_register_phone, "13900003003");
		a.findViewById(R.id.bt_myinfo_register_code).performClick();
		waitToast("发送成功,请稍候");
		// The verification code is the second "-"-separated field of the stored code time.
		type(a, R.id.et_myinfo_register_code, pref.getCodeTime().split("-")[1]);
		type(a, R.id.et_myinfo_register_password, "pw3003");
		type(a, R.id.et_myinfo_register_nickname, "新用户");
		// The invite code is the inviter's uid passed through Utils.numberEncrypt with 8.
		type(a, R.id.et_myinfo_register_invite, Utils.numberEncrypt("" + inviter.uid, 8));
		a.findViewById(R.id.bt_myinfo_register_submit).performClick();
		waitUntil(a::isFinishing);
		assertTrue(pref.getLogin());
		assertEquals(130, pref.getInitialCoins());
		assertEquals(100, inviter.coin);
		assertEquals("新用户", pref.getUserName());
	}

	@Test
	public void resetsPasswordThroughForgetPassword() throws Exception {
		State.User u = user("13900003004", "old", 0);
		MyAccountActivity login = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		login.findViewById(R.id.bt_myinfo_login_forget).performClick();
		final ForgetPassword a = Robolectric
				.buildActivity(ForgetPassword.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(a, R.id.et_myinfo_forget_account, "13900003004");
		a.findViewById(R.id.et_myinfo_forget_auth_code).performClick();
		a.findViewById(R.id.bt_myinfo_forget_auth_code).performClick();
		waitToast("发送成功,请稍候");
		type(a, R.id.et_myinfo_forget_auth_code, pref.getCodeTime().split("-")[1]);
		type(a, R.id.et_myinfo_forget_password, "new");
		StubServer.get().fail("/capi/user/changepwd103.php", 1);
		a.findViewById(R.id.bt_myinfo_register).performClick();
		waitToast("重置密码失败,请稍后再试");
		a.findViewById(R.id.bt_myinfo_register).performClick();
		waitUntil(a::isFinishing);
		assertEquals("new", u.password);
		assertEquals("" + u.uid, pref.getUid());
	}

	@Test
	public void changesNicknameAndPicture() throws Exception {
		State.User u = user("13900003005", "x", 0);
		pref.saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", 0);
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		type(a, R.id.et_myinfo_nickname, "改名");
		a.findViewById(R.id.bt_myinfo_head_pic).performClick();
		File pic = File.createTempFile("head", ".jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		waitToast("修改成功");
		assertEquals("改名", u.nickname);
		assertTrue(u.userimage.length() > 0);
		assertEquals(u.userimage, pref.getUploadPic());
		assertEquals("改名", pref.getUserName());
	}

	@Test
	public void listsSystemMessages() throws Exception {
		State.User u = user("13900003006", "x", 0);
		pref.saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", 0);
		SysMsgActivity a = fromMoreSetting(SysMsgActivity.class, R.id.more_setting_sys_msg);
		final ListView list = (ListView) a.findViewById(R.id.lv_notification);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		Noti first = (Noti) list.getAdapter().getItem(0);
		assertTrue(first.getName().startsWith("欢迎"));
		assertEquals(first.getIdx(), new ShareData(a).getLastSysMsgID());
	}

	@Test
	public void aboutUsShowsOnePageAfterRotation() {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.common_content_frame)).getChildCount());
	}
}
