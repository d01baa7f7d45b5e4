/*
 * Adapter for the dice ranking list of YSZGodSort rows. The constructor reads the saved uid from
 * SharePref once. Each row gets alternating backgrounds, and the row whose uid matches the saved
 * one is drawn in gold with a dark shadow instead of white. dataChange swaps in a new list and
 * redraws.
 */
package com.galsalia.tv.hntvt.module.yaosaizi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.YSZGodSort;
import com.galsalia.tv.hntvt.tools.SharePref;

import java.util.ArrayList;

/**
 * 摇骰子排行adapter
 */
public class YszSortAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<YSZGodSort> list = new ArrayList<YSZGodSort>();
    /**
     * Holds -1 when no uid is saved, and getView compares it against each row's getUid.
     */
    private int self_uid;

    public YszSortAdapter(Context context, ArrayList<YSZGodSort> list) {
        this.context = context;
        this.list = list;

        // Blank or whitespace-only values map to -1; a non-numeric value makes Integer.valueOf
        // throw NumberFormatException from the constructor.
        String uid = new SharePref(context).getUid().trim();
        if (uid.equals("")) {
            self_uid = -1;
        } else {
            self_uid = Integer.valueOf(uid);
        }
    }

    public void dataChange(ArrayList<YSZGodSort> list) {
        // Keeps the caller's list reference rather than a copy, so later edits to that list appear
        // after the next notify.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, so every property set below must be set in every branch to
        // override what the previous row left.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ysz_god_sort_item, null);
        }

        LinearLayout l_bg = (LinearLayout) convertView.findViewById(R.id.ysz_god_sort_item_bg);

        TextView tv_place = (TextView) convertView.findViewById(R.id.ysz_god_sort_item_place);
        TextView tv_name = (TextView) convertView.findViewById(R.id.ysz_god_sort_item_name);
        TextView tv_win = (TextView) convertView.findViewById(R.id.ysz_god_sort_item_win);
        TextView tv_all_dian = (TextView) convertView.findViewById(R.id.ysz_god_sort_item_all_dian);
        TextView tv_time = (TextView) convertView.findViewById(R.id.ysz_god_sort_item_time);

        // Even positions get no background and odd ones get the stripe drawable, e.g. position 0
        // is plain and position 1 is striped.
        if (position % 2 == 0) {
            l_bg.setBackgroundResource(0);
        } else {
            l_bg.setBackgroundResource(R.drawable.ysz_god_sort_lisg_item_bg);
        }

        YSZGodSort sort = list.get(position);

        // Both branches set the color and shadow of all five text views, because a recycled view
        // may still carry the highlight of the row it showed before.
        if (sort.getUid() != self_uid) {
            tv_place.setTextColor(Color.WHITE);
            // Shadow radius 2 with a 2-pixel downward offset and no horizontal offset.
            tv_place.setShadowLayer(2, 0.0f, 2f, 0xff004156);
            tv_name.setTextColor(Color.WHITE);
            tv_name.setShadowLayer(2, 0.0f, 2f, 0xff004156);
            tv_win.setTextColor(Color.WHITE);
            tv_win.setShadowLayer(2, 0.0f, 2f, 0xff004156);
            tv_all_dian.setTextColor(Color.WHITE);
            tv_all_dian.setShadowLayer(2, 0.0f, 2f, 0xff004156);
            tv_time.setTextColor(Color.WHITE);
            tv_time.setShadowLayer(2, 0.0f, 2f, 0xff004156);
        } else {
            tv_place.setTextColor(0xffffd800);
            tv_place.setShadowLayer(2, 0.0f, 2f, 0xff1d1d1d);
            tv_name.setTextColor(0xffffd800);
            tv_name.setShadowLayer(2, 0.0f, 2f, 0xff1d1d1d);
            tv_win.setTextColor(0xffffd800);
            tv_win.setShadowLayer(2, 0.0f, 2f, 0xff1d1d1d);
            tv_all_dian.setTextColor(0xffffd800);
            tv_all_dian.setShadowLayer(2, 0.0f, 2f, 0xff1d1d1d);
            tv_time.setTextColor(0xffffd800);
            tv_time.setShadowLayer(2, 0.0f, 2f, 0xff1d1d1d);
        }

        tv_name.setText(sort.getName());
        tv_win.setText(sort.getRate());
        tv_all_dian.setText(sort.getVnum());
        tv_time.setText(sort.getVtime());
        tv_place.setText(sort.getNum());

        return convertView;
    }
}
