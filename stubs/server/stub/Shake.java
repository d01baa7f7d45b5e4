// Part of the stand-in for the app's server (which cannot be had): the shake for coins (摇金币).
// adcheck110 draws a round for a user or terminal while the TV segment is on, adconfirm103
// credits a confirmed money-tree or quiz round once, advcode gives the segment's code, and
// setweibo108 / setweibo credit the share coins once per round. Whether a segment is on and
// which award type it gives is the broadcaster's side: a test or a run sets it with segment().
// A box round draws its outcome among a physical prize, coins and nothing; a test fixes it with box().
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class Shake {

	/** Whether a TV segment is on, and its award type: 0 money tree, 1 quiz, 99 box. */
	private static boolean on = true;
	private static int awardtype = 0;
	/** Shakes each user or terminal has per segment; coins for a share. */
	public static final int SHAKES = 3, SHARE_COIN = 20;

	static class Round {
		int seqid, awards;
		String uid, awardflag;
		boolean confirmed, shared;
	}

	private static final Random random = new Random();
	private static final Map<Integer, Round> rounds = new HashMap<Integer, Round>();
	/** Shakes left and coins drawn this segment, by "u"+uid or "t"+terminal. */
	private static final Map<String, Integer> left = new HashMap<String, Integer>(), drawn = new HashMap<String, Integer>();
	private static final List<String[]> questions = new ArrayList<String[]>();
	private static int nextSeqid = 5001, nextTerm = 701, vcode;
	private static String boxImage, giftImage;
	/** The box outcome ("1" a physical prize, "2" coins, "0" nothing) a test fixes, or null to draw it. */
	private static String boxFlag;
	private static final String[] GIFTS = { "电饭煲", "保温杯", "雨伞" };

	/** Starts a segment of the given award type (every user and terminal gets SHAKES again), or ends it. */
	public static synchronized void segment(boolean isOn, int type) {
		on = isOn;
		awardtype = type;
		left.clear();
		drawn.clear();
		boxFlag = null;
		vcode = 1000 + random.nextInt(9000);
	}

	/** Fixes the outcome of this segment's box rounds (a test's hook); a new segment draws again. */
	public static synchronized void box(String flag) {
		boxFlag = flag;
	}

	static void register(final StubServer s) {
		questions.add(new String[] { "摇金币每轮每人可以摇几次？", "1次", "3次", "5次", "2" });
		questions.add(new String[] { "看到屏幕上出现什么图标时摇手机？", "摇手机图标", "台标", "天气图标", "1" });
		questions.add(new String[] { "金币可以在哪里兑换奖品？", "摇骰子", "爆料", "商城", "3" });
		boxImage = s.storeImage("box_coin.png", 0xFFC107);
		giftImage = s.storeImage("box_gift.png", 0xE91E63);
		segment(true, 0);

		s.route("/capi/award/adcheck110.php", new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				return check(s, r);
			}
		});
		s.route("/capi/award/adconfirm103.php", new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				return new JSONObject().put("s", confirm(s, r) ? 1 : 0);
			}
		});
		s.route("/capi/award/advcode.php", new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				return new JSONObject().put("vcode", vcode);
			}
		});
		StubServer.Handler share = new StubServer.Handler() {
			public Object handle(Req r) throws Exception {
				int coin = share(s, r.get("uid", ""), r.get("awardflag"));
				return coin > 0 ? new JSONObject().put("result", 1).put("coin", coin) : new JSONObject().put("result", 0);
			}
		};
		s.route("/capi/setweibo108.php", share);
		s.route("/capi/setweibo.php", share);
	}

	private static synchronized JSONObject check(StubServer s, Req r) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""), r.get("uuid"));
		int tid = r.getInt("uterm", 0);
		if (tid <= 0 || tid >= nextTerm)
			tid = nextTerm++;
		String key = u != null ? "u" + u.uid : "t" + tid;
		Integer n = left.get(key);
		int pcount = n == null ? SHAKES : n;
		boolean open = on && pcount > 0 && Codec.md5(r.get("t", "")).equalsIgnoreCase(r.get("tcode", ""));

		JSONObject o = new JSONObject();
		o.put("tid", tid).put("awardtype", awardtype).put("awardflag", "0");
		o.put("tmsga", "").put("dmsga", "").put("tmsgb", "").put("dmsgb", "");
		o.put("title", "").put("keya", "").put("keyb", "").put("keyc", "");
		o.put("imgurl", "").put("imgurl1", "").put("imgurl2", "").put("giftname", "").put("sharemsg", "");
		if (!open)
			return o.put("s", 0).put("result", 0).put("pcount", on ? pcount : 0).put("seqid", "0");

		Round d = new Round();
		d.seqid = nextSeqid++;
		d.uid = u != null ? String.valueOf(u.uid) : "";
		d.awardflag = awardtype != 99 ? "0" : boxFlag != null ? boxFlag : String.valueOf(random.nextInt(3));
		// a box's physical prize or nothing carries no coins
		d.awards = awardtype == 99 && !d.awardflag.equals("2") ? 0 : 10 + random.nextInt(41);
		rounds.put(d.seqid, d);
		left.put(key, pcount - 1);
		Integer before = drawn.get(key);
		int all = (before == null ? 0 : before) + d.awards;
		drawn.put(key, all);

		o.put("s", 1).put("result", 1).put("pcount", pcount - 1).put("seqid", String.valueOf(d.seqid));
		o.put("awards", String.valueOf(d.awards)).put("allawards", String.valueOf(all));
		if (awardtype == 0) {
			o.put("tmsga", "摇钱树").put("dmsga", "电视上出现摇钱树时摇动手机，每轮可摇" + SHAKES + "次，摇到的金币确认后到账。");
		} else if (awardtype == 1) {
			String[] q = questions.get(random.nextInt(questions.size()));
			o.put("title", q[0]).put("keya", q[1]).put("keyb", q[2]).put("keyc", q[3]).put("righto", q[4]);
			o.put("tmsgb", "答错了").put("dmsgb", "正确答案在节目里，下一轮再来！");
		} else if (awardtype == 99) {
			// the box's coins are credited as it is drawn: the app confirms nothing for a box
			d.confirmed = true;
			if (u != null)
				s.state.addCoin(u, d.awards);
			o.put("awardflag", d.awardflag).put("imgurl", d.awardflag.equals("2") ? boxImage : d.awardflag.equals("1") ? giftImage : "");
			if (d.awardflag.equals("1"))
				o.put("giftname", GIFTS[random.nextInt(GIFTS.length)]);
		}
		return o;
	}

	/** Credits an unconfirmed round of the caller at most its drawn coins; a guest's round credits nothing here. */
	private static synchronized boolean confirm(StubServer s, Req r) {
		String seqid = Codec.dec(r.get("seqid", ""));
		Round d = seqid.matches("[0-9]{1,9}") ? rounds.get(Integer.valueOf(seqid)) : null;
		State.User u = s.state.byUid(r.get("uid", ""));
		if (d == null || !d.uid.equals(u == null ? "" : String.valueOf(u.uid)) || u != null && !u.uuid.equals(r.get("uuid")))
			return false;
		if (!d.confirmed && u != null)
			s.state.addCoin(u, Math.max(0, Math.min(r.getInt("t", 0), d.awards)));
		d.confirmed = true;
		return true;
	}

	/** Credits SHARE_COIN for the user's latest round (with that awardflag, if given) unless it was shared already. */
	private static synchronized int share(StubServer s, String uid, String awardflag) {
		State.User u = s.state.byUid(uid);
		Round last = null;
		for (Round d : rounds.values())
			if (u != null && d.uid.equals(String.valueOf(u.uid)) && (last == null || d.seqid > last.seqid))
				last = d;
		if (last == null || last.shared || awardflag != null && !awardflag.equals(last.awardflag))
			return 0;
		last.shared = true;
		s.state.addCoin(u, SHARE_COIN);
		return SHARE_COIN;
	}
}
