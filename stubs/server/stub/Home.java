// Part of the stand-in for the app's server (which cannot be had): the home screen's index, the daily
// sign-in, the backend settings and the app update check.
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home {
	/** The newest versionCode the update check offers; the app is version 1. A test or a run raises it. */
	public static volatile int latestVersion = 1;

	private static final int[] SIGN_GOLD = { 5, 10, 15, 20, 25, 30, 50 };
	private static final long DAY = 24 * 3600 * 1000L;
	/** uid → {day number of the last sign-in, streak} */
	private static final Map<Integer, long[]> signs = new HashMap<Integer, long[]>();
	private static final List<JSONObject> ticker = new ArrayList<JSONObject>();
	/** The goods' ad pictures (Shop adds them), listed as the backend settings' "goodsshop". */
	static final JSONArray goodsAds = new JSONArray();

	static void register(final StubServer s) {
		final JSONObject backend = new JSONObject();
		try {
			ticker.add(new JSONObject().put("id", "1").put("type", "0").put("name", "今晚八点，节目里一起摇金币")
					.put("url", s.store("home/news1.html", StubServer.page("今晚八点开摇", "<p>看节目，摇手机，赢金币。</p>").getBytes("UTF-8"))));
			ticker.add(new JSONObject().put("id", "2").put("type", "1").put("name", "精彩回放：上周摇神争霸")
					.put("url", s.store("home/replay.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' })));
			backend.put("guamsg", "刮开涂层，看看今天的运气").put("yaomsg01", "看到屏幕出现摇手机图标时就摇起来！")
					.put("yaomsg02", "注意收看节目，有机会答题送金币")
					.put("day", s.storeImage("home/bg_day.png", 0xFFF8E1)).put("night", s.storeImage("home/bg_night.png", 0x1A237E))
					.put("adtop", s.storeImage("home/ad_top.png", 0x00897B)).put("goodsshop", goodsAds);
			for (int i = 1; i <= 11; i++) {
				backend.put(String.format("admenu%02d", i), s.storeImage(String.format("home/ad%02d.png", i), 0x202020 * (i % 7 + 1)));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		s.route("/capi/getindex110.php", new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				State.User u = s.state.byUid(r.get("uid", ""));
				return new JSONObject().put("news", new JSONArray(ticker)).put("info", "欢迎收看！节目中出现摇手机图标时，摇一摇赢金币")
						.put("usercoin", u == null ? 0 : u.coin).put("sysmsg", Account.unread(u, r.getInt("msgid", 0)))
						.put("activityflag", News.hasPrizes(u) ? 1 : 0).put("guamsg", News.cardsLeft() ? 1 : 0);
			}
		});
		s.route("/adapi/tv116/contlogin.php", new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				State.User u = s.state.byUid(r.get("uid", ""), r.get("uuid"));
				if (u == null) {
					return null;
				}
				long[] sign = streak(u);
				JSONArray data = new JSONArray();
				for (int i = 0; i < SIGN_GOLD.length; i++) {
					data.put(new JSONObject().put("title", "第" + (i + 1) + "天").put("gold", "" + SIGN_GOLD[i]));
				}
				return new JSONObject().put("msg", "").put("days", sign[1]).put("status", sign[0] == today() ? "1" : "0").put("data", data);
			}
		});
		s.route("/adapi/tv116/reward.php", new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				State.User u = s.state.byUid(r.get("uid", ""), r.get("uuid"));
				if (u == null) {
					return null;
				}
				synchronized (signs) {
					long[] sign = streak(u);
					if (sign[0] == today()) {
						return new JSONObject().put("gold", 0).put("info", "今天已签到");
					}
					int gold = SIGN_GOLD[(int) sign[1] - 1];
					signs.put(u.uid, new long[] { today(), sign[1] });
					s.state.addCoin(u, gold);
					return new JSONObject().put("gold", gold).put("info", "签到成功，获得" + gold + "金币");
				}
			}
		});
		s.route("/capi/getbackend107.php", new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				return backend;
			}
		});
		final String apk = s.store("home/app.apk", new byte[4096]);
		s.route("/capi/checkversion.php", new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				return new JSONObject().put("version", latestVersion).put("msg", "新版本" + latestVersion + "：修正了已知问题").put("url", apk);
			}
		});
	}

	private static long today() {
		return System.currentTimeMillis() / DAY;
	}

	/** {day of the last sign-in, today's day of the streak (1..7)} */
	private static long[] streak(State.User u) {
		synchronized (signs) {
			long[] last = signs.get(u.uid);
			if (last == null || last[0] < today() - 1) {
				return new long[] { -1, 1 };
			}
			return last[0] == today() ? last : new long[] { last[0], last[1] % SIGN_GOLD.length + 1 };
		}
	}
}
