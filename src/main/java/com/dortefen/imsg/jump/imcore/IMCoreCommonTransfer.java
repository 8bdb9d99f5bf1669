package com.dortefen.imsg.jump.imcore;

import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.CommonJsonReader;
import com.dortefen.lib.transfer.CommonJumpCoreBean;
import com.dortefen.lib.transfer.JumpCoreParser;
import com.dortefen.rx.RxDataManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The IM jump rewrite table (which page an IM chat of a source and category opens): kept in
 * memory once loaded, and in the file storage in the server's own format, so it can be read
 * back with JumpCoreParser.
 */
public class IMCoreCommonTransfer {
    private static final String TAG = "IMCoreCommonTransfer";
    private static final String SHIPPED_TABLE = "im_jump_core.json";
    private static final IMCoreCommonTransfer INSTANCE = new IMCoreCommonTransfer();

    private volatile CommonJumpCoreBean mBean;

    public static IMCoreCommonTransfer getInstance() {
        return INSTANCE;
    }

    /** The table loaded in this run, or null. */
    public CommonJumpCoreBean getBean() {
        return mBean;
    }

    /**
     * The table stored under key; before the server's table was ever stored, the one the app ships
     * (assets/im_jump_core.json: car chats open the car chat page). Null when it does not parse.
     */
    public CommonJumpCoreBean getCacheSync(String key) {
        String cached = RxDataManager.getInstance().createFilePersistent().getStringSync(key);
        if (TextUtils.isEmpty(cached)) {
            cached = readShipped();
        }
        try {
            return new JumpCoreParser().parse(cached);
        } catch (JSONException e) {
            LOGGER.e(TAG, "bad cached im jump table", e);
            return null;
        }
    }

    private static String readShipped() {
        try {
            return CommonJsonReader.readAssetsToString(AppEnv.mAppContext, SHIPPED_TABLE);
        } catch (Exception e) {
            LOGGER.e(TAG, "read the shipped im jump table", e);
            return null;
        }
    }

    /** Keeps bean as the loaded table and stores it under key. */
    public void putNetdataSync(CommonJumpCoreBean bean, String key) {
        if (bean == null) {
            return;
        }
        mBean = bean;
        try {
            JSONObject json = new JSONObject();
            json.put("code", bean.code);
            json.put("key", bean.key);
            JSONObject data = new JSONObject();
            if (bean.jumpCoreMap != null) {
                for (Map.Entry<String, CommonJumpCoreBean.CommonJumpConfigBean> entry : bean.jumpCoreMap.entrySet()) {
                    JSONObject item = new JSONObject();
                    item.put("pagetype", entry.getValue().pageType);
                    item.put("tradeline", entry.getValue().tradeline);
                    data.put(entry.getKey(), item);
                }
            }
            json.put("data", data);
            RxDataManager.getInstance().createFilePersistent().putStringSync(key, json.toString());
        } catch (JSONException e) {
            LOGGER.e(TAG, "store im jump table", e);
        }
    }
}
