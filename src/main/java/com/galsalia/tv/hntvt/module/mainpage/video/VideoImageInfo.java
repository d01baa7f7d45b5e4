package com.galsalia.tv.hntvt.module.mainpage.video;

import com.galsalia.tv.hntvt.module.web.CDTVWebActivity;

/**
 * The web page of a video ad; extras "url" and "name" (the title).
 */
public class VideoImageInfo extends CDTVWebActivity {
	{
		TITLE_KEY = "name";
	}
}
