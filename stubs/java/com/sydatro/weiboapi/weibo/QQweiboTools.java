// Stand-in for an outside share library's QQ (Tencent) Weibo client: posts with the token stored
// by WeiboAuthorization (platform 1). No real service is reached; posts are kept in WeiboPosts.
package com.sydatro.weiboapi.weibo;

import android.content.Context;

public class QQweiboTools {

	private static final int PLATFORM = 1;
	private final Context context;

	public QQweiboTools(Context context) {
		this.context = context;
	}

	/** True when there is no unexpired stored token. */
	public boolean checkedAccessTokenExpired() {
		return WeiboAuthorization.validToken(context, PLATFORM) == null;
	}

	/** Posts text; returns the service's result code: 0 on success, 1 on failure. */
	public long sendMsg(String text) {
		if (checkedAccessTokenExpired() || text == null || text.length() == 0)
			return 1;
		WeiboPosts.add(PLATFORM, text);
		return 0;
	}
}
