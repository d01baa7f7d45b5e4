package com.galsalia.tv.hntvt.module.mainpage.hot;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotSportJsonParser {
    /**
     * Reads {"list":[{"id","name","image","count"}...]}. A null entity, a missing "list"
     * array or an entry lacking one of the keys makes the whole parse throw.
     */
    public ArrayList<SportImage> parse(HttpEntity entity) throws Exception {
        ArrayList<SportImage> images = new ArrayList<SportImage>();
        String str = EntityUtils.toString(entity, "UTF-8");
        JSONObject json = new JSONObject(str);
        JSONArray array = json.getJSONArray("list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            SportImage image = new SportImage();
            image.setId(obj.getString("id"));
            image.setName(obj.getString("name"));
            image.setImage(obj.getString("image"));
            image.setCount(obj.getString("count"));
            images.add(image);
        }
        return images;
    }
}
