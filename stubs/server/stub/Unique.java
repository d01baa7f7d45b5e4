// Part of the stand-in for the app's server (which cannot be had): the number draw (capi/unique/*: each day is a term,
// every player picks one number, the lowest number picked by one player alone wins the term's pool) and the food
// service (capi/foods/dofoods.php stores recommendations, the findfood page shows them).
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Unique {

	static final int BASE_POOL = 1000, PER_ENTRY = 10;
	static final List<String> SIGNED = Arrays.asList("uid", "num", "t", "phone");

	static class Entry {
		int uid;
		String name, time;
		int num;
	}

	static class Food {
		String name, text, audio;
		List<String> pics = new ArrayList<String>();
	}

	/** entries by term (yyyyMMdd); today's term is the open one */
	final TreeMap<String, List<Entry>> terms = new TreeMap<String, List<Entry>>();
	final List<String> settled = new ArrayList<String>();
	final List<Food> foods = new ArrayList<Food>();
	final StubServer s;

	Unique(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		final Unique u = new Unique(s);
		String yesterday = day(System.currentTimeMillis() - 86400000L);
		u.add(yesterday, 0, "小王", 3);
		u.add(yesterday, 0, "小李", 3);
		u.add(yesterday, 0, "小张", 5);
		u.add(yesterday, 0, "小赵", 8);
		Food f = new Food();
		f.name = "小王";
		f.text = "老街口的牛肉面，汤浓面筋道";
		f.pics.add(s.storeImage("food_seed.png", 0xD08030));
		u.foods.add(f);

		s.route("/capi/unique/index.php", r -> u.index(r));
		s.route("/capi/unique/dojoin.php", r -> u.join(r));
		s.route("/capi/unique/search.php", r -> u.pool());
		s.route("/capi/unique/numlist.php", r -> u.numlist(r));
		s.route("/capi/unique/rule.php", r -> StubServer.page("活动规则", "<p>每天一期，每人每期选一个正整数。"
				+ "只有一人选中的最小号码获奖，奖池为" + BASE_POOL + "金币，每人参与再加" + PER_ENTRY + "金币。</p>"));
		s.route("/capi/foods/dofoods.php", r -> u.recommend(r));
		s.route("/adapi/haochizui/template/findfood.php", r -> u.findfood());
	}

	static String day(long ms) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(ms));
	}

	static JSONObject answer(boolean ok, String msg) throws Exception {
		return StubServer.result(ok).put("msg", msg);
	}

	synchronized void add(String term, int uid, String name, int num) {
		Entry e = new Entry();
		e.uid = uid;
		e.name = name;
		e.num = num;
		e.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<Entry> list = terms.get(term);
		if (list == null)
			terms.put(term, list = new ArrayList<Entry>());
		list.add(e);
	}

	synchronized Entry entryOf(String term, int uid) {
		for (Entry e : terms.getOrDefault(term, new ArrayList<Entry>()))
			if (e.uid == uid)
				return e;
		return null;
	}

	/** the lowest number that one entry alone holds, or null */
	synchronized Entry winner(String term) {
		Map<Integer, List<Entry>> byNum = new TreeMap<Integer, List<Entry>>();
		for (Entry e : terms.get(term))
			byNum.computeIfAbsent(e.num, k -> new ArrayList<Entry>()).add(e);
		for (List<Entry> l : byNum.values())
			if (l.size() == 1)
				return l.get(0);
		return null;
	}

	synchronized int poolOf(String term) {
		return BASE_POOL + PER_ENTRY * terms.getOrDefault(term, new ArrayList<Entry>()).size();
	}

	/** the last closed term; its winner (a player of this server) is paid once */
	synchronized String lastTerm() {
		String last = terms.lowerKey(day(System.currentTimeMillis()));
		if (last != null && !settled.contains(last)) {
			settled.add(last);
			Entry w = winner(last);
			State.User u = w == null ? null : s.state.byUid("" + w.uid);
			if (u != null)
				s.state.addCoin(u, poolOf(last));
		}
		return last;
	}

	Object index(Req r) throws Exception {
		String term = day(System.currentTimeMillis());
		State.User user = s.state.byUid(r.get("uid", ""));
		String last = lastTerm();
		Entry w = last == null ? null : winner(last);
		return new JSONObject().put("open", 1).put("termnum", term)
				.put("info", "每天一期，每人每期选一个号码，只有一人选中的最小号码赢得奖池")
				.put("infourl", StubServer.BASE + "/capi/unique/rule.php").put("prizeurl", "unique/search.php")
				.put("awardcoin", w == null ? "0" : "" + poolOf(last)).put("warninfo", w == null ? "0" : "1")
				.put("warduser", w == null ? "" : w.name).put("wardnum", w == null ? "" : "" + w.num)
				// terms change at midnight, the client never waits for one
				.put("nexttime", "0").put("mines", user != null && entryOf(term, user.uid) != null ? "0" : "1");
	}

	Object join(Req r) throws Exception {
		if (!Codec.checkSign(r, SIGNED, "sign"))
			return answer(false, "签名错误");
		State.User u = s.state.byUid(Codec.dec(r.get("uid", "")));
		if (u == null || !Codec.dec(r.get("phone", "")).equals(u.phone) || !Codec.dec(r.get("k", "")).equals(r.get("t")))
			return answer(false, "用户验证失败，请重新登录");
		int num = r.getInt("num", 0);
		if (num <= 0)
			return answer(false, "号码须为正整数");
		String term = day(System.currentTimeMillis());
		synchronized (this) {
			if (entryOf(term, u.uid) != null)
				return answer(false, "本期您已选过号码，请下期再来");
			add(term, u.uid, u.nickname, num);
		}
		return answer(true, "第" + term + "期选号成功：" + num).put("mines", "0");
	}

	Object pool() throws Exception {
		String term = day(System.currentTimeMillis());
		return new JSONObject().put("termnum", term).put("pool", "" + poolOf(term));
	}

	synchronized Object numlist(Req r) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""));
		JSONArray list = new JSONArray();
		for (String term : terms.descendingKeySet())
			for (Entry e : terms.get(term))
				if (u != null && e.uid == u.uid)
					list.put(new JSONObject().put("termnum", term).put("num", "" + e.num).put("time", e.time));
		return new JSONObject().put("numlist", list);
	}

	Object recommend(Req r) throws Exception {
		State.User u = s.state.byUid(r.get("userid", ""));
		if (u == null)
			return answer(false, "请先登录");
		Food f = new Food();
		f.name = u.nickname;
		f.text = r.get("content", "").trim();
		if (f.text.isEmpty())
			return answer(false, "请填写推荐内容");
		synchronized (this) {
			int n = foods.size();
			for (Map.Entry<String, byte[]> p : r.files.entrySet()) {
				String file = "food" + n + "_" + p.getKey() + r.ext(p.getKey());
				if (p.getKey().equals("myaudio"))
					f.audio = s.store(file, p.getValue());
				else
					f.pics.add(s.store(file, p.getValue()));
			}
			foods.add(f);
		}
		return answer(true, "推荐成功，谢谢分享").put("ishot", f.pics.isEmpty() ? "0" : "1");
	}

	synchronized Object findfood() {
		StringBuilder b = new StringBuilder();
		for (int i = foods.size() - 1; i >= 0; i--) {
			Food f = foods.get(i);
			b.append("<div><b>").append(html(f.name)).append("</b>：").append(html(f.text));
			for (String p : f.pics)
				b.append("<br><img src=\"").append(p).append("\" width=\"64\">");
			if (f.audio != null)
				b.append("<br><a href=\"").append(f.audio).append("\">语音</a>");
			b.append("</div><hr>");
		}
		return StubServer.page("就吃这", b.toString());
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
