/*
 * Binds a list of comments to rows that show the author's head image, name, time and text, and
 * reuses recycled row views. Head images come from an AsyncImageLoader passed in by the caller.
 * When an image is not ready, the row shows a default picture and is tagged with the image path,
 * so the loader's callback can find the row later.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.BaoCommet;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter
{

	private Context context;
	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();
	private AsyncImageLoader loader ;
	public CommentAdapter(Context context,ArrayList<BaoCommet> list,AsyncImageLoader loader)
	{
		this.context = context;
		this.list = list;
		this.loader = loader;
		
	}

	/**
	 * Keeps the given list reference instead of copying it, so later changes to the caller's list
	 * show on the next redraw.
	 */
	public void dataChange(ArrayList<BaoCommet> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.bao_info_item, null);
		}
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.bao_item_head);
		TextView tv_title = (TextView) convertView.findViewById(R.id.bao_item_title);
		TextView tv_time = (TextView) convertView.findViewById(R.id.bao_item_time);
		TextView tv_info = (TextView) convertView.findViewById(R.id.bao_item_text);
		BaoCommet info = list.get(position);
		String head_path = info.getUserimg();
		Bitmap bm = loader.loadImage(head_path);
		// A ready bitmap clears the tag, so a recycled row no longer matches an old path and a
		// late callback cannot overwrite it. Otherwise the path becomes the tag that the
		// fragment's loaded callback searches for with findViewWithTag.
		if(bm!=null)
		{
			iv_head.setTag("");
			iv_head.setImageBitmap(bm);
		}else
		{
			iv_head.setTag(head_path);
			iv_head.setImageResource(R.drawable.head);
		}
		tv_title.setText(info.getUname());
		tv_time.setText(info.getTime());
		tv_info.setText(info.getC());
		return convertView;
	}

}
