/*
 * Drives a share from its request data to a result code. share gathers the target platforms of all
 * beans and stores the web callback name. It then goes straight to shareTo when there is one
 * platform or no Activity to host a picker, and shows a picker dialog otherwise. shareTo saves the
 * chosen platform and then sends to WeChat, opens the IM contact picker, or reports failure.
 * Shares that need a login or a WeChat binding are parked in the static pending fields until
 * notifyAppLoginSuccess or notifySocialLoginSuccess resumes them. The js callback getters later
 * read the stored callback name and platform to build a javascript: URL for the web page.
 */
package com.dortefen.share.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.share.activity.IMContactsBean;
import com.dortefen.share.api.AsyncDataCallback;
import com.dortefen.share.api.IShareCallback;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.IShareStorage;
import com.dortefen.share.api.IUIAgent;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.WubaShareInitializer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享流程：按目标平台（shareto）分享，多个平台时先让用户选择；微信好友/朋友圈经微信SDK发出，结果由
 * wxapi.WXEntryActivity收回；QQ、微博的SDK不在本工程中，选它们以失败结束。分享结果（"1"成功、"2"取消、
 * "0"失败）交给宿主的IShareCallback，宿主再广播给网页等等待结果的页面
 */
public final class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * Result codes passed to the host callback and embedded in the js callback URLs.
     */
    public static final String RESULT_FAIL = "0";
    public static final String RESULT_SUCCESS = "1";
    public static final String RESULT_CANCEL = "2";

    /**
     * Platform names as they appear, upper-cased, in shareto.
     */
    static final String PLATFORM_WEIXIN = "WEIXIN";
    static final String PLATFORM_FRIENDS = "FRIENDS";
    static final String PLATFORM_QQ = "QQ";
    static final String PLATFORM_SINA = "SINA";
    static final String PLATFORM_IM = "IM";

    /** 等待登录（IM分享）或绑定微信（小程序分享）后继续的一次分享 */
    private static WeakReference<Context> sPendingContext;
    /**
     * Only one share can be pending, and a new pend overwrites it. The context is held weakly so a
     * parked share does not keep a closed Activity alive; if it was collected, resuming does
     * nothing.
     */
    private static ShareInfoBean sPendingBean;
    private static String sPendingPlatform;

    private ShareUtils() {
    }

    /**
     * 分享结果交给宿主
     */
    public static void sendShareResultBroadCast(Context context, String result) {
        IShareCallback callback = WubaShareInitializer.instance().getShareCallback();
        LOGGER.d(TAG, "share result=" + result);
        // Without a host callback the result is only logged.
        if (callback != null) {
            callback.onShareResult(context, result);
        }
    }

    /**
     * 网页分享的回调：分享时记下的js方法名，以分享结果为参数；没有记下回调时为null
     */
    public static String getShareJsCallbackUrl(Context context, String shareResult) {
        String callback = storedCallback();
        if (TextUtils.isEmpty(callback)) {
            return null;
        }
        // JSONObject.quote turns the result into a quoted JS string literal, and a null result
        // becomes RESULT_FAIL. Example: callback onShare and result "1" give
        // javascript:onShare("1").
        return "javascript:" + callback + "(" + JSONObject.quote(shareResult == null ? RESULT_FAIL : shareResult) + ")";
    }

    /**
     * 通用分享的网页回调：参数为{"state":结果,"source":平台}
     */
    public static String getCommonShareJSCallBackUrl(Context context, String shareResult) {
        String callback = storedCallback();
        if (TextUtils.isEmpty(callback)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("state", shareResult == null ? RESULT_FAIL : shareResult);
            IShareStorage storage = WubaShareInitializer.instance().getShareStorage();
            // The source is the platform saved by the last shareTo, or empty when there is no
            // storage.
            json.put("source", storage == null ? "" : storage.getSharePlatform());
        } catch (Exception e) {
            // 只放入字符串，不会出错
        }
        // Example: callback cb, result "2" and platform WEIXIN give
        // javascript:cb({"state":"2","source":"WEIXIN"}).
        return "javascript:" + callback + "(" + json + ")";
    }

    private static String storedCallback() {
        IShareStorage storage = WubaShareInitializer.instance().getShareStorage();
        return storage == null ? null : storage.getShareCallBack();
    }

    public static void share(Context context, ShareInfoBean bean) {
        // A null bean is reported as a failure at once.
        if (bean == null) {
            sendShareResultBroadCast(context, RESULT_FAIL);
            return;
        }
        ArrayList<ShareInfoBean> beans = new ArrayList<>();
        beans.add(bean);
        share(context, beans);
    }

    /**
     * 多条分享数据时各平台用各自的数据（shareto含该平台的第一条），否则都用第一条
     */
    public static void share(final Context context, final ArrayList<ShareInfoBean> beans) {
        // The first bean must be present, since it supplies the callback name and the fallback
        // data.
        if (beans == null || beans.isEmpty() || beans.get(0) == null) {
            sendShareResultBroadCast(context, RESULT_FAIL);
            return;
        }
        final List<String> platforms = new ArrayList<>();
        // Platforms are merged across beans in first-seen order without repeats. Example: shareto
        // "WEIXIN,QQ" and "qq,SINA" give WEIXIN, QQ, SINA.
        for (ShareInfoBean bean : beans) {
            for (String platform : platformsOf(bean)) {
                if (!platforms.contains(platform)) {
                    platforms.add(platform);
                }
            }
        }
        IShareStorage storage = WubaShareInitializer.instance().getShareStorage();
        // Only the first bean's callback is stored, and only when it is non-empty, so an earlier
        // stored callback survives a share that has none.
        if (storage != null && !TextUtils.isEmpty(beans.get(0).getCallback())) {
            storage.saveShareCallBack(beans.get(0).getCallback());
        }
        // Without an Activity no dialog can be shown, so the first platform is used directly.
        if (platforms.size() == 1 || !(context instanceof Activity)) {
            shareTo(context, beanFor(beans, platforms.get(0)), platforms.get(0));
            return;
        }
        final String[] labels = new String[platforms.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = labelOf(platforms.get(i));
        }
        // The host callback hears when the picker opens and closes; picking an entry reports no
        // result here, because shareTo does that.
        final IShareCallback callback = WubaShareInitializer.instance().getShareCallback();
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String platform = platforms.get(which);
                        shareTo(context, beanFor(beans, platform), platform);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a touch outside counts as a cancel; the dismiss that follows a
                        // pick does not call this.
                        sendShareResultBroadCast(context, RESULT_CANCEL);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onShareDialogDismiss();
                        }
                    }
                })
                .show();
        if (callback != null) {
            callback.onShareDialogShow();
        }
    }

    /**
     * 截取当前页面上resId所指的视图，作为图片分享
     */
    public static void shareCaptureScreen(Context context, ShareInfoBean bean, int resId) {
        // A context that is not an Activity yields no view, which shareCaptured reports as a
        // failure.
        View view = context instanceof Activity ? ((Activity) context).findViewById(resId) : null;
        ArrayList<ShareInfoBean> beans = new ArrayList<>();
        beans.add(bean);
        shareCaptured(context, beans, view);
    }

    /**
     * 截取网页视图，作为图片分享给多个平台
     */
    public static void shareMoreCaptureWebScreen(Context context, ArrayList<ShareInfoBean> beans, View webView) {
        shareCaptured(context, beans, webView);
    }

    private static void shareCaptured(Context context, ArrayList<ShareInfoBean> beans, View view) {
        // One capture file serves all beans, and each bean is rewritten in place into an image
        // share pointing at it.
        String path = view == null ? null : capture(context, view);
        if (path == null || beans == null || beans.isEmpty() || beans.get(0) == null) {
            sendShareResultBroadCast(context, RESULT_FAIL);
            return;
        }
        for (ShareInfoBean bean : beans) {
            if (bean != null) {
                bean.setType("imgshare");
                bean.setLocalUrl(path);
            }
        }
        share(context, beans);
    }

    /** 把视图画到图片，存到缓存目录，返回文件路径；失败时为null */
    static String capture(Context context, View view) {
        // A view that has not been laid out has zero size, which Bitmap.createBitmap rejects, so
        // it counts as a failure.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(context.getCacheDir(), "share_capture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. The return inside the try still runs finally, so the bitmap is
            // recycled after the file is written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LOGGER.e(TAG, "capture failed", e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    /** 分享到IM需要登录：登录结束后继续（失败则取消） */
    public static void notifyAppLoginSuccess(boolean finished) {
        resumePending(PLATFORM_IM, finished);
    }

    /** 小程序分享需要绑定微信：绑定结束后继续（失败则取消） */
    public static void notifySocialLoginSuccess(boolean finished) {
        resumePending(PLATFORM_WEIXIN, finished);
    }

    private static void resumePending(String platform, boolean finished) {
        Context context = sPendingContext == null ? null : sPendingContext.get();
        ShareInfoBean bean = sPendingBean;
        String pendingPlatform = sPendingPlatform;
        // Resumes only when the parked share matches this login: IM for the app login, WEIXIN or
        // FRIENDS for the WeChat binding. On a mismatch the pending share stays parked.
        if (context == null || bean == null || !(platform.equals(pendingPlatform)
                || (PLATFORM_WEIXIN.equals(platform) && PLATFORM_FRIENDS.equals(pendingPlatform)))) {
            return;
        }
        // Cleared before shareTo, so a share that parks itself again keeps its fresh state instead
        // of having it wiped afterwards.
        sPendingContext = null;
        sPendingBean = null;
        sPendingPlatform = null;
        if (finished) {
            shareTo(context, bean, pendingPlatform);
        } else {
            sendShareResultBroadCast(context, RESULT_CANCEL);
        }
    }

    private static void pend(Context context, ShareInfoBean bean, String platform) {
        sPendingContext = new WeakReference<>(context);
        sPendingBean = bean;
        sPendingPlatform = platform;
    }

    static List<String> platformsOf(ShareInfoBean bean) {
        List<String> platforms = new ArrayList<>();
        if (bean == null) {
            return platforms;
        }
        // shareto wins over extshareto. With neither, the four external platforms are offered; IM
        // is never in the default list.
        String shareto = !TextUtils.isEmpty(bean.getShareto()) ? bean.getShareto() : bean.getExtshareto();
        if (TextUtils.isEmpty(shareto)) {
            shareto = PLATFORM_WEIXIN + "," + PLATFORM_FRIENDS + "," + PLATFORM_QQ + "," + PLATFORM_SINA;
        }
        for (String part : shareto.split(",")) {
            // Parts are trimmed and upper-cased, and empty or repeated parts are dropped. Example:
            // "WEIXIN, ,friends" gives WEIXIN, FRIENDS.
            String platform = part.trim().toUpperCase();
            if (platform.length() > 0 && !platforms.contains(platform)) {
                platforms.add(platform);
            }
        }
        return platforms;
    }

    private static ShareInfoBean beanFor(List<ShareInfoBean> beans, String platform) {
        for (ShareInfoBean bean : beans) {
            // A bean counts only if its own shareto names the platform; one relying on extshareto
            // or the default list is passed over, and the first bean is the fallback.
            if (bean != null && platformsOf(bean).contains(platform) && !TextUtils.isEmpty(bean.getShareto())) {
                return bean;
            }
        }
        return beans.get(0);
    }

    private static String labelOf(String platform) {
        switch (platform) {
            case PLATFORM_WEIXIN:
                return "微信好友";
            case PLATFORM_FRIENDS:
                return "朋友圈";
            case PLATFORM_QQ:
                return "QQ";
            case PLATFORM_SINA:
                return "新浪微博";
            case PLATFORM_IM:
                return "站内好友";
            default:
                // Unknown platform names are shown as they are.
                return platform;
        }
    }

    private static void shareTo(Context context, ShareInfoBean bean, String platform) {
        IShareStorage storage = WubaShareInitializer.instance().getShareStorage();
        if (storage != null) {
            // Saved before dispatch so that getCommonShareJSCallBackUrl reports this platform as
            // the source.
            storage.saveSharePlatform(platform);
        }
        IShareSettings settings = WubaShareInitializer.instance().getShareSettings();
        switch (platform) {
            case PLATFORM_WEIXIN:
            case PLATFORM_FRIENDS:
                // Only mini-program shares need a bound WeChat account, and the check is skipped
                // without settings. The share is parked until notifySocialLoginSuccess.
                if (!TextUtils.isEmpty(bean.getWxMiniProId()) && settings != null && !settings.isWechatBound()) {
                    pend(context, bean, platform);
                    WubaShareInitializer.instance().getJump().jumpToBindWeChat();
                    return;
                }
                shareToWeChat(context, bean, PLATFORM_FRIENDS.equals(platform), settings);
                break;
            case PLATFORM_IM:
                // Missing settings count as logged out, so the IM share then always goes through
                // the login first.
                if (settings == null || !settings.isAppLogin()) {
                    pend(context, bean, PLATFORM_IM);
                    WubaShareInitializer.instance().getJump().jumpToAppLogin();
                    return;
                }
                shareToIM(context, bean);
                break;
            default:
                // QQ、微博等平台的SDK不在本工程中
                toast(context, labelOf(platform) + "分享不可用");
                // QQ, SINA and any unknown name end here with an immediate failure.
                sendShareResultBroadCast(context, RESULT_FAIL);
                break;
        }
    }

    private static void shareToWeChat(Context context, ShareInfoBean bean, boolean timeline, IShareSettings settings) {
        String appId = settings == null ? null : settings.getWxAppId();
        // A missing app id gives no API and is handled the same way as WeChat not being installed.
        IWXAPI api = TextUtils.isEmpty(appId) ? null : WXAPIFactory.createWXAPI(context, appId, true);
        if (api == null || !api.isWXAppInstalled()) {
            toast(context, "您尚未安装微信");
            sendShareResultBroadCast(context, RESULT_FAIL);
            return;
        }
        api.registerApp(appId);
        WXMediaMessage message = new WXMediaMessage();
        message.title = bean.getTitle();
        message.description = bean.getContent();
        // Mini-program cards go to chats only. Moments, or a share without a mini id, send the
        // local image when there is one and the web page otherwise. Example: mini id set and
        // timeline with localUrl gives WXImageObject.
        if (!TextUtils.isEmpty(bean.getWxMiniProId()) && !timeline) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = bean.getUrl();
            miniProgram.userName = bean.getWxMiniProId();
            miniProgram.path = bean.getWxMiniProPath();
            message.mediaObject = miniProgram;
        } else if (!TextUtils.isEmpty(bean.getLocalUrl())) {
            WXImageObject image = new WXImageObject();
            image.imagePath = bean.getLocalUrl();
            message.mediaObject = image;
        } else {
            message.mediaObject = new WXWebpageObject(bean.getUrl());
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transactionOf(bean);
        req.message = message;
        // FRIENDS posts to the timeline, WEIXIN to a chat session.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Only a send the SDK refuses is reported here; every other outcome arrives later through
        // WeChat's response.
        if (!api.sendReq(req)) {
            sendShareResultBroadCast(context, RESULT_FAIL);
        }
    }

    /**
     * 微信回调带回的transaction："share?type=分享类型&task=金币任务ID"（任务ID取自params中的taskid），
     * WXEntryActivity据此核对金币任务
     */
    static String transactionOf(ShareInfoBean bean) {
        // Example: type imgshare and params {"taskid":"7"} give share?type=imgshare&task=7.
        Uri.Builder builder = new Uri.Builder().path("share").appendQueryParameter("type", bean.getType() == null ? "" : bean.getType());
        if (!TextUtils.isEmpty(bean.getParams())) {
            try {
                // Params that are not JSON, or that have no taskid, leave task out.
                String task = new JSONObject(bean.getParams()).optString("taskid");
                if (!TextUtils.isEmpty(task)) {
                    builder.appendQueryParameter("task", task);
                }
            } catch (Exception e) {
                LOGGER.d(TAG, "params is not json: " + bean.getParams());
            }
        }
        return builder.build().toString();
    }

    private static void shareToIM(final Context context, final ShareInfoBean bean) {
        // The contacts arrive asynchronously, and the picker is built in the callback.
        WubaShareInitializer.instance().getImDataLoader().loadIMContacts(20, new AsyncDataCallback<ArrayList<IMContactsBean>>() {
            @Override
            public void callback(final ArrayList<IMContactsBean> contacts) {
                // With no contacts, or no Activity to host a dialog, the IM share fails.
                if (contacts == null || contacts.isEmpty() || !(context instanceof Activity)) {
                    toast(context, "没有可分享的站内好友");
                    sendShareResultBroadCast(context, RESULT_FAIL);
                    return;
                }
                String[] names = new String[contacts.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = contacts.get(i).uname;
                }
                new AlertDialog.Builder(context)
                        .setTitle("分享给")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WubaShareInitializer.instance().getJump().jumpToIM(context, contacts.get(which), bean);
                                // Success is reported as soon as the host jump is made, not after
                                // a message is actually sent.
                                sendShareResultBroadCast(context, RESULT_SUCCESS);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                sendShareResultBroadCast(context, RESULT_CANCEL);
                            }
                        })
                        .show();
            }
        });
    }

    private static void toast(Context context, String msg) {
        IUIAgent agent = WubaShareInitializer.instance().getUiAgent();
        // Toasts are skipped when the host set no UI agent.
        if (agent != null) {
            agent.showToast(context, msg);
        }
    }
}
