/*
 * Builds the question screen from the Prize passed in and maps each of the three buttons to an
 * answer number. The first pick disables all three buttons. A match with righto shows the coin
 * message and passes the prize to YaoqianshuActivity.confirm; a miss shows the configured error
 * text or a fixed fallback.
 */
package com.galsalia.tv.hntvt.module.answer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Prize;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.module.yaoqianshu.YaoqianshuActivity;
import com.galsalia.tv.hntvt.tools.FileChangedString;
import com.galsalia.tv.hntvt.tools.MsgUtils;
import com.galsalia.tv.hntvt.view.HeadView;

/**
 * 摇一摇答题：the question of the "prize" extra (award type 1) with three options. A right answer
 * (righto, 1-3) wins the prize's coins, which are confirmed with the server.
 */
public class AnswerActivity extends BasicActivity {

	private Prize prize;
	private Button[] btn_keys;
	private TextView tv_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer);

		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.answer_hv));
		hv.setTitle("答题");
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The "prize" extra is required: if it is missing, prize is null and the next line throws.
		prize = (Prize) getIntent().getSerializableExtra("prize");
		((TextView) findViewById(R.id.answer_title)).setText(prize.getTitle());
		tv_result = (TextView) findViewById(R.id.answer_result);
		btn_keys = new Button[] { (Button) findViewById(R.id.answer_a), (Button) findViewById(R.id.answer_b),
				(Button) findViewById(R.id.answer_c) };
		// Option order matters. Button i shows keys[i] and reports i + 1, so keya answers 1, keyb
		// answers 2 and keyc answers 3, matching how righto is numbered.
		String[] keys = { prize.getKeya(), prize.getKeyb(), prize.getKeyc() };
		for (int i = 0; i < btn_keys.length; i++) {
			// Copied into a final local so that each anonymous listener captures its own number,
			// which the loop variable i cannot provide.
			final int answer = i + 1;
			btn_keys[i].setText(keys[i]);
			btn_keys[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(answer);
				}
			});
		}
	}

	/** One answer per question: the options are disabled once one is chosen. */
	private void answer(int answer) {
		for (Button b : btn_keys) {
			b.setEnabled(false);
		}
		// For example, with righto 2 only the middle button, which passes 2, wins.
		if (answer == prize.getRighto()) {
			tv_result.setText(FileChangedString.File_ANSWER_INFO_A + prize.getAwards() + FileChangedString.File_ANSWER_INFO_B);
			YaoqianshuActivity.confirm(this, prize);
		} else {
			String title = MsgUtils.getAnswerMsgErrTitle(this);
			String text = MsgUtils.getAnswerMsgErrText(this);
			// The fixed text is used only when both configured strings are empty. Otherwise they
			// are joined with a line break, so an empty title and the text "x" show as a blank
			// line and then "x".
			if (title.equals("") && text.equals("")) {
				tv_result.setText(FileChangedString.File_ANSWER_INFO_C);
			} else {
				tv_result.setText(title + "\n" + text);
			}
		}
	}
}
