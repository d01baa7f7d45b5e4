// Part of the stand-in for the app's server (which cannot be had): the HTTP core that every area's endpoints hang on.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	public static final String BASE = "http://appserver.example";
	private static StubServer instance;

	public final State state = new State();
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Integer> failing = new ConcurrentHashMap<String, Integer>();

	/** Starts the one server of this JVM (once) on port 80 of the address that appserver.example resolves to. */
	public static synchronized StubServer get() {
		if (instance == null) {
			instance = new StubServer();
			instance.registerAll();
			instance.listen();
		}
		return instance;
	}

	private void registerAll() {
		Home.register(this);
		Unique.register(this);
		News.register(this);
		Shop.register(this);
		Account.register(this);
		Shake.register(this);
		Video.register(this);
		Bao.register(this);
		Dice.register(this);
	}

	private void listen() {
		try {
			InetSocketAddress at = new InetSocketAddress(InetAddress.getByName("appserver.example"), 80);
			HttpServer http;
			try {
				http = HttpServer.create(at, 0);
			} catch (BindException e) {
				// another class loader (a second Robolectric sandbox) already serves this port
				System.out.println("stub: " + at + " in use, assuming the server of another class loader is serving");
				return;
			}
			http.setExecutor(Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "stub-http");
				t.setDaemon(true);
				return t;
			}));
			http.createContext("/", this::serve);
			http.start();
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot start", e);
		}
	}

	/** Registers a handler for an exact, case-sensitive path (any host). */
	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** The next n requests for path fail (HTTP 500), as a server that is down; a test's hook. */
	public void fail(String path, int n) {
		failing.put(path, n);
	}

	/** Keeps the bytes and returns the URL they are served at. */
	public String store(String name, byte[] data) {
		files.put(name, data);
		return BASE + "/files/" + name;
	}

	/** A small solid-colour PNG (rgb as 0xRRGGBB), stored under name; returns its URL. */
	public String storeImage(String name, int rgb) {
		BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 32; y++)
				im.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return store(name, out.toByteArray());
	}

	public static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	/** Page p (from 1) of all, size items a page. */
	public static <T> List<T> pageOf(List<T> all, int p, int size) {
		int from = Math.min(all.size(), (Math.max(p, 1) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	public static JSONObject result(boolean ok) throws JSONException {
		return new JSONObject().put("result", ok ? "1" : "0");
	}

	/** ms as the server writes a time. */
	public static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	private void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		try {
			Integer fails = failing.get(path);
			if (fails != null && fails > 0 && failing.replace(path, fails, fails - 1))
				throw new IOException("failing as a test asked");
			Req r = new Req(x);
			Handler h = routes.get(path);
			Object o = h != null ? h.handle(r) : path.startsWith("/files/") ? files.get(path.substring(7)) : null;
			if (o == null) {
				System.out.println("stub: 404 " + x.getRequestMethod() + " " + x.getRequestURI());
				send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (o instanceof JSONObject || o instanceof JSONArray) {
				send(x, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
			} else if (o instanceof byte[]) {
				String type = URLConnection.guessContentTypeFromName(path);
				send(x, 200, type == null ? "application/octet-stream" : type, (byte[]) o);
			} else {
				send(x, 200, "text/html; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			System.out.println("stub: 500 " + x.getRequestURI() + ": " + e);
			e.printStackTrace();
			send(x, 500, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		if (type.startsWith("text/html"))
			type = "text/html; charset=utf-8";
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}
}
