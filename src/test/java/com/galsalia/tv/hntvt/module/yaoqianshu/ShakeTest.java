/*
 * Exercises the shake-driven screens JudgeActivity, YaoqianshuActivity, AnswerActivity and
 * YaoBoxActivity through Robolectric's sensor shadows and StubServer. The @Before step registers
 * one accelerometer, and shake() pushes a single reading to whatever listeners the current screen
 * registered. judge() and started() poll for the screen that JudgeActivity starts. Each test sets
 * up a user with login(), or guest coins, and a segment through Shake. It then checks that the
 * server user's coins and SharePref agree. Shakes of one screen are 1.6 s apart to clear its
 * cool-down.
 */
package com.galsalia.tv.hntvt.module.yaoqianshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.beans.Prize;
import com.galsalia.tv.hntvt.framework.FirestLoaddingActivity;
import com.galsalia.tv.hntvt.module.answer.AnswerActivity;
import com.galsalia.tv.hntvt.module.yaobox.YaoBoxActivity;
import com.galsalia.tv.hntvt.tools.FileChangedString;
import com.galsalia.tv.hntvt.tools.MsgUtils;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import stub.Shake;
import stub.State;
import stub.StubServer;

public class ShakeTest extends StubTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharePref sp = new SharePref(app);
	private SensorManager sensors;
	private Sensor accel;

	@Before
	public void sensor() {
		// The sensor is added before any activity is built, so the screens find an accelerometer
		// when they register.
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accel);
	}

	/** A reading above ShakeTools' threshold; a further shake of the same screen waits out its cool-down. */
	private void shake() {
		// x is 20 on top of gravity (9.8) on z. The timestamp is the current nanoTime.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
				.setValues(new float[] { 20, 0, 9.8f }).setTimestamp(System.nanoTime()).build());
	}

	private State.User login(int coin) {
		// Each call makes a fresh phone number, so the users in the shared server state are
		// unlikely to collide.
		State.User u = StubServer.get().state.newUser("139" + System.nanoTime() % 100000000, "pw", "摇迷");
		u.coin = coin;
		// The server user and SharePref start with the same coin count, so later `u.coin ==
		// getInitialCoins()` checks start from equal values.
		sp.saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", coin);
		return u;
	}

	/** Shakes a new JudgeActivity and returns the screen it starts. */
	private Intent judge(Class<?> expected) throws Exception {
		Activity judge = Robolectric.buildActivity(JudgeActivity.class).setup().get();
		shake();
		return started(judge, expected);
	}

	private Intent started(final Activity judge, Class<?> expected) throws Exception {
		// The one-element array lets the anonymous Callable hand back the intent it found.
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent from the queue, so it is kept here
				// rather than fetched again.
				return (next[0] = shadowOf(judge).getNextStartedActivity()) != null;
			}
		});
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void guestCoinGates() throws Exception {
		Shake.segment(true, 0);
		// With no login, SharePref's coins gate the shake: at 6000 the coin_5000 hint shows and no
		// screen starts.
		sp.saveInitialCoins(6000);
		Activity judge = Robolectric.buildActivity(JudgeActivity.class).setup().get();
		shake();
		assertEquals(app.getString(R.string.coin_5000_tishi), text(ShadowDialog.getLatestDialog(), R.id.dialog_tishi_title_text));
		// At 400 coins the first shake shows the coin_100 hint and starts nothing. The next shake
		// at the same count goes through to YaoqianshuActivity.
		sp.saveInitialCoins(400);
		Thread.sleep(1600);
		shake();
		assertEquals(app.getString(R.string.coin_100_tishi), text(ShadowDialog.getLatestDialog(), R.id.dialog_tishi_title_text));
		assertNull(shadowOf(judge).getNextStartedActivity());
		Thread.sleep(1600);
		shake();
		started(judge, YaoqianshuActivity.class);
	}

	@Test
	public void aCheckFailingAfterTheScreenClosedLeavesNoListener() throws Exception {
		login(0);
		// The check request fails once. The screen is then destroyed while that request is still
		// in flight.
		StubServer.get().fail("/capi/award/adcheck110.php", 1);
		ActivityController<JudgeActivity> c = Robolectric.buildActivity(JudgeActivity.class).setup();
		shake();
		c.pause().stop().destroy();
		waitUntil(this::workersDone);
		// After the failed check is handled, no listener may be left on the sensor manager.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void firstShakeGivesLocalCoins() {
		// On the first-run screen a shake finishes it and starts YaoqianshuActivity with isFirst
		// set. The tree then credits 1000 local coins.
		Activity first = Robolectric.buildActivity(FirestLoaddingActivity.class).setup().get();
		shake();
		Intent i = shadowOf(first).getNextStartedActivity();
		assertTrue(first.isFinishing() && i.getBooleanExtra("isFirst", false));
		Activity tree = Robolectric.buildActivity(YaoqianshuActivity.class, i).setup().get();
		assertEquals(1000, sp.getInitialCoins());
		tree.findViewById(R.id.yqs_btn).performClick();
		assertTrue(tree.isFinishing());
	}

	@Test
	public void moneyTreeConfirmsEachRoundUntilTheSegmentEnds() throws Exception {
		final State.User u = login(100);
		Shake.segment(true, 0);
		Intent i = judge(YaoqianshuActivity.class);
		final int awards = ((Prize) i.getSerializableExtra("prize")).getAwards();
		Activity tree = Robolectric.buildActivity(YaoqianshuActivity.class, i).setup().get();
		// For example, with login(100) and awards of 30, both the server user and SharePref must
		// reach 130.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return u.coin == 100 + awards && sp.getInitialCoins() == u.coin;
			}
		});
		// A shake in the tree plays another round, which must raise the coins beyond the first
		// award.
		shake();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return u.coin > 100 + awards && sp.getInitialCoins() == u.coin;
			}
		});
		Thread.sleep(1600);
		shake();
		final TextView result = (TextView) tree.findViewById(R.id.yqs_result);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the result text no longer offers more shakes.
				return !result.getText().toString().contains("还可以摇");
			}
		});
		// the segment's shakes are used up: the next one is answered "not signed"
		Thread.sleep(1600);
		shake();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && text(d, R.id.dialog_tishi_text).equals("互动环节已结束,请等待下次吧！");
			}
		});
		// Pressing the end dialog's button finishes the tree screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi_btn).performClick();
		assertTrue(tree.isFinishing());
	}

	@Test
	public void quizRightAnswerConfirmsWrongOneDoesNot() throws Exception {
		final State.User u = login(0);
		Shake.segment(true, 1);
		Intent i = judge(AnswerActivity.class);
		final Prize p = (Prize) i.getSerializableExtra("prize");
		// getRighto() is 1-based, so keys[righto - 1] is the right button.
		int[] keys = { R.id.answer_a, R.id.answer_b, R.id.answer_c };

		Activity right = Robolectric.buildActivity(AnswerActivity.class, i).setup().get();
		right.findViewById(keys[p.getRighto() - 1]).performClick();
		assertEquals(FileChangedString.File_ANSWER_INFO_A + p.getAwards() + FileChangedString.File_ANSWER_INFO_B,
				((TextView) right.findViewById(R.id.answer_result)).getText().toString());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return u.coin == p.getAwards() && sp.getInitialCoins() == u.coin;
			}
		});

		Activity wrong = Robolectric.buildActivity(AnswerActivity.class, i).setup().get();
		// righto % 3 picks another button: 1 maps to B, 2 to C and 3 to A. It is never the right
		// one.
		wrong.findViewById(keys[p.getRighto() % 3]).performClick();
		assertEquals(MsgUtils.getAnswerMsgErrTitle(app) + "\n" + MsgUtils.getAnswerMsgErrText(app),
				((TextView) wrong.findViewById(R.id.answer_result)).getText().toString());
		// The wrong answer leaves the coins at the first award.
		assertEquals(p.getAwards(), sp.getInitialCoins());
	}

	@Test
	public void boxShareCreditsCoinsOnce() throws Exception {
		final State.User u = login(0);
		Shake.segment(true, 99);
		// With this flag the box yields coins. The flags "1" and "0" used below yield a prize or
		// nothing.
		Shake.box("2");
		Intent i = judge(YaoBoxActivity.class);
		final int awards = ((Prize) i.getSerializableExtra("prize")).getAwards();
		Activity box = Robolectric.buildActivity(YaoBoxActivity.class, i).setup().get();
		long end = System.currentTimeMillis() + 10000;
		// The box reveal runs on the looper clock, so the clock advances 100 ms per step for up to
		// 10 s of real time until a dialog appears.
		while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("恭喜摇得" + awards + "金币", text(result, R.id.dialog_tishi_title_title));
		// The box is shared twice. Both times the total must be exactly awards + SHARE_COIN, so
		// the second share adds nothing.
		for (int n = 0; n < 2; n++) {
			result.findViewById(R.id.dialog_tishi_title_btn1).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wx).performClick();
			// Creating WXEntryActivity with the intent the box started completes the WeChat share.
			Robolectric.buildActivity(WXEntryActivity.class, shadowOf(box).getNextStartedActivity()).create();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return u.coin == awards + Shake.SHARE_COIN && sp.getInitialCoins() == u.coin;
				}
			});
		}
		// Waiting for the workers lets any late second credit land before the final asserts.
		waitUntil(this::workersDone);
		assertEquals(awards + Shake.SHARE_COIN, u.coin);
		assertEquals(u.coin, sp.getInitialCoins());
	}

	@Test
	public void boxPhysicalPrizeOrNothingCreditsNoCoins() throws Exception {
		final State.User u = login(0);
		for (String flag : new String[] { "1", "0" }) {
			Shake.segment(true, 99);
			Shake.box(flag);
			Intent i = judge(YaoBoxActivity.class);
			String gift = ((Prize) i.getSerializableExtra("prize")).getGiftname();
			Activity box = Robolectric.buildActivity(YaoBoxActivity.class, i).setup().get();
			// A newer latest dialog than this one means the box result has shown.
			final Dialog before = ShadowDialog.getLatestDialog();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					return ShadowDialog.getLatestDialog() != before;
				}
			});
			// Each array holds the dialog's title, its text and its button label for that flag.
			String[] shown = flag.equals("1") ? new String[] { "恭喜，中奖了！", "亲爱的摇迷，运气不错，摇到" + gift + "哦！", "偷偷收下" }
					: new String[] { "谢谢参与", "亲爱的摇迷，别灰心，再摇一次！", "再摇一次" };
			Dialog d = ShadowDialog.getLatestDialog();
			// The box's own text shows title and text joined by a newline only for a prize.
			// Otherwise it shows just the text.
			assertEquals(flag.equals("1") ? shown[0] + "\n" + shown[1] : shown[1], ((TextView) box.findViewById(R.id.yao_box_text)).getText().toString());
			assertEquals(shown[0] + shown[1] + shown[2], text(d, R.id.dialog_tishi_title_title) + text(d, R.id.dialog_tishi_title_text)
					+ text(d, R.id.dialog_tishi_title_btn));
			assertEquals(0, u.coin);
			assertEquals(0, sp.getInitialCoins());
		}
	}
}
