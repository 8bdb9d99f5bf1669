/*
 * Opens a native community search dialog for React Native. showCommunitySearch first stores the
 * JavaScript callback in the shared CallbackContainer, keyed by this class and the method name,
 * and never invokes it itself. It then reads up to six string fields from the JSON in commonq and
 * passes them to CommunityDialog.createDialogForRN. The dialog is shown on the current activity's
 * fragment manager. CommunityDataBean lists the same JSON keys as a Gson-mappable type, with
 * "long" mapped to a legal Java field name.
 */
package com.dortefen.rn.modules.publish;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.annotations.SerializedName;
import com.dortefen.hybrid.oldpublishcommunityselect.CommunityDialog;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.CallbackContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class RCTWBShowCommunitySearch extends WubaReactContextBaseJavaModule {

    public RCTWBShowCommunitySearch(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    //显示小区补全
    @ReactMethod
    public void showCommunitySearch(String commonq, final Callback callback) {
        // An empty commonq returns before the callback is stored, so no entry is placed in the
        // container and nothing is shown.
        if (TextUtils.isEmpty(commonq)) {
            return;
        }
        //使用CallbackContainer将Callback对象保存在内存中
        CallbackContainer.getInstance().put(RCTWBShowCommunitySearch.class, "showCommunitySearch", callback);
        // The callback is already stored at this point, so with no activity it stays in the
        // container although no dialog opens.
        final Activity activity = getActivity();
        if (activity == null) {
            LOGGER.e("WubaRN", "RCTWBShowCommunitySearch:showCommunitySearch getCurrentActivity is null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(commonq);
            // Each field starts as an empty string, so a key missing from the JSON reaches the
            // dialog as "" rather than null.
            String lat = "";
            String clong = "";
            String range = "";
            String num = "";
            String defaultShow = "";
            String localFullPath = "";
            if (jsonObject.has("lat")) {
                lat = jsonObject.getString("lat");
            }
            if (jsonObject.has("long")) {
                clong = jsonObject.getString("long");
            }
            if (jsonObject.has("range")) {
                range = jsonObject.getString("range");
            }
            if (jsonObject.has("num")) {
                num = jsonObject.getString("num");
            }
            if (jsonObject.has("defaultShow")) {
                defaultShow = jsonObject.getString("defaultShow");
            }
            if (jsonObject.has("localFullPath")) {
                localFullPath = jsonObject.getString("localFullPath");
            }
            // Latitude and longitude are joined into one string: lat "39.9" and long "116.4" give
            // "39.9,116.4", and if both keys are absent the dialog gets ",".
            CommunityDialog communityDialog = CommunityDialog.createDialogForRN(lat + "," + clong, range, num, defaultShow, localFullPath);
            communityDialog.show(activity.getFragmentManager());
        } catch (JSONException e) {
            LOGGER.e("WubaRN", Log.getStackTraceString(e));
        }
    }

    /**
     * CommunityDataBean uses the same key names the method reads from the JSON by hand:
     * defaultShow, lat, long, range, num and localFullPath.
     */
    class CommunityDataBean {
        private String defaultShow;
        private String lat;
        /**
         * The JSON key is "long", which is a Java keyword, so Gson maps it to the field longX.
         */
        @SerializedName("long")
        private String longX;
        private String range;
        private String num;
        private String localFullPath;

        public String getDefaultShow() {
            return defaultShow;
        }

        public void setDefaultShow(String defaultShow) {
            this.defaultShow = defaultShow;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLongX() {
            return longX;
        }

        public void setLongX(String longX) {
            this.longX = longX;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getLocalFullPath() {
            return localFullPath;
        }

        public void setLocalFullPath(String localFullPath) {
            this.localFullPath = localFullPath;
        }
    }

}
