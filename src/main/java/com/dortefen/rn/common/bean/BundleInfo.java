/*
 * One bundle's id, version, required common-package version and file path; isEmpty decides whether
 * the bundle can be loaded.
 */
package com.dortefen.rn.common.bean;

import android.text.TextUtils;

import java.io.File;

/**
 * 一个业务bundle在本地的信息：bundle id、版本、依赖的公共包版本和bundle文件路径。
 * 以json保存在bundle目录下的info文件中。
 */
public class BundleInfo {

    private String bundleID;
    private String version;
    private int commonVer;
    private String bundlePath;

    public String getBundleID() {
        return bundleID;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getCommonVer() {
        return commonVer;
    }

    public void setCommonVer(int commonVer) {
        this.commonVer = commonVer;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    /**
     * 没有版本或bundle文件不存在时为空，不能加载
     */
    public boolean isEmpty() {
        // Example: version "3" with a path that names a directory or a missing file counts as
        // empty; the file is checked on every call, so a deletion shows up at once.
        return TextUtils.isEmpty(version) || TextUtils.isEmpty(bundlePath) || !new File(bundlePath).isFile();
    }
}
