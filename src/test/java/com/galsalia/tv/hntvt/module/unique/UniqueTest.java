/*
 * Drives UniqueActivity against StubServer as a logged-in user. It checks that a malformed number
 * is refused, that a valid number is submitted, listed and saved to ShareData with its term, and
 * that a second pick in the same term is refused. The steps must run in this order because each
 * one relies on the server state the step before it left.
 */
package com.galsalia.tv.hntvt.module.unique;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.StubTest;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.State;
import stub.StubServer;

public class UniqueTest extends StubTest {

	@Test
	public void numberCheckedSubmittedListedAndOnlyOncePerTerm() throws Exception {
		State.User u = StubServer.get().state.newUser("13900001010", "pw", "选号人");
		// The SharePref login must carry the same uid, uuid and key as the server user, or the
		// activity's requests would not run as this user.
		new SharePref(RuntimeEnvironment.getApplication()).saveLogin("" + u.uid, u.uuid, u.key, u.nickname, u.phone, "", 0);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UniqueActivity.class).putExtra("ACTION_KEY", 1010);
		UniqueActivity a = Robolectric.buildActivity(UniqueActivity.class, i).setup().get();
		final TextView term = (TextView) a.findViewById(R.id.unique_term);
		final TextView mine = (TextView) a.findViewById(R.id.unique_my_nums);
		EditText num = (EditText) a.findViewById(R.id.unique_num);
		// The term label fills only after the server answers, and the submissions below need a
		// loaded term.
		waitUntil(() -> term.length() > 0);

		// "12a" is refused locally with a toast, so the assertion needs no wait.
		num.setText("12a");
		a.findViewById(R.id.unique_submit).performClick();
		assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());

		num.setText("7");
		a.findViewById(R.id.unique_submit).performClick();
		// Submission is asynchronous, so the test polls until " 7号" appears in the user's list.
		waitUntil(() -> mine.getText().toString().contains(" 7号"));
		ShareData sd = new ShareData(a);
		assertEquals(7, sd.getUniqueNum());
		// The saved term must equal the eight characters of the label that follow its first
		// character.
		assertEquals(term.getText().toString().substring(1, 9), sd.getUniqueTermnum());

		num.setText("9");
		a.findViewById(R.id.unique_submit).performClick();
		// A second pick in the same term is refused by the server, and that answer arrives
		// asynchronously.
		waitUntil(() -> "本期您已选过号码，请下期再来".equals(ShadowToast.getTextOfLatestToast()));
	}
}
