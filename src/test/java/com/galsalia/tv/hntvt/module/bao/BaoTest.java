/*
 * Drives the Bao screens under Robolectric against the stub server: the tabbed list activity, the
 * upload, detail, reply and share activities, and the search dialog. Each test logs a user in by
 * writing credentials into SharePref, then builds activities and polls with waitUntil until
 * worker-thread results reach the views. page finds a pager tab by the tag that the support
 * FragmentPagerAdapter gives its fragments. listing searches a view tree depth first for a
 * ListView whose adapter holds a given post or comment, so most checks reduce to waiting for
 * listing to return non-null. Server state is read back through ServerAPI to confirm that clicks
 * reached the stub.
 */
package com.galsalia.tv.hntvt.module.bao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.beans.BaoCommet;
import com.galsalia.tv.hntvt.beans.BaoInfo;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.viewpagerindicator.HotPagerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.State;
import stub.StubServer;

public class BaoTest extends StubTest {
	/**
	 * The Robolectric application, shared by SharePref, ServerAPI and the Intents built here.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * With u null a new stub user is made, with a phone of "13" plus the nanosecond clock modulo
	 * 10^9, so each call almost surely gets a fresh number. With u given, only the saved login is
	 * rewritten and name is ignored; this is how tests switch between author and reader.
	 */
	private State.User login(State.User u, String name) {
		if (u == null)
			u = StubServer.get().state.newUser("13" + System.nanoTime() % 1000000000, "pw", name);
		// The uid is stored as a string; the last argument, which ShopTest passes as the local
		// coin balance, is 0 here.
		new SharePref(ctx).saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", 0);
		return u;
	}

	private static BaoActivity startBao() throws Exception {
		BaoActivity a = Robolectric.buildActivity(BaoActivity.class).setup().get();
		// the types are read on a worker thread; the pager shows them once its first tab is made
		waitUntil(() -> page(a, 0) != null);
		return a;
	}

	/** The view of tab i of the pager. */
	private static View page(BaoActivity a, int i) {
		Fragment f = a.getBFragment().getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.bao_view_pager + ":" + i);
		return f == null ? null : f.getView();
	}

	/** A list under root holding a post or comment with this text (any post for null). */
	private static ListView listing(View root, String text) {
		// Only a ListView can match, on the first adapter item that is a BaoInfo with equal
		// content (any BaoInfo when text is null) or a BaoCommet whose getC equals text.
		if (root instanceof ListView) {
			Adapter ad = ((ListView) root).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				Object o = ad.getItem(i);
				// && binds tighter than ||, so the post test and the comment test are two separate
				// alternatives.
				if (o instanceof BaoInfo && (text == null || text.equals(((BaoInfo) o).getContent()))
						|| o instanceof BaoCommet && ((BaoCommet) o).getC().equals(text))
					return (ListView) root;
			}
		}
		// The instanceof check is in the loop condition, so a leaf view skips the loop and falls
		// through to null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView lv = listing(((ViewGroup) root).getChildAt(i), text);
			if (lv != null)
				return lv;
		}
		return null;
	}

	/**
	 * The BaoInfo carries only the id, so everything else the detail shows has to be loaded from
	 * the server.
	 */
	private BaoInfoActivity detail(String id) {
		BaoInfo info = new BaoInfo();
		info.setId(id);
		return Robolectric.buildActivity(BaoInfoActivity.class,
				new Intent(ctx, BaoInfoActivity.class).putExtra("info", info)).setup().get();
	}

	@Test
	public void tabsComeFromServerTypes() throws Exception {
		// The four tabs and their titles come from the stub's types; tab 3 is the list that the
		// other tests use as the user's own.
		ViewPager vp = (ViewPager) startBao().findViewById(R.id.bao_view_pager);
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals("社会", vp.getAdapter().getPageTitle(0));
		assertEquals("交通", vp.getAdapter().getPageTitle(2));
		assertEquals("我的", vp.getAdapter().getPageTitle(3));
	}

	@Test
	public void uploadedPostIsListedInItsTypeAndMine() throws Exception {
		login(null, "上传者");
		BaoActivity a = startBao();
		a.findViewById(R.id.bao_head_btn_right).performClick();
		Intent up = shadowOf(a).getNextStartedActivity();
		BaoBaoActivity b = Robolectric.buildActivity(BaoBaoActivity.class, up).setup().get();
		b.findViewById(R.id.bao_bao_type).performClick();
		// Delivers the picker's answer directly, as if it had returned type 2 for request code
		// 11111.
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), 11111, new Intent().putExtra("type", 2));
		// The nanoTime suffix makes the text unique, so listing cannot match a post left by
		// another test.
		String text = "新帖" + System.nanoTime();
		((EditText) b.findViewById(R.id.bao_bao_text)).setText(text);
		b.findViewById(R.id.bao_bao_submit).performClick();
		waitUntil(b::isFinishing);
		assertEquals(BaoShareActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

		// Passing the original Intent up lets BaoActivity match the result to the request it
		// started.
		shadowOf(a).receiveResult(up, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		ViewPager vp = (ViewPager) a.findViewById(R.id.bao_view_pager);
		assertEquals(2, vp.getCurrentItem());
		waitUntil(() -> listing(page(a, 2), text) != null);
		vp.setCurrentItem(3);
		waitUntil(() -> listing(page(a, 3), text) != null);
	}

	@Test
	public void commentAndReplyShowInDetailAndMyComments() throws Exception {
		State.User author = login(null, "作者");
		String id = new JSONObject(new ServerAPI(ctx).doUploadBaoAudioAndPic(
				new JSONObject().put("c", "待评论").put("t", "1"), null, null)).getString("id");
		State.User reader = login(null, "读者");
		BaoInfoActivity d = detail(id);
		((EditText) d.findViewById(R.id.bao_info_edit)).setText("我也看到了");
		d.findViewById(R.id.bao_info_send).performClick();
		waitUntil(() -> listing(d.findViewById(R.id.bao_info_lv), "我也看到了") != null);

		login(author, null);
		BaoActivity a = startBao();
		ViewPager vp = (ViewPager) a.findViewById(R.id.bao_view_pager);
		assertTrue(((HotPagerAdapter) vp.getAdapter()).isHot(3));
		vp.setCurrentItem(3);
		a.findViewById(R.id.bao_head_rb_right).performClick();
		waitUntil(() -> listing(page(a, 3), "我也看到了") != null);
		assertFalse(((HotPagerAdapter) vp.getAdapter()).isHot(3));
		ListView lv = listing(page(a, 3), "我也看到了");
		// A null convertView makes getView build a fresh row bound to item 0, so the reply button
		// acts on that comment.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.bao_info_item_replay).performClick();
		BaoCommentActivity r = Robolectric.buildActivity(BaoCommentActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) r.findViewById(R.id.bao_comment_edit)).setText("谢谢提醒");
		r.findViewById(R.id.bao_comment_send).performClick();
		waitUntil(r::isFinishing);

		// A new detail activity reloads the comments from the server rather than reusing d's list.
		BaoInfoActivity d2 = detail(id);
		waitUntil(() -> listing(d2.findViewById(R.id.bao_info_lv), "谢谢提醒") != null);
		assertTrue(listing(d2.findViewById(R.id.bao_info_lv), "我也看到了") != null);
		login(reader, null);
		assertTrue(new ServerAPI(ctx).getBaoMyComment("0").contains("谢谢提醒"));
	}

	@Test
	public void voteCountsOnceAndIsRemembered() throws Exception {
		login(null, "投票者");
		BaoActivity a = startBao();
		waitUntil(() -> listing(page(a, 0), null) != null);
		ListView lv = listing(page(a, 0), null);
		// Headers come first in the adapter, so the header count is the position of the first
		// post.
		int pos = lv.getHeaderViewsCount();
		BaoInfo post = (BaoInfo) lv.getAdapter().getItem(pos);
		String u = post.getU(), d = post.getD();
		lv.getAdapter().getView(pos, null, lv).findViewById(R.id.bao_item_zan).performClick();
		View row = lv.getAdapter().getView(pos, null, lv);
		assertFalse(row.findViewById(R.id.bao_item_zan).hasOnClickListeners());
		row.findViewById(R.id.bao_item_cai).performClick();

		ServerAPI api = new ServerAPI(ctx);
		// Counts are strings, so the expected value is u parsed and incremented, e.g. "4" becomes
		// "5".
		waitUntil(() -> api.paserBaoData(api.getBaoInfoTest(post.getId(), "")).get(0).getU()
				.equals("" + (Integer.valueOf(u) + 1)));
		assertEquals(d, api.paserBaoData(api.getBaoInfoTest(post.getId(), "")).get(0).getD());
	}

	@Test
	public void voteOnEmptyCountCountsOne() throws Exception {
		login(null, "投票者");
		// Adds a post before the list loads; the test then uses the first two posts.
		new ServerAPI(ctx).doUploadBaoAudioAndPic(new JSONObject().put("c", "新帖").put("t", "1"), null, null);
		BaoActivity a = startBao();
		waitUntil(() -> listing(page(a, 0), null) != null);
		ListView lv = listing(page(a, 0), null);
		int pos = lv.getHeaderViewsCount();
		BaoInfo up = (BaoInfo) lv.getAdapter().getItem(pos), down = (BaoInfo) lv.getAdapter().getItem(pos + 1);
		// These setters change the adapter's own objects, so the click handlers see an empty count
		// and must turn it into "1".
		up.setU("");
		down.setD("");
		lv.getAdapter().getView(pos, null, lv).findViewById(R.id.bao_item_zan).performClick();
		lv.getAdapter().getView(pos + 1, null, lv).findViewById(R.id.bao_item_cai).performClick();
		assertEquals("1", up.getU());
		assertEquals("1", down.getD());
	}

	@Test
	public void pullUpShowsNextPageOnceTheListIsTold() throws Exception {
		login(null, "多帖者");
		for (int i = 0; i < 10; i++)
			new ServerAPI(ctx).doUploadBaoAudioAndPic(new JSONObject().put("c", "帖" + i).put("t", "1"), null, null);
		BaoActivity a = startBao();
		waitUntil(() -> listing(page(a, 0), null) != null);
		ListView lv = listing(page(a, 0), null);
		int rows = lv.getCount();
		// The tab fragment holds a child fragment in bao_tab_frame that owns the list, its refresh
		// listener and its handler.
		Fragment list = a.getBFragment().getChildFragmentManager().findFragmentByTag("android:switcher:"
				+ R.id.bao_view_pager + ":0").getChildFragmentManager().findFragmentById(R.id.bao_tab_frame);
		// The listener is read from the list view's listener field by reflection and invoked with
		// 2.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener>getField(
				list.getView().findViewById(R.id.bao_list_lv), "listener").onRefresh(2);
		// the next page is read on a worker thread; the rows change only when its result is handled
		Handler h = ReflectionHelpers.getField(list, "handler");
		for (long end = System.currentTimeMillis() + 10000; !h.hasMessages(10001) && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertEquals(rows, lv.getAdapter().getCount());
		waitUntil(() -> lv.getCount() > rows);
	}

	@Test
	public void searchFindsPostAndOpensIt() throws Exception {
		BaoActivity a = startBao();
		a.findViewById(R.id.ib_search).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.bao_search_edit)).setText("积水");
		dlg.findViewById(R.id.bao_search_btn).performClick();
		String text = "路口积水严重，车辆绕行";
		waitUntil(() -> listing(dlg.findViewById(R.id.bao_search_lv), text) != null);
		// Position 0 is passed, so the matching post is expected to be the first search result.
		listing(dlg.findViewById(R.id.bao_search_lv), text).performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(text, ((BaoInfo) i.getSerializableExtra("info")).getContent());
	}

	@Test
	public void emptyReplyIsRefused() {
		login(null, "回复者");
		BaoCommentActivity c = Robolectric.buildActivity(BaoCommentActivity.class,
				new Intent(ctx, BaoCommentActivity.class).putExtra("bao", 2).putExtra("id", "501")
						.putExtra("pid", "1").putExtra("r_uid", "900").putExtra("r_name", "爆料君"))
				.setup().get();
		((EditText) c.findViewById(R.id.bao_comment_edit)).setText("  ");
		c.findViewById(R.id.bao_comment_send).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
	}
}
