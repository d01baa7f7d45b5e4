/*
 * Fetches JSON over HTTP and turns it into bean lists for the video pages. getEntity POSTs to a
 * URL with no parameters through HttpUtils and returns the response entity, or null after printing
 * an IOException. Each parse method reads the entity as a string, expects a top-level object
 * holding one named array, and builds one bean per element from string fields that must all be
 * present.
 */
package com.galsalia.tv.hntvt.module.mainpage.video;

import com.galsalia.tv.hntvt.beans.VideoAdlist;
import com.galsalia.tv.hntvt.beans.VideoAwardlist;
import com.galsalia.tv.hntvt.beans.VideoProlist;
import com.galsalia.tv.hntvt.net.HttpHelper;
import com.galsalia.tv.hntvt.net.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoJsonParser {
    /**
     * Only IOException is caught here. Any other exception from HttpUtils propagates to the
     * caller.
     */
    public HttpEntity getEntity(String url) {
        HttpEntity entity = null;

        try {
            entity = HttpUtils.getEntity(url, null, HttpHelper.METHOD_POST);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Expects an adlist array whose elements each carry image, name, url and type. getJSONArray
     * and getString throw when a key is missing, so one bad element fails the whole call and no
     * partial list is returned. An empty array gives an empty list.
     */
    public ArrayList<VideoAdlist> parseAdlist(HttpEntity entity) throws Exception {
        ArrayList<VideoAdlist> adlists = new ArrayList<VideoAdlist>();
        String str = EntityUtils.toString(entity);
        JSONObject json = new JSONObject(str);
        JSONArray array = json.getJSONArray("adlist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject list = array.getJSONObject(i);
            VideoAdlist adlist = new VideoAdlist();
            adlist.setImage(list.getString("image"));
            adlist.setName(list.getString("name"));
            adlist.setUrl(list.getString("url"));
            adlist.setType(list.getString("type"));
            adlists.add(adlist);
        }
        return adlists;
    }

    /**
     * Expects an awardlist array whose elements carry image, name, idx and time, all read as
     * strings. A missing key aborts the whole parse.
     */
    public ArrayList<VideoAwardlist> parseAwardlist(HttpEntity entity)
            throws Exception {
        ArrayList<VideoAwardlist> awardlists = new ArrayList<VideoAwardlist>();
        String str = EntityUtils.toString(entity);
        JSONObject json = new JSONObject(str);
        JSONArray array = json.getJSONArray("awardlist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject list = array.getJSONObject(i);
            VideoAwardlist awardlist = new VideoAwardlist();
            awardlist.setImage(list.getString("image"));
            awardlist.setName(list.getString("name"));
            awardlist.setIdx(list.getString("idx"));
            awardlist.setTime(list.getString("time"));
            awardlists.add(awardlist);
        }
        return awardlists;
    }

    /**
     * Expects a prolist array whose elements carry image, name, idx and url. As with the other
     * parsers, a missing key throws and nothing is returned.
     */
    public ArrayList<VideoProlist> parseProlist(HttpEntity entity)
            throws Exception {
        ArrayList<VideoProlist> prolists = new ArrayList<VideoProlist>();
        String str = EntityUtils.toString(entity);
        JSONObject json = new JSONObject(str);
        JSONArray array = json.getJSONArray("prolist");
        for (int i = 0; i < array.length(); i++) {
            JSONObject list = array.getJSONObject(i);
            VideoProlist prolist = new VideoProlist();
            prolist.setImage(list.getString("image"));
            prolist.setName(list.getString("name"));
            prolist.setIdx(list.getString("idx"));
            prolist.setUrl(list.getString("url"));
            prolists.add(prolist);
        }
        return prolists;

    }
}
