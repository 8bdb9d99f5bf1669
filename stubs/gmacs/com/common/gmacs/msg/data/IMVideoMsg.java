// Stand-in for the maker's IM SDK (com.common.gmacs.msg.data.IMVideoMsg): a short video message: the video's url,
// its thumbnail (url, local file, size) and length in seconds.
// JSON: {"url", "thumbnail_url", "thumbnail_width", "thumbnail_height", "duration"}.
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class IMVideoMsg extends IMMessage {

    public static final String SHOW_TYPE = "video";

    public String mUrl;
    public String mThumbnailUrl;
    public String mThumbnailLocalUrl;
    public int mThumbnailWidth;
    public int mThumbnailHeight;
    public int mDuration;

    public IMVideoMsg() {
        super(SHOW_TYPE);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("url", mUrl == null ? "" : mUrl).put("thumbnail_url", mThumbnailUrl == null ? "" : mThumbnailUrl)
                    .put("thumbnail_width", mThumbnailWidth).put("thumbnail_height", mThumbnailHeight)
                    .put("duration", mDuration);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void decode(JSONObject json) {
        mUrl = json.optString("url");
        mThumbnailUrl = json.optString("thumbnail_url");
        mThumbnailWidth = json.optInt("thumbnail_width");
        mThumbnailHeight = json.optInt("thumbnail_height");
        mDuration = json.optInt("duration");
    }

    @Override
    public String getPlainText() {
        return "[视频]";
    }
}
