/*
 * Builds each row of a list of the user's own BaoInfo posts and handles the row's actions. getView
 * picks a layout mode from getF(): 1, 2 and 3 show text or an audio button plus up to three
 * thumbnails, and 0 shows a separate block built from content, Fc and Re. Audio rows share one
 * MediaPlayer, and play_item marks which row animates its microphone icon. Tapping ding or cai
 * records the vote in BaoDBTools, uploads it on a background thread, animates an overlay from the
 * host BaoActivity and bumps the count in the BaoInfo, after which notifyDataSetChanged redraws
 * the row as voted.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.BaoInfo;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.SharePref;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class MyBaoContentAdapter extends BaseAdapter {
	private ArrayList<BaoInfo> list;
	private Context context;
	private AsyncImageLoader loader;
	/**
	 * Position of the row whose audio is playing, or -1 for none; getView reads it to choose the
	 * animated or grey icon.
	 */
	private int play_item = -1;
	/**
	 * The one player shared by all rows; a new tap releases the old one before making another.
	 */
	private MediaPlayer play;
	/**
	 * Created with the adapter, so it posts notifyDataSetChanged calls from the player threads
	 * back to the creating thread's looper.
	 */
	private Handler handler = new Handler();

	public MyBaoContentAdapter(Context context, ArrayList<BaoInfo> list,
			AsyncImageLoader loader) {
		this.list = list;
		this.context = context;
		this.loader = loader;
	}

	/**
	 * Replaces the list object instead of copying items into it, so later clicks change the
	 * caller's list.
	 */
	public void dataChange(ArrayList<BaoInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep whatever visibility and listeners the last bind left, so each branch
		// below sets every view it relies on.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bao_my_item, null);

		ImageView iv_head = (ImageView) convertView
				.findViewById(R.id.bao_item_head);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.bao_item_title);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.bao_item_time);
		TextView tv_info = (TextView) convertView
				.findViewById(R.id.bao_item_text);
		ImageButton ib_audio = (ImageButton) convertView
				.findViewById(R.id.bao_item_audio);
		View v_imgs = convertView.findViewById(R.id.bao_item_img_v);
		ImageView[] iv_img = {
				(ImageView) convertView.findViewById(R.id.bao_item_img1),
				(ImageView) convertView.findViewById(R.id.bao_item_img2),
				(ImageView) convertView.findViewById(R.id.bao_item_img3) };
		View v_img_more = convertView.findViewById(R.id.bao_item_img_more);
		TextView tv_ding = (TextView) convertView.findViewById(R.id.bao_item_zan);
		TextView tv_cai = (TextView) convertView.findViewById(R.id.bao_item_cai);
		TextView tv_gold = (TextView) convertView
				.findViewById(R.id.bao_item_gold);
		TextView tv_comment_more = (TextView) convertView
				.findViewById(R.id.bao_item_more_comment);
		View v_f_not = convertView.findViewById(R.id.bao_item_f);
		TextView tv_f_text1 = (TextView) convertView
				.findViewById(R.id.bao_item_f_text);
		TextView tv_f_text2 = (TextView) convertView
				.findViewById(R.id.bao_item_f_text1);
		View v_f_comment = convertView.findViewById(R.id.bao_item_f_v_comment);
		TextView tv_f_comment = (TextView) convertView.findViewById(R.id.bao_item_f_comment);

		BaoInfo info = list.get(position);

		// Every row shows the same head image, the stored upload picture; the tag is the path
		// while the bitmap is not ready and empty once it is set.
		SharePref sp = new SharePref(context);
		String path = sp.getUploadPic();
		Bitmap bm = loader.loadImage(path);
		if (bm != null) {
			iv_head.setTag("");
			iv_head.setImageBitmap(bm);
		} else {
			iv_head.setTag(path);
			iv_head.setImageResource(R.drawable.head);
		}
		tv_title.setText(info.getTitle());
		tv_time.setText(info.getTime());
		if (info.getF() == 1 || info.getF() == 2 || info.getF() == 3) {
			v_f_comment.setVisibility(View.GONE);
			v_f_not.setVisibility(View.GONE);
			
			// An empty audio field means a text post; otherwise the text is hidden and the audio
			// button is shown.
			if (info.getA().equals("")) {
				tv_info.setVisibility(View.VISIBLE);
				ib_audio.setVisibility(View.GONE);
				tv_info.setText(info.getContent());
			} else {
				tv_info.setVisibility(View.GONE);
				ib_audio.setVisibility(View.VISIBLE);
				ib_audio.setImageResource(R.drawable.bao_mic_big_animation);
				// The cast relies on bao_mic_big_animation being an animation drawable; rows that
				// are not playing swap to the static grey icon right after.
				AnimationDrawable micBg = (AnimationDrawable) ib_audio
						.getDrawable();
				if (play_item == position) {
					micBg.start();
				} else {
					ib_audio.setImageResource(R.drawable.bao_mic_big_hui);
				}
				ib_audio.setTag(info.getA());
				ib_audio.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Marking the row and redrawing starts its animation and stops any other
						// row's before the player is ready.
						play_item = position;
						notifyDataSetChanged();
						final String path = (String) v.getTag();
						new Thread() {
							public void run() {
								// One setup at a time, so a second tap never releases the player
								// while this thread is still setting it up.
								synchronized (MyBaoContentAdapter.this) {
									if (play != null) {
										play.pause();
										play.release();
										play = null;
									}
									play = new MediaPlayer();
									try {
										play.setDataSource(path);
										// prepare blocks until the source is ready, which is why
										// playback is set up on a new thread.
										play.prepare();
										play.start();
										// On normal completion the row mark is cleared and the
										// list is redrawn on the handler's thread so the icon goes
										// grey.
										play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												play_item = -1;
												handler.post(new Runnable() {

													@Override
													public void run() {
														notifyDataSetChanged();
													}
												});
											}
										});
									} catch (IllegalArgumentException e) {
										// On any setup failure play_item returns to -1, which the
										// check below uses to redraw and stop the animation.
										play_item = -1;
									} catch (SecurityException e) {
										play_item = -1;
									} catch (IllegalStateException e) {
										play_item = -1;
									} catch (IOException e) {
										play_item = -1;
									}
									if (play_item == -1) {
										handler.post(new Runnable() {

											@Override
											public void run() {
												notifyDataSetChanged();
											}
										});
									}
								}
							};
						}.start();
					}
				});
			}
			// A focusable button inside a list row keeps the row from receiving item clicks, so
			// focus is turned off.
			ib_audio.setFocusable(false);

			if (info.getImg() != null && info.getImg().length > 0) {
				v_imgs.setVisibility(View.VISIBLE);
				// More than three images show the "more" marker; for example 5 images fill all
				// three slots and show it, while 2 images fill slots 0 and 1.
				if (info.getImg().length > 3) {
					v_img_more.setVisibility(View.VISIBLE);
				} else
					v_img_more.setVisibility(View.INVISIBLE);
				final String[] imgs = info.getImg();
				// Slots beyond the image count are INVISIBLE rather than GONE, so the thumbnails
				// keep their places.
				for (int i = 0; i < 3; i++) {
					if (i < imgs.length)
						iv_img[i].setVisibility(View.VISIBLE);
					else
						iv_img[i].setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < imgs.length && i < 3; i++) {
					bm = loader.loadImage(imgs[i]);
					if (bm != null) {
						iv_img[i].setTag("");
						iv_img[i].setImageBitmap(bm);
					} else {
						iv_img[i].setTag(imgs[i]);
						iv_img[i].setImageResource(R.drawable.default_img_mid);
					}
				}
				v_imgs.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(context,
								BaoImgShowActivity.class);
						// The whole image array is passed on, not only the three thumbnails.
						i.putExtra("imgs", imgs);
						context.startActivity(i);
					}
				});
			} else {
				v_imgs.setVisibility(View.GONE);
			}

			// Only mode 2 shows a comment line, taken from Fc first, then Re, and hidden if both
			// are null or empty.
			if (info.getF() == 2) {
				v_f_comment.setVisibility(View.VISIBLE);
				if (info.getFc() != null && !info.getFc().equals("")) {
					tv_f_comment.setText(info.getFc());
				} else if (info.getRe() != null && !info.getRe().equals("")) {
					tv_f_comment.setText(info.getRe());
				} else {
					v_f_comment.setVisibility(View.GONE);
				}
			} else {
				v_f_comment.setVisibility(View.GONE);
			}
		} else if (info.getF() == 0) {
			// Mode 0 hides the regular content and shows the other block, with content in the
			// first line, Fc in the second and Re as the comment.
			tv_info.setVisibility(View.GONE);
			ib_audio.setVisibility(View.GONE);
			v_imgs.setVisibility(View.GONE);

			v_f_not.setVisibility(View.VISIBLE);
			if (!info.getContent().equals("")) {
				tv_f_text1.setVisibility(View.VISIBLE);
				tv_f_text1.setText(info.getContent());
			} else {
				tv_f_text1.setVisibility(View.GONE);
			}
			tv_f_text2.setText(info.getFc());
			if (info.getRe() != null && !info.getRe().equals("")) {
				v_f_comment.setVisibility(View.VISIBLE);
				tv_f_comment.setText(info.getRe());
			} else {
				v_f_comment.setVisibility(View.GONE);
			}
		}

		tv_ding.setText(info.getU());
		tv_cai.setText(info.getD());
		// A row already voted either way gets the highlighted icon and no click listener, so the
		// redraw after a vote disables it.
		BaoDBTools db = new BaoDBTools(context);
		if (db.checkDing(list.get(position).getId())) {
			tv_ding.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bao_zan_small_h, 0, 0, 0);
			tv_ding.setOnClickListener(null);
		} else {
			tv_ding.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.bao_zan_small, 0, 0, 0);
			tv_ding.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaoDBTools db = new BaoDBTools(context);
					// Checked again at click time: one vote, ding or cai, is allowed per item.
					if (db.checkDing(list.get(position).getId())
							|| db.checkCai(list.get(position).getId())) {
						return;
					}

					TextView tv = (TextView) v;
					// An empty or non-numeric label becomes "1", as the stored count below does.
					try {
						int num = 1 + Integer.valueOf(tv.getText().toString());
						tv.setText(num + "");
					} catch (NumberFormatException e) {
						tv.setText("1");
					}

					// The local record is written before the upload starts; a failed upload does
					// not undo it.
					db.ding(list.get(position).getId());
					uploadZhan(list.get(position).getId(), true);
					zanAnim(v);

					// The model's count is raised too, so the redraw reads the new value; for
					// example "12" becomes "13" and a non-numeric value becomes "1".
					BaoInfo bi = list.get(position);
					try {
						int ding = 1 + Integer.valueOf(bi.getU());
						bi.setU(ding + "");
						list.set(position, bi);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						bi.setU("1");
						list.set(position, bi);
					}
					// Redrawing re-runs getView, which now finds the vote in the database and
					// shows the highlighted icon.
					notifyDataSetChanged();
				}
			});
		}
		// Mirrors the ding logic above for the cai count, using getD and setD.
		if (db.checkCai(list.get(position).getId())) {
			tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai_h,
					0, 0, 0);
			tv_cai.setOnClickListener(null);
		} else {
			tv_cai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bao_cai,
					0, 0, 0);
			tv_cai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaoDBTools db = new BaoDBTools(context);
					if (db.checkDing(list.get(position).getId())
							|| db.checkCai(list.get(position).getId())) {
						return;
					}

					TextView tv = (TextView) v;
					try {
						int num = 1 + Integer.valueOf(tv.getText().toString());
						tv.setText(num + "");
					} catch (NumberFormatException e) {
						tv.setText("1");
					}

					db.cai(list.get(position).getId());
					uploadZhan(list.get(position).getId(), false);
					caiAnim(v);

					BaoInfo bi = list.get(position);
					try {
						int cai = 1 + Integer.valueOf(bi.getD());
						bi.setD(cai + "");
						list.set(position, bi);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						bi.setD("1");
						list.set(position, bi);
					}
					notifyDataSetChanged();
				}
			});
		}
		tv_gold.setText(info.getGold());
		tv_comment_more.setText(info.getCo() + "\u4eba\u8bc4\u8bba>>>");
		
		return convertView;
	}
	
	/**
	 * Moves the shared zan overlay from the host BaoActivity over the tapped view and plays a
	 * grow, shrink and fade effect there.
	 */
	private void zanAnim(View v) {
		View v_zan = ((BaoActivity) context).getBFragment().getZanView();
		// getLocationInWindow fills only the first two entries, x and y, in window coordinates.
		int[] location = new int[4];
		v.getLocationInWindow(location);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_zan
				.getLayoutParams();
		// For example a view at (100, 800) that is 40 px tall puts the overlay at left 115, top
		// 750; the overlay's layout params must be RelativeLayout params.
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10;
		v_zan.setLayoutParams(lp);

		// The first scale runs for 0 to 500 ms; the second scale and the fade both run for 700 to
		// 1200 ms.
		AnimationSet set = new AnimationSet(false);
		ScaleAnimation an1 = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3 = new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);
		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);
		v_zan.startAnimation(set);
	}

	/**
	 * Same placement and timing as zanAnim, applied to the cai overlay.
	 */
	private void caiAnim(View v) {
		View v_cai = ((BaoActivity) context).getBFragment().getCaiView();
		int[] location = new int[4];
		v.getLocationInWindow(location);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_cai
				.getLayoutParams();
		lp.leftMargin = location[0] + 15;
		lp.topMargin = location[1] - v.getHeight() - 10;
		v_cai.setLayoutParams(lp);

		AnimationSet set = new AnimationSet(false);
		ScaleAnimation an1 = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an1.setDuration(500);
		an1.setRepeatCount(0);
		ScaleAnimation an2 = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an2.setDuration(500);
		an2.setRepeatCount(0);
		an2.setStartOffset(700);
		AlphaAnimation an3 = new AlphaAnimation(1, 0);
		an3.setDuration(500);
		an3.setRepeatCount(0);
		an3.setStartOffset(700);
		set.addAnimation(an1);
		set.addAnimation(an2);
		set.addAnimation(an3);
		v_cai.startAnimation(set);
	}

	/**
	 * Sends the vote in the background, with zhan true for ding and false for cai; errors are only
	 * printed.
	 */
	private void uploadZhan(final String bid, final boolean zhan) {
		new Thread() {
			public void run() {
				try {
					new ServerAPI(context).uploadBaoZhan(bid, zhan);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
