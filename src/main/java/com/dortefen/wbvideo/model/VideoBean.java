/*
 * Serializable wrapper for a page's video data; its only member is the nested HeadvideoBean.
 * Implementing Serializable lets both classes be put into a Bundle or an Intent extra.
 */
package com.dortefen.wbvideo.model;

import java.io.Serializable;

/**
 * Video data of a page: the head video shown by the page's player.
 */
public class VideoBean implements Serializable {

    /**
     * One video: address, cover, title, and how the player shows it.
     */
    public static class HeadvideoBean implements Serializable {
        /**
         * Video address as a string, null until set.
         */
        private String url;
        /**
         * Cover image address, null until set.
         */
        private String picurl;
        private String title;
        /**
         * Booleans default to false, so a new bean does not autoplay and does not hide its title
         * or rotate button until a setter changes that.
         */
        private boolean autoplay;
        private boolean hideTitle;
        private boolean hideRotateButton;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        public boolean isHideTitle() {
            return hideTitle;
        }

        public void setHideTitle(boolean hideTitle) {
            this.hideTitle = hideTitle;
        }

        public boolean isHideRotateButton() {
            return hideRotateButton;
        }

        public void setHideRotateButton(boolean hideRotateButton) {
            this.hideRotateButton = hideRotateButton;
        }
    }
}
