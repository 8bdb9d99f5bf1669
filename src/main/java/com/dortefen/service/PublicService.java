/*
 * Static entry points that queue background jobs through BatchIntentService, chosen either by
 * service class or by one of the string IDs declared here, with optional extras in a Bundle. Each
 * startXX method only builds the Bundle and picks the ID; none of them runs the work itself.
 */
package com.dortefen.service;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.thread.BatchIntentService;
import com.dortefen.commons.thread.MockIntentService;
import com.dortefen.database.client.model.RecruitRecentBean;

/**
 * 使用方法：外部结合startXX（String）统一开启。
 */
public class PublicService {

    /**
     * String IDs passed to BatchIntentService.execute in place of a service class.
     */
    public static final String ID_LOG_OPEN_CLIENT = "OpenLog";

    public static final String ID_TEST_OPTION = "TestOption";

    public static final String ID_DIRECT_COMMAND = "DirectCommand";

    public static final String ID_MINIPRO_WHITE = "MiniProWhite";

    public static final String ID_AB_REQUEST = "ABTest";

    public static final String ID_SHOP_POINT = "ShopPoint";

    public static final String ID_SAVE_BROWSE_DETAIL = "SaveBrowseDetail";
    public static final String ID_SAVE_CATEGORY = "SaveCategory";

    /**
     * Class-based variant of the ID calls below; extras may be null.
     */
    public static void execute(@NonNull Context context, @NonNull Class<? extends MockIntentService> serviceClass,
                               @Nullable Bundle extras) {
        BatchIntentService.execute(context, serviceClass, extras);
    }

    /**
     * 直达口令运行
     */
    public static void startDirectCommand(Context context) {

        BatchIntentService.execute(context, ID_DIRECT_COMMAND, null);
    }

    /**
     * 小程序运行
     */
    public static void startMiniProWhite(Context context) {

        BatchIntentService.execute(context, ID_MINIPRO_WHITE, null);
    }

    /**
     * ab cache 请求运行
     */
    public static void startRequestCache(Context context) {
        // Both AB starts use ID_AB_REQUEST and differ only in the "type" int: 1 here and 2 in
        // startRequestNetData.
        Bundle b = new Bundle();
        b.putInt("type", 1);
        BatchIntentService.execute(context, ID_AB_REQUEST, b);
    }

    /**
     * ab 网络数据存储请求开启
     */
    public static void startRequestNetData(Context context) {
        // 网络数据获取
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        BatchIntentService.execute(context, ID_AB_REQUEST, bundle);
    }

    /**
     * 商家职位数量
     */
    public static void startShopPoint(Context context) {
        BatchIntentService.execute(context, ID_SHOP_POINT, null);
    }

    /**
     * 测试建议服务
     */
    public static void startTestOption(Context context) {
        BatchIntentService.execute(context, ID_TEST_OPTION, null);
    }

    /**
     * 开启全搜浏览记录
     *
     * @param context    context
     * @param browseBean browseBean
     */
    public static void startSaveBrowse(Context context, BrowseBean browseBean) {
        // Start and update share one path and differ only in action_type: 4 for start, 3 for
        // update.
        saveInfo(context, browseBean, 4);
    }

    /**
     * 更新全搜浏览记录
     *
     * @param context    context
     * @param browseBean browseBean
     */
    public static void startUpdateBrowse(Context context, BrowseBean browseBean) {
        saveInfo(context, browseBean, 3);
    }

    /**
     * 浏览记录存储
     */
    private static void saveInfo(Context context, BrowseBean browseBean, int type) {
        // For example, startUpdateBrowse(ctx, bean) queues ID_SAVE_BROWSE_DETAIL with
        // {action_type=3, infodata=bean}.
        Bundle b = new Bundle();
        b.putInt("action_type", type);
        b.putSerializable("infodata", browseBean);
        BatchIntentService.execute(context, ID_SAVE_BROWSE_DETAIL, b);

    }

    /**
     * 开启浏览最近
     * @param context context
     * @param recentBean recentBean
     */
    public static void startSaveRecent(Context context, RecruitRecentBean recentBean) {
        // The overload is chosen by the argument's static type, so a RecruitRecentBean goes to
        // ID_SAVE_CATEGORY, not ID_SAVE_BROWSE_DETAIL; a null argument still selects this overload
        // because the parameter is typed.
        saveInfo(context, recentBean, 4);
    }

    /**
     * 更新浏览职位
     * @param context context
     * @param recentBean recentBean
     */
    public static void startUpdateRecent(Context context, RecruitRecentBean recentBean) {
        saveInfo(context, recentBean, 3);
    }

    /**
     * 浏览职位存储
     */
    private static void saveInfo(Context context, RecruitRecentBean recentBean, int type) {
        // Same keys as the browse overload; only the job ID tells the two Bundles apart.
        Bundle b = new Bundle();
        b.putInt("action_type", type);
        b.putSerializable("infodata", recentBean);
        BatchIntentService.execute(context, ID_SAVE_CATEGORY, b);

    }



}
