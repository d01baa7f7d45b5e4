/*
 * Tests the news list, tip sending, scratch cards and activity prizes against StubServer and its
 * News data. Each test builds a screen with Robolectric and waits for its asynchronous list. It
 * then checks counts, started intents, stored tips or credited coins.
 */
package com.galsalia.tv.hntvt.newsdisclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.module.ggk.GgkImages;
import com.galsalia.tv.hntvt.module.mainpage.hot.HotActivity;
import com.galsalia.tv.hntvt.module.mainpage.hot.SportImage;
import com.galsalia.tv.hntvt.module.news.NewsDetailInfoActivity;
import com.galsalia.tv.hntvt.module.web.CDTVWebActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.SharePref;

import org.json.JSONObject;

import stub.News;
import stub.State;
import stub.StubServer;

public class NewsTest extends StubTest {

	private static State.User login() {
		State.User u = StubServer.get().state.newUser("139" + System.nanoTime() % 100000000, "pw", "news");
		// SharePref gets the server user's own coin count, so both sides start equal.
		new SharePref(RuntimeEnvironment.getApplication()).saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", u.coin);
		return u;
	}

	private static Intent action(Class<?> c, int key) {
		// Builds an intent for the class carrying the given ACTION_KEY.
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("ACTION_KEY", key);
	}

	@Test
	public void newsHomeIsFilledAndAnItemOpensItsPage() throws Exception {
		final Activity a = Robolectric.buildActivity(FastChengDuActivity.class, action(FastChengDuActivity.class, 1009)).setup().get();
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.news_list)).getAdapterView();
		waitUntil(() -> lv.getCount() > 0);
		// The gallery, inner list and main list must show 2, 3 and 5 items.
		assertEquals(2, ((Gallery) a.findViewById(R.id.news_top_gallery)).getCount());
		assertEquals(3, ((ListView) a.findViewById(R.id.news_news_list)).getCount());
		assertEquals(5, lv.getCount());

		// Clicking position 1 must start NewsDetailInfoActivity.
		lv.performItemClick(null, 1, 1);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailInfoActivity.class.getName(), page.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(NewsDetailInfoActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("name"), ((TextView) d.findViewById(R.id.text_head_title)).getText().toString());
		// The detail screen shows the intent's name as its title and loads its url in the web
		// view.
		assertEquals(page.getStringExtra("url"), shadowOf((WebView) d.findViewById(R.id.web_page_web)).getLastLoadedUrl());
		assertTrue(page.getStringExtra("url").startsWith("http://appserver.example/"));
	}

	@Test
	public void tipIsSentAndStoredButAnEmptyOneIsRefused() throws Exception {
		State.User u = login();
		// The current tip count, so only the new tip is inspected.
		int stored = News.tips.size();
		final Activity a = Robolectric.buildActivity(NewsDiscloseActivity.class).setup().get();
		a.findViewById(R.id.disclose_send).performClick();
		// Sending with no text is refused by a toast and stores nothing.
		assertEquals(a.getString(R.string.disclose_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(stored, News.tips.size());

		// A 3-byte file is returned as the picker's result, so the tip carries one image.
		File pic = new File(a.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		a.findViewById(R.id.disclose_pic).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pic)));
		((EditText) a.findViewById(R.id.disclose_text)).setText("路口有积水");
		a.findViewById(R.id.disclose_send).performClick();
		// The screen finishes once the tip has been sent.
		waitUntil(() -> a.isFinishing());
		// The new tip is the one stored at the old count's index.
		JSONObject tip = News.tips.get(stored);
		assertEquals("路口有积水", tip.getString("content"));
		assertEquals("" + u.uid, tip.getString("userid"));
		assertEquals(1, tip.getJSONArray("images").length());
	}

	@Test
	public void scratchingACardCreditsCoinsAndLowersItsCount() throws Exception {
		State.User u = login();
		final Activity a = Robolectric.buildActivity(GgkImages.class, action(GgkImages.class, 1007)).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.ggk_list);
		waitUntil(() -> lv.getCount() > 0);
		final SportImage card = (SportImage) lv.getItemAtPosition(0);
		final String before = card.getCount();

		lv.performItemClick(null, 0, 0);
		// The count changes asynchronously, so it is polled.
		waitUntil(() -> !card.getCount().equals(before));
		// For example, a count of "5" must become "4".
		assertEquals(Integer.parseInt(before) - 1, Integer.parseInt(card.getCount()));
		assertTrue(u.coin > 0);
		assertEquals(u.coin, new SharePref(a).getInitialCoins());
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi1_text);
		// The dialog must name the user's new coin total.
		assertTrue(msg.getText().toString().contains(u.coin + "金币"));
	}

	@Test
	public void activityPrizesAreListedAndOpenTheirPage() throws Exception {
		login();
		// Called before the screen is built; the list then holds exactly one prize.
		new ServerAPI(RuntimeEnvironment.getApplication()).getCheckaward("2");
		final Activity a = Robolectric.buildActivity(HotActivity.class, action(HotActivity.class, 1006)).setup().get();
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.hot_list)).getAdapterView();
		waitUntil(() -> lv.getCount() == 1);

		lv.performItemClick(null, 0, 0);
		// peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(CDTVWebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("id=g2"));
	}
}
