/*
 * Action bean registered under the name usedcar_publish_mutiselect. It carries the title,
 * callback, selection count, default and full category lists, a meta URL, a type and a search
 * state. defaultSelectedCate starts as an empty list, while data starts as null.
 */
package com.dortefen.car.model;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.commons.entity.BaseType;
import com.dortefen.hybrid.jobpublish.PublishDefaultCateBean;

import java.util.ArrayList;
import java.util.List;

public class CarPublishNestedBean extends ActionBean implements BaseType {
    /**
     * 顶部的描述文字
     */
    public String title;

    /**
     * 回调函数
     */
    public String callback;

    /**
     * 从那个手机列表页跳转过来 二手车：esf_mobile 非二手车：mobile
     */
    public String callbackCity;

    /**
     * 0 页面自动弹出3,表示点击单个选项自动关闭
     */
    public int autoOpenStatus = 0;

    // 顶部展示的分类数量
    public int selectedCount;
    // 页面首次加载默认选择的联动分类
    public List<PublishDefaultCateBean> defaultSelectedCate = new ArrayList<>();

    public List<PublishDefaultCateBean> data;

    public String meta_url;

    public String type;

    public int searchState;


    @Override
    public String toString() {
        // Leaves out callbackCity, autoOpenStatus, meta_url and searchState.
        return "type=" + this.type + ",title=" + this.title + ", selectedCount=" + selectedCount + ",callback=" + callback + ",defaultSelectedCate=" + defaultSelectedCate + ",data=" + data;
    }

    public CarPublishNestedBean() {
        super("usedcar_publish_mutiselect");
    }

    /**
     * Returns null, so no field values are reported as errors.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    /**
     * Returns null, giving no usage text.
     */
    @Override
    public String help() {
        return null;
    }

}
