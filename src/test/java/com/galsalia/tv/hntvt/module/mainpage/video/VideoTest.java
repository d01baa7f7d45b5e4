/*
 * Tests the video section, My Videos, network upload and the player against the stub. section
 * opens VideoActivity, waits for the two programme rows and taps the header's right button. For a
 * guest that raises a login dialog; for a logged-in user it starts My Videos, which tests pick up
 * through getNextStartedActivity. Row helpers render rows afresh with getView, so they read
 * adapter data rather than on-screen children. api both seeds server state and reads it back.
 */
package com.galsalia.tv.hntvt.module.mainpage.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.beans.VideoList;
import com.galsalia.tv.hntvt.module.myvideo.MyVideoActivity;
import com.galsalia.tv.hntvt.module.news.PlayNewsVideoActivity;
import com.galsalia.tv.hntvt.module.uploadservice.UploadActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.SharePref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galsalia.tv.hntvt.MyVideo;
import stub.State;
import stub.StubServer;

public class VideoTest extends StubTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ServerAPI api = new ServerAPI(app);

	private State.User login(String phone) {
		// substring(7) of an eleven-digit phone is its last four digits, e.g. "13900007001" gives
		// "7001".
		State.User u = StubServer.get().state.newUser(phone, "pw", "看客" + phone.substring(7));
		new SharePref(app).saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", 0);
		return u;
	}

	private static String text(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private static void click(ListView lv, int row, int id) {
		lv.getAdapter().getView(row, null, lv).findViewById(id).performClick();
	}

	private Activity section() throws Exception {
		final Activity a = Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class)).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.video_upload_list);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("晚间新闻", text(lv, 0, R.id.video_face_name));
		a.findViewById(R.id.btn_head_right).performClick();
		return a;
	}

	@Test
	public void sectionListsProgrammesAndAdsAndSendsGuestToLogin() throws Exception {
		Activity a = section();
		TextView reason = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi_title_text);
		assertEquals("登录账号后，才能查看我的视频", reason.getText().toString());
		final AdapterView<?> ads = (AdapterView<?>) a.findViewById(R.id.video_change_picture);
		// The advert strip loads separately, and only a non-empty count is required.
		waitUntil(() -> ads.getAdapter().getCount() > 0);
	}

	@Test
	public void sectionShowsOnePageAfterRotation() {
		// recreate rebuilds the activity as a configuration change would, and the content frame
		// must then hold exactly one child.
		Activity a = Robolectric.buildActivity(VideoActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.common_content_frame)).getChildCount());
	}

	@Test
	public void myVideosListsUploadAndFavouriteClaimsCoinsAndDeletes() throws Exception {
		final State.User u = login("13900007001");
		assertTrue(api.uploadNetVideoInfo("http://appserver.example/files/video_1.mp4", "我的短片", "自拍"));
		api.doCollectVideo("1", "" + u.uid);
		Intent i = shadowOf(section()).getNextStartedActivity();
		final MyVideoActivity a = Robolectric.buildActivity(MyVideoActivity.class, i).setup().get();
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.my_video_list)).getAdapterView();
		final TextView info = (TextView) a.findViewById(R.id.my_video_info);
		waitUntil(() -> lv.getAdapter().getCount() == 1 && info.getText().toString().contains("上传1个  收藏1个"));
		assertEquals("我的短片", text(lv, 0, R.id.my_video_item_name));

		click(lv, 0, R.id.my_video_item_coin);
		waitUntil(() -> new SharePref(app).getInitialCoins() == 10);
		assertEquals(10, u.coin);
		// The rebuilt row has its coin button GONE after the claim.
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.my_video_item_coin).getVisibility());

		a.findViewById(R.id.my_video_favs).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1 && text(lv, 0, R.id.my_video_item_name).startsWith("晚间新闻"));
		click(lv, 0, R.id.my_video_item_del);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi_title_btn).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 0);
		assertEquals(0, api.getMyFavVideoList(api.getMyFavVideo("")).size());
	}

	@Test
	public void networkVideoSubmittedThenListed() throws Exception {
		login("13900007002");
		final UploadActivity a = Robolectric.buildActivity(UploadActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.upload_award_list);
		((EditText) a.findViewById(R.id.upload_url)).setText("http://appserver.example/files/video_2.mp4");
		((EditText) a.findViewById(R.id.upload_video_title)).setText("江边晨跑");
		((EditText) a.findViewById(R.id.upload_desc)).setText("早上六点");
		a.findViewById(R.id.upload_submit).performClick();
		waitUntil(() -> lv.getAdapter().getCount() > 0 && text(lv, 0, R.id.video_have_upload_text).contains("《江边晨跑》"));
		assertEquals("早上六点", api.getMyVideoList(api.getMyVideo("")).get(0).getInfo());
	}

	@Test
	public void playerReportsPlayAndCollect() throws Exception {
		login("13900007003");
		final VideoList v = api.parseVideoPlayList(api.doVideoPlayList("2", null, null, null)).get(0);
		final int before = Integer.parseInt(v.getVplaycount());
		Intent i = new Intent(app, PlayNewsVideoActivity.class).putExtra("video", v);
		PlayNewsVideoActivity a = Robolectric.buildActivity(PlayNewsVideoActivity.class, i).setup().get();
		assertEquals(v.getVurl(), shadowOf((VideoView) a.findViewById(R.id.play_video_view)).getVideoURIString());
		// Re-reads the list on each poll and expects the count to be exactly one more, e.g. 7
		// becomes 8.
		waitUntil(() -> Integer.parseInt(api.parseVideoPlayList(api.doVideoPlayList("2", null, null, null)).get(0)
				.getVplaycount()) == before + 1);

		a.findViewById(R.id.play_video_collect).performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		MyVideo fav = api.getMyFavVideoList(api.getMyFavVideo("")).get(0);
		// idx is turned into a string so that it can be compared with the vid.
		assertEquals(v.getVid(), "" + fav.getIdx());
	}
}
