package com.dortefen.tribe.detail.entity;

import java.util.List;

/**
 * The share block of a post: its state (-3: sharing not allowed, {@link #text} says why), the
 * channels offered and the reward asked for after a share.
 */
public class ShareBean {
    public int state;
    public String text;
    public MagicMinerOre magicMinerOre;
    public List<ShareEntity> shareList;

    public static class MagicMinerOre {
        public String add_minerOre_url;
    }

    public static class ShareEntity {
        public String type;
        public String content;
        public String imgUrl;
        public String placeholder;
        public String shareTo;
        public String title;
        public String url;
        public String dataURL;
        public String localUrl;
        public String wxMiniProId;
        public String wxMiniProPath;
        public String wxMiniProPic;
        public String wxMiniProVersionType;
        public boolean hasPic;
        public String viewCount;
    }
}
