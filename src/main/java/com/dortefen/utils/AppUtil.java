package com.dortefen.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dortefen.database.client.model.CityBean;
import com.dortefen.database.room.CityAreaDBManager;
import com.dortefen.database.room.datadbdao.RoomCityDao;

import java.io.File;
import java.util.List;

/**
 * App-level helpers: the app's name, installing a downloaded package, whether the home page is
 * alive, whether a city is one of the hot cities, and the category of list search.
 */
public class AppUtil {

    private static final String HOME_ACTIVITY = "com.dortefen.home.activity.HomeActivity";

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : pm.getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /** The category list search runs in: the stored one, else the page's own. */
    public static String getListCateId(String listSearchCate, String defaultCateId) {
        return TextUtils.isEmpty(listSearchCate) ? defaultCateId : listSearchCate;
    }

    public static void installAPK(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            installApk(context, new File(path));
        }
    }

    /** Opens the system installer for the package file (through the app's file provider). */
    public static void installApk(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** True while a task of the app holds the home page. */
    public static boolean isExistHomeActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info;
            try {
                info = task.getTaskInfo();
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (isHome(info.baseActivity) || isHome(info.topActivity)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHome(ComponentName component) {
        return component != null && HOME_ACTIVITY.equals(component.getClassName());
    }

    /** True when the city (by name) is among the hot cities of the city database. */
    public static boolean isHotCity(Context context, String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return false;
        }
        RoomCityDao dao = CityAreaDBManager.getInstance().cityDaoMayBeNull();
        if (dao == null) {
            return false;
        }
        List<CityBean> hot = dao.getHotCity();
        if (hot == null) {
            return false;
        }
        for (CityBean city : hot) {
            if (cityName.equals(city.getName())) {
                return true;
            }
        }
        return false;
    }
}
