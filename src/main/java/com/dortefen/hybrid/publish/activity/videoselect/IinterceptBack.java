/*
 * One-method hook that asks a page whether it has already consumed a back press.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

/**
 * 页面自己处理返回键时返回true
 */
public interface IinterceptBack {
    boolean interceptBack();
}
