/*
 * Pairs one report line's title with its value as two plain strings, passed through unchanged,
 * null included.
 */
package com.dortefen.car.youxin.bean;

/**
 * 维保报告的一行：标题与取值（如 "里程表" / "5万公里"）。
 */
public class CheckItemBean {
    private String title;
    private String val;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
