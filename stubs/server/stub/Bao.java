// Part of the stand-in for the app's server (which cannot be had): the user reports ("bao"): types,
// posts new or hot by type, the user's posts and the comments concerning them, comments and
// replies, votes, detail, search and the upload with pictures and sound.
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bao {

	static class Post {
		int id, uid, type, u, d, dly;
		String uname, uimg, c, a = "";
		List<String> img = new ArrayList<String>();
		long time = System.currentTimeMillis();
	}

	static class Comment {
		int id, post, uid, rUid;
		String uname, uimg, c;
		long time = System.currentTimeMillis();
	}

	private static final String[] TYPES = { "社会", "民生", "交通" };
	private static final int PAGE = 10;

	private final StubServer s;
	private final List<Post> posts = new ArrayList<Post>();
	private final List<Comment> comments = new ArrayList<Comment>();
	/** "uid:post" of every vote */
	private final Set<String> votes = new HashSet<String>();
	/** users with comments or replies they have not listed yet */
	private final Set<Integer> unread = new HashSet<Integer>();
	private int nextId = 501;

	private Bao(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		Bao b = new Bao(s);
		String uimg = s.storeImage("bao_u900.png", 0x5C6BC0);
		b.seed(1, "路口积水严重，车辆绕行", uimg, 0x26A69A, 0x8D6E63);
		b.seed(2, "小区门口新开了一家便民菜店", uimg);
		b.seed(3, "早高峰地铁二号线临时限流", uimg);
		String p = "/adapi/interface/";
		s.route(p + "index.php", b::index);
		s.route(p + "mytopic.php", b::mytopic);
		s.route(p + "mycomment.php", b::mycomment);
		s.route(p + "docomment.php", b::docomment);
		s.route(p + "stepping.php", b::stepping);
		s.route(p + "detail.php", b::detail);
		s.route(p + "search.php", b::search);
		s.route(p + "donews.php", b::donews);
	}

	private void seed(int type, String c, String uimg, int... colours) {
		Post p = newPost(900, "爆料君", uimg, type, c);
		for (int i = 0; i < colours.length; i++) {
			String name = "bao" + p.id + "_" + i;
			s.storeImage(name + "big.jpg", colours[i]);
			p.img.add(s.storeImage(name + ".jpg", colours[i]));
		}
		p.u = 3;
		p.dly = 5;
	}

	private Post newPost(int uid, String uname, String uimg, int type, String c) {
		Post p = new Post();
		p.id = nextId++;
		p.uid = uid;
		p.uname = uname;
		p.uimg = uimg;
		p.type = type;
		p.c = c;
		posts.add(0, p);
		return p;
	}

	private Post post(String id) {
		for (Post p : posts)
			if (String.valueOf(p.id).equals(id))
				return p;
		return null;
	}

	private int co(Post p) {
		int n = 0;
		for (Comment c : comments)
			if (c.post == p.id)
				n++;
		return n;
	}

	private JSONObject item(Post p) throws JSONException {
		return new JSONObject().put("id", "" + p.id).put("uid", "" + p.uid).put("uname", p.uname)
				.put("uimg", p.uimg).put("c", p.c).put("a", p.a).put("img", new JSONArray(p.img))
				.put("time", StubServer.time(p.time)).put("u", "" + p.u).put("d", "" + p.d).put("co", "" + co(p))
				.put("dly", "" + p.dly).put("f", 1);
	}

	private JSONObject item(Comment c) throws JSONException {
		return new JSONObject().put("id", "" + c.post).put("pid", "" + c.id).put("c", c.c)
				.put("t", c.rUid == 0 ? "0" : "1").put("time", StubServer.time(c.time)).put("uid", "" + c.uid)
				.put("uname", c.uname).put("uimg", c.uimg);
	}

	/** Page p (from "0") of the items, with the next page's number as "p". */
	private static JSONObject page(List<JSONObject> items, Req r) throws JSONException {
		int p = Math.max(0, r.getInt("p", 0));
		return new JSONObject().put("p", "" + (p + 1)).put("n", new JSONArray(StubServer.pageOf(items, p + 1, PAGE)));
	}

	private List<JSONObject> items(List<Post> l) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Post p : l)
			out.add(item(p));
		return out;
	}

	private State.User user(Req r) {
		return s.state.byUid(r.get("uid", ""));
	}

	/** Posts of type t ("" all), newest first (nh 0) or by votes and comments (nh 1), with the tabs. */
	synchronized Object index(Req r) throws JSONException {
		String t = r.get("t", "");
		List<Post> l = new ArrayList<Post>();
		for (Post p : posts)
			if (t.isEmpty() || t.equals("" + p.type))
				l.add(p);
		if ("1".equals(r.get("nh")))
			Collections.sort(l, (a, b) -> (b.u + co(b)) - (a.u + co(a)));
		JSONObject o = page(items(l), r);
		JSONArray types = new JSONArray();
		for (int i = 0; i < TYPES.length; i++)
			types.put(new JSONObject().put("id", i + 1).put("name", TYPES[i]).put("flg", 0));
		State.User u = user(r);
		return o.put("img", "").put("type", types).put("unread", u != null && unread.contains(u.uid) ? 1 : 0)
				.put("city", new JSONArray().put(new JSONObject().put("id", 1).put("name", "全部")));
	}

	synchronized Object mytopic(Req r) throws JSONException {
		List<Post> l = new ArrayList<Post>();
		for (Post p : posts)
			if (("" + p.uid).equals(r.get("uid")))
				l.add(p);
		return page(items(l), r);
	}

	/** Others' comments on the user's posts and replies to the user, newest first; marks them read. */
	synchronized Object mycomment(Req r) throws JSONException {
		State.User u = user(r);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = comments.size() - 1; u != null && i >= 0; i--) {
			Comment c = comments.get(i);
			if (c.uid != u.uid && (post("" + c.post).uid == u.uid || c.rUid == u.uid))
				l.add(item(c));
		}
		if (u != null)
			unread.remove(u.uid);
		return page(l, r);
	}

	/** A comment on post id, or with pid/r_uid/r_name a reply to a comment. */
	synchronized Object docomment(Req r) throws JSONException {
		State.User u = user(r);
		Post p = post(r.get("id"));
		if (u == null || p == null || r.get("c", "").trim().isEmpty())
			return StubServer.result(false);
		Comment c = new Comment();
		c.id = nextId++;
		c.post = p.id;
		c.uid = u.uid;
		c.uname = r.get("uname", u.nickname);
		c.uimg = r.get("uimg", "");
		c.c = r.get("c");
		c.rUid = r.getInt("r_uid", 0);
		comments.add(c);
		if (p.uid != u.uid)
			unread.add(p.uid);
		if (c.rUid != 0 && c.rUid != u.uid)
			unread.add(c.rUid);
		return StubServer.result(true);
	}

	/** One vote per user and post: pt 1 up, else down. */
	synchronized Object stepping(Req r) throws JSONException {
		State.User u = user(r);
		Post p = post(r.get("id"));
		if (u == null || p == null || !votes.add(u.uid + ":" + p.id))
			return StubServer.result(false);
		if ("1".equals(r.get("pt")))
			p.u++;
		else
			p.d++;
		return StubServer.result(true);
	}

	/** The post as a list item in "n" and its comments, oldest first, in "comment". */
	synchronized Object detail(Req r) throws JSONException {
		Post p = post(r.get("id"));
		JSONArray n = new JSONArray(), cs = new JSONArray();
		if (p != null) {
			n.put(item(p));
			for (Comment c : comments)
				if (c.post == p.id)
					cs.put(item(c));
		}
		return new JSONObject().put("p", "1").put("n", n).put("comment", cs);
	}

	/** Posts of the type ("-11": the user's own, "" all) whose text or author holds kw. */
	synchronized Object search(Req r) throws JSONException {
		String type = r.get("type", ""), kw = r.get("kw", "");
		List<Post> l = new ArrayList<Post>();
		for (Post p : posts) {
			boolean inType = type.isEmpty() || type.equals("" + p.type)
					|| type.equals("-11") && ("" + p.uid).equals(r.get("uid"));
			if (inType && (p.c.contains(kw) || p.uname.contains(kw)))
				l.add(p);
		}
		return page(items(l), r);
	}

	/** A new post of type t with text c; parts myimg1.. are its pictures, myaudio its sound. */
	synchronized Object donews(Req r) throws JSONException {
		State.User u = user(r);
		if (u == null)
			return StubServer.result(false);
		Post p = newPost(u.uid, r.get("username", u.nickname), r.get("picture", ""), r.getInt("t", 1),
				r.get("c", ""));
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String name = "bao" + p.id + "_" + f.getKey();
			if (f.getKey().equals("myaudio")) {
				p.a = s.store(name + ".amr", f.getValue());
			} else {
				s.store(name + "big.jpg", f.getValue());
				p.img.add(s.store(name + ".jpg", f.getValue()));
			}
		}
		return StubServer.result(true).put("id", "" + p.id);
	}
}
