// Stand-in for an outside share library's Sina Weibo client: posts with the token stored by
// WeiboAuthorization (platform 0). No real service is reached; posts are kept in WeiboPosts.
package com.sydatro.weiboapi.weibo;

import android.content.Context;

public class SinaWeiboTools {

	private static final int PLATFORM = 0;
	private final Context context;

	public SinaWeiboTools(Context context) {
		this.context = context;
	}

	/** True when there is no unexpired stored token. */
	public boolean checkedAccessTokenExpired() {
		return WeiboAuthorization.validToken(context, PLATFORM) == null;
	}

	/** Posts text; returns the new post's id, or 0 on failure. */
	public long sendMsg(String text) {
		if (checkedAccessTokenExpired() || text == null || text.length() == 0)
			return 0;
		return WeiboPosts.add(PLATFORM, text);
	}
}
