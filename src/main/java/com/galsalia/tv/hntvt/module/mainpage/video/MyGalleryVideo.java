package com.galsalia.tv.hntvt.module.mainpage.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The video section's picture gallery, declared in video_main_page.
 */
@SuppressWarnings("deprecation")
public class MyGalleryVideo extends Gallery {

	public MyGalleryVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
