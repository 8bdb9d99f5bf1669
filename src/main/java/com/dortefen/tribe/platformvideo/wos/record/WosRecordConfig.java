/*
 * Immutable snapshot of a slice upload's progress, round-tripped through a flat JSON object with
 * the keys offset, slice_size and upload_time. toJson and fromJson are the only forms a recorder
 * stores, so the key names must stay in step between them.
 */
package com.dortefen.tribe.platformvideo.wos.record;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saved state of a slice upload: bytes already sent (offset), the slice size of the server session
 * and the time the session was started.
 */
public class WosRecordConfig {
    public final int offset;
    public final int sliceSize;
    public final long uploadTime;

    private WosRecordConfig(Builder builder) {
        this.offset = builder.offset;
        this.sliceSize = builder.sliceSize;
        this.uploadTime = builder.uploadTime;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            json.put("slice_size", sliceSize);
            json.put("upload_time", uploadTime);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * @return null when the text is no record
     */
    public static WosRecordConfig fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // getInt and getLong throw when a key is missing, so a record lacking any of the three
            // fields is rejected as a whole instead of defaulting.
            return new Builder()
                    .offset(json.getInt("offset"))
                    .sliceSize(json.getInt("slice_size"))
                    .uploadTime(json.getLong("upload_time"))
                    .build();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "WosRecordConfig{" +
                "offset=" + offset +
                ", sliceSize=" + sliceSize +
                ", uploadTime=" + uploadTime +
                '}';
    }

    public static class Builder {
        /**
         * Fields left unset stay 0, so a record built with only offset(0) has sliceSize 0 and
         * uploadTime 0.
         */
        private int offset;
        private int sliceSize;
        private long uploadTime;

        public Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder sliceSize(int sliceSize) {
            this.sliceSize = sliceSize;
            return this;
        }

        public Builder uploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
            return this;
        }

        public WosRecordConfig build() {
            return new WosRecordConfig(this);
        }
    }
}
