/*
 * Backs a list of redeemed vouchers. Each row shows the item picture, name, voucher code, two
 * times, and a consumed badge chosen by the item's flag. Pictures go through an AsyncImageLoader.
 * A bitmap already held by the loader is shown at once; otherwise a placeholder appears, and the
 * loader's callback later finds the ImageView by its tag in the ListView. A null list is always
 * replaced by an empty one, so the count and lookups never see null.
 */
package com.galsalia.tv.hntvt.module.mainpage.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.GoodsExchange;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.util.ArrayList;

public class ExchangeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GoodsExchange> eGoods;
	private GoodsExchange eGood;
	private AsyncImageLoader loader;
	/** 异步加载图像 */
	private AsyncImageLoader.CallBack callback;
	/**listView的引用，图像异步加载完成后回调用*/
	private ListView listView;
	public void seteGoods(ArrayList<GoodsExchange> eGoods) {
		if (eGoods != null)
			this.eGoods = eGoods;
		else
			this.eGoods = new ArrayList<GoodsExchange>();
	}
	public ExchangeAdapter(Context context, ArrayList<GoodsExchange> eGoods,
			ListView lv) {
		seteGoods(eGoods);
		inflater = LayoutInflater.from(context);
		this.context = context;
		listView=lv;
		
		// The tag set in getView is the image URL. If the row was recycled for another item, its
		// tag changed, findViewWithTag returns null and the late bitmap is dropped.
		callback=new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				// 从listview中查看路径为path的图像控件是否还在
				ImageView iv = (ImageView) listView.findViewWithTag(path);
				if (iv != null && bitmap != null)
					iv.setImageBitmap(bitmap);
			}
		};
		loader = new AsyncImageLoader(context,1000,
				3,callback);
	}

	public void dataChange(ArrayList<GoodsExchange> eGoods) {
		seteGoods(eGoods);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return eGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return eGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ViewHolder{
		private ImageView ivProductPic,ivConsume;
		private TextView tvName,tvVoucher,tvTime,tvTimeChange;
	}

	/**
	 * Uses the holder pattern: child views are looked up once per inflated row and reused through
	 * the view's tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView = inflater.inflate(R.layout.main_shop_record_item,
					null);
			viewHolder.ivProductPic = (ImageView) convertView
					.findViewById(R.id.shop_record_product_pic);
			viewHolder.ivConsume=(ImageView)convertView.findViewById(R.id.iv_shop_exchange_button);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.shop_detail_product_name);
			viewHolder.tvVoucher=(TextView)convertView.findViewById(R.id.shop_detail_product_num);
			viewHolder.tvTime=(TextView)convertView.findViewById(R.id.shop_detail_product_time);
			viewHolder.tvTimeChange=(TextView)convertView.findViewById(R.id.shop_detail_product_time_change);
		
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
	
			// eGood is a field, but it is only read inside this call.
			eGood = eGoods.get(position);
			// When the URL is null, the tag and picture are left as a recycled row last set them.
			if (eGood.getImageurl() != null) {
				viewHolder.ivProductPic.setTag(eGood.getImageurl());
				// A null return means the loader has no bitmap yet, so the launcher icon stays
				// until the callback replaces it.
				Bitmap bm = loader.loadImage(eGood.getImageurl());

				if (bm != null) {
					viewHolder.ivProductPic.setImageBitmap(bm);
				}
				else
					viewHolder.ivProductPic.setImageResource(R.drawable.icon_launcher);
			
			}
			// "1" shows the badge and "0" hides it. Any other flag leaves the visibility from the
			// row's previous use.
			if (eGood.getFlag().equals("1")) {
				viewHolder.ivConsume.setVisibility(View.VISIBLE);
			}
			if (eGood.getFlag().equals("0")) {
				viewHolder.ivConsume.setVisibility(View.GONE);
			}
			viewHolder.tvName.setText(eGood.getName());
			viewHolder.tvVoucher.setText(eGood.getBuyuuid());
			viewHolder.tvTime.setText(eGood.getConsume());
			viewHolder.tvTimeChange.setText(eGood.getChange());
		return convertView;
	}
}
