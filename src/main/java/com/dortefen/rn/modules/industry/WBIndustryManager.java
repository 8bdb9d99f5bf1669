/*
 * Opens the publish-flow industry picker for JavaScript and returns the chosen levels through a
 * callback. showIndustry releases any earlier RadioController, builds the action bean from pkey
 * and shows the picker with hjson. When the user finishes, each selected entry becomes a map of
 * paramname, text and value in an array. The controller is kept in a field so that a later call or
 * the host's destruction can release it through unSubscript.
 */
package com.dortefen.rn.modules.industry;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.activity.publish.RadioController;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.PublishSelectActionBean;
import com.dortefen.frame.parse.beans.PublishSelectBean;
import com.dortefen.frame.parse.parses.PublishSelectActionParser;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.util.List;

import org.json.JSONObject;

public class WBIndustryManager extends WubaReactContextBaseJavaModule {
    private static final String TAG = "WBIndustryManager";
    /**
     * Holds only the most recent picker and is null until the first showIndustry call.
     */
    RadioController mRadioController;

    public WBIndustryManager(ReactApplicationContextWrapper reactApplicationContextWrapper) {
        super(reactApplicationContextWrapper);
    }

    @ReactMethod
    public void showIndustry(String category, String hjson, String pkey, final Callback resultCallback) {
        // Releases the previous controller before the field is overwritten, so only one picker is
        // active at a time.
        if (mRadioController != null) {
            mRadioController.unSubscript();
        }
        mRadioController = new RadioController(getActivity(), "publish", new RadioController.OnSelectedSuccessListener() {
            @Override
            public void onSelectedSuccess(PublishSelectActionBean actionBean, List<PublishSelectBean> selectedList) {
                LOGGER.d("WubaRN", "RadioController:onSelectedSuccess");
                // A null list sends nothing, while an empty list invokes the callback with an
                // empty array.
                if (selectedList == null) return;
                WritableArray result = new WritableNativeArray();
                int selectedSize = selectedList.size();
                for (int i = 0; i < selectedSize; i++) {
                    PublishSelectBean selectBean = selectedList.get(i);
                    WritableMap obj = new WritableNativeMap();
                    String preSelectParam;
                    // Each entry is labelled with the parameter name of the level above it: for
                    // selections A, B, C, A gets the action bean's paramname, B gets A's and C
                    // gets B's.
                    if (i == 0) {
                        preSelectParam = actionBean.getParamname();
                    } else {
                        preSelectParam = selectedList.get(i - 1).getParamname();
                    }
                    obj.putString("paramname", preSelectParam);
                    obj.putString("text", selectBean.getText());
                    obj.putString("value", selectBean.getValue());
                    result.pushMap(obj);
                }

                LOGGER.d(TAG, "data=" + result);
                if (resultCallback != null) {
                    resultCallback.invoke(result);
                }

            }

            @Override
            public void notifyRequestData(PublishSelectActionBean bean, String KEY) {

            }
        });
        mRadioController.show(getSelectActionBean(pkey), hjson);

    }

    private PublishSelectActionBean getSelectActionBean(String pkey) {
        PublishSelectActionBean selectActionBean = null;
        try {
            // pkey is wrapped as the "data" field of a new JSON object, which is then handed to
            // parseWebjson.
            JSONObject object = new JSONObject();
            object.put("data", pkey);
            PublishSelectActionParser actionParser = new PublishSelectActionParser();
            selectActionBean = actionParser.parseWebjson(object);
            return selectActionBean;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new PublishSelectActionBean();
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        // Releases the controller when the host is destroyed.
        if (mRadioController != null) {
            mRadioController.unSubscript();
        }
    }
}
