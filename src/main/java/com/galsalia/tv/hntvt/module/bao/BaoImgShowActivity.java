/*
 * Shows the image paths passed in the launching intent under "imgs" as swipeable pages with a
 * circle indicator, and saves the current page's image to the photo album. onCreate must run init
 * before headView and viewPager, since both use the views, the array and the loader that init sets
 * up. Each page rewrites its path to a larger-image path and asks the shared loader for it. When
 * no bitmap comes back at once, the page shows a placeholder tagged with that path, and the
 * loader's callback later finds the page by that tag.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.BaoHeadView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

public class BaoImgShowActivity extends Activity {
	private BaoHeadView bhv;
	private ViewPager vp;
	private CirclePageIndicator vp_indicator;
	private String imgs[];
	private ImgsAdapter adapter;
	private AsyncImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_img_show);
		init();
		headView();
		viewPager();
	}

	private void init() {
		vp = (ViewPager) findViewById(R.id.bao_img_show_vp);
		vp_indicator = (CirclePageIndicator) findViewById(R.id.bao_img_show_vp_indicator);
		// The array is read once here; getCount, the save button and every page index into it, so
		// it must be present.
		imgs = getIntent().getStringArrayExtra("imgs");
		loader = new AsyncImageLoader(this, 720, 2,
				new AsyncImageLoader.CallBack() {
					@Override
					public void loaded(String path, Bitmap bitmap) {
						// Finds the page by the tag set in instantiateItem; if no page carries
						// that tag, the result is null and the bitmap is dropped.
						ImageView iv = (ImageView) vp.findViewWithTag(path);
						if (iv != null && bitmap != null)
							iv.setImageBitmap(bitmap);
					}
				});
		bhv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_img_show_head));
	}

	private void headView() {
		bhv.getTitleTextView().setText("爆料图片");
		bhv.getTitleView().setVisibility(View.VISIBLE);
		bhv.getButtonLeft().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE hides the radio group but still keeps its space in the header layout, unlike
		// GONE.
		bhv.getRadioGroup().setVisibility(View.INVISIBLE);
		bhv.getButtonRight().setBackgroundResource(
				R.drawable.right_button_for_two_words);
		bhv.getButtonRight().setText("保存");
		bhv.getButtonRight().setVisibility(View.VISIBLE);
		bhv.getButtonRight().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager's current index picks the same entry that the visible page was built
				// from, and the path is rewritten the same way as in instantiateItem.
				String path = imgs[vp.getCurrentItem()];
				path = path.substring(0, path.length() - 4) + "big" + ".jpg";
				// A separate loader whose callback saves the bitmap when it is not returned at
				// once, so the save and the toast happen in either case.
				AsyncImageLoader loader = new AsyncImageLoader(
						BaoImgShowActivity.this, 720, 1,
						new AsyncImageLoader.CallBack() {
							@Override
							public void loaded(String path, Bitmap bitmap) {
								if (bitmap != null) {
									Utils.addBitmapToAlbum(
											BaoImgShowActivity.this, bitmap);
									Toast.makeText(BaoImgShowActivity.this,
											"保存图片到相册成功", Toast.LENGTH_LONG)
											.show();
								}
							}
						});
				Bitmap bm = loader.loadImage(path);
				if (bm != null) {
					Utils.addBitmapToAlbum(BaoImgShowActivity.this, bm);
					Toast.makeText(BaoImgShowActivity.this, "保存图片到相册成功",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void viewPager() {
		adapter = new ImgsAdapter();
		vp.setAdapter(adapter);
		vp_indicator.setViewPager(vp);
	}

	class ImgsAdapter extends PagerAdapter implements IconPagerAdapter {
		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ImageView returned by instantiateItem, which is also the key that
			// isViewFromObject compares.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView iv = new ImageView(BaoImgShowActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Converts 4dp to pixels for the screen density, for example 8 px at density 2.0.
			int margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
							.getDisplayMetrics());
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			iv.setLayoutParams(lp);
			iv.setScaleType(ScaleType.FIT_CENTER);
			String path = imgs[position];
			// Drops the last four characters and appends big.jpg, so "/p/a.jpg" becomes
			// "/p/abig.jpg". A path shorter than four characters throws here.
			path = path.substring(0, path.length() - 4) + "big" + ".jpg";
			Bitmap bm = loader.loadImage(path);
			if (bm != null)
				iv.setImageBitmap(bm);
			else {
				iv.setImageResource(R.drawable.default_img_mid);
				// The tag is set only while the bitmap is pending, so the loader callback can
				// later replace this placeholder.
				iv.setTag(path);
			}
			container.addView(iv);
			return iv;
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared page loader once the screen closes.
		loader.stopThread();
	}
}
