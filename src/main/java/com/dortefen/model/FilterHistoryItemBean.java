/*
 * Describes one filter-history entry: the cached JSON of the click, the filter id, and a left and
 * a right data bean. Two entries count as equal when both the left beans and the right beans
 * match. A data bean matches another only by a non-empty infoId, so dataJson, filterId, titles and
 * picture URLs never affect equality.
 */
package com.dortefen.model;

import android.text.TextUtils;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

public class FilterHistoryItemBean implements BaseType, Serializable {

    private String dataJson; // 点击后缓存的数据结构
    private int filterId; // 缓存到的筛选 id
    /**
     * Both sides start as empty beans rather than null, so equals can call getLeftBean().equals
     * directly. If a setter stores null there, equals throws NullPointerException.
     */
    private FilterHistoryDataBean leftBean = new FilterHistoryDataBean();
    private FilterHistoryDataBean rightBean = new FilterHistoryDataBean();

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public FilterHistoryDataBean getLeftBean() {
        return leftBean;
    }

    public void setLeftBean(FilterHistoryDataBean leftBean) {
        this.leftBean = leftBean;
    }

    public FilterHistoryDataBean getRightBean() {
        return rightBean;
    }

    public void setRightBean(FilterHistoryDataBean rightBean) {
        this.rightBean = rightBean;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof FilterHistoryItemBean)) {
            return false;
        }
        // dataJson and filterId are not compared. For example, two items with different cached
        // JSON but the same left and right infoIds are equal.
        FilterHistoryItemBean bean = (FilterHistoryItemBean) obj;
        //只要左右两边都是同一个infoId所对应的字段, 那么就可以认为这两个对象相等
        return this.getLeftBean().equals(bean.getLeftBean())
                && this.getRightBean().equals(bean.getRightBean());
    }

    /**
     * Identified by infoId alone. title and pic_url play no part in equals.
     */
    public static class FilterHistoryDataBean implements BaseType, Serializable {

        private String infoId;  // 产生点击的 id
        private String title; // 标题
        private String pic_url; // 图片 url

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof FilterHistoryDataBean)) {
                return false;
            }
            final FilterHistoryDataBean bean = (FilterHistoryDataBean) obj;
            // A null or empty infoId on this side makes the result false, even against a bean
            // holding the same empty value. Only the same instance, caught above, equals itself
            // then. For example, "12" matches "12" whatever the titles are.
            final String infoId = this.getInfoId();
            //只要infoId一样,那么就可以认为这两个对象是相等的.
            if (TextUtils.isEmpty(infoId)) { // 产生点击的 id 不能为空
                return false;
            }

            // If the other bean's infoId is null, String.equals returns false.
            return infoId.equals(bean.getInfoId());
        }
    }
}
