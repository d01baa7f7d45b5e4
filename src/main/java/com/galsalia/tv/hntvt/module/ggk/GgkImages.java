/*
 * Scratch-card screen. It loads a card list from the server, and each tap by a logged-in user asks
 * the server to draw that card once, then shows the outcome in a one-button dialog. Worker threads
 * post to one main-thread handler with three codes. The drawing flag allows one draw in flight: it
 * is set on a tap and cleared by the prize or failure message. After a draw, the card's remaining
 * count comes from the server reply, and a winning draw adds its award to the coin total kept in
 * shared preferences.
 */
package com.galsalia.tv.hntvt.module.ggk;

import java.util.ArrayList;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Prize;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.module.mainpage.hot.SportImage;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.MsgUtils;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.DialogNoTitleOneBtn;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;

/**
 * 刮刮卡：列出 gualist107 的卡片，点一张就刮一次（checkaward107），结果、金币和剩余张数都以服务器为准
 */
public class GgkImages extends BasicActivity {
	private static final int GET_LIST = 1;
	private static final int GET_PRIZE = 2;
	private static final int GET_FAILED = 3;

	private ArrayList<SportImage> cards = new ArrayList<SportImage>();
	private CardAdapter adapter;
	private TextView tvCoins;
	private SharePref sp;
	/**
	 * True from a tap until that draw's reply or failure arrives; taps in between are ignored.
	 */
	private boolean drawing;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST:
				// The adapter reads this field directly, so replacing the list and notifying is
				// enough to show it.
				cards = (ArrayList<SportImage>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			case GET_PRIZE:
				drawing = false;
				Object[] o = (Object[]) msg.obj;
				// o[0] is the tapped card and o[1] the parsed prize, as packed by draw.
				Prize p = (Prize) o[1];
				((SportImage) o[0]).setCount("" + p.getPcount());
				adapter.notifyDataSetChanged();
				// 服务器已记上这次的金币，本地金币跟着加
				if (p.isResult() && p.getAwards() > 0) {
					// For example, 50 stored coins and an award of 20 store 70, and the label is
					// refreshed.
					sp.saveInitialCoins(sp.getInitialCoins() + p.getAwards());
					showCoins();
				}
				new DialogNoTitleOneBtn(GgkImages.this).Show(p.getKeya() + "\n" + p.getKeyb(),
						getString(R.string.ggk_ok), null);
				break;
			case GET_FAILED:
				// This code is also sent when the first list load fails.
				drawing = false;
				Toast.makeText(GgkImages.this, R.string.news_net_faild, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ggk_images);
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(R.string.ggk_title);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sp = new SharePref(this);
		((TextView) findViewById(R.id.ggk_msg)).setText(MsgUtils.getGuaMainMsg(this));
		tvCoins = (TextView) findViewById(R.id.ggk_coins);
		showCoins();
		ListView lv = (ListView) findViewById(R.id.ggk_list);
		adapter = new CardAdapter(lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the user is not logged in, the login prompt shows and no draw starts; a tap
				// while a draw is pending does nothing.
				if (!sp.getLogin()) {
					new LoginDialog(GgkImages.this).showDialog(getString(R.string.need_login));
				} else if (!drawing) {
					drawing = true;
					draw(cards.get(position));
				}
			}
		});
		new Thread() {
			@Override
			public void run() {
				try {
					// The result of getGGKInfo goes to the handler as the card list. Any
					// exception, from the network or from parsing, ends in the failure toast.
					handler.obtainMessage(GET_LIST, new ServerAPI(GgkImages.this).getGGKInfo()).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_FAILED);
				}
			}
		}.start();
	}

	private void showCoins() {
		tvCoins.setText(getString(R.string.ggk_coins, sp.getInitialCoins()));
	}

	private void draw(final SportImage card) {
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(GgkImages.this);
				try {
					// The request names the card by its id, and the reply is parsed into a Prize.
					Prize p = api.parseGgkPrize(api.getCheckaward(card.getId()));
					handler.obtainMessage(GET_PRIZE, new Object[] { card, p }).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_FAILED);
				}
			}
		}.start();
	}

	private class CardAdapter extends BaseAdapter {
		private AsyncImageLoader loader;

		CardAdapter(final ListView lv) {
			// 图片下载完后按 tag（图片地址）找回还显示着它的那一行
			loader = new AsyncImageLoader(GgkImages.this, 100 * 10, 3, new AsyncImageLoader.CallBack() {
				@Override
				public void loaded(String path, Bitmap bitmap) {
					ImageView iv = (ImageView) lv.findViewWithTag(path);
					if (iv != null && bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
				}
			});
		}

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; a reused view gets its tag, image, name and count overwritten
			// below.
			if (convertView == null) {
				convertView = LayoutInflater.from(GgkImages.this).inflate(R.layout.ggk_item, null);
			}
			SportImage card = cards.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.ggk_item_pic);
			// The tag is set before loadImage so that a late bitmap can find this row. Once the
			// row is reused for another card, its tag changes and the old bitmap no longer
			// matches.
			iv.setTag(card.getImage());
			Bitmap bm = loader.loadImage(card.getImage());
			if (bm != null) {
				iv.setImageBitmap(bm);
			} else {
				// The placeholder shows until the loader delivers; without it, a reused row would
				// keep the previous card's picture.
				iv.setImageResource(R.drawable.default_img_big);
			}
			((TextView) convertView.findViewById(R.id.ggk_item_name)).setText(card.getName());
			((TextView) convertView.findViewById(R.id.ggk_item_count)).setText(getString(R.string.ggk_count, card.getCount()));
			return convertView;
		}
	}
}
