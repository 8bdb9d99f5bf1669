/*
 * Links a React Native publish screen to a native PublishFunctionMenu at the bottom of a
 * CoordinatorLayout. Built through Builder, the constructor inflates the menu, hands it the draft,
 * config and saved keyboard height, and starts a KeyboardHeightProvider whose reports switch the
 * menu between keyboard and panel modes. Tab, media and upload events from the menu, and the start
 * of publishing, are sent to RN through OnSendEventListener. publish passes the post JSON to
 * UploadFloatWindow and asks for the overlay permission before it starts. onPause and onDestroy
 * hide the keyboard, and onDestroy also removes the menu and unregisters the fragment callbacks.
 */
package com.dortefen.tribe.publish.rn.functionmenu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.dortefen.tribe.R;
import com.dortefen.tribe.floatwindow.FloatWindowManager;
import com.dortefen.tribe.floatwindow.permission.OnPermissionResult;
import com.dortefen.tribe.floatwindow.window.upload.UploadFloatWindow;
import com.dortefen.tribe.floatwindow.window.upload.bean.ParamsJson;
import com.dortefen.tribe.platformhybrid.beans.CommonVideoSelectBean;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.PublishFunctionMenu;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.keyboard.KeyboardHeightObserver;
import com.dortefen.tribe.publish.keyboard.KeyboardHeightProvider;
import com.dortefen.tribe.publish.listener.OnMediaHandleListener;
import com.dortefen.tribe.publish.rn.PublishKeyboardUtil;
import com.dortefen.tribe.publish.rn.functionmenu.data.Draft2RNData;
import com.dortefen.tribe.publish.tab.FunctionTab;
import com.dortefen.tribe.publish.tab.OnTabsChangeListener;
import com.dortefen.tribe.utils.TribeActionLogReporter;
import com.dortefen.tribe.utils.TribePublishActionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WubaPFM implements KeyboardHeightObserver, OnTabsChangeListener, OnMediaHandleListener, LifecycleCallbacks {

  private PublishFunctionMenu mPublishFunctionMenu;
  private CoordinatorLayout mRootView;

  private DraftDict mDraftDict;
  private PFMConfig mPFMConfig; //发布贴文所需配置信息

  private KeyboardHeightProvider keyboardHeightProvider;// 输入法键盘的高度监听器

  /**
   * Starts at the height from PublishKeyboardUtil and is replaced by each observed height above
   * 200 px.
   */
  private int mRealKeyHeight;// 实际键盘高度

  private Activity mActivity;

  private FragmentManager mFragmentManager;
  private WubaFragmentLifecycleCallbacks mLifecycleCallbacks;
  private OnSendEventListener mOnSendEventListener;

  /**
   * Set only in onKeyboardHeightChanged; onPause, onDestroy and onTabsChange read it to decide
   * whether to hide the input method.
   */
  private boolean mIsKeyboardShown;  //键盘是否弹出

  public WubaPFM(Builder builder) {
    mActivity = builder.mActivity;
    mRootView = builder.mRootView;
    mDraftDict = builder.mDraftDict;
    mPFMConfig = builder.mPFMConfig;
    mOnSendEventListener = builder.mOnSendEventListener;
    // Read before the menu builder is made, since setKeyboardHeight below needs it.
    mRealKeyHeight = PublishKeyboardUtil.getKeyboardHeight(mActivity);

    // The activity must be a FragmentActivity, otherwise this cast throws ClassCastException.
    mFragmentManager = (((FragmentActivity) mActivity).getSupportFragmentManager());
    keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
    // The callbacks close their provider when fragments are destroyed along with their fragment
    // manager. Each fragment resume calls initKeyboardHeightObserver again.
    mLifecycleCallbacks = new WubaFragmentLifecycleCallbacks(this, keyboardHeightProvider);
    // With recursive false, only fragments held directly by this manager report here, not their
    // child fragments.
    mFragmentManager
        .registerFragmentLifecycleCallbacks(mLifecycleCallbacks, false);

    // Without a root view no menu is made, every method that checks mPublishFunctionMenu does
    // nothing, and the observer is not started here.
    if (mRootView != null && mPublishFunctionMenu == null) {
      // If the root already holds a view with this id, nothing is inflated, mPublishFunctionMenu
      // stays null and the error below is logged.
      if (mRootView.findViewById(R.id.publish_function_menu) == null) {
        // inflate with a parent attaches the layout and returns the parent, so findViewById
        // searches the root for the menu.
        mPublishFunctionMenu = (PublishFunctionMenu) LayoutInflater.from(getActivity())
            .inflate(R.layout.publish_bottom_menu, mRootView)
            .findViewById(R.id.publish_function_menu);
      }
      LOGGER.d("tribe_tag", "keyHeight=" + mRealKeyHeight);
      PublishFunctionMenu.Builder fMBuilder = PublishFunctionMenu.newBuilder()
          .setDraftDict(mDraftDict).setPFMConfig(mPFMConfig)
          .setKeyboardHeight(mRealKeyHeight).setFragmentManager(mFragmentManager)
          .setOnFunctionTabChangeListener(this).setOnMediaHandleListener(this);
      if (mPublishFunctionMenu != null) {
        mPublishFunctionMenu.setBuilder(fMBuilder);
      } else {
        LOGGER.e("tribe_tag", "PublishFunctionMenu is null");
      }
      initKeyboardHeightObserver();
    }

  }

  /**
   * Reached through WubaFragmentLifecycleCallbacks on each fragment resume, so the observer is
   * started again if the provider stopped.
   */
  @Override
  public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
    initKeyboardHeightObserver();
  }

  public static class WubaFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

    LifecycleCallbacks mLifecycleCallbacks;
    KeyboardHeightProvider keyboardHeightProvider;

    public WubaFragmentLifecycleCallbacks(LifecycleCallbacks callbacks,
        KeyboardHeightProvider provider) {
      super();
      mLifecycleCallbacks = callbacks;
      keyboardHeightProvider = provider;
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
      super.onFragmentResumed(fm, f);
      mLifecycleCallbacks.onFragmentResumed(fm, f);
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
      LOGGER.d("tribe_tag", "onFragmentDestroyed");
      // isDestroyed is true only once the whole manager is destroyed, so removing one fragment
      // leaves the provider running; only this field is cleared, while WubaPFM keeps its own
      // reference.
      if (keyboardHeightProvider != null && fm.isDestroyed()) {
        keyboardHeightProvider.close();
        keyboardHeightProvider = null;
      }
      super.onFragmentDestroyed(fm, f);
    }
  }

  /**********  public methods  ***********/

  /**
   * 更新草稿
   */
  public void updateDraft(DraftDict draftDict) {
    if (mPublishFunctionMenu != null) {
      mPublishFunctionMenu.updateDraft(draftDict);
    }
  }

  /**
   * 切换Tab页
   */
  public void changeDisplayState(int keyHeight, String tabType) {
    // The observer is started before the state change; any non-empty tab other than "keyboard"
    // hides the input method, while null, "" or "keyboard" leave it as it is.
    if (mPublishFunctionMenu != null) {
      initKeyboardHeightObserver();
      mPublishFunctionMenu.setState(keyHeight, tabType);
      if (!TextUtils.isEmpty(tabType) && !"keyboard".equals(tabType)) {
        PublishKeyboardUtil.hideKeyboard(getActivity());
      }
    }
  }

  /**
   * 开始上传
   */
  public void startToUpload() {
    if (mPublishFunctionMenu != null) {
      mPublishFunctionMenu.startToUpload();
    }
  }

  public void publish(String params) {
    if (mPublishFunctionMenu != null) {
      // mPFMConfig must be non-null here, with wos, compress and filter set, or createFilter
      // throws NullPointerException.
      CommonVideoSelectBean selectBean = createFilter(mPFMConfig);
      UploadFloatWindow.INSTANCE.onAcceptPublishJson(params, mPFMConfig.imageUploadServer, selectBean);
      mPublishFunctionMenu.preparePublish();
      markPublishEvent();

      // Stays null when there are no log params or when the Gson output does not parse; the
      // callbacks then log a null object.
      JSONObject paramJson = null;
      ParamsJson paramsJson = UploadFloatWindow.INSTANCE.getLogParams();
      if (paramsJson != null) {
        try {
          paramJson = new JSONObject(new Gson().toJson(paramsJson));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // The callbacks share this one object, so a bl_event_type put by onDialogShow is replaced by
      // a later onDeny.
      final JSONObject finalParamJson = paramJson;
      // 请求权限
      FloatWindowManager.INSTANCE.requestPermission(getActivity(),
          "浮层权限被禁用，无法查看发布进度，请到设置中开启权限", "取消", new OnPermissionResult() {
            @Override
            public void onGrant() {
              // 继续发布
              realStartPublish();
            }

            // Denying the overlay is logged as post_setclose, and publishing still goes on.
            @Override
            public void onDeny() {
              if (finalParamJson != null) {
                try {
                  finalParamJson.put("bl_event_type", "post_setclose");
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
              // 上点数据
              TribeActionLogReporter
                  .writeActionLog(WubaPFM.this.getActivity(), "tribe_allpage", "click", finalParamJson, null);
              // 继续发布
              realStartPublish();
            }

            // Only logs the jump to settings; publishing is not started from this callback.
            @Override
            public void onJumpSetting() {
              if (finalParamJson != null) {
                try {
                  finalParamJson.put("bl_event_type", "post_set");
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
              // 上点数据
              TribeActionLogReporter
                  .writeActionLog(WubaPFM.this.getActivity(), "tribe_allpage", "click", finalParamJson, null);
            }

            @Override
            public void onDialogShow() {
              //  记录显示打点
              if (finalParamJson != null) {
                try {
                  finalParamJson.put("bl_event_type", "post_set");
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
              TribeActionLogReporter
                  .writeActionLog(WubaPFM.this.getActivity(), "tribe_allpage", "display", finalParamJson,
                      null);
            }
          });
    }
  }

  /**
   * Starts the upload before telling RN, so the event follows the start of the upload.
   */
  private void realStartPublish() {
    UploadFloatWindow.INSTANCE.startPublish(false);
    onPublishStart();
  }

  private void onPublishStart() {
    if (mOnSendEventListener != null) {
      WritableNativeMap nativeMap = new WritableNativeMap();
      nativeMap.putBoolean("state", true); //只传递状态，不传递内容
      mOnSendEventListener.onSendEvent("WBPublishFunctionMenuPublishStart", nativeMap);
    }
  }

  /**
   * Always logs be_event_type "btn"; the other fields are added only when UploadFloatWindow has
   * log params, and after a JSONException the partly filled object is still logged.
   */
  private void markPublishEvent() {
    JSONObject actionJson = new JSONObject();
    try {
      actionJson.put("be_event_type", "btn");
      ParamsJson logParams = UploadFloatWindow.INSTANCE.getLogParams();
      if (logParams != null) {
        actionJson.put("bl_disptype", "post_pick2");
        actionJson.put("bl_source", logParams.getBl_source());
        actionJson.put("bl_topicid", logParams.getBl_topicid());
        actionJson.put("bl_picture", logParams.getBl_picture());
        actionJson.put("bl_video", logParams.getBl_video());
        actionJson.put("bl_tribeid", logParams.getBl_tribeid());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    TribeActionLogReporter.writeActionLog(mActivity, "tribeinfopost", "click", actionJson, null);
  }

  /**
   * Copies fields from the wos, compress and filter parts of the config, so each of them must be
   * non-null.
   */
  private CommonVideoSelectBean createFilter(PFMConfig config) {
    CommonVideoSelectBean selectBean = new CommonVideoSelectBean();
    selectBean.appid = config.wos.appid;
    selectBean.bucket = config.wos.bucket;
    selectBean.signServer = config.wos.tokenServer;
    selectBean.dpi = config.compress.dpi;
    selectBean.bitRate = config.compress.bitRate;
    selectBean.codec = config.compress.codec;
    selectBean.wosurl = config.wos.wosurl;
    selectBean.maxDuration = config.filter.maxDuration;
    selectBean.minDuration = config.filter.minDuration;
    selectBean.accept = config.accept;
    return selectBean;
  }

  /**
   * 展示媒体文件
   */
  public void mediaPreview(String mediaPath, String type) {
    if (mPublishFunctionMenu != null) {
      mPublishFunctionMenu.mediaPreview(mediaPath, type);
    }
  }

  public void displayDragState(int enableDrag) {
    if (mPublishFunctionMenu != null) {
      mPublishFunctionMenu.displayDragState(enableDrag);
    }
  }

  /**
   * 获取上下文
   */
  public Activity getActivity() {
    return mActivity;
  }

  /**
   * 构造器类
   */
  public static class Builder {

    private Activity mActivity;
    private CoordinatorLayout mRootView;
    private DraftDict mDraftDict;
    private PFMConfig mPFMConfig; //发布贴文所需配置信息

    private OnSendEventListener mOnSendEventListener;

    private Builder(Activity activity) {
      mActivity = activity;
    }

    public Builder setRootView(CoordinatorLayout rootView) {
      mRootView = rootView;
      return this;
    }

    public Builder setDraftDict(DraftDict draftDict) {
      mDraftDict = draftDict;
      return this;
    }

    public Builder setPFMConfig(PFMConfig config) {
      mPFMConfig = config;
      return this;
    }

    public Builder setOnSendEventListener(OnSendEventListener listener) {
      mOnSendEventListener = listener;
      return this;
    }

    /**
     * Clears only this builder's references; a later build() fails with NullPointerException in
     * the constructor.
     */
    public void onDestroy() {
      mRootView = null;
      mActivity = null;
    }

    public WubaPFM build() {
      return new WubaPFM(this);
    }
  }

  public static Builder newBuilder(Activity activity) {
    return new Builder(activity);
  }

  //keyboardHeightObserver相关

  /**
   * 键盘弹出高度监听
   *
   * @param height  高度
   */
  @Override
  public void onKeyboardHeightChanged(int height, int isLandscape) {
    if (mPublishFunctionMenu == null) {
      return;
    }
    if (height > 200) {
      // 记住最新的键盘高度,以便下次弹出pfm的时候使用
      PublishKeyboardUtil.saveKeyboardHeight(getActivity(), height);
      mRealKeyHeight = height;
      mPublishFunctionMenu.setKeyHeight(mRealKeyHeight);
      mPublishFunctionMenu.setState(1, null);
      mPublishFunctionMenu.setEnableDrag(false);
      mIsKeyboardShown = true;
      mPublishFunctionMenu.setKeyboardTabSelect(true);
      if (mPFMConfig != null) {
        TribePublishActionUtils
            .buriedPoint(getActivity(), mPFMConfig.pageType, "display", "tab", "keyboard");
      }
    } else {
      mIsKeyboardShown = false;
      mPublishFunctionMenu.setEnableDrag(true);
      mPublishFunctionMenu.setKeyboardTabSelect(false);
    }
  }

  /**
   * Makes a new provider if onDestroy cleared it; the isNotObserver check keeps an already
   * observing provider from being started twice.
   */
  private void initKeyboardHeightObserver() {
    if (keyboardHeightProvider == null) {
      keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
    }
    if (keyboardHeightProvider.isNotObserver()) {
      keyboardHeightProvider.start();
      keyboardHeightProvider.setKeyboardHeightObserver(this);
    }
  }

  public void onResume() {

  }

  /**
   * Only acts while the keyboard is up; it restores the tab, closes the panel and hides the input
   * method.
   */
  public void onPause() {
    if (mIsKeyboardShown) {
      if (mPublishFunctionMenu != null) {
        mPublishFunctionMenu.recoverTabAndClosePan();
        PublishKeyboardUtil.hideKeyboard(getActivity());
      }
    }
  }

  /**
   * The provider is closed first so no height reports reach a menu that is being removed; an
   * upload in the "UPLOADING" state is left running after the page closes.
   */
  public void onDestroy() {
    if (keyboardHeightProvider != null) {
      keyboardHeightProvider.close();
      keyboardHeightProvider = null;
    }
    if (mIsKeyboardShown) {
      PublishKeyboardUtil.hideKeyboard(getActivity());
    }
    removeView();
    mFragmentManager.unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
    if (!"UPLOADING".equals(UploadFloatWindow.INSTANCE.getUploadState())) {
      //非上传阶段，卸载上传浮层
      UploadFloatWindow.INSTANCE.cancelUploadVideo();
    }
  }

  /**
   * Everything depends on mRootView, which is cleared here, so a second call does nothing.
   */
  public void removeView() {
    if (mRootView != null) {
      if (mPublishFunctionMenu != null) {
        mPublishFunctionMenu.onDestroy();
      }
      mRootView.removeView(mPublishFunctionMenu);
      mPublishFunctionMenu = null;
      mRootView = null;
    }

  }

  /**
   * 获取PFM状态
   */
  public int getState() {
    if (mPublishFunctionMenu != null) {
      return mPublishFunctionMenu.getState();
    }
    // 0 when no menu exists.
    return 0;
  }

  @Override
  public void handleTransmitData(DraftDict draftDict) {
    // Null drafts are dropped here, whereas uploadMedia passes its draft on without a check.
    if (mOnSendEventListener != null && draftDict != null) {
      mOnSendEventListener.onSendEvent("WBPublishFunctionMenuSelect", Draft2RNData.draft2WritableMap(
          draftDict));
    }
  }

  @Override
  public void uploadMedia(DraftDict draftDict) {
    if (mOnSendEventListener != null) {
      mOnSendEventListener.onSendEvent("WBPublishFunctionMenuUpdateState", Draft2RNData
          .draft2WritableMap(draftDict));
    }
  }

  @Override
  public void onTabsChange(FunctionTab tab, boolean isClick) {
    if (tab.mIsChecked && mOnSendEventListener != null) {
      WritableNativeMap writableNativeMap = new WritableNativeMap();
      writableNativeMap.putString("tab", tab.mTabType);
      mOnSendEventListener.onSendEvent("WBPublishFunctionMenuTabChanged", writableNativeMap);
    }
    if ("keyboard".equals(tab.mTabType)) {
      if (!isClick) {
        mPublishFunctionMenu.recoverTabAndClosePan();
        PublishKeyboardUtil.hideKeyboard(getActivity());
      }
    } else {
      if (mIsKeyboardShown) {
        PublishKeyboardUtil.hideKeyboard(getActivity());
      }
    }
  }
}
