// Part of the stand-in for the app's server (which cannot be had): the coin shop (goods, exchanges, exchange records).
package stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop {

	static final int GOODS_PAGE = 6, RECORD_PAGE = 10;

	static class Goods {
		String pid, name, image, url, show;
		int price, coin, stock;
	}

	static class Record {
		int uid;
		Goods goods;
		String buyuuid, change;
	}

	private final StubServer s;
	private final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
	private final List<Record> records = new ArrayList<Record>();

	private Shop(StubServer s) {
		this.s = s;
		String[] names = { "保温杯", "雨伞", "毛巾", "台灯", "充电宝", "耳机", "电饭煲", "自行车" };
		for (int i = 0; i < names.length; i++) {
			Goods g = new Goods();
			g.pid = String.valueOf(i + 1);
			g.name = names[i];
			g.price = 20 * (i + 1);
			g.coin = 200 * (i + 1);
			g.stock = 10;
			g.show = "每人限兑" + (i % 3 + 1) + "个";
			g.image = s.storeImage("goods" + g.pid + ".png", 0x1565C0 + 0x2000 * i);
			g.url = s.store("goods" + g.pid + ".html",
					StubServer.page(g.name, "<p>" + g.show + "</p>").getBytes(StandardCharsets.UTF_8));
			// the first two goods have an ad picture, which the backend settings' "goodsshop" list names
			if (i < 2) {
				Home.goodsAds.put(s.storeImage("AD" + g.pid + ".png", 0xF9A825));
			}
			goods.put(g.pid, g);
		}
	}

	static void register(StubServer s) {
		final Shop shop = new Shop(s);
		s.route("/capi/goods/list.php", shop::list);
		s.route("/capi/goods/showbyid110.php", shop::show);
		s.route("/capi/goods/changebyid110.php", shop::change);
		s.route("/capi/goods/changelist.php", shop::changeList);
	}

	/** One page of the goods; "p" answers the number of pages. */
	private synchronized Object list(Req r) throws JSONException {
		List<Goods> all = new ArrayList<Goods>(goods.values());
		JSONArray product = new JSONArray();
		for (Goods g : StubServer.pageOf(all, r.getInt("p", 1), GOODS_PAGE))
			product.put(json(g));
		return new JSONObject().put("mainurl", StubServer.BASE + "/").put("p", (all.size() + GOODS_PAGE - 1) / GOODS_PAGE)
				.put("product", product);
	}

	private synchronized Object show(Req r) throws JSONException {
		Goods g = goods.get(r.get("pid", ""));
		return g == null ? null : json(g).put("show", g.show);
	}

	private static JSONObject json(Goods g) throws JSONException {
		return new JSONObject().put("pid", g.pid).put("name", g.name).put("image", g.image).put("url", g.url)
				.put("price", "" + g.price).put("coin", "" + g.coin).put("stock", "" + g.stock);
	}

	/** The signed exchange: uid, pid and cnum come obfuscated, the sign is over their plain values. */
	private synchronized Object change(Req r) throws JSONException {
		String uid = Codec.dec(r.get("uid")), pid = Codec.dec(r.get("pid")), cnum = Codec.dec(r.get("cnum"));
		State.User u = s.state.byUid(uid, r.get("uuid"));
		Goods g = goods.get(pid);
		boolean signed = Codec.md5("uid=" + uid + "pid=" + pid + "cnum=" + cnum + "ac=YOUR_SIGN_SECRET")
				.equalsIgnoreCase(r.get("sign", ""));
		int n;
		try {
			n = Integer.parseInt(cnum);
		} catch (NumberFormatException e) {
			n = 0;
		}
		if (g == null)
			return result("1", "商品不存在", 0);
		if (!signed || u == null)
			return result("1", "校验失败,请重新登录", g.stock);
		if (n < 1 || n > g.stock)
			return result("1", "库存不足", g.stock);
		if (u.coin < g.coin * n)
			return result("1", "金币不足", g.stock);
		s.state.addCoin(u, -g.coin * n);
		g.stock -= n;
		Record rec = new Record();
		rec.uid = u.uid;
		rec.goods = g;
		rec.buyuuid = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
		rec.change = StubServer.time(System.currentTimeMillis());
		records.add(0, rec);
		return result("0", "兑换成功", g.stock);
	}

	private static JSONObject result(String result, String msg, int count) throws JSONException {
		return new JSONObject().put("result", result).put("msg", msg).put("count", "" + count);
	}

	/** One page of the user's exchange records, newest first. */
	private synchronized Object changeList(Req r) throws JSONException {
		State.User u = s.state.byUid(r.get("userid", ""));
		List<Record> mine = new ArrayList<Record>();
		for (Record rec : records)
			if (u != null && rec.uid == u.uid)
				mine.add(rec);
		JSONArray product = new JSONArray();
		for (Record rec : StubServer.pageOf(mine, r.getInt("p", 1), RECORD_PAGE))
			product.put(new JSONObject().put("pid", rec.goods.pid).put("name", rec.goods.name)
					.put("imageurl", rec.goods.image).put("flag", "0").put("buyuuid", rec.buyuuid)
					.put("change", rec.change).put("consume", ""));
		return new JSONObject().put("product", product);
	}
}
