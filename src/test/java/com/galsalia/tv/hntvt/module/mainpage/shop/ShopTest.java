/*
 * Tests the coin shop: the goods grid and its paging, an exchange reached from an advert, three
 * kinds of refusal, and the records view. openShop waits for the first goods. login seeds a server
 * user with one balance and the phone with another. clickGoods taps a picture in the first row,
 * and exchange opens the detail, waits for the stock to load and confirms the dialog. Checks cover
 * both screen text and the stub user's fields, such as u.coin.
 */
package com.galsalia.tv.hntvt.module.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.beans.GoodsExchange;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.State;
import stub.StubServer;

public class ShopTest extends StubTest {

	private static ShopActivity openShop() throws Exception {
		Intent i = new Intent().putExtra("ACTION_KEY", 1004); // as ADactivity sends it
		final ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, i).setup().get();
		waitUntil(() -> goods(shop).getCount() > 0);
		return shop;
	}

	private static ListView goods(Activity a) {
		// The pull-to-refresh wrapper holds the real ListView, and each of its rows shows three
		// goods.
		return ((PullToRefreshListView) a.findViewById(R.id.shop_goods_list)).getAdapterView();
	}

	private static ListView records(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.shop_record_list)).getAdapterView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A user on the server with coins, logged in on the phone with a local balance of localCoins. */
	private static State.User login(String phone, int coins, int localCoins) {
		State.User u = StubServer.get().state.newUser(phone, "pw", "shopper");
		StubServer.get().state.addCoin(u, coins);
		// A throwaway Activity serves only as the Context for SharePref.
		new SharePref(Robolectric.buildActivity(Activity.class).get()).saveLogin("" + u.uid, u.uuid, u.key,
				u.nickname, u.phone, "", localCoins);
		return u;
	}

	/** Taps a goods picture of the first row; returns the Intent it starts. */
	private static Intent clickGoods(Activity shop, int img) {
		ListView lv = goods(shop);
		// A null convertView builds row 0 afresh; img picks which goods in that row is tapped.
		lv.getAdapter().getView(0, null, lv).findViewById(img).performClick();
		return shadowOf(shop).getNextStartedActivity();
	}

	/** Opens the goods detail the Intent names, waits for it and confirms an exchange of one. */
	private static ShopExchangeDetail exchange(Intent intent) throws Exception {
		final ShopExchangeDetail d = Robolectric.buildActivity(ShopExchangeDetail.class, intent).setup().get();
		// The stock text starting with that prefix shows the detail has loaded, so the exchange
		// button is pressed only after it.
		waitUntil(() -> text(d, R.id.shop_detail_product_num).startsWith("库存量"));
		d.findViewById(R.id.iv_shop_exchange_button).performClick();
		// The confirmation dialog has to be accepted before the exchange request is sent.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi_btn).performClick();
		return d;
	}

	@Test
	public void goodsListedWithPicturesAndPagedOnPullUp() throws Exception {
		final ShopActivity shop = openShop();
		final ListView lv = goods(shop);
		assertEquals(2, lv.getCount()); // first page: six goods, three a row
		// the loader's callback swaps the grey placeholder for the goods' blue picture
		waitUntil(() -> lv.getChildCount() > 0 && ((BitmapDrawable) ((ImageView) lv.getChildAt(0)
				.findViewById(R.id.shop_item_img1)).getDrawable()).getBitmap().getPixel(5, 5) == 0xFF1565C0);
		assertEquals("200", ((TextView) lv.getChildAt(0).findViewById(R.id.shop_item_gold1)).getText().toString());

		// Down at y 300 and move and up at y 50, all at x 100, make a 250 px upward drag on the
		// wrapper, which loads the next page. Eight goods at three a row need ceil(8/3) = 3 rows.
		View list = shop.findViewById(R.id.shop_goods_list);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 50 },
				{ MotionEvent.ACTION_UP, 50 } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		waitUntil(() -> lv.getCount() == 3); // eight goods
	}

	@Test
	public void adLeadsToExchangeThatLowersCoinsAndStockAndListsARecordWithItsDetail() throws Exception {
		// The exchange costs 200 here: the server balance of 1000 must drop to 800, the stored
		// local balance must follow, and the stock must drop to 9.
		State.User u = login("13900000001", 1000, 1000);
		final ShopActivity shop = openShop();
		// Saved after the shop opens; an advert listed under "goodsshop" makes a goods tap start
		// ShopInfoAdvert instead of the detail.
		new ShareData(shop).saveBackend("{\"goodsshop\":[\"" + StubServer.BASE + "/files/AD1.png\"]}");
		Intent ad = clickGoods(shop, R.id.shop_item_img1);
		assertEquals(ShopInfoAdvert.class.getName(), ad.getComponent().getClassName());
		Activity advert = Robolectric.buildActivity(ShopInfoAdvert.class, ad).setup().get();
		advert.findViewById(R.id.shop_advert_img).performClick();

		final ShopExchangeDetail d = exchange(shadowOf(advert).getNextStartedActivity());
		waitUntil(() -> text(d, R.id.shop_detail_product_num).equals("库存量: 9"));
		assertEquals(800, u.coin);
		assertEquals(800, new SharePref(d).getInitialCoins());

		// btn_head_right shows the records. One exchange must give one record, whose click starts
		// AlreadyShopExchangeDetail for goods "1", with the record's buyuuid as the voucher.
		shop.findViewById(R.id.btn_head_right).performClick();
		final ListView rv = records(shop);
		waitUntil(() -> rv.getCount() == 1);
		rv.performItemClick(rv.getAdapter().getView(0, null, rv), 0, 0);
		Intent rec = shadowOf(shop).getNextStartedActivity();
		assertEquals("1", rec.getStringExtra("goodsPid"));
		final Activity detail = Robolectric.buildActivity(AlreadyShopExchangeDetail.class, rec).setup().get();
		waitUntil(() -> text(detail, R.id.shop_detail_head_title).equals("保温杯"));
		assertEquals(((GoodsExchange) rv.getAdapter().getItem(0)).getBuyuuid(), text(detail, R.id.shop_exchange_voucher));
	}

	@Test
	public void exchangeRefusedForTooFewCoinsABadCountOrAFailedRequest() throws Exception {
		State.User u = login("13900000002", 100, 100000);
		ShopExchangeDetail d = exchange(clickGoods(openShop(), R.id.shop_item_img2)); // no ad: straight to the detail
		waitUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, u.coin);

		((TextView) d.findViewById(R.id.shop_detail_product_changed_count)).setText("");
		// No dialog is accepted after this click, so the count check happens before any
		// confirmation.
		d.findViewById(R.id.iv_shop_exchange_button).performClick();
		assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());

		((TextView) d.findViewById(R.id.shop_detail_product_changed_count)).setText("1");
		// Makes the stub fail requests to the exchange path; only one exchange is attempted after
		// it.
		StubServer.get().fail("/capi/goods/changebyid110.php", 1);
		d.findViewById(R.id.iv_shop_exchange_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi_btn).performClick();
		waitUntil(() -> "兑换失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void guestAskingForRecordsGetsTheLoginDialog() throws Exception {
		ShopActivity shop = openShop();
		shop.findViewById(R.id.btn_head_right).performClick();
		assertEquals("登录帐号后，才能查看兑换记录", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_tishi_title_text)).getText().toString());
		assertEquals(View.GONE, shop.findViewById(R.id.shop_record_list).getVisibility());
	}
}
