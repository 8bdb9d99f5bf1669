/*
 * Accepts a bundle file path only when it lies inside that bundle's own directory, and then
 * returns its absolute path. Returns null for missing inputs, paths outside the directory,
 * non-files, or failed resolution.
 */
package com.dortefen.rn.authority;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.supportor.pointcuts.IBundlePathPointcut;

import java.io.File;
import java.io.IOException;

/**
 * 只允许加载本地bundle目录中属于该bundle的文件
 */
public class BundlePathAspect implements IBundlePathPointcut {
    @Override
    public String checkBundlePath(String bundleID, String bundlePath) {
        if (bundleID == null || bundlePath == null || WubaRNManager.getInstance().getAppContext() == null) {
            return null;
        }
        try {
            File bundleDir = BundleFileManager.getInstance()
                    .prepare(WubaRNManager.getInstance().getAppContext())
                    .getBundleDir(bundleID).getCanonicalFile();
            // Canonical forms resolve ".." and symbolic links. For example,
            // bundleDir/../other/index resolves outside and is refused.
            File bundleFile = new File(bundlePath).getCanonicalFile();
            File parent = bundleFile.getParentFile();
            // The loop checks each ancestor in turn, so a path equal to the directory itself never
            // matches and is refused.
            while (parent != null) {
                if (parent.equals(bundleDir)) {
                    return bundleFile.isFile() ? bundleFile.getAbsolutePath() : null;
                }
                parent = parent.getParentFile();
            }
        } catch (IOException e) {
            WubaRNLogger.e(e);
        }
        return null;
    }
}
