// Part of the stand-in for the app's server (which cannot be had): one request, its params and uploaded files.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

	public final String path;
	/** query string, urlencoded body and multipart text parts, merged */
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** multipart file parts by part name */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public final Map<String, String> fileNames = new LinkedHashMap<String, String>();

	Req(HttpExchange x) throws IOException {
		path = x.getRequestURI().getPath();
		form(x.getRequestURI().getRawQuery());
		byte[] body = x.getRequestBody().readAllBytes();
		String type = x.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && b >= 0)
			multipart(body, type.substring(b + 9).split(";")[0].replace("\"", "").trim());
		else if (body.length > 0 && (type.isEmpty() || type.contains("urlencoded")))
			form(new String(body, StandardCharsets.ISO_8859_1));
	}

	public String get(String k) {
		return params.get(k);
	}

	public String get(String k, String def) {
		String v = params.get(k);
		return v == null ? def : v;
	}

	public int getInt(String k, int def) {
		try {
			return Integer.parseInt(params.get(k).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The extension (".jpg") of the file name of the uploaded part, or "". */
	public String ext(String part) {
		String name = fileNames.get(part);
		return name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
	}

	private void form(String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (!k.isEmpty())
				params.put(dec(k), eq < 0 ? "" : dec(pair.substring(eq + 1)));
		}
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** Splits the body at "\r\n--boundary"; each part is headers, a blank line and the raw bytes. */
	private void multipart(byte[] body, String boundary) {
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = find(all, delim, 0);
		while (i >= 0) {
			int start = i + delim.length;
			if (start + 1 >= all.length || all[start] == '-' && all[start + 1] == '-')
				break;
			int next = find(all, delim, start);
			if (next < 0)
				break;
			int head = find(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (head >= 0 && head < next)
				part(new String(all, start, head - start, StandardCharsets.UTF_8), Arrays.copyOfRange(all, head + 4, next));
			i = next;
		}
	}

	private void part(String headers, byte[] data) {
		Matcher name = NAME.matcher(headers);
		if (!name.find())
			return;
		Matcher file = FILENAME.matcher(headers);
		if (file.find()) {
			files.put(name.group(1), data);
			fileNames.put(name.group(1), file.group(1));
		} else {
			params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
		}
	}

	private static int find(byte[] a, byte[] p, int from) {
		outer: for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (a[i + j] != p[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
