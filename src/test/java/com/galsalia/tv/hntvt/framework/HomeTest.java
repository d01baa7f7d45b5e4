/*
 * Drives the home screen against StubServer through Robolectric. It covers launching, guest and
 * signed-in coin display, the sign-in reward, the update offer, the exit prompt, reloading after a
 * failed index request and the life-helper shortcut. home() builds a MainActivity, runs its
 * delayed posts and waits until the top notice has text. Every controller that home() creates is
 * closed again in close().
 */
package com.galsalia.tv.hntvt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.module.lifehelper.HaoChiZuiActivity;
import com.galsalia.tv.hntvt.module.yaoqianshu.JudgeActivity;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;

import stub.Home;
import stub.State;
import stub.StubServer;

public class HomeTest extends StubTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Each test gets a new list, because JUnit creates a new instance for every test method;
	 * homes.get(0) below is therefore that test's first screen.
	 */
	private final List<ActivityController<MainActivity>> homes = new ArrayList<ActivityController<MainActivity>>();

	/** Closes the home screens, which stops their news tickers. */
	@After
	public void close() {
		// JUnit runs this subclass's @After before StubTest's, so these activities are already
		// destroyed when the base class walks its list, and it skips them.
		for (ActivityController<MainActivity> c : homes) {
			c.pause().stop().destroy();
		}
	}

	private MainActivity home() throws Exception {
		homes.add(Robolectric.buildActivity(MainActivity.class).setup());
		final MainActivity main = homes.get(homes.size() - 1).get();
		// Advances the main looper by one second so tasks posted with a delay up to then run
		// before polling starts.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitUntil(() -> ((TextView) main.findViewById(R.id.main_page_top_noti)).getText().length() > 0);
		return main;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void firstLaunchOpensHomeWithRegisterPromptShakeScreenAndTheServersTicker() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ADactivity ad = Robolectric.buildActivity(ADactivity.class, launch).setup().get();
		// The launch intent resolves to ADactivity, which hands over to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		waitUntil(() -> new ShareData(app).getBackend().contains("admenu01"));
		assertEquals(JPushInterface.getRegistrationID(app), new ShareData(app).getPushUserID());

		// Saved before home() so that the guest's gold count shows this local value.
		new SharePref(app).saveInitialCoins(30);
		MainActivity main = home();
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.dialog_tishi_title_text).startsWith("注册账号"));
		assertEquals(JudgeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("30", ((TextView) main.findViewById(R.id.main_layout_glod_count)).getText().toString());
		final FrameLayout ticker = (FrameLayout) main.findViewById(R.id.main_page_bottom_least_news);
		waitUntil(() -> ticker.getChildCount() > 0);
		assertTrue(((TextView) ticker.getChildAt(0)).getText().toString().contains("摇金币"));
	}

	@Test
	public void loggedInHomeShowsServerCoinsAndTheSignInRewardOnce() throws Exception {
		State.User u = StubServer.get().state.newUser("13900000001", "pw", "签到");
		u.coin = 500;
		// Local coins are saved as 0, so a display of 500 proves the count came from the server.
		new SharePref(app).saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", 0);
		new ShareData(app).saveFirst();
		final MainActivity main = home();
		final TextView gold = (TextView) main.findViewById(R.id.main_layout_glod_count);
		waitUntil(() -> gold.getText().toString().equals("500") && ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sign_in_dialog_text_button_end).performClick();
		// 505 is 500 plus 5 from the sign-in, and the server-side user must show the same change.
		waitUntil(() -> gold.getText().toString().equals("505"));
		assertEquals(505, u.coin);

		// Clears the recorded dialogs so the null check below only sees dialogs opened by the
		// second home screen.
		ShadowDialog.reset();
		home();
		waitUntil(this::workersDone);
		// No dialog and no extra coins shows that the reward is given only once.
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(505, u.coin);
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		new ShareData(app).saveFirst();
		Home.latestVersion = 2;
		try {
			home();
			waitUntil(() -> ShadowDialog.getLatestDialog() != null);
			assertTrue(text(ShadowDialog.getLatestDialog(), R.id.app_update_dialog_msg).contains("新版本2"));
		} finally {
			// latestVersion is static on the server side, so it is restored even when an assertion
			// fails; otherwise later tests would see the update dialog.
			Home.latestVersion = 1;
		}
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		new ShareData(app).saveFirst();
		MainActivity main = home();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗?", text(d, R.id.dialog_tishi_title_text));
		assertTrue(!main.isFinishing());
		d.findViewById(R.id.dialog_tishi_title_btn).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void indexIsFetchedAgainAfterAFailureAndKeepsOneCopyOfTheNews() throws Exception {
		new ShareData(app).saveFirst();
		StubServer.get().fail("/capi/getindex110.php", 1);
		homes.add(Robolectric.buildActivity(MainActivity.class).setup());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitUntil(this::workersDone);
		for (int i = 0; i < 2; i++) {
			// Each pause and resume gives the screen another chance to load the index. Doing it
			// twice checks that repeated loads do not pile up news.
			homes.get(0).pause().resume();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			waitUntil(this::workersDone);
		}
		MainActivity main = homes.get(0).get();
		assertTrue(((TextView) main.findViewById(R.id.main_page_top_noti)).getText().length() > 0);
		// Reads MainActivity's private newsNews list by reflection. With one copy kept it holds
		// the stub's 2 items, and an added copy would make it 4 or more.
		assertEquals(2, ((List<?>) ReflectionHelpers.getField(main, "newsNews")).size());
	}

	@Test
	public void lifeHelperCodeOpensTheFoodPage() {
		Intent i = new Intent(app, ADactivity.class).putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_LIFE);
		ADactivity ad = Robolectric.buildActivity(ADactivity.class, i).setup().get();
		assertEquals(HaoChiZuiActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		// ADactivity forwards to the food page and finishes itself, so it does not stay on the
		// back stack.
		assertTrue(ad.isFinishing());
	}
}
