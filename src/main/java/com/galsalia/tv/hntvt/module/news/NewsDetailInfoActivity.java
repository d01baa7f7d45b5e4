/*
 * Reuses the web page screen, but takes the header title from the "name" extra instead of "title".
 */
package com.galsalia.tv.hntvt.module.news;

import com.galsalia.tv.hntvt.module.web.CDTVWebActivity;

/**
 * 新闻详情：extras "name"（标题）和 "url"
 */
public class NewsDetailInfoActivity extends CDTVWebActivity {
	{
		TITLE_KEY = "name";
	}
}
