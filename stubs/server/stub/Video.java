// Stand-in for the app's video service (which cannot be had): the video section's ads and programmes, the videos of
// each programme and their plays and praise, users' favourites and uploads, and the coins an upload earns (credited
// once). It also serves the video files (a few stored bytes as video/mp4) and pictures it hands out.
package stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video {

	static final int PAGE = 10, UPLOAD_COIN = 10;

	static class V {
		int vid, pid, tid, uploader, playcount, goodcount;
		String title, detail, image, url, time;
		boolean coinTaken;
	}

	final StubServer s;
	/** programme idx -> {name, image} */
	final Map<Integer, String[]> programmes = new LinkedHashMap<Integer, String[]>();
	/** term tid -> date */
	final Map<Integer, String> terms = new TreeMap<Integer, String>();
	final Map<Integer, V> videos = new TreeMap<Integer, V>(Collections.reverseOrder());
	/** uid -> favourite vids */
	final Map<Integer, Set<Integer>> favs = new LinkedHashMap<Integer, Set<Integer>>();
	final JSONArray ads = new JSONArray();
	int nextVid = 1;

	Video(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		final Video v = new Video(s);
		v.seed();
		s.route("/capivideo/getindex.php", r -> new JSONObject().put("adlist", v.ads));
		s.route("/capi/video/getindex.php", r -> v.prolist());
		s.route("/capi/video/getlist.php", r -> v.list(r));
		s.route("/capi/video/gettermlist.php", r -> v.termlist(r));
		s.route("/capi/video/uploadindex.php", r -> v.awardlist());
		s.route("/capi/video/clickvideo.php", r -> v.click(r));
		s.route("/capi/video/upvideo.php", r -> v.praise(r));
		s.route("/capi/video/favvideo.php", r -> v.fav(r));
		s.route("/capi/video/uploadvideo.php", r -> v.upload(r));
		s.route("/capi/user/myvideolist.php", r -> v.mylist(r, false));
		s.route("/capi/user/myfavorlist.php", r -> v.mylist(r, true));
		s.route("/capi/user/myinfo.php", r -> v.myinfo(r));
		s.route("/capi/user/delvideo.php", r -> v.del(r, false));
		s.route("/capi/user/delfavor.php", r -> v.del(r, true));
		s.route("/capi/video/receivecoin.php", r -> v.receiveCoin(r));
	}

	void seed() {
		String[] names = { "晚间新闻", "城市生活" };
		int[] colours = { 0x1565C0, 0x2E7D32 };
		terms.put(1, "2026-12-14");
		terms.put(2, "2026-12-15");
		for (int p = 1; p <= names.length; p++) {
			programmes.put(p, new String[] { names[p - 1], s.storeImage("video_p" + p + ".png", colours[p - 1]) });
			for (int t = 1; t <= 2; t++)
				add(p, t, 0, names[p - 1] + " " + terms.get(t), names[p - 1] + "第" + t + "期", null);
		}
		String page = StubServer.page("节目预告", "<p>本周节目安排</p>");
		try {
			ads.put(new JSONObject().put("image", s.storeImage("video_ad1.png", 0xF9A825)).put("name", "节目预告")
					.put("url", s.store("video_ad1.html", page.getBytes(StandardCharsets.UTF_8))).put("type", "1"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new video; url null means a file of its own is stored and served. */
	synchronized V add(int pid, int tid, int uploader, String title, String detail, String url) {
		V v = new V();
		v.vid = nextVid++;
		v.pid = pid;
		v.tid = tid;
		v.uploader = uploader;
		v.title = title;
		v.detail = detail;
		v.image = s.storeImage("video_" + v.vid + ".png", uploader == 0 ? 0x6A1B9A : 0x00838F);
		v.url = url != null ? url : s.store("video_" + v.vid + ".mp4", ("video " + v.vid).getBytes(StandardCharsets.UTF_8));
		v.time = StubServer.time(System.currentTimeMillis());
		videos.put(v.vid, v);
		return v;
	}

	synchronized V video(Req r) {
		return videos.get(r.getInt("vid", -1));
	}

	synchronized Object prolist() throws Exception {
		JSONArray a = new JSONArray();
		for (Map.Entry<Integer, String[]> e : programmes.entrySet())
			a.put(new JSONObject().put("idx", "" + e.getKey()).put("name", e.getValue()[0]).put("image", e.getValue()[1])
					.put("url", StubServer.BASE + "/capi/video/getlist.php?pid=" + e.getKey()));
		return new JSONObject().put("prolist", a);
	}

	/** pid's videos (of term tid if given), newest first or most played first (sort "1"), PAGE a page (p from 1). */
	synchronized Object list(Req r) throws Exception {
		int pid = r.getInt("pid", -1), tid = r.getInt("tid", -1), p = Math.max(1, r.getInt("p", 1));
		String[] pro = programmes.get(pid);
		List<V> all = new ArrayList<V>();
		for (V v : videos.values())
			if (v.pid == pid && (tid < 0 || v.tid == tid))
				all.add(v);
		if ("1".equals(r.get("sort")))
			Collections.sort(all, Comparator.comparingInt((V v) -> -v.playcount));
		JSONArray a = new JSONArray();
		for (V v : StubServer.pageOf(all, p, PAGE))
			a.put(new JSONObject().put("vid", "" + v.vid).put("vtitle", v.title).put("vimage", v.image)
					.put("vplaycount", "" + v.playcount).put("goodcount", "" + v.goodcount).put("vurl", v.url)
					.put("vurlios", v.url).put("vtime", "00:00:10").put("detail", v.detail));
		return new JSONObject().put("p", "" + p).put("title", pro == null ? "" : pro[0]).put("videolist", a);
	}

	synchronized Object termlist(Req r) throws Exception {
		Set<Integer> tids = new LinkedHashSet<Integer>();
		for (V v : videos.values())
			if (v.pid == r.getInt("pid", -1))
				tids.add(v.tid);
		JSONArray a = new JSONArray();
		for (Map.Entry<Integer, String> e : terms.entrySet())
			if (tids.contains(e.getKey()))
				a.put(new JSONObject().put("tid", "" + e.getKey()).put("name", e.getValue()));
		return new JSONObject().put("termlist", a);
	}

	/** Users' uploads, newest first. */
	synchronized Object awardlist() throws Exception {
		JSONArray a = new JSONArray();
		for (V v : videos.values()) {
			State.User u = s.state.users.get(v.uploader);
			if (u != null)
				a.put(new JSONObject().put("idx", "" + v.vid).put("image", u.userimage).put("time", v.time)
						.put("name", u.nickname + " 上传了《" + v.title + "》"));
		}
		return new JSONObject().put("awardlist", a);
	}

	synchronized Object click(Req r) throws Exception {
		V v = video(r);
		if (v == null)
			return StubServer.result(false);
		v.playcount++;
		return StubServer.result(true);
	}

	/** vtype "0" praises, "1" belittles. */
	synchronized Object praise(Req r) throws Exception {
		V v = video(r);
		if (v == null)
			return StubServer.result(false);
		v.goodcount += "1".equals(r.get("vtype")) ? -1 : 1;
		return StubServer.result(true);
	}

	synchronized Object fav(Req r) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""));
		if (u == null || video(r) == null)
			return StubServer.result(false);
		Set<Integer> set = favs.get(u.uid);
		if (set == null)
			favs.put(u.uid, set = new LinkedHashSet<Integer>());
		set.add(video(r).vid);
		return StubServer.result(true);
	}

	/** A network video (url) or a local file's record (key, stime; its file comes through the upload service). */
	synchronized Object upload(Req r) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""));
		String title = r.get("title", "").trim();
		if (u == null || title.isEmpty())
			return StubServer.result(false);
		String url = r.get("url", "");
		if (url.isEmpty())
			url = StubServer.BASE + "/files/upload_" + r.get("key", "") + ".mp4";
		V v = add(0, 0, u.uid, title, r.get("desc", ""), url);
		return StubServer.result(true).put("vid", "" + v.vid);
	}

	/** The user's uploads (mylist) or favourites (favlist), newest first, PAGE items below lastid. */
	synchronized Object mylist(Req r, boolean fav) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""));
		int lastid = r.getInt("lastid", Integer.MAX_VALUE);
		JSONArray a = new JSONArray();
		for (V v : videos.values()) {
			boolean mine = u != null && (fav ? favs.containsKey(u.uid) && favs.get(u.uid).contains(v.vid) : v.uploader == u.uid);
			if (mine && v.vid < lastid && a.length() < PAGE)
				a.put(new JSONObject().put("idx", v.vid).put("name", v.title).put("descmsg", v.detail).put("image", v.image)
						.put("time", v.time).put("url", v.url).put("good", v.goodcount).put("watch", v.playcount)
						.put("type", v.coinTaken ? 1 : 0));
		}
		return new JSONObject().put(fav ? "favlist" : "mylist", a);
	}

	synchronized Object myinfo(Req r) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""));
		if (u == null)
			return StubServer.result(false);
		int up = 0;
		for (V v : videos.values())
			if (v.uploader == u.uid)
				up++;
		Set<Integer> set = favs.get(u.uid);
		return StubServer.result(true).put("name", u.nickname).put("coin", "" + u.coin).put("videonum", "" + up)
				.put("favnum", "" + (set == null ? 0 : set.size()));
	}

	synchronized Object del(Req r, boolean fav) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""));
		V v = video(r);
		if (u == null || v == null)
			return new JSONObject().put("result", 0);
		boolean ok;
		if (fav)
			ok = favs.containsKey(u.uid) && favs.get(u.uid).remove(v.vid);
		else if (ok = v.uploader == u.uid)
			videos.remove(v.vid);
		return new JSONObject().put("result", ok ? 1 : 0);
	}

	/** The uploader's coins for an upload, once. */
	synchronized Object receiveCoin(Req r) throws Exception {
		State.User u = s.state.byUid(r.get("uid", ""));
		V v = video(r);
		if (u == null || v == null || v.uploader != u.uid || v.coinTaken)
			return new JSONObject().put("result", 0).put("coin", 0);
		v.coinTaken = true;
		return new JSONObject().put("result", 1).put("coin", UPLOAD_COIN).put("usercoin", s.state.addCoin(u, UPLOAD_COIN));
	}
}
