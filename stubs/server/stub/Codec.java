// Part of the stand-in for the app's server (which cannot be had): undoes the app's number obfuscation, checks its signatures.
package stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Codec {

	/** Undoes Utils.numberEncryptOffen: char 0 is the offset o, every later digit was shifted by +o (mod 10). */
	public static String dec(String s) {
		if (s == null || s.isEmpty())
			return "";
		int o = s.charAt(0) - '0';
		StringBuilder b = new StringBuilder();
		for (char c : s.substring(1).toCharArray())
			b.append(c >= '0' && c <= '9' ? (char) ('0' + Math.floorMod(c - '0' - o, 10)) : c);
		return b.toString();
	}

	/** Undoes Utils.numberEncrypt(uid, len): digit i was (d + 7 + i) % 10 of the zero-padded uid; "" if not a code. */
	public static String decInvite(String code) {
		if (code == null || !code.matches("[0-9]+"))
			return "";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < code.length(); i++)
			b.append((char) ('0' + Math.floorMod(code.charAt(i) - '0' - 7 - i, 10)));
		return b.toString().replaceFirst("^0+(?=.)", "");
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** True if param signParam is md5(k1 + "=" + v1 + ... + "ac=YOUR_SIGN_SECRET") over the keys' values as sent. */
	public static boolean checkSign(Req r, List<String> keys, String signParam) {
		StringBuilder b = new StringBuilder();
		for (String k : keys)
			b.append(k).append('=').append(r.get(k, ""));
		return md5(b.append("ac=YOUR_SIGN_SECRET").toString()).equalsIgnoreCase(r.get(signParam, ""));
	}
}
