package com.dortefen.home.tab.ctrl.personal.user.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.more.MoreMainActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterTitleBarBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.utils.PrivatePreferencesUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Clicks and logs of the "my" page header: settings, customer service, QR scan, the business
 * switch and the header show log. The red dots of settings and service are cleared on click by
 * storing the server's version under SETTING_POINT / SERVICE_POINT, the keys MyCenterFragment
 * compares.
 */
public class HeaderHelper {

    private static final String TAG = "HeaderHelper";
    private static final String PAGE_TYPE = "personalcenter";
    private static final String SETTING_POINT = "SETTING_POINT";
    private static final String SERVICE_POINT = "SERVICE_POINT";
    private static final String CAPTURE_ACTIVITY = "com.dortefen.zxing.scan.activity.CaptureFragmentActivity";

    /** Opens the QR scanner. */
    public static void onQrcodeClick(Context context) {
        if (context == null) {
            return;
        }
        actionLogIconName(context, "topclick", "sao");
        Intent intent = new Intent();
        intent.setClassName(context, CAPTURE_ACTIVITY);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            LOGGER.d(TAG, "no QR scanner");
            return;
        }
        context.startActivity(intent);
    }

    /** Opens the settings page and marks the settings red dot as seen. */
    public static void onClickSetting(Context context, MyCenterTitleBarBean titleBar, View redView, View redStickyView) {
        if (context == null) {
            return;
        }
        actionLogIconName(context, "topclick", "set");
        if (titleBar != null && titleBar.getRedPoint() != null) {
            PrivatePreferencesUtils.saveString(context, SETTING_POINT, titleBar.getRedPoint().getSettingPointVersion());
        }
        hide(redView, redStickyView);
        context.startActivity(new Intent(context, MoreMainActivity.class));
    }

    /** Opens the customer service page of the title bar and marks its red dot as seen. */
    public static void onServiceIconClick(Context context, View redView, View redStickyView, MyCenterTitleBarBean titleBar) {
        if (context == null || titleBar == null) {
            return;
        }
        actionLog(context, "topclick", titleBar.getWuxianData());
        if (titleBar.getRedPoint() != null) {
            PrivatePreferencesUtils.saveString(context, SERVICE_POINT, titleBar.getRedPoint().getServicePointVersion());
        }
        hide(redView, redStickyView);
        if (!TextUtils.isEmpty(titleBar.getAction())) {
            PageTransferManager.jump(context, titleBar.getAction());
        }
    }

    /**
     * Shows the business switch when the header asks for it; a click enters the business page.
     * The show log is written for the header copy only, not for the sticky one.
     */
    public static void setBussinessEnterView(final Context context, TextView view, MyCenterHeaderBean.UserBusiness userBusiness,
                                             final int isLogin, final int isVip, final MyCenterMVPContract.IView mvpView,
                                             boolean sticky) {
        if (view == null) {
            return;
        }
        if (userBusiness == null || !userBusiness.getShow()) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (!sticky) {
            actionLogWithLoginVip(context, "headshow", "business", isLogin, isVip);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionLogWithLoginVip(context, "headclick", "business", isLogin, isVip);
                mvpView.enterBusinessPage();
            }
        });
    }

    /** Header show log with the login and VIP state (0/1). */
    public static void headerInfoShowActionLog(Context context, MyCenterHeaderBean headerBean, int isLogin, int isVip) {
        if (headerBean == null) {
            return;
        }
        actionLogWithLoginVip(context, "headshow", "header", isLogin, isVip);
    }

    public static void actionLogIconName(Context context, String actionType, String iconName) {
        ActionLogUtils.writeActionLog(context, PAGE_TYPE, actionType, "-", iconName);
    }

    public static void actionLogWithLoginVip(Context context, String actionType, String name, int isLogin, int isVip) {
        ActionLogUtils.writeActionLog(context, PAGE_TYPE, actionType, "-", name,
                String.valueOf(isLogin), String.valueOf(isVip));
    }

    /** Log with the server's wuxian data as "json", or "-" without it. */
    public static void actionLog(Context context, String actionType, JSONObject wuxianData) {
        if (wuxianData == null) {
            ActionLogUtils.writeActionLog(context, PAGE_TYPE, actionType, "-");
        } else {
            HashMap<String, Object> logParams = new HashMap<>();
            logParams.put("json", wuxianData);
            ActionLogUtils.writeActionLogNCWithMap(context, PAGE_TYPE, actionType, logParams);
        }
    }

    private static void hide(View redView, View redStickyView) {
        if (redView != null) {
            redView.setVisibility(View.GONE);
        }
        if (redStickyView != null) {
            redStickyView.setVisibility(View.GONE);
        }
    }
}
