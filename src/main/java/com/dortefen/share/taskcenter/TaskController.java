/*
 * Reports a finished share to the coin-task service and, when the service confirms the task,
 * broadcasts an intent carrying the toast texts. checkCoinTask drops shares that have no task id
 * or no logged-in user. It builds the request URL from the task domain, share type, task id and
 * user id, and runs the request asynchronously. coinIntent turns the reply into the broadcast, or
 * into null.
 */
package com.dortefen.share.taskcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.WubaShareInitializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享后的金币任务核对：把分享类型与任务ID报给任务服务（WubaSettingCommon.TASK_DOMAIN下的coin/share，
 * 第一版代码未给出路径，此为设定值）；服务端答复完成（ret为"0"）时发出本地广播share_coin_shop_ation，
 * 由页面上的CoinTaskReceiver弹出金币浮层
 */
public final class TaskController {
    private static final String TAG = "TaskController";
    public static final String ACTION_COIN_TASK = "share_coin_shop_ation";

    private TaskController() {
    }

    public static void checkCoinTask(final Context context, String type, String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            LOGGER.d(TAG, "no coin task for share type=" + type);
            return;
        }
        IShareSettings settings = WubaShareInitializer.instance().getShareSettings();
        // Coin tasks belong to a user, so nothing is sent when there are no settings or no login.
        if (settings == null || !settings.isAppLogin()) {
            LOGGER.d(TAG, "coin task needs login");
            return;
        }
        // Uri.Builder encodes each query value; a null type is sent as an empty string.
        String url = Uri.parse(WubaSettingCommon.TASK_DOMAIN + "coin/share").buildUpon()
                .appendQueryParameter("type", type == null ? "" : type)
                .appendQueryParameter("taskid", taskId)
                .appendQueryParameter("userid", settings.getUserId())
                .build().toString();
        // The application context is captured for the async callback, so the pending request does
        // not hold the calling screen.
        final Context appContext = context.getApplicationContext();
        RxRequest request = new RxRequest<>().setUrl(url).setParser(new RxStringParser());
        RxDataManager.getHttpEngine().exec(request).subscribe(new RxWubaSubsriber<String>() {
            @Override
            public void onNext(String result) {
                try {
                    Intent intent = coinIntent(result);
                    if (intent != null) {
                        appContext.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; no broadcast is sent.
                    LOGGER.e(TAG, "parse coin task error", e);
                }
            }
        });
    }

    /**
     * 应答{"ret","taskId","score","taskName","taskToast","medalToast"}：完成时给出浮层广播（msg为勋章提示，
     * 没有时为"+积分"），未完成时为null
     */
    static Intent coinIntent(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        if (!"0".equals(json.optString("ret"))) {
            return null;
        }
        String medal = json.optString("medalToast");
        Intent intent = new Intent(ACTION_COIN_TASK);
        intent.putExtra("taskid", json.optString("taskId"));
        // Example: no medalToast and score 5 give msg "+5"; a missing score gives "+0", since
        // optInt defaults to 0.
        intent.putExtra("msg", TextUtils.isEmpty(medal) ? "+" + json.optInt("score") : medal);
        intent.putExtra("task_name", json.optString("taskName"));
        intent.putExtra("task_toast", json.optString("taskToast"));
        return intent;
    }
}
