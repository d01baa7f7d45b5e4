// Part of the stand-in for the app's server (which cannot be had): the news home, news tips, the
// scratch cards and the prizes won in activities.
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News {

	/** A scratch card: count is how many are left in its stack; a draw wins one of awards. */
	static class Card {
		String id, name, image, url;
		int count;
		int[] awards;
	}

	/** stored news tips, oldest first: id, userid, content, time, images (URLs), audio (URL or "") */
	public static final List<JSONObject> tips = new ArrayList<JSONObject>();
	private static final List<JSONObject> top = new ArrayList<JSONObject>(), headlines = new ArrayList<JSONObject>(),
			ads = new ArrayList<JSONObject>(), items = new ArrayList<JSONObject>();
	private static final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	/** uid -> prize rows (newest first) and total coins won on cards */
	private static final Map<Integer, List<JSONObject>> prizes = new LinkedHashMap<Integer, List<JSONObject>>();
	private static final Map<Integer, Integer> won = new LinkedHashMap<Integer, Integer>();
	private static final Map<String, String> pages = new LinkedHashMap<String, String>();
	private static final Random random = new Random();
	private static int seqid = 6000;

	static void register(final StubServer s) {
		try {
			seed(s);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		s.route("/capi/news/getindex.php", r -> index(r));
		s.route("/capi/news/page.php", r -> pages.get(r.get("id", "")));
		s.route("/capi/donews.php", r -> tip(s, r));
		s.route("/capi/donews107.php", r -> tip(s, r));
		s.route("/capi/activity/gualist107.php", r -> cardList());
		s.route("/capi/activity/checkaward107.php", r -> draw(s, r));
		s.route("/capi/activity/awardlist.php", r -> awardList(s, r));
		s.route("/capi/activity/clickawardlist.php", r -> click(s, r));
	}

	private static void seed(StubServer s) throws JSONException {
		String[] names = { "市区新开三条公交线路", "周末天气晴好适合出游", "社区图书馆延长开放时间", "夜市美食节本周开幕",
				"视频：地铁站新增无障碍电梯", "老街改造完工重新开放", "城市马拉松开始报名", "河滨公园花展迎客" };
		int[] colors = { 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00ACC1, 0x6D4C41, 0xE53935, 0x3949AB };
		for (int i = 0; i < names.length; i++)
			items.add(item(s, "" + (i + 1), names[i], colors[i], i == 4));
		top.add(items.get(0));
		top.add(items.get(1));
		headlines.add(items.get(2));
		headlines.add(items.get(3));
		headlines.add(items.get(4));
		ads.add(items.get(5));
		card(s, "1", "金币刮刮卡", 0xFFB300, 20, 5, 10, 20);
		card(s, "2", "周末大奖卡", 0xD81B60, 10, 10, 50);
	}

	/** A news item: a page (type "0") or a video that the app plays (type "1"). */
	private static JSONObject item(StubServer s, String id, String name, int color, boolean video) throws JSONException {
		String key = "n" + id;
		pages.put(key, StubServer.page(name, "<p>" + name + "。本台记者报道。</p>"));
		return new JSONObject().put("id", id).put("name", name).put("type", video ? "1" : "0")
				.put("url", video ? s.store("news" + id + ".mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' })
						: StubServer.BASE + "/capi/news/page.php?id=" + key)
				.put("image", s.storeImage("news" + id + ".png", color)).put("desc", name + "，详情请点开查看")
				.put("time", new SimpleDateFormat("MM-dd").format(new Date()));
	}

	private static void card(StubServer s, String id, String name, int color, int count, int... awards) {
		Card c = new Card();
		c.id = id;
		c.name = name;
		c.image = s.storeImage("ggk" + id + ".png", color);
		c.url = StubServer.BASE + "/capi/news/page.php?id=g" + id;
		pages.put("g" + id, StubServer.page(name, "<p>每刮一张可得 " + Arrays.toString(awards) + " 金币中的一种。</p>"));
		c.count = count;
		c.awards = awards;
		cards.put(id, c);
	}

	/** Whether the activity section has prizes to show u, and whether scratch cards are left (the home's HOT marks). */
	static synchronized boolean hasPrizes(State.User u) {
		return u != null && prizes.containsKey(u.uid);
	}

	static synchronized boolean cardsLeft() {
		for (Card c : cards.values())
			if (c.count > 0)
				return true;
		return false;
	}

	/** p: page (from 1), c: items per page; the first page also carries top, news and ad. p in the answer is the next page. */
	private static synchronized JSONObject index(Req r) throws Exception {
		int p = Math.max(1, r.getInt("p", 1)), c = r.getInt("c", 5);
		if (c < 1)
			c = 5;
		JSONArray list = new JSONArray(StubServer.pageOf(items, p, c));
		boolean first = p == 1;
		return new JSONObject().put("p", "" + (p + 1)).put("c", "" + c).put("newslist", list)
				.put("top", new JSONArray(first ? top : new ArrayList<JSONObject>()))
				.put("news", new JSONArray(first ? headlines : new ArrayList<JSONObject>()))
				.put("ad", new JSONArray(first ? ads : new ArrayList<JSONObject>()));
	}

	/** donews.php: text params and files myimg1..n, myaudio; donews107.php: the same as URLs in myimg1..n, myaudio1. */
	private static synchronized JSONObject tip(StubServer s, Req r) throws Exception {
		State.User u = s.state.byUid(r.get("userid", ""));
		String text = r.get("content", "").trim();
		if (u == null || text.isEmpty())
			return new JSONObject().put("result", "0").put("msg", u == null ? "请先登录" : "内容不能为空");
		String id = "" + (tips.size() + 1);
		JSONArray images = new JSONArray();
		String audio = r.get("myaudio1", "");
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String url = s.store("tip" + id + "-" + f.getKey() + r.ext(f.getKey()), f.getValue());
			if (f.getKey().startsWith("myimg"))
				images.put(url);
			else if (f.getKey().equals("myaudio"))
				audio = url;
		}
		for (int i = 1; r.get("myimg" + i) != null; i++)
			images.put(r.get("myimg" + i));
		tips.add(new JSONObject().put("id", id).put("userid", "" + u.uid).put("content", text)
				.put("time", "" + System.currentTimeMillis()).put("images", images).put("audio", audio));
		return new JSONObject().put("result", "1").put("msg", "爆料成功");
	}

	private static synchronized JSONObject cardList() throws Exception {
		JSONArray list = new JSONArray();
		for (Card c : cards.values())
			list.put(new JSONObject().put("id", c.id).put("name", c.name).put("image", c.image)
					.put("count", "" + c.count));
		return new JSONObject().put("list", list);
	}

	/** One scratch of card aid: checks the user and f+s == enc(t+r), takes a card from the stack and credits its coins once. */
	private static synchronized JSONObject draw(StubServer s, Req r) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""));
		Card c = cards.get(r.get("aid", ""));
		boolean ok = u != null && u.uuid.equals(r.get("uuid"))
				&& Codec.dec(r.get("f", "") + r.get("s", "")).equals(r.get("t", "") + r.get("r", ""));
		JSONObject o = new JSONObject().put("s", c == null ? "0" : "1").put("ntitle", c == null ? "" : c.name)
				.put("alertmsg", "").put("pcount", c == null ? "0" : "" + c.count);
		if (!ok || c == null || c.count == 0)
			return o.put("result", "0").put("awards", "0").put("seqid", "")
					.put("allawards", u == null || !won.containsKey(u.uid) ? "0" : "" + won.get(u.uid))
					.put("msg", !ok ? "验证失败，请重新登录" : c == null ? "活动已结束" : "这张刮刮卡已经刮完了")
					.put("nmsg", "下次再来");
		c.count--;
		int award = c.awards[random.nextInt(c.awards.length)];
		s.state.addCoin(u, award);
		won.merge(u.uid, award, Integer::sum);
		String seq = "" + (++seqid);
		List<JSONObject> rows = prizes.computeIfAbsent(u.uid, k -> new ArrayList<JSONObject>());
		rows.add(0, new JSONObject().put("name", c.name + " " + award + "金币").put("flag", "0").put("imageurl", c.image)
				.put("pid", c.id).put("coins", award).put("buyuuid", seq).put("consume", "").put("url", c.url)
				.put("change", StubServer.time(System.currentTimeMillis())));
		return o.put("result", "1").put("pcount", "" + c.count).put("awards", "" + award)
				.put("allawards", "" + won.get(u.uid)).put("seqid", seq).put("msg", "恭喜刮中" + award + "金币")
				.put("nmsg", "这张卡还剩" + c.count + "张");
	}

	/** The user's prize rows, 10 a page (p from 1). */
	private static synchronized JSONObject awardList(StubServer s, Req r) throws Exception {
		State.User u = s.state.byUid(r.get("userid", ""));
		List<JSONObject> rows = u == null || !prizes.containsKey(u.uid) ? new ArrayList<JSONObject>() : prizes.get(u.uid);
		return new JSONObject().put("product", new JSONArray(StubServer.pageOf(rows, r.getInt("p", 1), 10)));
	}

	/** Signed check (signid over uid, aid) that the user holds prizes of activity aid. */
	private static synchronized JSONObject click(StubServer s, Req r) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""));
		if (u == null || !Codec.checkSign(r, Arrays.asList("uid", "aid"), "signid"))
			return new JSONObject().put("result", "0").put("msg", "验证失败");
		int n = 0, coins = 0;
		for (JSONObject row : prizes.getOrDefault(u.uid, new ArrayList<JSONObject>()))
			if (row.getString("pid").equals(r.get("aid"))) {
				n++;
				coins += row.getInt("coins");
			}
		if (n == 0)
			return new JSONObject().put("result", "0").put("msg", "没有这个活动的奖品");
		return new JSONObject().put("result", "1").put("msg", "您在这个活动中奖" + n + "次，共" + coins + "金币");
	}
}
