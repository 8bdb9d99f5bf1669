package com.dortefen.car.model;

/**
 * 车类型页展示的标签
 *
 *
 * 数据结构,photo_tag字段类型:
 * String text, 标签文本
 * String stroke_color, 边框颜色
 * String text_color, 文本颜色
 * String image_width, left_image的宽
 * String border_color 标签背景色
 */
public class CarCommonTagBean implements CarBaseType {
    public String text;
    public String stroke_color;
    public String text_color;
    public String border_color;

    /**
     * Kept as a String like the color fields, not as a number.
     */
    public String image_width;
    public String imageUrl;
    public String darkImageUrl;
    public String left_image;
    public String icon;
    /**
     * The only int field here, so it defaults to 0 when no size is given.
     */
    public int text_size;

    public String font_text;
    public String tag_explain_title;
    public String tag_explain;
}
