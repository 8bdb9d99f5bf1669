/*
 * Renders the Bundle inside a BundleLogItem as a bracketed block with one entry per line and
 * stores it in a WString taken from WStringPool. The item-level parse frames the Bundle-level
 * parse with the bundle's simple class name and square brackets, then calls build. A null item or
 * null bundle still returns the pooled WString, but build is not called on it.
 */
package com.dortefen.commons.wlog.parsers;

import android.os.Bundle;
import android.util.Log;

import com.dortefen.commons.wlog.atom.BundleLogItem;
import com.dortefen.commons.wlog.atom.WString;
import com.dortefen.commons.wlog.atom.WStringPool;
import com.dortefen.commons.wlog.parsers.base.WLogBaseParser;
import com.dortefen.commons.wlog.utils.WLogUtil;

public class WLogBundleParser extends WLogBaseParser<BundleLogItem, Bundle> {

    @Override
    public WString parse(BundleLogItem bundleLogItem) {
        Log.d("wlog", "WLogBundleParser:parse1");
        // The WString is taken before the null check, so every path returns a pooled object.
        WString WString = WStringPool.getInstance().take();
        if (bundleLogItem == null || bundleLogItem.bundle() == null) {
            return WString;
        } else {
            Bundle bundle = bundleLogItem.bundle();

            StringBuilder sb = new StringBuilder();
            sb.append(bundle.getClass().getSimpleName()).append(WLogUtil.newLine())
                    .append("[").append(WLogUtil.newLine())
                    .append(parse(bundle))
                    .append("]");

            WString.build(bundleLogItem, sb.toString());
            return WString;
        }
    }

    @Override
    public String parse(Bundle bundle) {
        Log.d("wlog", "WLogBundleParser:parse2");
        StringBuilder sb = new StringBuilder();
        int index = 0;
        // Each entry becomes a tab, the key, " : " and the value, in keySet order. String values
        // are appended as they are and others go through WLogUtil.objectToString. For example,
        // keys a=1 and b=2 give "\ta : 1," then "\tb : 2", each followed by WLogUtil.newLine(). An
        // empty bundle gives "". The bundle must not be null.
        for (String key : bundle.keySet()) {
            sb.append("\t").append(key).append(" : ")
                    .append(bundle.get(key) instanceof String ? bundle.get(key) : WLogUtil.objectToString(bundle.get(key)));
            // separator after every entry except the last
            if (++index != bundle.size()) {
                sb.append(",");
            }
            sb.append(WLogUtil.newLine());
        }

        return sb.toString();
    }

}
