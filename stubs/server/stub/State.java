// Part of the stand-in for the app's server (which cannot be had): the state all areas share (users and their coins).
package stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class State {

	public static class User {
		public int uid;
		public String uuid, phone, password, nickname, key;
		public String userimage = "", sinaweibo = "0", qqid = "0";
		public String gender = "", birth = "", carneer = "", address = "";
		public int coin;
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Random random = new Random();
	private int nextUid = 1001;

	public synchronized User newUser(String phone, String password, String nickname) {
		User u = new User();
		u.uid = nextUid++;
		u.uuid = UUID.randomUUID().toString().replace("-", "");
		u.key = String.valueOf(1000 + random.nextInt(9000));
		u.phone = phone;
		u.password = password;
		u.nickname = nickname;
		users.put(u.uid, u);
		return u;
	}

	/** Users who registered: the players the server seeds (the dice bots) have no phone. */
	public synchronized int registered() {
		int n = 0;
		for (User u : users.values())
			if (u.phone != null)
				n++;
		return n;
	}

	/** Changes the user's balance and returns the new one. */
	public synchronized int addCoin(User u, int delta) {
		return u.coin += delta;
	}

	public synchronized User byUid(String uid) {
		try {
			return users.get(Integer.valueOf(uid.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The user of uid if uuid is theirs, else null. */
	public synchronized User byUid(String uid, String uuid) {
		User u = byUid(uid);
		return u != null && u.uuid.equals(uuid) ? u : null;
	}

	public synchronized User byPhone(String phone) {
		for (User u : users.values())
			if (u.phone != null && u.phone.equals(phone))
				return u;
		return null;
	}
}
