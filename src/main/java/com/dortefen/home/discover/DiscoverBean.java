package com.dortefen.home.discover;

import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;

/**
 * One row of the discover list. type: 0 my subscriptions, 1 my footprints, 2 a pair of operation
 * ads, 3 a nearby post, 4 the nearby section title, 5 the same-city friends (SNS) entry. header and
 * footer mark the first and last row of a block.
 */
public class DiscoverBean implements BaseType {
    private int type;
    private String title;
    private String desc;
    private int hint;
    private int drawableRes;
    private boolean header;
    private boolean footer;

    public DiscoverBean() {
    }

    public DiscoverBean(int type, String title, String desc, int hint, int drawableRes) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.hint = hint;
        this.drawableRes = drawableRes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The number of news on the row (0 hides the mark).
     */
    public int getHint() {
        return hint;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isFooter() {
        return footer;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }

    /**
     * The discover operation data of a city: operation ads, the same-city friends entry and the
     * nearby categories.
     */
    public static class DiscoverADBean implements BaseType {
        private ArrayList<DiscoverADOperationBean> ad_operation;
        private DiscoverSNSItemBean cf_operation;
        private ArrayList<DiscoverTab> near_cate;

        public ArrayList<DiscoverADOperationBean> getAd_operation() {
            return ad_operation;
        }

        public void setAd_operation(ArrayList<DiscoverADOperationBean> ad_operation) {
            this.ad_operation = ad_operation;
        }

        public DiscoverSNSItemBean getCf_operation() {
            return cf_operation;
        }

        public void setCf_operation(DiscoverSNSItemBean cf_operation) {
            this.cf_operation = cf_operation;
        }

        public ArrayList<DiscoverTab> getNear_cate() {
            return near_cate;
        }

        public void setNear_cate(ArrayList<DiscoverTab> near_cate) {
            this.near_cate = near_cate;
        }
    }

    /**
     * One operation ad: its id (for the exposure log), title, picture and jump action.
     */
    public static class DiscoverADOperationBean implements BaseType {
        private String oid;
        private String title;
        private String pic;
        private String action;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * A row with two operation ads side by side.
     */
    public static class DiscoverADItemBean extends DiscoverBean {
        private DiscoverADOperationBean[] ad_operation;

        public DiscoverADOperationBean[] getAd_operation() {
            return ad_operation;
        }

        public void setAd_operation(DiscoverADOperationBean[] ad_operation) {
            this.ad_operation = ad_operation;
        }
    }

    /**
     * The same-city friends entry; isShow "0" hides it.
     */
    public static class DiscoverSNSItemBean extends DiscoverBean {
        public String isShow;
        public String action;
    }

    /**
     * A nearby post: id, title, description, picture, jump action, and whether it was opened
     * already (its title then shows dimmed). first marks the first post of the section.
     */
    public static class DiscoverNearBean extends DiscoverBean {
        private long mid;
        private String pic;
        private String action;
        private String time;
        private boolean first;
        private boolean clicked;

        public DiscoverNearBean() {
            setType(3);
        }

        public long getMid() {
            return mid;
        }

        public void setMid(long mid) {
            this.mid = mid;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isFirst() {
            return first;
        }

        public void setFirst(boolean first) {
            this.first = first;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }
    }
}
