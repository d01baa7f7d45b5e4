/*
 * Lays out the goods list three per ListView row. The row count is the size divided by three,
 * rounded up, and row p shows list indices 3p to 3p+2, hiding slots past the end. Each slot gets a
 * picture from the shared loader and its coin price. Clicking a picture scans the backend data for
 * an ad image URL tied to that product's pid. A match opens the ad page; otherwise the exchange
 * detail page opens.
 */
package com.galsalia.tv.hntvt.module.mainpage.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Goods;
import com.galsalia.tv.hntvt.beans.MainImage;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.BackendHelper;
import com.galsalia.tv.hntvt.tools.SDLog;
import com.galsalia.tv.hntvt.tools.ShareData;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;

/**
 * 本地适配器：为每单元显示三个商品
 */
public class GoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Goods> list;
	private AsyncImageLoader loader;

	public GoodsAdapter(Context context, ArrayList<Goods> list,
			AsyncImageLoader ldr) {
		this.context = context;
		this.list = list;
		this.loader = ldr;
	}

	public void dataChange(ArrayList<Goods> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up. For example, 7 items give 7/3f = 2.33 > 2, so 3 rows; 6 items give exactly 2,
		// and 0 items give 0.
		if(list.size()/3f>list.size()/3){
			return list.size()/3+1;
		}else{
			return list.size()/3;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		SDLog.i("info", "goods adapter");
		if (convertView == null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.shop_item, null);
		}
		ImageView[] iv = { (ImageView) convertView.findViewById(R.id.shop_item_img1),
				(ImageView) convertView.findViewById(R.id.shop_item_img2),
				(ImageView) convertView.findViewById(R.id.shop_item_img3) };
		TextView[] tv = { (TextView) convertView.findViewById(R.id.shop_item_gold1),
				(TextView) convertView.findViewById(R.id.shop_item_gold2),
				(TextView) convertView.findViewById(R.id.shop_item_gold3) };
		View[] v = { convertView.findViewById(R.id.shop_item_r1),
				convertView.findViewById(R.id.shop_item_r2),
				convertView.findViewById(R.id.shop_item_r3) };
		ImageView ivShape=(ImageView)convertView.findViewById(R.id.shop_cross_wall_shape);
		// The separator shape is hidden on the first row only.
		if(position==0){
			ivShape.setVisibility(View.INVISIBLE);
		}else{
			ivShape.setVisibility(View.VISIBLE);
		}
		// The row index becomes the first list index. For example, row 2 with 7 items shows index
		// 6 in slot 0, and slots 1 and 2 become INVISIBLE, which keeps their layout space.
		position = position * 3;
		for (int i = 0; i < 3; i++) {
			if (position < list.size()) {
				v[i].setVisibility(View.VISIBLE);
				setView(iv[i], tv[i], position);
			} else {
				v[i].setVisibility(View.INVISIBLE);
			}
			position++;
		}
		return convertView;
	}

	private void setView(ImageView iv, TextView tv, final int position) {
		Goods good = list.get(position);

		String path = good.getImage();
		SDLog.i("info", "产品信息======"+path);
		Bitmap bm = loader.loadImage(path);
		// While the placeholder shows, the tag holds the path. Once a real bitmap is set, the tag
		// becomes an empty string, so a later lookup by that path no longer finds this view.
		if (bm == null) {
			iv.setImageResource(R.drawable.default_img_small);
			iv.setTag(path);
		} else {
			iv.setImageBitmap(bm);
			iv.setTag("");
		}
		/**
		 * 点击商品：有对应广告图时打开广告页，否则打开兑换详情
		 */
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the list index captured when the row was bound. The list is read
				// again at click time, so a dataChange in between changes which item it names.
				Goods good = list.get(position);
				SDLog.i("info", "pid : " + good.getPid());
				String data = new ShareData(context)
						.getBackend();

				Vector<?> vec = null;
				try {
					vec = new BackendHelper(context)
							.getGoodsShop(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				boolean haveimg = false;
				MainImage img =null;
				for (int i = 0; vec != null && i < vec.size(); i++) {
					String adUrl = "" + vec.get(i);
					// The trailing dot keeps ids apart. For pid "12", a URL containing "/AD12."
					// matches, but "/AD123." does not.
					if (adUrl.contains("/AD" + good.getPid() + ".")) {
						img=new MainImage();
						img.setImg_url(adUrl);
						haveimg = true;
						break;
					}
				}
				if (haveimg) {
					Intent intent = new Intent(context,
							ShopInfoAdvert.class);
					intent.putExtra("goodsPid", good.getPid());
					intent.putExtra("url", img.getImg_url());
					context.startActivity(intent);
				}else {
					Intent intent =new Intent(context, ShopExchangeDetail.class);
					intent.putExtra("goodsPid", good.getPid());
					context.startActivity(intent);
				}
			}
		});

		// The coin value is turned into text by concatenating with an empty string.
		tv.setText(good.getCoin() + "");
	}
}
