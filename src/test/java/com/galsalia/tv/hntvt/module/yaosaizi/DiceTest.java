/*
 * Tests the dice screens against StubServer: YSZplayerActivity as the entry, the YaoSaiZiActivity
 * tables and the YSZGodSortActivity ranking. open() clicks an entry and builds whatever screen it
 * starts, and click() waits for a dialog holding a view and clicks it. playRound() shakes, opens
 * the cup and waits for the result dialog. run() advances the main looper clock until a condition
 * holds. Choreographer frames are paused in @Before, so animations advance only with that clock.
 */
package com.galsalia.tv.hntvt.module.yaosaizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.beans.YSZGodSort;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import stub.Dice;
import stub.State;
import stub.StubServer;

public class DiceTest extends StubTest {

	private final SharePref pref = new SharePref(RuntimeEnvironment.getApplication());
	private final State state = StubServer.get().state;

	/** Frames wait for the clock: the table's hint animation restarts itself at every end. */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
		// With 100 ms per frame, each 250 ms step of run() runs at most two frames.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
	}

	@Test
	public void twoPlayerTableSettlesCoinsAsTheServer() throws Exception {
		State.User u = login(500);
		Activity a = open(R.id.ysz_layout_2people);
		click(R.id.dialog_duzhu_btn);// stake 10
		State.User b = null;
		// The computer player is the server user whose nickname the table shows in seat 2.
		for (State.User o : state.users.values())
			if (o.nickname.equals(((TextView) a.findViewById(R.id.yaosaizi_name2)).getText().toString()))
				b = o;
		final State.User bot = b;
		// The bot's coins before the round, so its change can be measured.
		final int botCoin = bot.coin;
		playRound(a);
		// the stake already took 10 at the shake: the settlement is done when the computer player's coins move
		run(() -> bot.coin != botCoin && pref.getInitialCoins() == u.coin);
		assertEquals(10, Math.abs(u.coin - 500));
		// The bot's change mirrors the user's: if the user goes from 500 to 510, the bot drops by
		// 10.
		assertEquals(u.coin - 500, botCoin - bot.coin);
	}

	@Test
	public void aWinTheServerSteersOutrollsEverySeat() throws Exception {
		login(500);
		Dice.w("ab");// length 2: the user ties the highest seat and wins
		try {
			for (int n = 0; n < 6; n++) {// the points are random: six tables all but surely roll a seat above seat 1
				final YaoSaiZiActivity a = (YaoSaiZiActivity) open(R.id.ysz_layout_6people);
				// dianshu is filled once the table's points arrive.
				run(() -> a.dianshu != null);
				for (int d : a.dianshu)
					assertTrue(d <= a.dianshu[0]);
				// Seat 0 is the user.
				assertEquals(0, a.winner);
			}
		} finally {
			// Resetting the steer in finally keeps later tables from being steered.
			Dice.w("");
		}
	}

	@Test
	public void guestsAreGatedByTheirCoins() {
		// No login, so SharePref's coins gate each entry.
		YSZplayerActivity p = Robolectric.buildActivity(YSZplayerActivity.class).setup().get();
		pref.saveInitialCoins(6000);
		p.findViewById(R.id.ysz_layout_2people).performClick();
		assertNull(shadowOf(p).getNextStartedActivity());
		assertEquals(p.getString(R.string.coin_5000_tishi),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi_title_text)).getText().toString());
		pref.saveInitialCoins(400);
		p.findViewById(R.id.ysz_layout_4people).performClick();
		// At 400 coins the first click starts nothing. The second click starts the 4-seat table.
		assertNull(shadowOf(p).getNextStartedActivity());
		p.findViewById(R.id.ysz_layout_4people).performClick();
		assertEquals(4, shadowOf(p).getNextStartedActivity().getIntExtra("player_count", 0));
		p.findViewById(R.id.ysz_layout_god).performClick();
		// At 400 coins the god entry starts nothing.
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void godRoundIsReportedAndRanked() throws Exception {
		final State.User u = login(20);
		Activity a = open(R.id.ysz_layout_god);
		click(R.id.dialog_tishi_btn1);// the rules: 不再提示
		// That button stores false for the god rules, so they are not shown again.
		assertFalse(new ShareData(a).getYSZGodGuize());
		playRound(a);
		run(() -> u.coin != 20 && pref.getInitialCoins() == u.coin);
		// A god round moves the user's coins by 2 either way, so 20 becomes 18 or 22.
		assertEquals(2, Math.abs(u.coin - 20));
		click(R.id.dialog_tishi_btn);// 不玩了
		assertTrue(a.isFinishing());

		Activity sort = open(R.id.btn_head_right);
		final ListAdapter list = ((PullToRefreshListView) sort.findViewById(R.id.ysz_god_sort_this_week_lv)).getAdapterView().getAdapter();
		final YSZGodSort[] mine = new YSZGodSort[1];
		// The list is polled until the user's row reports getVtime() "1". That row is kept in
		// mine.
		run(() -> {
			for (int i = 0; i < list.getCount(); i++)
				if (((YSZGodSort) list.getItem(i)).getUid() == u.uid)
					return (mine[0] = (YSZGodSort) list.getItem(i)).getVtime().equals("1");
			return false;
		});
		// After one round the win rate is 100% if the coins rose, else 0%.
		assertEquals(u.coin > 20 ? "100%" : "0%",
				((TextView) sort.findViewById(R.id.ysz_god_sort_this_week_win)).getText().toString());
		CharSequence place = ((TextView) sort.findViewById(R.id.ysz_god_sort_this_week_place)).getText();
		if (!(place instanceof Spanned))// digits, not a medal: the user's place in the list
			assertEquals(mine[0].getNum(), place.toString());
	}

	@Test
	public void aRetriedResultUploadWaitsForThePlayerToPlayAgain() throws Exception {
		final State.User u = login(20);
		YaoSaiZiActivity a = (YaoSaiZiActivity) open(R.id.ysz_layout_god);
		click(R.id.dialog_tishi_btn);// the rules: 知道了
		// The points array of the table before the round.
		int[] round = a.dianshu;
		// The first result upload fails once and is retried.
		StubServer.get().fail("/capi/game/uptvdategame107.php", 1);
		playRound(a);
		// the retry has gone through when its loading dialog closes
		run(() -> u.coin != 20 && ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d.isShowing() && d.findViewById(R.id.dialog_submit_text) != null));
		waitUntil(this::workersDone);
		// The same array object means the retry did not start a new round.
		assertSame(round, a.dianshu);
	}

	@Test
	public void theRankingLeftBeforeItsAnswerShowsNoPrize() throws Exception {
		State.User u = login(0);
		// A record for the previous week gives the ranking a prize to offer.
		Dice.record(Dice.week() - 7, u.uid, 15, 1);
		ActivityController<YSZGodSortActivity> c = Robolectric.buildActivity(YSZGodSortActivity.class).create().start();
		Thread.sleep(1000);// the request is under way
		c.stop().destroy();
		waitUntil(this::workersDone);
		// No prize dialog may appear once the screen is gone.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRecreatedRankingHasOnePairOfTabs() {
		login(0);
		Bundle saved = new Bundle();
		// The state is saved after stop and the screen is rebuilt from it.
		Robolectric.buildActivity(YSZGodSortActivity.class).setup().pause().stop().saveInstanceState(saved).destroy();
		Activity again = Robolectric.buildActivity(YSZGodSortActivity.class).setup(saved).get();
		// Two children means restoring did not add the tabs a second time.
		assertEquals(2, ((ViewGroup) again.findViewById(R.id.ysz_god_sort_frame)).getChildCount());
	}

	@Test
	public void lastWeeksPrizeIsClaimedOnce() throws Exception {
		State.User u = login(0);
		Dice.record(Dice.week() - 7, u.uid, 15, 1);
		open(R.id.btn_head_right);
		click(R.id.dialog_ysz_god_prize_btn);
		run(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		int coin = u.coin;
		assertTrue(coin > 0);
		// Claiming again from the same dialog must fail and leave the coins unchanged.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ysz_god_prize_btn).performClick();
		run(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(coin, u.coin);
	}

	@Test
	public void demoPlaysWithoutTheServer() throws Exception {
		State.User u = login(300);
		Activity a = open(R.id.ysz_layout_demo);
		click(R.id.dialog_duzhu_btn);
		assertEquals("电脑1", ((TextView) a.findViewById(R.id.yaosaizi_name2)).getText().toString());
		playRound(a);
		// The demo table moves no coins on the server or in SharePref.
		assertEquals(300, u.coin);
		assertEquals(300, pref.getInitialCoins());
	}

	private State.User login(int coins) {
		State.User u = state.newUser("138" + System.nanoTime() % 100000000, "pw", "");
		// The nickname needs the uid, so it is set after the user is created.
		u.nickname = "玩家" + u.uid;
		state.addCoin(u, coins);
		pref.saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", coins);
		return u;
	}

	/** Starts the screen that YSZplayerActivity opens for the view, with its intent. */
	@SuppressWarnings("unchecked")
	private static Activity open(int id) throws Exception {
		YSZplayerActivity p = Robolectric.buildActivity(YSZplayerActivity.class).setup().get();
		p.findViewById(id).performClick();
		Intent i = shadowOf(p).getNextStartedActivity();
		// The started class is resolved by name and built with the intent, so extras such as
		// player_count reach it.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	private static Dialog shown(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog counts only while showing and holding the view, so click() never hits a closed
		// or unrelated dialog.
		return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
	}

	/** Clicks the view of the dialog on screen once it shows. */
	private static void click(final int id) throws Exception {
		run(() -> shown(id) != null);
		shown(id).findViewById(id).performClick();
	}

	/**
	 * Shakes the closed cup once, opens it and waits for the result dialog ("再摇一盘"). The shaking thread, on real
	 * time, turns the cup while the shake is under 500 ms old, so till the cup can be opened the looper's clock goes
	 * no faster than real time.
	 */
	private static void playRound(final Activity a) throws Exception {
		final ShadowSensorManager sm = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sm.addSensor(acc);
		// Until the screen registers its listener, the event would reach no one.
		run(() -> !sm.getListeners().isEmpty());
		sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 20, 0, 0 }).build());
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return a.findViewById(R.id.yaosaizi_open).getVisibility() == View.VISIBLE;
		});
		a.findViewById(R.id.yaosaizi_open).performClick();
		// The result dialog is the one holding dialog_tishi_btn1.
		run(() -> shown(R.id.dialog_tishi_btn1) != null);
	}

	/** Runs the main looper, 250 ms of its clock a step, until cond holds (60 s at most: a 2-seat reveal sleeps 10 s). */
	private static void run(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!cond.call()) {
			// The test fails with this message once 60 s of real time have passed.
			assertTrue("condition not met in 60 s", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			// The short real-time sleep gives background threads a turn between steps.
			Thread.sleep(20);
		}
	}
}
