// Part of the stand-in for the app's server (which cannot be had): accounts (SMS code, register, login,
// password reset, profile, weibo binds), push ids, system messages and the about-us page.
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account {

	static final int INVITE_BONUS = 100;
	static final int WEIBO_BONUS = 20;
	static final long CODE_LIFETIME = 5 * 60 * 1000;

	static class Code {
		String code;
		long time;
	}

	static class Msg {
		int idx, uid; // uid 0: to everyone
		String name, time;
	}

	private static final List<Msg> msgs = new ArrayList<Msg>();
	/** The last code texted, as the user reads it off the SMS (the start driver's {sms}). */
	static volatile String lastSms;

	/** How many of the user's and everyone's messages come after idx `after` (the home index's red dot). */
	static int unread(State.User u, int after) {
		int n = 0;
		synchronized (msgs) {
			for (Msg g : msgs)
				if (g.idx > after && (g.uid == 0 || u != null && g.uid == u.uid))
					n++;
		}
		return n;
	}

	public static void register(final StubServer s) {
		final State st = s.state;
		final Map<String, Code> codes = new HashMap<String, Code>();
		final Set<String> weiboBonus = new HashSet<String>();
		addMsg(msgs, 0, "欢迎！邀请好友注册，双方都能获得" + INVITE_BONUS + "金币");

		s.route("/capi/user/getcode110.php", r -> {
			String m = r.get("m", ""), c = r.get("c", "");
			if (!m.matches("[0-9]{11}") || !c.matches("[0-9]{4}"))
				return StubServer.result(false);
			Code code = new Code();
			code.code = c;
			code.time = System.currentTimeMillis();
			synchronized (codes) {
				codes.put(m, code);
			}
			System.out.println("stub: SMS code " + c + " to " + m);
			lastSms = c;
			return StubServer.result(true);
		});

		s.route("/capi/user/createuser105.php", r -> {
			String m = r.get("m", ""), p = r.get("p", "");
			JSONObject fail = new JSONObject().put("result", "0").put("uid", "").put("uuid", "").put("key", "");
			synchronized (st) {
				if (st.byPhone(m) != null)
					return fail.put("msg", "该手机号已注册");
				if (p.isEmpty())
					return fail.put("msg", "密码不能为空");
				if (!codeOk(codes, m, Codec.dec(r.get("vcode", ""))))
					return fail.put("msg", "验证码错误或已过期");
				String nickname = r.get("nickname", "");
				State.User u = st.newUser(m, p, nickname.isEmpty() ? "用户" + m.substring(m.length() - 4) : nickname);
				u.gender = r.get("gender", "");
				u.birth = r.get("birth", "");
				u.carneer = r.get("carneer", "");
				st.addCoin(u, Math.max(0, r.getInt("c", 0)));
				int award = 0;
				State.User inviter = st.byUid(Codec.decInvite(r.get("icode", "")));
				if (inviter != null && inviter != u) {
					award = INVITE_BONUS;
					st.addCoin(u, award);
					st.addCoin(inviter, INVITE_BONUS);
					addMsg(msgs, inviter.uid, "好友" + u.nickname + "用你的邀请码注册，你获得" + INVITE_BONUS + "金币");
				}
				addMsg(msgs, u.uid, "注册成功，你的帐号有" + u.coin + "金币");
				return new JSONObject().put("result", "1").put("msg", "注册成功").put("uid", "" + u.uid)
						.put("uuid", u.uuid).put("key", u.key).put("award", "" + award);
			}
		});

		s.route("/capi/user/checkuser2.php", r -> {
			State.User u = st.byPhone(r.get("m", ""));
			if (u == null)
				return loginFail("该手机号未注册");
			if (!u.password.equals(r.get("p", "")))
				return loginFail("密码错误");
			return login(u, "登录成功");
		});

		s.route("/capi/user/changepwd103.php", r -> {
			String m = r.get("m", ""), p = r.get("p", "");
			synchronized (st) {
				State.User u = st.byPhone(m);
				if (u == null)
					return loginFail("该手机号未注册");
				if (p.isEmpty())
					return loginFail("密码不能为空");
				if (!codeOk(codes, m, Codec.dec(r.get("c", ""))))
					return loginFail("验证码错误或已过期");
				u.password = p;
				return login(u, "密码已重置");
			}
		});

		s.route("/capi/user/updateuser104.php", r -> {
			synchronized (st) {
				State.User u = st.byUid(r.get("uid", ""), r.get("uuid"));
				if (u == null)
					return StubServer.result(false);
				u.nickname = r.get("nickname", u.nickname);
				u.gender = r.get("gender", u.gender);
				u.birth = r.get("birth", u.birth);
				u.carneer = r.get("carneer", u.carneer);
				u.address = r.get("address", u.address);
				byte[] pic = r.files.get("myfile");
				if (pic != null)
					u.userimage = s.store("u" + u.uid + "-" + System.currentTimeMillis() + ".jpg", pic);
				return new JSONObject().put("result", "1").put("userimage", u.userimage);
			}
		});

		s.route("/capi/user/binduser.php", r -> {
			State.User u = st.byUid(r.get("u", ""));
			String t = r.get("t", "");
			if (u == null || r.get("weiboid", "").isEmpty() || !t.matches("[01]"))
				return StubServer.result(false);
			setBind(u, t, "1");
			return StubServer.result(true);
		});

		s.route("/capi/user/unbinduser.php", r -> {
			State.User u = st.byUid(r.get("u", ""));
			String t = r.get("t", "");
			if (u == null || !t.matches("[01]"))
				return StubServer.result(false);
			setBind(u, t, "0");
			return StubServer.result(true);
		});

		// a bound weibo earns its bonus once per user
		s.route("/capi/user/extrauser.php", r -> {
			State.User u = st.byUid(r.get("u", ""));
			String t = r.get("t", "");
			boolean bound = u != null && "1".equals(t.equals("0") ? u.sinaweibo : u.qqid);
			synchronized (weiboBonus) {
				if (!bound || !weiboBonus.add(u.uid + "-" + t))
					return StubServer.result(false);
			}
			st.addCoin(u, WEIBO_BONUS);
			return StubServer.result(true);
		});

		// the app only reports its push id here and ignores the answer
		s.route("/capi/user/firstcode.php", r -> new JSONObject().put("result", r.get("pushid", "").isEmpty() ? "0" : "1"));

		// the user's and everyone's messages after lastid, newest first
		s.route("/capi/user/getmsglist.php", r -> {
			State.User u = st.byUid(r.get("uid", ""));
			int after = r.getInt("lastid", 0), last = after;
			JSONArray list = new JSONArray();
			synchronized (msgs) {
				for (int i = msgs.size() - 1; i >= 0; i--) {
					Msg g = msgs.get(i);
					if (g.idx > after && (g.uid == 0 || u != null && g.uid == u.uid)) {
						list.put(new JSONObject().put("name", g.name).put("idx", "" + g.idx).put("time", g.time));
						last = Math.max(last, g.idx);
					}
				}
			}
			return new JSONObject().put("lastid", "" + last).put("msglist", list);
		});

		s.route("/aboutus.html", r -> {
			State.User u = st.byUid(r.get("uid", ""), r.get("uuid"));
			String hello = u != null ? "<p>" + u.nickname + "，你好！</p>" : "";
			return StubServer.page("关于我们", hello + "<p>看电视，摇金币，换奖品。</p><p>已有"
					+ st.registered() + "位注册用户。</p>");
		});
	}

	private static boolean codeOk(Map<String, Code> codes, String phone, String code) {
		synchronized (codes) {
			Code c = codes.get(phone);
			if (c == null || !c.code.equals(code) || System.currentTimeMillis() - c.time > CODE_LIFETIME)
				return false;
			codes.remove(phone);
			return true;
		}
	}

	private static void setBind(State.User u, String t, String flag) {
		if (t.equals("0"))
			u.sinaweibo = flag;
		else
			u.qqid = flag;
	}

	private static void addMsg(List<Msg> msgs, int uid, String name) {
		synchronized (msgs) {
			Msg g = new Msg();
			g.idx = msgs.size() + 1;
			g.uid = uid;
			g.name = name;
			g.time = StubServer.time(System.currentTimeMillis());
			msgs.add(g);
		}
	}

	private static JSONObject loginFail(String msg) throws Exception {
		return new JSONObject().put("result", "0").put("msg", msg).put("key", "").put("nickname", "").put("uid", "")
				.put("uuid", "");
	}

	private static JSONObject login(State.User u, String msg) throws Exception {
		return new JSONObject().put("result", "1").put("msg", msg).put("key", u.key).put("nickname", u.nickname)
				.put("uid", "" + u.uid).put("uuid", u.uuid).put("coin", "" + u.coin).put("phone", u.phone)
				.put("userimage", u.userimage).put("gender", u.gender).put("birth", u.birth)
				.put("ucarneer", u.carneer).put("uaddress", u.address).put("sinaweibo", u.sinaweibo)
				.put("qqid", u.qqid);
	}
}
