/*
 * Supplies the hybrid web container with app-wide settings and hooks by overriding
 * Hybrid.SimpleConfig. These cover the current city, a network implementation, a feedback screen,
 * the table mapping web action names to the native controller classes that handle them, login
 * state, cookies and headers, logging, and the whitelist class. No method here keeps state of its
 * own; each value is read at call time from preferences, static flags or helper classes. actions()
 * builds a new map on every call, so a caller holding one never shares it with a later call.
 */
package com.dortefen.application;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.car.hybrid.action.CarMediaPublishActionCtrl;
import com.dortefen.car.hybrid.controller.PublishSelecetdCtrl;
import com.dortefen.commons.Collector;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.fragment.personal.webactioncontrol.UserBirthCtrl;
import com.dortefen.fragment.personal.webactioncontrol.UserHomeTownCtrl;
import com.dortefen.fragment.personal.webactioncontrol.UserInterestCtrl;
import com.dortefen.fragment.personal.webactioncontrol.UserStatusCtrl;
import com.dortefen.fragment.personal.webactionparser.UserBirthParser;
import com.dortefen.fragment.personal.webactionparser.UserInterestParser;
import com.dortefen.fragment.personal.webactionparser.UserStatusParser;
import com.dortefen.frame.netdiagnose.NetDiagnoseActivity;
import com.dortefen.frame.parse.ctrl.AuthSDKCtrl;
import com.dortefen.frame.parse.ctrl.CommonGetLocalDataCtrl;
import com.dortefen.frame.parse.ctrl.DeviceFingerPrintCtrl;
import com.dortefen.frame.parse.ctrl.GetPositionCtrl;
import com.dortefen.frame.parse.ctrl.IMCtrl;
import com.dortefen.frame.parse.ctrl.IMStartAVCtrl;
import com.dortefen.frame.parse.ctrl.PayCtrl;
import com.dortefen.frame.parse.ctrl.RechargeCtrl;
import com.dortefen.frame.parse.ctrl.ShowPicCtrl;
import com.dortefen.frame.parse.ctrl.ThirdUnbindCtrl;
import com.dortefen.frame.parse.ctrl.WXAuthCtrl;
import com.dortefen.frame.parse.ctrls.CommonOldSelectActionCtrl;
import com.dortefen.frame.parse.ctrls.ShopPointCtrl;
import com.dortefen.frame.parse.ctrls.ThirdLoginCtrl;
import com.dortefen.frame.parse.im.IMSendMsgCtrl;
import com.dortefen.home.ctrl.FinanceWebActionCtrl;
import com.dortefen.hybrid.ctrls.CommonCameraCtrl;
import com.dortefen.hybrid.ctrls.AsyncStorageCtrl;
import com.dortefen.hybrid.ctrls.BaiduAdSDKCtrl;
import com.dortefen.hybrid.ctrls.ChooseHometownCtrl;
import com.dortefen.hybrid.ctrls.ChooseJobCtrl;
import com.dortefen.hybrid.ctrls.ChooseLocationCtrl;
import com.dortefen.hybrid.ctrls.ChooseTradeCtrl;
import com.dortefen.hybrid.ctrls.CommonAccountPasswordLoginCtrl;
import com.dortefen.hybrid.ctrls.CommonAlarmCtrl;
import com.dortefen.hybrid.ctrls.CommonAuthCtrl;
import com.dortefen.hybrid.ctrls.CommonCancelAlarmCtrl;
import com.dortefen.hybrid.ctrls.CommonChangePasswordCtrl;
import com.dortefen.hybrid.ctrls.CommonIMUnreadMsgCountCtrl;
import com.dortefen.hybrid.ctrls.CommonLoginCtrl;
import com.dortefen.hybrid.ctrls.CommonLogoutCtrl;
import com.dortefen.hybrid.ctrls.CommonOcrCtrl;
import com.dortefen.hybrid.ctrls.CommonPageTypeCtrl;
import com.dortefen.hybrid.ctrls.CommonPhoneCodeLoginCtrl;
import com.dortefen.hybrid.ctrls.CommonPhoneLoginCtrl;
import com.dortefen.hybrid.ctrls.CommonPhoneVerifyCtrl;
import com.dortefen.hybrid.ctrls.CommonPopCtrl;
import com.dortefen.hybrid.ctrls.CommonPublishDraftCtrl;
import com.dortefen.hybrid.ctrls.CommonPublishFinishCtrl;
import com.dortefen.hybrid.ctrls.CommonPushCtrl;
import com.dortefen.hybrid.ctrls.CommonQRCtrl;
import com.dortefen.hybrid.ctrls.CommonRequestPhoneCodeCtrl;
import com.dortefen.hybrid.ctrls.CommonSaveImageCtrl;
import com.dortefen.hybrid.ctrls.CommonSearchCtrl;
import com.dortefen.hybrid.ctrls.CommonShareCtrl;
import com.dortefen.hybrid.ctrls.CommonThirdBindCtrl;
import com.dortefen.hybrid.ctrls.CommonThirdBindStateCtrl;
import com.dortefen.hybrid.ctrls.CommonTransferCtrl;
import com.dortefen.hybrid.ctrls.CommonTribeGetTokenCtrl;
import com.dortefen.hybrid.ctrls.CommonUnbindPhoneCtrl;
import com.dortefen.hybrid.ctrls.CommonUpdateUserInfoCtrl;
import com.dortefen.hybrid.ctrls.CommonVideoSelectCtrl;
import com.dortefen.hybrid.ctrls.CommonWebLogCtrl;
import com.dortefen.hybrid.ctrls.JinbigAdSDKCtrl;
import com.dortefen.hybrid.ctrls.JobLableDialogCtrl;
import com.dortefen.hybrid.ctrls.LogUserCtrl;
import com.dortefen.hybrid.ctrls.LoginH5Ctrl;
import com.dortefen.hybrid.ctrls.OpenSettingsCtrl;
import com.dortefen.hybrid.ctrls.PublishHouseRentCtrl;
import com.dortefen.hybrid.ctrls.PublishInputHoseSizeCtrl;
import com.dortefen.hybrid.ctrls.PublishPickerSelectCtrl;
import com.dortefen.hybrid.ctrls.PublishSpeechInputCtrl;
import com.dortefen.hybrid.ctrls.PushAccessCtrl;
import com.dortefen.hybrid.ctrls.RNApplyPreloadCtrl;
import com.dortefen.hybrid.ctrls.SystemBaseDataCtrl;
import com.dortefen.hybrid.ctrls.SystemComponentActionCtrl;
import com.dortefen.hybrid.deviceid.GetDeviceIdCtrl;
import com.dortefen.hybrid.jobpublish.phoneverify.ctrl.JobPhoneVerifyCtrl;
import com.dortefen.hybrid.ksadsdk.KuaiShouAdSDKCtrl;
import com.dortefen.hybrid.netqueue.NetQueueCtrl;
import com.dortefen.hybrid.oldpublishcommunityselect.PublishInputCtrl;
import com.dortefen.hybrid.parsers.BaiduAdSDKParser;
import com.dortefen.hybrid.parsers.JinbigAdSDKParser;
import com.dortefen.hybrid.ttsdk.ComposeTTSDKCtrl;
import com.dortefen.hybrid.ttsdk.VideoAdParser;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.multiapp.GanjiAppConfig;
import com.dortefen.service.WhiteListUpdateService;
import com.dortefen.subscribe.webactioncontrol.SubscribeAreaSelectCtrl;
import com.dortefen.subscribe.webactioncontrol.SubscribeCarBrandSelectCtrl;
import com.dortefen.subscribe.webactionparser.SubscribeAreaSelectParser;
import com.dortefen.subscribe.webactionparser.SubscribeCarBrandSelectParser;
import com.dortefen.utils.CookiesManager;
import com.dortefen.wubacomponentapi.net.INetWork;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the overrides below are declared; any setting not overridden keeps whatever
 * Hybrid.SimpleConfig returns.
 */
public class SampleConfig extends Hybrid.SimpleConfig {

    @Override
    public String city() {
        String cityDir = PublicPreferencesUtils.getCityDir();
        // TextUtils.isEmpty treats both null and "" as empty, so a missing or blank stored city
        // directory yields "bj", while a stored value such as "sh" is returned unchanged.
        return TextUtils.isEmpty(cityDir) ? "bj":cityDir;
    }

    @Override
    public INetWork networkApi() {
        // A new INetWorkImpl is created on each call rather than cached, so two calls never return
        // the same instance.
        return new INetWorkImpl();
    }

    @Override
    public Class<? extends Activity> feedback() {
        // Returns the activity class, not an instance, as the screen used for feedback.
        return NetDiagnoseActivity.class;
    }

    @Override
    public Map<String, Class<? extends RegisteredActionCtrl>> actions() {
        // Keys are the action names that web pages send, and values are controller classes rather
        // than instances. HashMap.put replaces an earlier value for the same key, so if two keys
        // coincide the later put wins. This matters for the keys taken from parser constants
        // below, whose string values come from those parser classes and could equal one of the
        // literal keys.
        Map<String, Class<? extends RegisteredActionCtrl>> actionCtrlMap
                = new HashMap<String, Class<? extends RegisteredActionCtrl>>();

        actionCtrlMap.put("verify_face_zhima", CommonAuthCtrl.class);
        actionCtrlMap.put("reload_app", FinanceWebActionCtrl.class);
        actionCtrlMap.put("info_signin", ShopPointCtrl.class);

        actionCtrlMap.put("photo_selector", CarMediaPublishActionCtrl.class);
        actionCtrlMap.put("new_publish_draft", CommonPublishDraftCtrl.class);
        actionCtrlMap.put("show_publish_finish", CommonPublishFinishCtrl.class);
        actionCtrlMap.put("publish_speechInput", PublishSpeechInputCtrl.class);
        actionCtrlMap.put("publish_houseRent", PublishHouseRentCtrl.class);

        actionCtrlMap.put("publish_inputHouseSize", PublishInputHoseSizeCtrl.class);

        actionCtrlMap.put("publish_verificationCode", CommonPhoneVerifyCtrl.class);
        // These keys are the ACTION constants of the matching parser classes, so changing an
        // action name there changes the key here without editing this file.
        actionCtrlMap.put(UserBirthParser.ACTION, UserBirthCtrl.class);
        actionCtrlMap.put(UserInterestParser.ACTION, UserInterestCtrl.class);
        actionCtrlMap.put(UserStatusParser.ACTION, UserStatusCtrl.class);
        actionCtrlMap.put("im_detail_sendMsg", IMSendMsgCtrl.class);
        actionCtrlMap.put(SubscribeAreaSelectParser.ACTION, SubscribeAreaSelectCtrl.class);
        actionCtrlMap.put(SubscribeCarBrandSelectParser.ACTION, SubscribeCarBrandSelectCtrl.class);
        actionCtrlMap.put("info_hometown_picker", UserHomeTownCtrl.class);
        actionCtrlMap.put("selectdata", CommonOldSelectActionCtrl.class);
        actionCtrlMap.put("save_images", CommonSaveImageCtrl.class);
        actionCtrlMap.put("video_selector", CommonVideoSelectCtrl.class);
        actionCtrlMap.put("call_system_components", SystemComponentActionCtrl.class);
        // This call runs after the put above and receives both the map and the same key, so any
        // change it makes to the "call_system_components" entry is kept. Moving it before the put
        // would let the put add the entry back.
        GanjiAppConfig.getInstance().removeContactAction(actionCtrlMap, "call_system_components");
        actionCtrlMap.put("area_input", PublishInputCtrl.class);
        actionCtrlMap.put("publish_mutiSelect", PublishSelecetdCtrl.class);
        actionCtrlMap.put("publish_label", JobLableDialogCtrl.class);
        actionCtrlMap.put("publish_job_verificationCode", JobPhoneVerifyCtrl.class);
        actionCtrlMap.put("pub_picker_input", PublishPickerSelectCtrl.class);
        actionCtrlMap.put("view_controller_push", CommonPushCtrl.class);
        actionCtrlMap.put("view_controller_pop", CommonPopCtrl.class);
        actionCtrlMap.put("loadpage", CommonTransferCtrl.class);
        // Several action names share one controller class: "loadpage" and "pagetrans" both go to
        // CommonTransferCtrl, and "upload_img" and "set_img_cache" both go to CommonCameraCtrl.
        actionCtrlMap.put("pagetrans", CommonTransferCtrl.class);

        actionCtrlMap.put("upload_img", CommonCameraCtrl.class);
        actionCtrlMap.put("set_img_cache", CommonCameraCtrl.class);

        actionCtrlMap.put("init_search", CommonSearchCtrl.class);
        actionCtrlMap.put("qrscan", CommonQRCtrl.class);
        actionCtrlMap.put("get_position", GetPositionCtrl.class);
        actionCtrlMap.put("weblog", CommonWebLogCtrl.class);
        actionCtrlMap.put("setalarm", CommonAlarmCtrl.class);
        actionCtrlMap.put("cancelalarm", CommonCancelAlarmCtrl.class);
        actionCtrlMap.put("showpic", ShowPicCtrl.class);
        // "showpic" and "show_img" are both routed to ShowPicCtrl; removing either name leaves
        // pages that send it with no registered controller.
        actionCtrlMap.put("show_img", ShowPicCtrl.class);
        actionCtrlMap.put("share", CommonShareCtrl.class);
        actionCtrlMap.put("im", IMCtrl.class);
        actionCtrlMap.put("im_media_chat", IMStartAVCtrl.class);

        actionCtrlMap.put("logout", CommonLogoutCtrl.class);
        actionCtrlMap.put("login", CommonLoginCtrl.class);
        actionCtrlMap.put("login_mobile_dynamic", CommonPhoneLoginCtrl.class);
        actionCtrlMap.put("bind_account", CommonThirdBindCtrl.class);
        actionCtrlMap.put("wx_auth", WXAuthCtrl.class);
        actionCtrlMap.put("is_bind_account", CommonThirdBindStateCtrl.class);
        actionCtrlMap.put("get_local_data", CommonGetLocalDataCtrl.class);
        actionCtrlMap.put("third_login", ThirdLoginCtrl.class);
        actionCtrlMap.put("hybrid_page_type", CommonPageTypeCtrl.class);

        actionCtrlMap.put("get_pay", PayCtrl.class);

        actionCtrlMap.put("open_auth_sdk", AuthSDKCtrl.class);
        // "devicefingerprint" maps to DeviceFingerPrintCtrl, while "get_device_fingerprint"
        // further down maps to GetDeviceIdCtrl, so the two names are separate actions and not
        // aliases.
        actionCtrlMap.put("devicefingerprint", DeviceFingerPrintCtrl.class);

        actionCtrlMap.put("info_area_picker", ChooseLocationCtrl.class);
        actionCtrlMap.put("info_job_picker", ChooseJobCtrl.class);
        actionCtrlMap.put("city_picker", ChooseHometownCtrl.class);
        actionCtrlMap.put("info_industry_picker", ChooseTradeCtrl.class);

        actionCtrlMap.put("unbind_account", ThirdUnbindCtrl.class);

        actionCtrlMap.put("get_recharge", RechargeCtrl.class);
        actionCtrlMap.put("get_verification_code", CommonRequestPhoneCodeCtrl.class);
        actionCtrlMap.put("login_use_code", CommonPhoneCodeLoginCtrl.class);
        actionCtrlMap.put("login_use_password", CommonAccountPasswordLoginCtrl.class);
        actionCtrlMap.put("update_userinfo", CommonUpdateUserInfoCtrl.class);
        actionCtrlMap.put("get_device_info", SystemBaseDataCtrl.class);

        actionCtrlMap.put("open_settings", OpenSettingsCtrl.class);
        actionCtrlMap.put("push_access_query", PushAccessCtrl.class);

        //视频广告
        actionCtrlMap.put(VideoAdParser.ACTION, ComposeTTSDKCtrl.class);
        //获取未读消息数
        actionCtrlMap.put("get_imunread_msgcount", CommonIMUnreadMsgCountCtrl.class);
        //OCR识别
        actionCtrlMap.put("open_ocr_sdk", CommonOcrCtrl.class);
        //获取token
        actionCtrlMap.put("tribe_get_token", CommonTribeGetTokenCtrl.class);
        //更换绑定手机号
        actionCtrlMap.put("change_phone_number", CommonUnbindPhoneCtrl.class);
        //更换密码
        actionCtrlMap.put("change_password", CommonChangePasswordCtrl.class);
        //百度广告
        actionCtrlMap.put(BaiduAdSDKParser.ACTION, BaiduAdSDKCtrl.class);
        //RN预 加载
        actionCtrlMap.put("rn_apply_preload", RNApplyPreloadCtrl.class);
        actionCtrlMap.put("send_serial_code", NetQueueCtrl.class);
        // 获取设备唯一编码
        actionCtrlMap.put("get_device_fingerprint", GetDeviceIdCtrl.class);

        // 记录用户行为
        actionCtrlMap.put("log_user_action", LogUserCtrl.class);
        // 支持读写
        actionCtrlMap.put("async_storage", AsyncStorageCtrl.class);
        // 锦策广告直达
        actionCtrlMap.put(JinbigAdSDKParser.ACTION, JinbigAdSDKCtrl.class);
        // 快手广告直达
        actionCtrlMap.put("video_ad_kuaishou", KuaiShouAdSDKCtrl.class);
        actionCtrlMap.put("login_setting", LoginH5Ctrl.class);
        // The returned map is mutable, but because it is rebuilt on every call, edits made by one
        // caller never show up in the next call's result.
        return actionCtrlMap;
    }

    @Override
    public boolean isLogin(Context context) {
        // Login state is asked of LoginClient on each call, so the answer follows the current
        // session rather than a value fixed at start-up.
        return LoginClient.isLogin(context);
    }

    @Override
    public void updateCommonCookie(Context context) {
        // Any Throwable from saving cookies, errors included, is caught and logged under the
        // "WebView" tag. A cookie failure therefore never propagates back to the hybrid caller.
        try {
            CookiesManager.saveCommonCookies(context);
        } catch (Throwable tr) {
            Log.e("WebView", "update cookie failed", tr);
        }
    }

    @Override
    public void actionLog(Context context, String type, String action, String... params) {
        // The fourth argument to writeActionLog is fixed at "-", and the caller's params follow
        // it. For example, params "a" and "b" give writeActionLog(context, type, action, "-", "a",
        // "b").
        ActionLogUtils.writeActionLog(context, type, action, "-", params);
    }

    @Override
    public Map<String, String> onWebPageReadCommonHeader(Context mContext, String target) {
        // Header building is delegated to CookiesManager for the given target, and its map is
        // returned as is.
        return CookiesManager.createHeader(mContext, target);
    }

    @Override
    public Class<? extends RegisterWhiteList> whitelist() {
        // The whitelist is supplied as the class HybridWhiteListImpl, not as an instance.
        return HybridWhiteListImpl.class;
    }

    @Override
    public boolean debugEnabled() {
        // Web content debugging follows the static WubaSettingCommon flag, read again on every
        // call.
        return WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE;
    }

    @Override
    public void writeLog(Class<?> cls, Object... logs) {
        // Every entry written through here is tagged "[hybrid]" and carries the given class, so
        // Collector output can be filtered by source.
        Collector.write("[hybrid]", cls, logs);
    }

    @Override
    public void handleBackUrlConformEvent(Context context) {
        // When this event arrives, the whitelist update service is started with the supplied
        // context.
        WhiteListUpdateService.startWhiteListUpdateService(context);
    }

    @Override
    public boolean enableUseUnnecessaryInternalActions() {
        // Returns true unconditionally, turning on the option that Hybrid.SimpleConfig exposes
        // under this name.
        return true;
    }
}
