/*
 * Gives React Native JavaScript the query of the external start-up URI through a callback.
 */
package com.dortefen.rn.modules.common;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.utils.DistributeJumpUtil;

public class WBLoadData extends WubaReactContextBaseJavaModule {

    public WBLoadData(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * js调用这个方法，返回外部启动uri的query，为空时返回空字符串
     */
    @ReactMethod
    public void loadNativeData(String key, Callback jsCallback) {
        // Without a callback there is nowhere to deliver the result, so the query is not even
        // read.
        if (jsCallback != null) {
            String data= DistributeJumpUtil.getExternalStartUpUriQuery();
            // A null or empty query is turned into an empty string, so JS receives a string
            // whenever a callback is given.
            if(TextUtils.isEmpty(data)){
                jsCallback.invoke("");
            }else{
                jsCallback.invoke(data);
            }
        }
    }

    /*
    * 未实现，不做任何处理
     */
    @ReactMethod
    public void loadNativeDataFromFile(String key, Callback jsCallback) {
    }
}
