/*
 * Starts a payment from a JS transaction map and reports the outcome as a map with errorCode and
 * result. gotoPay converts the ReadableMap to JSON, hands it to PayDealCompat with the current
 * activity, and writes that object's success or error outcome into the one result map. errorCode
 * is 0 on success and -1 for missing input or unconvertible JSON. Otherwise it is the payment's
 * own code, with that code's -1 remapped to -2.
 */
package com.dortefen.rn.modules.pay;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.publish.pay.IPayResult;
import com.dortefen.publish.pay.PayDealCompat;
import com.dortefen.rn.JsonConvert;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import org.json.JSONException;
import org.json.JSONObject;

public class WBPay extends WubaReactContextBaseJavaModule {

    public WBPay(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void gotoPay(ReadableMap transaction, final Callback callback) {

        final WritableMap result = new WritableNativeMap();
        // With no callback there is nowhere to report, so nothing runs. With no transaction the
        // callback gets errorCode -1 and no result key.
        if (transaction == null || callback == null) {
            result.putInt("errorCode", -1);
            if (callback != null) {
                callback.invoke(result);
            }
        } else {
            try {
                JSONObject transactionJSON = JsonConvert.reactToJSON(transaction);
                PayDealCompat mPayDealCompat = new PayDealCompat(getCurrentActivity(), new IPayResult<String>() {
                    @Override
                    public void paySuccess(String msg) {
                        result.putInt("errorCode", 0);
                        result.putBoolean("result", true);
                        callback.invoke(result);
                    }

                    @Override
                    public void payError(int code) {
                        // A payment-side -1 becomes -2 so JS can tell it apart from the -1 this
                        // module uses for bad input.
                        if (code == -1){
                            code = -2;
                        }
                        result.putInt("errorCode", code);
                        result.putBoolean("result", false);
                        callback.invoke(result);

                    }
                });
                mPayDealCompat.dealPayAction(transactionJSON);
            } catch (JSONException e) {
                e.printStackTrace();
                result.putInt("errorCode", -1);
                result.putBoolean("result", false);
                callback.invoke(result);
            }

        }
    }
}
