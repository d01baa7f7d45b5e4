/*
 * Builds the header with a back button and wires the picture's tap before the loader starts, so a
 * tap already works while the picture is still loading. onDestroy stops the loader.
 */
package com.galsalia.tv.hntvt.module.mainpage.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.view.HeadView;

/**
 * 商品广告页：显示extra "url"的广告图，点击图片进入extra "goodsPid"商品的兑换详情
 */
public class ShopInfoAdvert extends Activity {
	private ImageView ivAdvert;
	private AsyncImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_info_advert);
		// pid is read once here and captured by the click listener, so every tap sends the same
		// id.
		final String pid = getIntent().getStringExtra("goodsPid");
		HeadView head = new HeadView((ViewGroup) findViewById(R.id.head));
		head.setTitle("商品详情");
		head.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivAdvert = (ImageView) findViewById(R.id.shop_advert_img);
		ivAdvert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopInfoAdvert.this, ShopExchangeDetail.class);
				intent.putExtra("goodsPid", pid);
				startActivity(intent);
			}
		});
		loader = new AsyncImageLoader(this, 1000, 1, new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				if (bitmap != null) {
					ivAdvert.setImageBitmap(bitmap);
				}
			}
		});
		// A non-null return is shown at once. Otherwise the view keeps what the layout gave it
		// until the callback above delivers the bitmap; the callback needs no tag check because
		// the screen has only one picture.
		Bitmap bm = loader.loadImage(getIntent().getStringExtra("url"));
		if (bm != null) {
			ivAdvert.setImageBitmap(bm);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.stopThread();
	}
}
