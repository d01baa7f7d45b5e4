/*
 * Adapter for the top-picture gallery. Each item shows an ad's image: the bitmap if
 * AsyncImageLoader returns it at once, otherwise a default picture until the loader's callback
 * delivers it. Each ImageView is tagged with its image path, and the callback looks the view up in
 * the gallery by that tag. update replaces the list reference and redraws.
 */
package com.galsalia.tv.hntvt.module.mainpage.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.VideoAdlist;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.util.ArrayList;

public class TopPicAdapter extends BaseAdapter {
    private ArrayList<VideoAdlist> adlists;
    private LayoutInflater inflater;
    private AsyncImageLoader.CallBack callback;
    private AsyncImageLoader loader;
    private VideoAdlist adlist;

    public TopPicAdapter(Context context, ArrayList<VideoAdlist> adlists,
            final Gallery gallery) {
        setAdlists(adlists);
        inflater = LayoutInflater.from(context);
        // Runs when the bitmap for path arrives. If that view has since been rebound to another
        // entry, findViewWithTag finds nothing and the bitmap is dropped rather than shown on the
        // wrong item.
        callback = new AsyncImageLoader.CallBack() {

            @Override
            public void loaded(String path, Bitmap bitmap) {
                ImageView iv = (ImageView) gallery.findViewWithTag(path);
                if (iv != null && bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        };
        loader = new AsyncImageLoader(context, 1000, 3, callback);
    }

    public void update(ArrayList<VideoAdlist> adlists) {
        setAdlists(adlists);
        notifyDataSetChanged();
    }

    public void setAdlists(ArrayList<VideoAdlist> adlists) {
        if (adlists != null) {
            this.adlists = adlists;
        } else {
            this.adlists = new ArrayList<VideoAdlist>();
        }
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_pic_item, null);
            // MATCH_PARENT width makes each picture fill the gallery's width.
            Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                    Gallery.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
            holder = new ViewHolder();
            holder.ivTopPic = (ImageView) convertView.findViewById(R.id.video_top_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // adlist only holds the current entry and is overwritten on every getView call.
        adlist = adlists.get(position);
        // The tag is set before the load is requested, so the view can be found by path when the
        // callback fires.
        holder.ivTopPic.setTag(adlist.getImage());
        Bitmap bm = loader.loadImage(adlist.getImage());
        // A null result means the image is not ready yet, so the placeholder shows until the
        // callback replaces it.
        if (bm != null) {
            holder.ivTopPic.setImageBitmap(bm);
        } else {
            holder.ivTopPic.setImageResource(R.drawable.default_img_big);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivTopPic;
    }
}
