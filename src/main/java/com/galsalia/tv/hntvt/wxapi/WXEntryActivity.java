/*
 * Shows a short toast for share success when the code is 0, failure otherwise, and returns an
 * empty message.
 */
package com.galsalia.tv.hntvt.wxapi;

import android.widget.Toast;

import com.sydatro.wx.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {

	@Override
	protected String getResultMessage(int retCode) {
		switch (retCode) {
		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			break;

		default:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		}
		return "";
	}
}
