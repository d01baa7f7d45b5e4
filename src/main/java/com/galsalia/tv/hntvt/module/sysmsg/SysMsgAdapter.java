/*
 * Backs the system-message list: each row shows a fixed default head picture, the message text and
 * its send time from a Noti. Row views are inflated once, with their three child views cached in a
 * ViewHolder kept as the view tag. updateData swaps the list and triggers a redraw.
 */
package com.galsalia.tv.hntvt.module.sysmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Noti;
import com.galsalia.tv.hntvt.tools.Utils;

import java.util.ArrayList;

public class SysMsgAdapter extends BaseAdapter {

	private ArrayList<Noti> notis;
	private LayoutInflater inflater;

	/**
	 * null is turned into an empty list, so the adapter always has a list to size.
	 */
	public void setNotis(ArrayList<Noti> notis) {
		if (notis != null)
			this.notis = notis;
		else
			this.notis = new ArrayList<Noti>();
	}

	public SysMsgAdapter(ArrayList<Noti> notis, Context context) {
		setNotis(notis);
		inflater = LayoutInflater.from(context);
	}

	public void updateData(ArrayList<Noti> notis) {
		this.setNotis(notis);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notis.size();
	}

	@Override
	public Object getItem(int position) {
		return notis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the message's idx parsed as an int; a non-numeric or out-of-range idx throws
		// NumberFormatException.
		return Integer.parseInt(notis.get(position).getIdx());
	}

	//adapter获取视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sys_msg_item, null);
			holder.ivHeadPic = (ImageView) convertView.findViewById(R.id.iv_noti_head_pic);
			holder.tvNotiContent = (TextView) convertView.findViewById(R.id.tv_noti_system_content);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.iv_noti_send_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Noti noti = notis.get(position);
		holder.ivHeadPic.setImageResource(R.drawable.mymessage_default_head);
		// The name is trimmed, then passed through Utils.ToDBC, and that result is shown as the
		// message body.
		holder.tvNotiContent.setText(Utils.ToDBC(noti.getName().trim()));
		holder.tvSendTime.setText(noti.getTime());
		return convertView;
	}

	private class ViewHolder {
		//系统消息头像
		private ImageView ivHeadPic;
		//系统消息内容
		private TextView tvNotiContent;
		//系统消息时间
		private TextView tvSendTime;
	}
}
