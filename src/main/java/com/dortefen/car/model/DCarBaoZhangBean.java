/*
 * Block of scroll items whose getType reports scrollerContent. Each BaoZhangItem has show and
 * click log strings, a title, content, an icon, a TransferBean action, and loctitle and loccontent
 * strings. The item fields are public and are also reachable through plain getters and setters.
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.List;

public class DCarBaoZhangBean extends DBaseCtrlBean implements CarBaseType {
    public List<BaoZhangItem> list;

    /**
     * This fixed value is shared with DCarCardHeadBean.getType, so both report the same type name.
     */
    @Override
    public String getType() {
        return "scrollerContent";
    }

    public static class BaoZhangItem implements CarBaseType {
        /**
         * 信息填充显示统计
         */
        public String showlog;

        /**
         * 分享 点击统计
         */
        public String clicklog;

        /**
         * The fields are public, so direct writes bypass the setters below; the setters add no
         * checks either way.
         */
        public String title;
        public String content;
        public String icon;
        /**
         * The jump target is held as a TransferBean, not a string as in several other beans here.
         */
        public TransferBean action;
        /**
         * loctitle and loccontent are stored separately from title and content; no accessor links
         * the two pairs.
         */
        public String loctitle;
        public String loccontent;

        public String getShowlog() {
            return showlog;
        }

        public void setShowlog(String showlog) {
            this.showlog = showlog;
        }

        public String getClicklog() {
            return clicklog;
        }

        public void setClicklog(String clicklog) {
            this.clicklog = clicklog;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public TransferBean getAction() {
            return action;
        }

        public void setAction(TransferBean action) {
            this.action = action;
        }

        public String getLoctitle() {
            return loctitle;
        }

        public void setLoctitle(String loctitle) {
            this.loctitle = loctitle;
        }

        public String getLoccontent() {
            return loccontent;
        }

        public void setLoccontent(String loccontent) {
            this.loccontent = loccontent;
        }
    }
}
