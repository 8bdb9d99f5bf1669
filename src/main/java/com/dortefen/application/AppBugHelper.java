/*
 * Applies process-wide workarounds at application start: on Android P and later, a non-main
 * process gets its own WebView data directory suffix, and then an IActivityManager hook is
 * installed.
 */
package com.dortefen.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dortefen.utils.hook.HookIActivityManager;

/**
 * 这里主要处理一些 全局类的 bugfix
 */
public class AppBugHelper {

  public static void bugHelpInit(Application application) {
    // 非主进程设置 webview 数据目录后缀
    webviewSetPath(application);
    // Hook IActivityManager
    new HookIActivityManager().init();
  }
  /**
   * On P and later the suffix keeps this process's WebView data apart from the main process; any
   * exception is swallowed so startup goes on.
   */
  private static void webviewSetPath(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return;
    }
    try {
      String processName = getProcessName(context);
      String packageName = context.getPackageName();
      if (!TextUtils.equals(packageName, processName)) {//判断不等于默认进程名称
        // A process name that cannot be found is null, which never equals the package name, so the
        // package name is used as the suffix.
        String suff =
            TextUtils.isEmpty(processName) ? context.getPackageName() : processName;
        WebView.setDataDirectorySuffix(suff);
      }
    } catch (Exception e) {
    }
  }

  private static String getProcessName(Context context) {
    if (context == null) return null;
    ActivityManager manager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
      if (processInfo.pid == android.os.Process.myPid()) {
        return processInfo.processName;
      }
    }
    return null;
  }
}
