package com.dortefen.hybrid.jobpublish;

/**
 * 发布页多级选择器的类型（web action参数"type"的取值）
 */
public class JobConstants {
    /** 城市/区域选择 */
    public static final String TYPE_CITY = "city";
    /** 类别选择 */
    public static final String TYPE_CATE = "cate";
}
