// Stand-in for an outside share library's WeChat reply screen: reads the reply's code, lets the
// app word it (getResultMessage), hands the result to the callback parked by WXShareUtil, and closes.
package com.sydatro.wx;

import android.app.Activity;
import android.os.Bundle;

import com.sydatro.share.ShareCallback;

public abstract class WXBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int errCode = getIntent().getIntExtra(WXShareUtil.EXTRA_ERR_CODE, -1);
		String msg = getResultMessage(errCode);
		ShareCallback cb = WXShareUtil.takeCallback();
		if (cb != null) {
			if (errCode == 0)
				cb.OnSentComplete(0, msg);
			else
				cb.OnSentFailed(errCode, msg);
		}
		finish();
	}

	/** The message for a reply code (0 = shared). */
	protected abstract String getResultMessage(int retCode);
}
