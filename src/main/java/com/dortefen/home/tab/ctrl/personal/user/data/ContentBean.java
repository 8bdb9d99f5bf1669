/*
 * Holds one second-level card entry that Gson parses from the content arrays of the card beans,
 * with plain accessors and no logic. CardIconItem.fromPreData reads these fields once to build a
 * display item. Field mapping relies on @SerializedName, because the beans here parse with a plain
 * new Gson(), under which @Expose has no effect.
 */
package com.dortefen.home.tab.ctrl.personal.user.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data container for second level card items, used by {@link MyCenterGroupBean} and {@link MyCenterCardIconBean}
 */
public class ContentBean {

    /**
     * title : 0 个粉丝 , 0 个关注
     * desc : 文字
     * mark : red 代表用红
     * rightnumber : 数字，可空
     * iconurl : circular_user.png
     * action :
     * type : jump
     * style : icon(前面有icon)/img(icon和文字提示均删除，只有右侧圆形图片)/txt(前面没有icon)
     * number : 1200（centerBean style为txt时需要展示的二级内容标题）
     * pagetype : MyselfPage
     * params : open_close_card(icon name/usertask)
     */

    @SerializedName("title")
    @Expose
    private String titleX;
    /**
     * fromPreData does not copy desc into CardIconItem.
     */
    @SerializedName("desc")
    @Expose
    private String desc;
    /**
     * Compared against CardIconItem.RED_TAG; only red turns on the red dot.
     */
    @SerializedName("mark")
    @Expose
    private String mark;
    /**
     * A non-empty value becomes the item's superscript text.
     */
    @SerializedName("rightnumber")
    @Expose
    private String rightnumber;
    @SerializedName("iconurl")
    @Expose
    private String iconurl;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Selects the required-field rule in CardIconItem.isValid: img needs bigimg and action, txt
     * needs title, number and action, icon defers to isFiledValid, and any other value fails.
     */
    @SerializedName("style")
    @Expose
    private String style;
    /**
     * Required only when style is txt.
     */
    @SerializedName("number")
    @Expose
    private String number;
    /**
     * JSON key bigimg, exposed through getBigImage and setBigImage; required when style is img.
     */
    @SerializedName("bigimg")
    @Expose
    private String bigimg;
    @SerializedName("pagetype")
    @Expose
    private String pagetype;
    /**
     * Passed to setActionParam on the built item.
     */
    @SerializedName("params")
    @Expose
    private String params;

    /**
     * The JSON key title is stored as titleX.
     */
    public String getTitleX() {
        return titleX;
    }

    public void setTitleX(String titleX) {
        this.titleX = titleX;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getRightnumber() {
        return rightnumber;
    }

    public void setRightnumber(String rightnumber) {
        this.rightnumber = rightnumber;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBigImage() {
        return bigimg;
    }

    public void setBigImage(String url) {
        this.bigimg = url;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
