/*
 * Static Android helpers for moving between screens and showing small bits of UI: activity
 * transition animations, hiding the soft keyboard, reading the stored city with defaults, creating
 * a home-screen shortcut, checking launcher favorites for a package, toasts and timed hint popups.
 * Page jumps build an Intent that carries a page bean serialized to JSON, either under a
 * "protocol" extra for named web activities or through PageTransferManager. The detail-page jump
 * uses positionOfJumpUrl to cut the list's URLs and titles down to a window around the opened
 * item. Shortcut creation uses a legacy launcher broadcast below API 26 and a ShortcutManager pin
 * request from API 26 on, with ShortCutPendingReceiver as the pin callback. No state is shared
 * between calls.
 */
package com.dortefen.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dortefen.WubaSetting;
import com.dortefen.basicbusiness.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.frame.parse.beans.DetailInfosBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.lib.transfer.PageTransferManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so every static method depends only on its arguments and on preferences and
 * system services read at call time.
 */
public class ActivityUtils {

  /**
   * Casts the context to Activity and overrides the pending transition with the given animation
   * resources. Callers invoke it right after startActivity or finish so the override applies to
   * that transition.
   */
  public static void acitvityTransition(Context context, int enterAnim, int exitAnim) {
    Activity activity = (Activity) context;
    if (activity != null)
      activity.overridePendingTransition(enterAnim, exitAnim);

  }

  /**
   * Default pair: the new screen slides in from the bottom and the old one slides out to the top.
   */
  public static final void acitvityTransition(Context context) {
    acitvityTransition(context, R.anim.slide_in_bottom, R.anim.slide_out_top);
  }


  /**
   * An enter animation of 0 means none, so only the dialog-style exit animation plays.
   */
  public static final void closeDialogAcitvityTrans(Activity activity) {
    acitvityTransition(activity, 0, R.anim.dialog_activity_close_exit);
  }

  public static final void acitvityTransitionFromRight(Activity activity) {
    acitvityTransition(activity, R.anim.ep_slide_in_right, R.anim.ep_slide_out_right);
  }

  public static final void acitvityTransitionFromLeft(Activity activity) {
    acitvityTransition(activity, R.anim.ep_slide_in_left, R.anim.ep_slide_out_left);
  }

  public static final void acitvityTransitionFromBottom(Activity activity) {
    acitvityTransition(activity, R.anim.ep_slide_in_bottom, R.anim.ep_slide_out_top);
  }

  public static void hideSoftInput(Context context, View view) {
    // A view with no window token is not attached, and hideSoftInputFromWindow needs that token,
    // so the call is skipped.
    if (view == null || view.getWindowToken() == null) {
      return;
    }
    InputMethodManager inputMethodManager = (InputMethodManager) context
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager.isActive()) {
      // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  public static void hideSoftInput(Context context) {
    // Uses the decor view only as a source of the window token, so the context must be an
    // Activity.
    hideSoftInput(context, ((Activity) context).getWindow().getDecorView());
  }

  public static String getSetCityDir(Context context) {
    String uCityDir = PublicPreferencesUtils.getCityDir();
    // Falls back to "bj" when the stored city directory is null or empty.
    if (TextUtils.isEmpty(uCityDir))
      uCityDir = "bj";
    return uCityDir;
  }

  public static String getSetCityId(Context context) {
    String ucityid = PublicPreferencesUtils.getCityId();
    // Falls back to "1" when the stored city id is null or empty.
    if (TextUtils.isEmpty(ucityid))
      ucityid = "1";
    return ucityid;
  }

  public static boolean getSetCurCityIsAbroad() {
    return PublicPreferencesUtils.getCityIsAbroad();
  }


  /**
   * Returns the index of the first non-empty entry that contains the key taken from jumpUrl as a
   * substring, or -1 when no key can be extracted or nothing matches. Example: key "abc" and list
   * ["", "x/abc.html"] give 1.
   */
  public static int positionOfJumpUrl(ArrayList<String> detailUrls, String jumpUrl) {
    LOGGER.w("TAG", "positionOfJumpUrl url=" + jumpUrl);
    // 取出jumpUrl中的key用于在列表url中查找匹配项
    Pair<String, String> jumpKeyUtps = CacheFileUtils.getDetailUrlKeyAndUtps(jumpUrl);
    // Counts every entry, empty ones included, so the result is a valid index into detailUrls.
    int pos = 0;
    if (jumpKeyUtps != null) {
      for (String detailUrl : detailUrls) {
        if (!TextUtils.isEmpty(detailUrl) && detailUrl.contains(jumpKeyUtps.first)) {
          return pos;
        }
        pos++;
      }
    }
    return -1;
  }

  private static PageJumpBean createPageJumpBean(String url, String title, String pageType) {
    PageJumpBean pageJumpBean = new PageJumpBean();
    // Page type is set only when non-empty, otherwise the bean keeps its default; URL and title
    // are always set.
    if (!TextUtils.isEmpty(pageType)) {
      pageJumpBean.setPageType(pageType);
    }
    pageJumpBean.setUrl(url);
    pageJumpBean.setTitle(title);
    return pageJumpBean;
  }

  /**
   * 创建桌面快捷方式
   *
   * @param context
   * @throws Exception
   */
  public static void makeShortcut(Context context) throws Exception {
    String appname = AppUtil.getAppName(context);

    // Below API 26 the legacy launcher install-shortcut broadcast is used; from API 26 the pin
    // request in addShortCutAbove26 is used instead.
    if (Build.VERSION.SDK_INT < 26) {
      Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
      shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appname);
      // Asks the launcher not to add a second copy if a shortcut with this name already exists.
      shortcut.putExtra("duplicate", false);
      ComponentName comp = null;
      PackageManager pkManager = context.getPackageManager();
      Intent startupIntent = new Intent();
      startupIntent.setAction("android.intent.action.MAIN");
      startupIntent.addCategory("android.intent.category.LAUNCHER");
      startupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

      // Lists all MAIN/LAUNCHER activities and keeps the first one from this app's package as the
      // shortcut target.
      List<ResolveInfo> resolveinfoList = pkManager.queryIntentActivities(startupIntent, PackageManager.GET_ACTIVITIES);
      String shortcut_name = null;
      for (int i = 0; i < resolveinfoList.size(); i++) {
        ResolveInfo resolveinfo = resolveinfoList.get(i);
        if (resolveinfo.activityInfo.packageName
            .equals(context.getApplicationContext().getPackageName())) {
          shortcut_name = resolveinfo.activityInfo.name;
          break;
        }
      }

      // Hard-coded class name used when none of the resolved activities belongs to this package.
      if (TextUtils.isEmpty(shortcut_name)) {
        shortcut_name = "com.dortefen.activity.launch.LaunchActivity";
      }
      comp = new ComponentName(context.getApplicationContext().getPackageName(), shortcut_name);
      startupIntent.setComponent(comp);
      // The shortcut icon is the application's manifest icon.
      final int iconResId = context.getApplicationInfo().icon;
      shortcut.putExtra("android.intent.extra.shortcut.INTENT", startupIntent);
      Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, iconResId);
      shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

      context.sendBroadcast(shortcut);
    } else {
      addShortCutAbove26(context, appname);
    }
  }


  /**
   * Returns silently when there is no ShortcutManager or the launcher cannot pin shortcuts. The
   * pin request is asynchronous: the launcher may ask the user to confirm, and the callback
   * IntentSender is fired only after the shortcut is pinned.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private static void addShortCutAbove26(Context context, String appname) {
    ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
    if (shortcutManager == null) {
      return;
    }
    if (shortcutManager.isRequestPinShortcutSupported()) {
      Intent intent = new Intent();//创建点击快捷方式后触发的intent
      intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appname);
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      intent.putExtra("duplicate", false);

      PackageManager pkManager = context.getPackageManager();
      List<ResolveInfo> resolveinfoList = pkManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
      // Starts empty so the fallback class name applies when no activity of this package is found.
      String shortcutName = "";
      for (int i = 0; i < resolveinfoList.size(); i++) {
        ResolveInfo resolveinfo = resolveinfoList.get(i);
        if (resolveinfo.activityInfo.packageName
            .equals(context.getApplicationContext().getPackageName())) {
          shortcutName = resolveinfo.activityInfo.name;
          break;
        }
      }

      if (TextUtils.isEmpty(shortcutName)) {
        shortcutName = "com.dortefen.activity.launch.LaunchActivity";
      }
      ComponentName comp = new ComponentName(context.getApplicationContext().getPackageName(), shortcutName);
      intent.setComponent(comp);

      // The fixed id "short_cut" makes repeated requests refer to the same shortcut.
      ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, "short_cut")
          .setIcon(Icon.createWithResource(context, context.getApplicationInfo().icon))
          .setShortLabel(appname)
          .setIntent(intent).build();
      Intent pinnedShortcutCallbackIntent = new Intent(context, ShortCutPendingReceiver.class);//添加快捷方式的回调
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and updates
      // it in place.
      PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
          pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      shortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());

    }
  }

  /**
   * 判断桌面是否已添加快捷方式
   */
  public static boolean getIsOnDesktopByPkgName(Context context, String pkgName) {
    // Reads the launcher settings provider's favorites table, choosing the launcher2 authority on
    // API 8 and above, and returns true at the first row whose stored intent names a component in
    // pkgName. Rows with empty or unparsable intent strings are skipped. Any exception is logged
    // and the result is false.
    String AUTHORITY_V;
    if (Build.VERSION.SDK_INT >= 8)
      AUTHORITY_V = "com.android.launcher2.settings";
    else
      AUTHORITY_V = "com.android.launcher.settings";
    ContentResolver resolver = context.getContentResolver();
    final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY_V + "/favorites?notify=true");
    Cursor c = null;
    try {
      c = resolver.query(CONTENT_URI, // uri
          new String[]{"title", "intent"},// projection
          "", // selection
          new String[]{}, // selectionArgs
          null); // sortOrder
      if (c != null) {
        // Throws if the provider has no "intent" column; the outer catch then turns that into a
        // false result.
        int intentIndex = c.getColumnIndexOrThrow("intent");
        while (c.moveToNext()) {
          String intentValue = c.getString(intentIndex);
          Intent intent = null;
          // Intent生成异常try catch
          try {
            if (!StringUtils.isEmpty(intentValue)) {
              intent = Intent.parseUri(intentValue, 0);
            }
          } catch (URISyntaxException e) {
            //解析失败，不处理
            continue;
          }
          // Rows whose intent has no explicit component cannot be matched to a package and are
          // passed over.
          if (intent != null && intent.getComponent() != null
              && pkgName.equals(intent.getComponent().getPackageName())) {
            return true;
          }
        }
      }


    } catch (Exception e) {
      LOGGER.e("DEBUG_TAG", "", e);
    } finally {
      // Runs on every exit path, including the early return of true, so the cursor is always
      // released.
      if (c != null && !c.isClosed())
        c.close();
    }
    return false;
  }

  public static void makeToast(final String toast, Context activity) {
    // Any Context works here; the toast is shown through ShadowToast rather than by calling show
    // on it directly.
    ShadowToast.show(Toast.makeText(activity, toast, Toast.LENGTH_SHORT));
  }


  public static void startHomeActivity(Context context) {
    try {
      // An implicit action limited to this app's package. CLEAR_TOP with SINGLE_TOP brings an
      // existing home instance to the front and clears activities above it; a missing target or
      // any other start failure is swallowed.
      Intent intent = new Intent("com.dortefen.home.ACTION_HOME");
      intent.setPackage(context.getPackageName());
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP);

      context.startActivity(intent);
    } catch (Exception e) {
      //启动失败时忽略
    }
  }

  /**
   * 跳转到我的订阅Activity
   */

  public static void startSubscriptionListActivity(Context context) {
    PageJumpBean subscriptionPageJumpBean = new PageJumpBean();
    subscriptionPageJumpBean.setUrl(UrlUtils.newUrl(WubaSetting.HYBRID_SUBSCRIPTION_DOMAIN, "index"));
    subscriptionPageJumpBean.setPageType("subscription_list");
    subscriptionPageJumpBean.setTitle("我的订阅");
    // The target Intent comes from PageTransferManager, using the bean's tradeline and its full
    // JSON.
    Intent jumpIntentByProtocol = PageTransferManager.getJumpIntentByProtocol(context, subscriptionPageJumpBean.getTradeline(), subscriptionPageJumpBean.toAllJson());
    // setFlags replaces any flags the resolver already put on the Intent with CLEAR_TOP alone.
    jumpIntentByProtocol.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(jumpIntentByProtocol);
  }

  /**
   * 跳转到perference详情页面
   */
  public static void jumpToDetailPage(final Activity activity, final Fragment fragment,
                                      final PageJumpBean jumpBean, DetailInfosBean detailInfos) {
    // Passes a null list name, so no list-name extra is added.
    jumpToDetailPage(activity, fragment, jumpBean, detailInfos, null);
  }

  /**
   * 跳转到perference详情页面
   */
  public static void jumpToDetailPage(final Activity activity, final Fragment fragment,
                                      final PageJumpBean jumpBean, DetailInfosBean detailInfos, String listName) {
    // A null activity ends the jump with nothing started.
    if (activity == null)
      return;
    Intent intent = new Intent();
    intent.setClassName(activity, "com.dortefen.activity.webactivity.InfoDetailActivity");
    intent.putExtra("protocol", jumpBean.toAllJson());
    LOGGER.d("Kurt", "mDetailInfos = null ? " + (detailInfos == null));
    if (fragment != null && fragment.getActivity() != null) {
    }
    // Neighbour ids and titles are passed only when the slide setting is on and both lists exist
    // with the same size, so the detail page can page through them.
    if (PublicPreferencesUtils.isDetailSlideOpen() && detailInfos != null) {
      ArrayList<String> detailUrls = detailInfos.getIds();
      ArrayList<String> detailTitles = detailInfos.getTitles();
      // Half-width of the window: lists of more than 50 entries are cut to at most 51 entries
      // centred on the opened item.
      final int countStep = 25;

      int cAll = detailUrls == null ? -1 : detailUrls.size();
      int cTitles = detailTitles == null ? -1 : detailTitles.size();

      if (detailUrls != null && detailTitles != null && cAll == cTitles) {
        if (detailUrls.size() > countStep * 2) {
          //获取当前详情页在列表中的位置
          int position = positionOfJumpUrl(detailUrls, jumpBean.getUrl());
          if (position > -1) {
            //根据策略截取需要的url和title放入到intent中去
            int startPosition = Math.max(0, position - countStep);
            // Example with 120 entries: position 10 gives indices 0 to 35 (36 items), position 110
            // gives 85 to 119 (35 items), position 60 gives 35 to 85 (51 items).
            int endPosition = Math.min(position + countStep, detailUrls.size() - 1);
            ArrayList<String> urls = new ArrayList<String>();
            ArrayList<String> titles = new ArrayList<String>();
            int index = startPosition;
            while (index <= endPosition) {
              urls.add(detailUrls.get(index));
              titles.add(detailTitles.get(index));
              index++;
            }
            detailUrls = urls;
            detailTitles = titles;
          } else {
            //如果列表页中找不到当前详情页的url，不传值
            detailUrls = null;
            detailTitles = null;
          }

        }
        LOGGER.d("Kurt", "support page");
        intent.putStringArrayListExtra("detail_info_ids", detailUrls);
        intent.putStringArrayListExtra("detail_info_titles", detailTitles);
      }
    }
    if (!TextUtils.isEmpty(listName)) {
      intent.putExtra("detail_info_list_name", listName);
    }

    // Request code 400 in both cases; with a fragment the result is delivered to that fragment's
    // onActivityResult.
    if (fragment != null)
      fragment.startActivityForResult(intent, 400);
    else
      activity.startActivityForResult(intent, 400);
    // Applied after either start call so the slide-in-right transition replaces the default.
    ActivityUtils.acitvityTransition(activity, R.anim.slide_in_right, R.anim.slide_out_right);
  }

  public static void jumpToResumeManager(Activity activity, boolean transation) {
    Intent intent = new Intent();
    intent.setClassName(activity.getPackageName(), "com.dortefen.activity.webactivity.SingleLinkedActivity");
    // Opens the resume list in the single-link web activity. The empty page type leaves the bean's
    // default, and a string from Math.random() is passed to addReplaceParam along with the URL.
    intent.putExtra("protocol", createPageJumpBean(UrlUtils.addReplaceParam(UrlUtils.newUrl(WubaSetting.RECUIT_DOMAIN, "resumelist"), Math.random() + ""), "我的简历", "").toAllJson());
    activity.startActivity(intent);
    if (transation) {
      ActivityUtils.acitvityTransition(activity, R.anim.slide_in_right, R.anim.slide_out_right);
    }
  }

  /**
   * 进入选择发布页
   */
  public static void jumpToPublish(Activity activity, boolean transation) {
    Intent intent = new Intent();
    intent.setClassName(activity.getPackageName(), "com.dortefen.activity.webactivity.SingleLinkedActivity");
    // Same pattern as the resume jump, with the category-selection page and its own title.
    intent.putExtra("protocol", createPageJumpBean(UrlUtils.newUrl("https://qy.m.example/", "/toselectpage"), "选择发布类别", "").toAllJson());
    activity.startActivity(intent);
    if (transation) {
      ActivityUtils.acitvityTransition(activity, R.anim.slide_in_right, R.anim.slide_out_right);
    }
  }

  /**
   * 展示一个文字提示，margin离View底部一点点
   */
  public static PopupWindow showTextHint(final Context context, final View anchor, final String hintContent, final int xoff) {
    LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so the popup's size comes from the dimension resources below and
    // not from the layout's root.
    TextView text = (TextView) inflate.inflate(R.layout.textview_2_hint, null);
    text.setText(hintContent);

    final PopupWindow popupWindow = new PopupWindow(text,
        context.getResources().getDimensionPixelOffset(R.dimen.popup_hint_width),
        context.getResources().getDimensionPixelOffset(R.dimen.popup_hint_height));
    // Focusable, outside-touchable and with a non-null background, so a tap outside dismisses the
    // popup; older platforms need the background for that.
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());

    // Posted to the anchor's queue so it runs once the anchor can take a popup; the negative y
    // offset lifts the hint to overlap the anchor's bottom edge.
    anchor.post(new Runnable() {
      @Override
      public void run() {
        popupWindow.showAsDropDown(anchor, xoff, -context.getResources().getDimensionPixelOffset(R.dimen.popup_hint_offset_y));
      }
    });

    // Dismisses on its own after 3000 ms; any exception from dismiss is ignored, for example when
    // the host window is already gone.
    anchor.postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          popupWindow.dismiss();
        } catch (Exception e) {

        }
      }
    }, 3000);
    // Returned so the caller can dismiss it before the timer does.
    return popupWindow;
  }

  /**
   * 跳转到新页面
   */
  public static void jumpNewPage(final Context context, final PageJumpBean bean) {
    if (bean == null) {
      return;
    }
    // The category id is cleared before serializing, so it is left out of the JSON sent to the
    // next page.
    bean.setCategoryId(null);
    Intent intent = PageTransferManager.getJumpIntentByProtocol(context, bean.getTradeline(), bean.toAllJson());
    // The bean's animation and finish flag decide how defaultStartActivity starts the page and
    // whether the caller is closed.
    PageTransferManager.defaultStartActivity(
        context,
        intent,
        bean.getAnim(),
        bean.isFinish()
    );
  }

  /**
   * 接受pending广播
   */
  public class ShortCutPendingReceiver extends BroadcastReceiver {
    /**
     * The target of the pin-shortcut callback Intent; on a successful pin it only logs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      //快捷方式添加回调，暂无需操作
      LOGGER.d("ActivityUtils", "onReceive");

    }
  }

}
