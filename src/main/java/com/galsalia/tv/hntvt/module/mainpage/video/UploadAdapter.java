/*
 * List adapter for award entries. Each row shows the entry's image, a fixed point icon and the
 * entry's name. Images come from AsyncImageLoader: the row's picture view is tagged with the image
 * path, and the loader's callback finds it in the ListView and sets the bitmap only while some
 * view still carries that path. The list is held by reference, with null treated as empty, and
 * update swaps it and redraws.
 */
package com.galsalia.tv.hntvt.module.mainpage.video;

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
import com.galsalia.tv.hntvt.beans.VideoAwardlist;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.util.ArrayList;

public class UploadAdapter extends BaseAdapter {
    private ArrayList<VideoAwardlist> awardlists;
    private LayoutInflater inflater;
    private VideoAwardlist awardlist;
    private AsyncImageLoader.CallBack callback;
    private AsyncImageLoader loader;

    /**
     * Keeps the caller's list itself, not a copy. Null becomes an empty list, so getCount returns
     * 0 instead of failing.
     */
    public void setAwardlists(ArrayList<VideoAwardlist> awardlists) {
        if (awardlists != null) {
            this.awardlists = awardlists;
        } else {
            this.awardlists = new ArrayList<VideoAwardlist>();
        }
    }

    public UploadAdapter(Context context, ArrayList<VideoAwardlist> awardlists,
            final ListView listView) {
        setAwardlists(awardlists);
        inflater = LayoutInflater.from(context);
        callback = new AsyncImageLoader.CallBack() {

            @Override
            public void loaded(String path, Bitmap bitmap) {
                // If the row has been recycled for another path, no view matches and the late
                // bitmap is dropped.
                ImageView iv = (ImageView) listView.findViewWithTag(path);
                if (iv != null && bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        };
        loader = new AsyncImageLoader(context, 1000, 3, callback);
    }

    public void update(ArrayList<VideoAwardlist> awardlists) {
        setAwardlists(awardlists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return awardlists.size();
    }

    @Override
    public Object getItem(int position) {
        return awardlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder with the three child views is built once per inflated row and reused through
        // the tag on recycled rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_upload_list_item, null);
            holder = new ViewHolder();
            holder.ivUploadPic = (ImageView) convertView
                    .findViewById(R.id.video_upload_head_pic);
            holder.ivUploadPoint = (ImageView) convertView
                    .findViewById(R.id.video_have_upload_point);
            holder.tvUploadText = (TextView) convertView
                    .findViewById(R.id.video_have_upload_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // awardlist only holds the current row's entry and is overwritten on each call.
        awardlist = awardlists.get(position);
        holder.ivUploadPic.setTag(awardlist.getImage());
        Bitmap bm = loader.loadImage(awardlist.getImage());
        // Until the image arrives, the row shows the male head picture as a placeholder.
        if (bm != null) {
            holder.ivUploadPic.setImageBitmap(bm);
        } else {
            holder.ivUploadPic.setImageResource(R.drawable.myinfo_head_pic_male);
        }
        holder.ivUploadPoint.setImageResource(R.drawable.video_point);
        // The icon and name are set on every bind, so a recycled row never keeps the previous
        // entry's text.
        holder.tvUploadText.setText(awardlist.getName());
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivUploadPic;
        private ImageView ivUploadPoint;
        private TextView tvUploadText;
    }

}
