// Stands in for the app server's dice game (which cannot be had): tables with computer players, the
// god game against the TV's player, its weekly ranking, prize pool and claims, and the rules page.
package stub;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dice {

	/** a god-game round's stake; won points / RATE become coins at the end, RATENUM at most */
	static final int STAKE = 2, RATE = 10, RATENUM = 100, SEED_POOL = 10000;

	static class Table {
		int uid;
		List<State.User> bots;
		boolean started, settled;
		String next;
	}

	static class Session {
		int uid, won;
		Set<Integer> rounds = new HashSet<Integer>();
		boolean closed;
	}

	private static StubServer s;
	private static final List<State.User> bots = new ArrayList<State.User>();
	private static State.User god;
	private static int next = 9001;
	private static final Map<String, Table> tables = new HashMap<String, Table>();
	private static final Map<String, Session> sessions = new HashMap<String, Session>();
	/** week (epoch day of its Monday) -> uid -> {games, wins, points} */
	private static final Map<Long, Map<Integer, int[]>> stats = new HashMap<Long, Map<Integer, int[]>>();
	/** stakes lost to the god per week: they fill that week's prize pool */
	private static final Map<Long, Integer> lost = new HashMap<Long, Integer>();
	private static final Set<String> claimed = new HashSet<String>();
	/** The w that new tables are dealt (the app steers its roll by its length), "" for chance. */
	private static String w = "";

	static void register(StubServer server) {
		s = server;
		String[] names = { "小明", "小红", "小刚", "小丽", "小强" };
		for (int i = 0; i < names.length; i++) {
			State.User b = s.state.newUser(null, null, names[i]);
			b.userimage = s.storeImage("dice_bot" + i + ".png", 0x3949AB + i * 0x202000);
			s.state.addCoin(b, 1000);
			bots.add(b);
			record(week(), b.uid, 60 + 10 * i, i % 2);
			record(week() - 7, b.uid, 90 + 5 * i, (i + 1) % 2);
		}
		god = s.state.newUser(null, null, "摇神");
		god.userimage = s.storeImage("dice_god.png", 0xC62828);
		s.state.addCoin(god, 100000);
		s.route("/capi/game/getplayer108.php", Dice::players);
		s.route("/capi/game/updategame108.php", Dice::update);
		s.route("/capi/game/gettvplayer107.php", Dice::godPlayer);
		s.route("/capi/game/uptvdategame107.php", Dice::godUpdate);
		s.route("/capi/game/getranklist.php", Dice::rankList);
		s.route("/capi/game/getoldranklist.php", r -> new JSONObject().put("awardlist", awardList(week() - 7)));
		s.route("/capi/game/updatePrice.php", Dice::claim);
		s.route("/capi/game/getPriceranklist.php", Dice::pool);
		s.route("/capi/game/getrule.php", r -> StubServer.page("奖励规则", "<p>摇神争霸每局押" + STAKE
				+ "枚金币，点数大的一方赢走对方的押注。不玩时，本盘赢局的点数每" + RATE + "点兑换1枚金币，最多" + RATENUM
				+ "枚；中途强行退出算输。</p><p>奖池是底金" + SEED_POOL + "加上本周输给摇神的金币。每周一零点按胜率排名（胜率相同比总点数），第n名（1到100）得奖池的(101-n)/5050。</p>"));
	}

	/** Deals new tables that w (a test's hook). */
	public static synchronized void w(String steer) {
		w = steer;
	}

	public static long week() {
		return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toEpochDay();
	}

	/** Counts one god-game round of uid in that week. */
	public static synchronized void record(long week, int uid, int points, int win) {
		Map<Integer, int[]> w = stats.get(week);
		if (w == null)
			stats.put(week, w = new HashMap<Integer, int[]>());
		int[] st = w.get(uid);
		if (st == null)
			w.put(uid, st = new int[3]);
		st[0]++;
		st[1] += win;
		st[2] += points;
	}

	private static JSONObject player(State.User u) throws Exception {
		return new JSONObject().put("uid", u.uid).put("name", u.nickname).put("coin", u.coin)
				.put("image", u.userimage).put("bimage", u.userimage);
	}

	private static synchronized Object players(Req r) throws Exception {
		List<State.User> pick = new ArrayList<State.User>(bots);
		Collections.shuffle(pick);
		Table t = new Table();
		t.uid = r.getInt("uid", 0);
		t.bots = pick.subList(0, Math.max(1, Math.min(r.getInt("playnum", 1), pick.size())));
		JSONArray list = new JSONArray();
		for (State.User b : t.bots) {
			// a broke computer player is staked again, so it can cover the highest bet
			if (b.coin < 100)
				s.state.addCoin(b, 1000 - b.coin);
			list.put(player(b));
		}
		String seqid = String.valueOf(next++);
		tables.put(seqid, t);
		return new JSONObject().put("seqid", seqid).put("w", w).put("player", list);
	}

	/** rc=1 takes the user's stake, rc=0 applies the settlement; each once per table. */
	private static synchronized Object update(Req r) throws Exception {
		Table t = tables.get(Codec.dec(r.get("seqid", "")));
		if (t == null)
			return new JSONObject().put("result", 0);
		String uid = r.get("uid", "");
		State.User user = uid.equals(String.valueOf(t.uid)) ? s.state.byUid(uid) : null;
		boolean rc = r.getInt("rc", 0) == 1;
		if (rc ? !t.started : !t.settled) {
			String[] p = Codec.dec(r.get("msg", "")).split(";");
			for (int i = 0; i + 1 < p.length; i += 2) {
				int amount = Integer.parseInt(p[i + 1]);
				if (user != null && p[i].equals(uid))
					s.state.addCoin(user, amount);
				else if (!rc)
					for (State.User b : t.bots)
						if (p[i].equals(String.valueOf(b.uid)))
							s.state.addCoin(b, amount);
			}
			if (rc) {
				t.started = true;
			} else {
				t.settled = true;
				Table n = new Table();
				n.uid = t.uid;
				n.bots = t.bots;
				t.next = String.valueOf(next++);
				tables.put(t.next, n);
			}
		}
		JSONObject o = new JSONObject().put("result", 1);
		if (!rc)
			o.put("seqid", t.next);
		if (user != null)
			o.put("ucoin", user.coin);
		return o;
	}

	private static synchronized Object godPlayer(Req r) throws Exception {
		State.User u = s.state.byUid(Codec.dec(r.get("uid", "")));
		if (u == null || !Codec.dec(r.get("c", "")).equals(r.get("t")))
			return new JSONObject().put("result", 0);
		Session g = new Session();
		g.uid = u.uid;
		String seqid = String.valueOf(next++);
		sessions.put(seqid, g);
		return new JSONObject().put("seqid", seqid).put("rate", RATE).put("ratenum", RATENUM)
				.put("player", new JSONArray().put(player(god)));
	}

	/** A round (vmsg: 8 random digits, 2 of points, the win flag) once per vnum; vend ends the game. */
	private static synchronized Object godUpdate(Req r) throws Exception {
		String seqid = Codec.dec(r.get("seqid", ""));
		Session g = sessions.get(seqid);
		State.User u = s.state.byUid(Codec.dec(r.get("uid", "")));
		if (g == null || u == null || g.uid != u.uid || g.closed
				|| !Codec.dec(r.get("vkey", "")).equals(u.uid + u.key))
			return new JSONObject().put("result", 0);
		String m = Codec.dec(r.get("vmsg", ""));
		int a = Integer.parseInt(m.substring(8, 10)), b = Integer.parseInt(m.substring(10));
		if (a > 0 && g.rounds.add(r.getInt("vnum", 0))) {
			record(week(), u.uid, a, b);
			int d = b == 1 ? STAKE : -STAKE;
			s.state.addCoin(u, d);
			s.state.addCoin(god, -d);
			if (b == 1)
				g.won += a;
			else
				lost.merge(week(), STAKE, Integer::sum);
		}
		if (r.get("vend") != null) {
			g.closed = true;
			s.state.addCoin(u, Math.min(g.won / RATE, RATENUM));
		}
		return new JSONObject().put("result", 1).put("seqid", seqid).put("ucoin", u.coin);
	}

	/** The uids of that week by win rate, then points. */
	private static List<Integer> order(final long week) {
		final Map<Integer, int[]> w = stats.containsKey(week) ? stats.get(week) : new HashMap<Integer, int[]>();
		List<Integer> uids = new ArrayList<Integer>(w.keySet());
		uids.sort((x, y) -> {
			int[] p = w.get(x), q = w.get(y);
			long c = (long) q[1] * p[0] - (long) p[1] * q[0];
			return c != 0 ? Long.signum(c) : q[2] - p[2];
		});
		return uids;
	}

	private static JSONObject row(JSONObject o, int[] st) throws Exception {
		return o.put("rate", st[1] * 100 / st[0] + "%").put("vnum", "" + st[2]).put("vtime", "" + st[0]);
	}

	private static synchronized JSONArray awardList(long week) throws Exception {
		JSONArray list = new JSONArray();
		List<Integer> uids = order(week);
		for (int i = 0; i < uids.size() && i < 100; i++) {
			State.User u = s.state.users.get(uids.get(i));
			list.put(row(new JSONObject().put("id", "" + u.uid).put("name", u.nickname).put("num", "" + (i + 1))
					.put("k", "").put("image", u.userimage), stats.get(week).get(u.uid)));
		}
		return list;
	}

	private static int prize(long week, int rank) {
		int pool = SEED_POOL + (lost.containsKey(week) ? lost.get(week) : 0);
		return rank < 100 ? pool * (100 - rank) / 5050 : 0;
	}

	/** This week's list, the user's own row (num 0-based: 0 to 2 draw the medals) and an unclaimed prize of last week. */
	private static synchronized Object rankList(Req r) throws Exception {
		int uid = r.getInt("uid", 0);
		long w = week();
		JSONObject o = new JSONObject().put("awardlist", awardList(w));
		int me = order(w).indexOf(uid);
		if (me < 0)
			o.put("rate", "").put("vnum", "").put("vtime", "").put("num", "");
		else
			row(o, stats.get(w).get(uid)).put("num", "" + me);
		int last = order(w - 7).indexOf(uid);
		boolean prize = last >= 0 && last < 100 && !claimed.contains((w - 7) + ":" + uid);
		return o.put("msg", prize ? "恭喜您上周排名第" + (last + 1) + "，获得" + prize(w - 7, last) + "枚金币！" : "")
				.put("mseqid", prize ? "" + (w - 7) : "");
	}

	private static synchronized Object claim(Req r) throws Exception {
		State.User u = s.state.byUid(Codec.dec(r.get("uid", "")));
		String week = Codec.dec(r.get("mseqid", ""));
		int rank = u == null || !week.matches("[0-9]+") ? -1 : order(Long.parseLong(week)).indexOf(u.uid);
		if (rank < 0 || rank >= 100 || !claimed.add(week + ":" + u.uid))
			return new JSONObject().put("result", 0);
		s.state.addCoin(u, prize(Long.parseLong(week), rank));
		return new JSONObject().put("result", 1);
	}

	private static synchronized Object pool(Req r) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < 100; i++)
			list.put(new JSONObject().put("name", "第" + (i + 1) + "名").put("coin", "" + prize(week(), i)));
		return new JSONObject().put("price", SEED_POOL + (lost.containsKey(week()) ? lost.get(week()) : 0))
				.put("wardlist", list);
	}
}
