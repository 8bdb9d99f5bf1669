/*
 * Fetches the mini-program share whitelist in the background and stores it when the server has a
 * newer version. requestData queues the service through BatchIntentService. onHandleIntent sends
 * the locally stored version to the server and, on a reply, hands the JSON to saveWhiteData, which
 * decides whether data and version are written into the host's IShareStorage.
 */
package com.dortefen.share.minipro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.share.api.IShareStorage;
import com.dortefen.share.api.WubaShareInitializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时请求小程序分享白名单：服务端版本比本地新时，保存白名单内容及其版本
 */
public class WhiteRequestService extends MockIntentService {

    private static final String TAG = "WhiteRequestService";

    public WhiteRequestService(Service service) {
        super(service);
    }

    public static void requestData(Context context) {
        BatchIntentService.execute(context, WhiteRequestService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final IShareStorage storage = WubaShareInitializer.instance().getShareStorage();
        // Without host storage there is no version to send and nowhere to save, so no request is
        // made.
        if (storage == null) {
            return;
        }
        String url = UrlUtils.newUrl(WubaSettingCommon.HOST, "share/minipro/white?version="
                + storage.getMiniProWhiteFileVersion());
        RxRequest request = new RxRequest<>().setUrl(url).setParser(new RxStringParser());
        RxDataManager.getHttpEngine().exec(request).subscribe(new RxWubaSubsriber<String>() {
            @Override
            public void onNext(String result) {
                try {
                    LOGGER.d(TAG, "save mini pro white data:" + saveWhiteData(result, storage));
                } catch (JSONException e) {
                    LOGGER.e(TAG, "parse white data error", e);
                }
            }
        });
    }

    /**
     * 解析白名单应答 {"version":..,"data":..}；版本比本地新才保存，内容写入成功后才更新版本
     */
    static boolean saveWhiteData(String result, IShareStorage storage) throws JSONException {
        JSONObject json = new JSONObject(result);
        long version = json.optLong("version", -1L);
        String data = json.optString("data", null);
        // A missing data field, or a version not above the stored one, is skipped. A reply without
        // version defaults to -1, which never beats a stored version of -1 or more. Example:
        // stored 3, reply 3 gives false; reply 4 is saved.
        if (data == null || version <= storage.getMiniProWhiteFileVersion()) {
            return false;
        }
        if (!storage.saveMiniProWhiteData(data)) {
            return false;
        }
        // The version is written only after the data was saved, so a failed write keeps the old
        // version and the next request asks for the data again.
        storage.saveMiniProWhiteFileVersion(version);
        return true;
    }
}
