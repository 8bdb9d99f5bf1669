/*
 * Forwards analytics events from JS to the action log. Three methods copy a ReadableArray of extra
 * values into a String[] and pass it, with category, action and the current activity, to an
 * ActionLogUtils writer. Any exception, such as a non-string entry in the array, is reported
 * through CatchUICrashManager instead of reaching the bridge. pfStatistics passes a timing to the
 * host fragment when that fragment implements IWubaRNVector.
 */
package com.dortefen.rn.modules.log;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.rn.JsonConvert;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.strategy.statistics.WubaRNStatistics;

import java.util.HashMap;

public class RCTWBUserLog extends WubaReactContextBaseJavaModule {
    private ReactApplicationContext mContext;
    private WubaRNStatistics mWubaRNStatistics;
    /**
     * Key under which statisticsWithJson puts the converted JSON object in the extra map.
     */
    final static private String KEY_JSON = "json";

    public RCTWBUserLog(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @ReactMethod
    public void statistics(String cate, String act,ReadableArray ext) {
        try {
            // A null ext throws here inside the try, so the error is reported and no log is
            // written.
            String[] ext_lst = new String[ext.size()];
            for (int index = 0; index < ext.size(); index++) {
                ext_lst[index] = ext.getString(index);
            }
            ActionLogUtils.writeActionLogNC(getActivity(), cate, act, ext_lst);
        } catch (Exception e) {
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
    }

    @ReactMethod
    public void statisticsWithCate(String pagetype, String cate, String act, ReadableArray ext) {
        try {
            String[] ext_lst = new String[ext.size()];
            for (int index = 0; index < ext.size(); index++) {
                ext_lst[index] = ext.getString(index);
            }
            // The fixed "-" argument comes before the extras.
            ActionLogUtils.writeLogPersonal(getActivity(),pagetype,cate,act,"-",ext_lst);
        } catch (Exception e) {
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
    }

    @ReactMethod
    public void statisticsWithJson(String pagetype,String cate,String act,ReadableArray ext, ReadableMap Json) {
        try {
            String[] ext_lst;
            // Unlike the other two methods, a null or empty ext becomes an empty array, so the log
            // is still written.
            if (null != ext && ext.size() > 0) {
                ext_lst = new String[ext.size()];
                for (int index = 0; index < ext.size(); index++) {
                    ext_lst[index] = ext.getString(index);
                }
            } else {
                ext_lst = new String[0];
            }
            // Stays null when Json is null, and null is passed to writeActionLogWithMap as the
            // map.
            HashMap<String, Object> json_map = null;
            if (null != Json) {
                json_map = new HashMap<>();
                // For example, Json {"a":1} is stored as {"json": <converted {"a":1}>}.
                json_map.put(KEY_JSON, JsonConvert.reactToJSON(Json));
            }
            ActionLogUtils.writeActionLogWithMap(getActivity(), pagetype, cate, act, json_map, ext_lst);
        } catch (Exception e) {
            CatchUICrashManager.getInstance().sendToBugly(e);
        }
    }

    @ReactMethod
    public void pfStatistics(String act, String duration) {
        // With no fragment, or a fragment that is not an IWubaRNVector, the call does nothing.
        Fragment fragment = getFragment();
        // duration must be a decimal integer string such as "350". Long.valueOf throws for any
        // other text, and this method has no catch.
        if (fragment != null && fragment instanceof IWubaRNVector) {
            ((IWubaRNVector) fragment).statistics(act, Long.valueOf(duration));
        }
    }
}
