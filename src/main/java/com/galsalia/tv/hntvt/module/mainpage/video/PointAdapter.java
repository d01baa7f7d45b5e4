/*
 * Adapter that shows one dot per ad entry, each inflated from video_pic_point_item and always
 * given the same point drawable whatever its position. The list from the constructor or update is
 * stored by reference, and null is replaced by an empty list.
 */
package com.galsalia.tv.hntvt.module.mainpage.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.VideoAdlist;

import java.util.ArrayList;

public class PointAdapter extends BaseAdapter {
    private ArrayList<VideoAdlist> adlists;
    private LayoutInflater inflater;

    /**
     * Stores the given list itself rather than a copy, so later changes to it appear after
     * notifyDataSetChanged. Null becomes an empty list, so getCount returns 0.
     */
    public void setAdlists(ArrayList<VideoAdlist> adlists) {
        if (adlists != null) {
            this.adlists = adlists;
        } else {
            this.adlists = new ArrayList<VideoAdlist>();
        }
    }

    public PointAdapter(Context context, ArrayList<VideoAdlist> adlists) {

        setAdlists(adlists);
        inflater = LayoutInflater.from(context);
    }

    public void update(ArrayList<VideoAdlist> adlists) {
        setAdlists(adlists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adlists.size();
    }

    @Override
    public Object getItem(int position) {
        return adlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A ViewHolder is inflated and cached in the view's tag only for a new row. Recycled rows
        // reuse their holder and skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_pic_point_item, null);

            holder = new ViewHolder();
            holder.ivPoint = (ImageView) convertView
                    .findViewById(R.id.video_top_pic_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ivPoint.setImageResource(R.drawable.video_play_gallery_point);
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivPoint;
    }

}
