/*
 * Turns a post's picture block into one PictureItemBean per object in its "list" array, kept in
 * array order, and returns them as the block's detail rows. A missing url reads as an empty
 * string, and a missing width or height reads as 0.
 */
package com.dortefen.tribe.detail.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The pictures of a post ("pic_list" block): its "list" of pictures, each one row.
 */
public class PictureAreaParser extends AbsDetailItemParser {
    private final ArrayList<PictureItemBean> mPictures = new ArrayList<>();

    public PictureAreaParser(JSONObject jsonObject) {
        JSONArray list = jsonObject.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject pic = list.optJSONObject(i);
                // Entries that are not objects are skipped and do not use up an index.
                if (pic == null) {
                    continue;
                }
                PictureItemBean bean = new PictureItemBean();
                bean.url = pic.optString("url");
                bean.width = pic.optInt("width");
                bean.height = pic.optInt("height");
                // Using the count of kept pictures instead of i keeps the indexes gapless: [a,
                // null, b] gives a index 0 and b index 1.
                bean.index = mPictures.size();
                mPictures.add(bean);
            }
        }
    }

    @Override
    public ArrayList<PictureItemBean> getMultiItemBeans() {
        return mPictures;
    }
}
