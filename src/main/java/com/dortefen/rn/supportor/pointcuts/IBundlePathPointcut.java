/*
 * Lets the host rewrite a bundle path before loading, or return null to refuse the bundle.
 */
package com.dortefen.rn.supportor.pointcuts;

/**
 * 加载bundle文件前校验其路径，返回可加载的路径，不允许时返回null
 */
public interface IBundlePathPointcut {
    String checkBundlePath(String bundleID, String bundlePath);
}
