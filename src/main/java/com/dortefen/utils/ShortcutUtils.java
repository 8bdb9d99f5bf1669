/*
 * Creates home-screen shortcuts for category pages and reads the shortcut flags and jump data back
 * out of a launch. makeFavCateShortcut, and makeNewShortcut which wraps a jump protocol into a
 * bundle, log an action and then ask the launcher's favorites provider whether an entry with the
 * same title exists. If none is found, API 26 and above request a pinned shortcut through
 * ShortcutManager, and older versions send the legacy install broadcast. Both paths target
 * LaunchActivity and carry the caller's bundle. On launch, isShortcutIntent, getPageJumpFromIntent
 * and isShortcutPage read that data back, and dealAllTitle swaps a generic title for a fixed
 * per-category name.
 */
package com.dortefen.utils;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.webactivity.CategoryListActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.parses.PageJumpParser;
import com.dortefen.fragment.InfoListFragmentActivity;
import com.dortefen.plugins.weather.WeatherDetailActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutUtils {
    /**
     * Maps a category id to the display name that dealAllTitle substitutes; filled once in the
     * static block and never changed afterwards.
     */
    private static HashMap<String, String> mCateNameMap = new HashMap<>();

    static {
        mCateNameMap.put("shenghuo", "家政服务");
        mCateNameMap.put("sale", "二手物品");
        mCateNameMap.put("jianzhi", "兼职招聘");
        mCateNameMap.put("shangjie", "其他服务");
    }

    /**
     * 获取 快捷方式 的跳转传参
     *
     * @param bundle
     * @return
     */
    public static PageJumpBean getPageJumpFromIntent(Bundle bundle) {
        // The jump data travels as a JSON string. The result is null when the key is absent or
        // empty, or when the JSON is malformed, because the JSONException is swallowed.
        String tagString = bundle.getString("intent_data_tag_string");
        PageJumpBean pageJump = null;
        try {
            if (!TextUtils.isEmpty(tagString)) {
                JSONObject jsonObject = new JSONObject(tagString);
                pageJump = new PageJumpParser().parseWebjson(jsonObject);
            }
        } catch (JSONException e) {
        }
        return pageJump;
    }

    /**
     * 获取 第三方快捷方式 的标识
     *
     * @param bundle
     * @return
     */
    public static boolean isThirdFolderShortcutIntent(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        // Defaults to false when the extra was never set.
        return bundle.getBoolean("third_folder_shortcut_intent", false);
    }

    /**
     * 获取 快捷方式 的标识
     *
     * @param bundle
     * @return
     */
    public static boolean isShortcutIntent(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean("shortcut_intent", false);
    }

    /**
     * The pages a shortcut may name by class. The launch opens no other class that its extras
     * name, since any app can put those extras on a launch.
     */
    public static boolean isShortcutPage(String className) {
        // Compares against canonical class names, so a null or unlisted name gives false.
        return CategoryListActivity.class.getCanonicalName().equals(className)
                || InfoListFragmentActivity.class.getCanonicalName().equals(className)
                || WeatherDetailActivity.class.getCanonicalName().equals(className);
    }

    /**
     * 处理几个标题
     * 后续有更改的话，在此处修改
     *
     * @param cateId
     * @param oldTitle
     * @return
     */
    public static String dealAllTitle(String cateId, String oldTitle) {
        // Only the exact generic title is replaced. With cateId "sale" and that title, the mapped
        // name is returned; an unknown cateId or any other title comes back unchanged.
        if (mCateNameMap != null && mCateNameMap.containsKey(cateId)) {
            LOGGER.d("size", "--map contains key--");
            if ("全部".equals(oldTitle)) {
                oldTitle = mCateNameMap.get(cateId);
            }
        }
        return oldTitle;
    }

    /**
     * cate addtodesktop
     */
    public static void makeFavCateShortcut(
            Context context,
            String activityClass,
            String textTitle,
            String cate,
            int appIcon,
            Bundle bundle) {
        // Logged before the duplicate check, so every request is counted, even when nothing gets
        // added.
        ActionLogUtils.writeActionLogNC(context, "list", "addtodesktop", cate);

        // Duplicates are detected by title alone. Because the lookup returns false on any failure,
        // a failed lookup leads to adding the shortcut.
        boolean isAdded = getIsOnDesktopByTitle(context, textTitle);
        LOGGER.d("suwei", "isAdded = " + isAdded);

        // 当桌面已有此项时，不作处理
        if (!isAdded) {
            // -1 means "use the application's own icon".
            if (appIcon == -1) {
                appIcon = context.getApplicationInfo().icon;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addShortCutAbove26(context, textTitle, cate, appIcon, bundle);
            } else {
                Intent shortcutIntent = new Intent(); // 创建快捷方式的Intent
                shortcutIntent.setAction(Intent.ACTION_MAIN); // 设置快捷方式要启动的Activity的action
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER); // 设置快捷方式要启动的Activity的Category
                shortcutIntent.setComponent(new ComponentName(
                        context, "com.dortefen.activity.launch.LaunchActivity"));
                shortcutIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                if (bundle != null)
                    shortcutIntent.putExtras(bundle);
                if ("weather".equals(cate))
                    shortcutIntent.putExtra("weather_shortcut_intent", true);
                // These three extras are what the launch side checks to recognise a shortcut start
                // and find its target.
                shortcutIntent.putExtra("shortcut_intent", true);
                shortcutIntent.putExtra("shortcut_intent_class", activityClass);
                shortcutIntent.putExtra("shortcut_title", textTitle);

                Intent intent = new Intent(
                        "com.android.launcher.action.INSTALL_SHORTCUT"); // 创建快捷方式启动的Intent
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, textTitle); // 设置快捷方式的文字
                // Asks the launcher not to create a second shortcut with the same name; whether it
                // complies is up to the launcher.
                intent.putExtra("duplicate", false);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent); // 设置要添加的快捷方式对应的Intent
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(context,
                                appIcon));
                context.sendBroadcast(intent); // 发送广播添加快捷方式
            }
        }

        // Shown whether or not a shortcut was actually added or requested, including when one
        // already exists.
        ShadowToast.show(Toast.makeText(
                context,
                "weather".equals(cate) ? "快捷方式已添加到桌面"
                        : "已将此类目添加至手机桌面", Toast.LENGTH_SHORT));
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void addShortCutAbove26(Context context, String textTitle, String cate, int appIcon, Bundle bundle) {
        // 请求创建快捷方式
        ShortcutManager mShortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // When the service is missing or the launcher cannot pin, the method returns without doing
        // anything, and the caller still shows its toast.
        if (mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported()) {
            Intent shortcutInfoIntent = new Intent();
            shortcutInfoIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, textTitle);
            shortcutInfoIntent.setAction(Intent.ACTION_MAIN);
            shortcutInfoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutInfoIntent.setComponent(new ComponentName(
                    context, "com.dortefen.activity.launch.LaunchActivity"));
            if (bundle != null) shortcutInfoIntent.putExtras(bundle);
            if ("weather".equals(cate))
                shortcutInfoIntent.putExtra("weather_shortcut_intent", true);

            // Each category shortcut gets its own id, built from FAV_CATE_SHORT_CUT, cate and title.
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(context, FAV_CATE_SHORT_CUT + "_" + cate + "_" + textTitle)
                            .setIcon(Icon.createWithResource(context, appIcon))
                            .setShortLabel(textTitle)
                            .setIntent(shortcutInfoIntent)
                            .build();

            // 快捷方式固定后的回调
            PendingIntent shortcutCallbackIntent =
                    PendingIntent.getBroadcast(context, 0, new Intent(context,
                            ShortCutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

            mShortcutManager.requestPinShortcut(pinShortcutInfo,
                    shortcutCallbackIntent.getIntentSender());
        }
    }

    /**
     * Prefix of every pinned shortcut id built in addShortCutAbove26.
     */
    private static final String FAV_CATE_SHORT_CUT = "fav_cate_short_cut";

    /**
     * @param context
     * @param title title为桌面桌面的列表项内容
     * @return isInstall true:存在
     *                     false: 不存在
     */
    public static boolean getIsOnDesktopByTitle(Context context, String title) {
        try {
            // Finds the authority of whichever installed provider is guarded by the launcher's
            // settings permission. When none is found, it falls back to the stock launcher
            // authority, or to the launcher2 one on API 8 and above.
            String authority = gerAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
            LOGGER.d("suwei", "authority =" + authority);
            ContentResolver cr = context.getContentResolver();
            if (TextUtils.isEmpty(authority)) {
                authority = "com.android.launcher.settings";
                if (Build.VERSION.SDK_INT >= 8) {
                    authority = "com.android.launcher2.settings";
                }
            }
            // Queries the launcher's favorites table for rows whose title equals the given title
            // exactly.
            Uri CONTENT_URI = Uri.parse("content://" + authority + "/favorites?notify=true");
            Cursor c = null;
            try {
                c = cr.query(CONTENT_URI, new String[]{
                                "title", "intent"
                        },
                        "title=?", new String[]{title}, null);

                // Any matching row counts, whatever intent it holds.
                if (c != null && c.getCount() > 0) {
                    return true;
                } else {
                    return false;
                }
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing permission or an unknown provider, is reported as
            // "not on desktop".
            return false;
        }
    }

    /**
     * @param ctx
     * @param permission 权限
     * @return 权限所对应的 authority
     */
    public static String gerAuthorityFromPermission(Context ctx, String permission) {
        if (permission == null) {
            return null;
        }
        // Scans every installed package's providers. The first provider whose read or write
        // permission equals the argument wins, in the order the package manager returns them; null
        // means no match.
        List<PackageInfo> packInfos = ctx.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        if (packInfos != null) {
            for (PackageInfo info : packInfos) {
                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission))
                            return provider.authority;
                        if (permission.equals(provider.writePermission))
                            return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 新增一个快捷方式，跳转协议通过 shortcut_protocol 传递<br/>
     */
    public static void makeNewShortcut(
            Context context,
            String cate,
            String textTitle,
            int appIcon,
            String jump) {
        // The jump protocol rides in the bundle, and activityClass is passed as an empty string.
        Bundle bundle = new Bundle();
        bundle.putString("shortcut_protocol", jump);
        makeFavCateShortcut(context, "", textTitle, cate, appIcon, bundle);
    }

    /**
     * Target of the pin-confirmation PendingIntent; it has no effect beyond a log line.
     */
    public class ShortCutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 当快捷方式创建后将有回调
            LOGGER.d("ActivityUtils", "onReceive");
        }
    }
}
