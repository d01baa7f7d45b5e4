package com.galsalia.tv.hntvt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.net.HttpHelper;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;

import stub.Codec;
import stub.Req;
import stub.StubServer;

/** The rules of the shared parts that every screen rests on. */
public class SharedPartsTest extends StubTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void numberEncodingsDecodeBackOnTheServer() {
		for (String s : new String[] { "", "1001", "3;5-12;0" }) {
			String enc = Utils.numberEncryptOffen(s);
			assertTrue(enc.length() >= 1);
			assertEquals(s, Codec.dec(enc));
		}
		assertEquals(8, Utils.numberEncrypt("1001", 8).length());
		assertEquals("1001", Codec.decInvite(Utils.numberEncrypt("1001", 8)));
	}

	@Test
	public void sharePrefDefaultsAndTheRawKeysTheScreensRead() {
		SharePref sp = new SharePref(ctx);
		assertEquals("", sp.getUid());
		String[] codeTime = sp.getCodeTime().split("-");
		assertEquals("0", codeTime[1]);
		Long.parseLong(codeTime[2]);

		sp.saveLogin("1001", "u-1", "42", "小明", "13800000000", "http://x/a.png", 7);
		SharedPreferences raw = ctx.getSharedPreferences("HNTVT2", Context.MODE_PRIVATE);
		assertTrue(raw.getBoolean("login", false));
		assertEquals("1001", raw.getString("uid", null));
		assertEquals("u-1", raw.getString("uuid", null));
		assertEquals("42", raw.getString("key", null));
		assertEquals(7, sp.getInitialCoins());
		sp.logout();
		assertEquals(false, sp.getLogin());
		assertEquals("", sp.getUid());
	}

	@Test
	public void httpHelperEncodesQueryFormAndSignature() throws Exception {
		StubServer.get().route("/t/echo", new StubServer.Handler() {
			@Override
			public Object handle(Req r) throws Exception {
				return new JSONObject(r.params).put("signed",
						Codec.checkSign(r, Arrays.asList("uid", "num"), "sign"));
			}
		});
		JSONObject p = new JSONObject().put("uid", "1001").put("num", "a&b=c 中文+");
		JSONObject got = new JSONObject(HttpHelper.doGet(StubServer.BASE + "/t/echo", p));
		assertEquals("a&b=c 中文+", got.getString("num"));
		assertEquals(false, got.getBoolean("signed"));
		got = new JSONObject(HttpHelper.doGet(StubServer.BASE + "/t/echo", p, Arrays.asList("uid", "num")));
		assertEquals(true, got.getBoolean("signed"));

		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("nickname", "小 明&"));
		got = new JSONObject(EntityUtils.toString(HttpHelper.getEntity(StubServer.BASE + "/t/echo", form, 2), "UTF-8"));
		assertEquals("小 明&", got.getString("nickname"));
		try {
			HttpHelper.doGet(StubServer.BASE + "/t/none", null);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void imageLoaderCallsBackOnFailureAndKeepsItsCacheAcrossInstances() throws Exception {
		final String ok = StubServer.get().storeImage("t/ok.png", 0x3366cc);
		final String missing = StubServer.BASE + "/files/t/missing.png";
		final Object[] got = new Object[4];
		AsyncImageLoader loader = new AsyncImageLoader(ctx, 128, 2, new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				int i = path.equals(ok) ? 0 : 2;
				got[i] = path;
				got[i + 1] = bitmap == null ? "none" : bitmap;
			}
		});
		assertNull(loader.loadImage(""));
		assertNull(loader.loadImage(ok));
		assertNull(loader.loadImage(missing));
		waitUntil(() -> got[1] != null && got[3] != null);
		assertTrue(got[1] instanceof Bitmap);
		assertEquals("none", got[3]);
		// ADactivity makes a new loader with no callback and shows only what it returns at once
		assertNotNull(new AsyncImageLoader(ctx, 128, 1, null).loadImage(ok));
	}

	@Test
	public void pullDownReloadsAndPullUpLoadsMoreButSetRefreshingCallsNothing() {
		PullToRefreshListView lv = new PullToRefreshListView(ctx, null);
		final List<Integer> modes = new ArrayList<Integer>();
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				modes.add(refresh_mode);
			}
		});
		lv.setRefreshing(true);
		lv.onRefreshComplete();
		drag(lv, 0, 400);
		lv.onRefreshComplete();
		drag(lv, 400, 0);
		assertEquals(Arrays.asList(1, 2), modes);
	}

	private static void drag(PullToRefreshListView lv, float from, float to) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			lv.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], 0, i == 0 ? from : to, 0));
		}
	}
}
