/*
 * Logs a new stub user in and opens HaoChiZuiActivity with ACTION_KEY 1011. It then sends a
 * recommendation and, once the content box is cleared, fetches the stub page at
 * FileChangedString.File_kuai_main_url and checks that the text is in it. The uid in the text ties
 * it to this run's user.
 */
package com.galsalia.tv.hntvt.module.lifehelper;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.tools.FileChangedString;
import com.galsalia.tv.hntvt.tools.SharePref;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.State;
import stub.StubServer;

public class HaoChiZuiTest extends StubTest {

	@Test
	public void recommendationStoredAndShownOnFoodPage() throws Exception {
		State.User u = StubServer.get().state.newUser("13900001011", "pw", "吃货");
		new SharePref(RuntimeEnvironment.getApplication()).saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", 0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HaoChiZuiActivity.class).putExtra("ACTION_KEY", 1011);
		HaoChiZuiActivity a = Robolectric.buildActivity(HaoChiZuiActivity.class, i).setup().get();
		final EditText content = (EditText) a.findViewById(R.id.haochizui_content);
		String text = "巷子里的酸菜鱼 " + u.uid;
		content.setText(text);
		a.findViewById(R.id.haochizui_send).performClick();
		// The cleared field is the signal that the send finished, so the page is read only after
		// it.
		waitUntil(() -> content.length() == 0);
		// The whole body is read and decoded as UTF-8, so the Chinese text compares correctly.
		String page = new String(new URL(FileChangedString.File_kuai_main_url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains(text));
	}
}
