// Stand-in for an outside share library (Sina Weibo, QQ Weibo, WeChat): the result of a share.
package com.sydatro.share;

public interface ShareCallback {
	void OnSentComplete(int retCode, String retMsg);

	void OnSentFailed(int errorCode, String errMsg);
}
