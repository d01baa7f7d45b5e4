// Stand-in for an outside share library's Weibo clients: the posts "sent" by SinaWeiboTools and
// QQweiboTools, kept in memory because no real service is reached.
package com.sydatro.weiboapi.weibo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WeiboPosts {

	private static final List<List<String>> POSTS = Arrays.asList(new ArrayList<String>(), new ArrayList<String>());
	private static long lastId;

	private WeiboPosts() {
	}

	/** Records a post on the platform (0 = Sina, 1 = QQ) and returns its new id (> 0). */
	static synchronized long add(int platform, String text) {
		POSTS.get(platform).add(text);
		return ++lastId;
	}
}
