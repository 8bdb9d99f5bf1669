/*
 * Hosts a single CommonWebFragment, built from the launching intent's extras, and lets that
 * fragment veto back presses. The intent's "protocol" extra decides once, in onCreate, whether a
 * floating window is shown in onResume and dismissed in onPause. onResume also subscribes to
 * screenshot events, and onPause ends that subscription. On first creation the page may be stored
 * as a recent footprint, and screenshot and exit events go to the action log with the page's
 * current URL and a timestamp. The activity also opens the community selection dialogs and
 * forwards permission results.
 */
package com.dortefen.hybrid;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.WebPageJumpBean;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.database.client.model.RecentFootBean;
import com.dortefen.hybrid.beans.PublishCommunitySelectBean;
import com.dortefen.hybrid.ctrls.IPublishStartCommunitySelect;
import com.dortefen.hybrid.oldpublishcommunityselect.CommunityDialog;
import com.dortefen.hybrid.oldpublishcommunityselect.IStartCommunity;
import com.dortefen.hybrid.view.PublishCommunitySelectDialog;
import com.dortefen.hybrid.view.RecycleImageViewCompact;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.service.SaveRecentFootService;
import com.dortefen.utils.DangerousUtils;
import com.dortefen.utils.TribeFloatWindowUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class CommonWebActivity extends BaseFragmentActivity implements IPublishStartCommunitySelect, IStartCommunity {

    /**
     * Created in onResume through registerScreenEvent and ended in onPause, so screenshot events
     * are handled only while the activity is in the foreground.
     */
    private Subscription subscription;
    /**
     * Set only when the fragment is created fresh in onCreate; after a recreation from saved state
     * it keeps the default 0.
     */
    private int mCommonWebFragmentWebViewResId;
    /**
     * Decided once in parseProtocol from the intent's protocol extra, then read in both onResume
     * and onPause.
     */
    private boolean mNeedShowTribeWindow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RecycleImageViewCompact.compact(this);
        // Runs before super.onCreate, so mNeedShowTribeWindow is already set when onResume first
        // reads it.
        parseProtocol();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);

        // Only on first creation: after a recreation the fragment manager restores the fragment
        // under the same tag, so adding it again would create a second one.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            CommonWebFragment commonWebFragment = new CommonWebFragment();
            // The fragment receives the intent's extras as its arguments.
            commonWebFragment.setArguments(getIntent().getExtras());
            mCommonWebFragmentWebViewResId = commonWebFragment.getWebViewRes();
            ft.add(R.id.fragment_container, commonWebFragment, CommonWebFragment.TAG);
            ft.commit();
            // Takes the fragment object itself, because commit is asynchronous and a lookup by tag
            // may not find the fragment yet.
            saveCateRecomment(commonWebFragment, this);
        }

        addBackPressedFragmentByTag(CommonWebFragment.TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume; registerScreenEvent creates a new subscription only when no
        // active one exists.
        registerScreenEvent();

        if (mNeedShowTribeWindow) {
            TribeFloatWindowUtils.showWindow(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the screenshot subscription so that screenshots taken while paused are not logged;
        // the next onResume creates a fresh one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if (mNeedShowTribeWindow) {
            TribeFloatWindowUtils.dismissWindow(this);
        }
    }

    @Override
    public void onBackPressed() {
        boolean doSuperOnBackPressed = true;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CommonWebFragment.TAG);
        // A fragment that implements the listener decides whether the activity handles the press;
        // returning false keeps the activity open.
        if (fragment instanceof com.dortefen.android.hybrid.OnBackPressedListener) {
            doSuperOnBackPressed = ((com.dortefen.android.hybrid.OnBackPressedListener) fragment).isAllowBackPressed();
        }
        if (doSuperOnBackPressed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to both permission managers, the common one and the web view one, so that
        // requests made through either are notified.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
        com.dortefen.android.web.webview.grant.PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    @Override
    public void showCommunityDialog(String callback, Context context, PublishCommunitySelectBean bean) {
        // The callback and context arguments are not used; the dialog is built from the bean
        // alone.
        PublishCommunitySelectDialog dialog =
                PublishCommunitySelectDialog.createDialogForWeb(bean);
        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager());
        }
    }

    @Override
    public void showCommunityDialog(final String callbackId,
                                    final String cityId,
                                    final String cateId,
                                    final String metaId,
                                    final String communityPage) {
        // Unlike the JSON overload below, the ids arrive as separate strings and are passed
        // straight to the factory.
        CommunityDialog dialog = CommunityDialog.createDialogForRN(
                callbackId,
                cityId,
                cateId,
                metaId,
                communityPage);
        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager());
        }
    }

    /**
     * 针对老逻辑的情形
     */
    @Override
    public void showCommunityDialog(final String jsonStr) {
        // The whole request arrives as one string and is handed to the factory as is.
        CommunityDialog dialog = CommunityDialog.createDialogForWeb(jsonStr);
        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager());
        }
    }

    /**
     * Returns 0 when the activity was recreated from saved state, because onCreate then skips the
     * fragment creation that sets the value.
     */
    public int getComWebFragmentWebRes() {
        return mCommonWebFragmentWebViewResId;
    }

    private void saveCateRecomment(CommonWebFragment commonWebFragment, Context context) {
        WebPageJumpBean webPageJumpBean = commonWebFragment.getPageJumpBean();
        // With no jump bean there is nothing to record.
        if (webPageJumpBean == null) {
            return;
        }
        // Only pages that ask for it are stored. The footprint takes the title as its list key,
        // the intent's pagetype extra (an empty string when there is no intent) and the URL, with
        // the publish button, filter panel, partner and recovery flags all off.
        if (webPageJumpBean.isSaveStep()) {

            //新增一个存储
            RecentFootBean bean = new RecentFootBean();

            bean.setListKey(webPageJumpBean.getTitle());
            String pageType = getIntent() != null ? getIntent().getStringExtra("pagetype") : "";
            bean.setPageType(pageType);
            bean.setUrl(webPageJumpBean.getUrl());
            bean.setShowPublishBtn(false);
            bean.setShowSiftPannel(false);
            bean.setPartner(false);
            bean.setSupportRecovery(false);
            SaveRecentFootService.saveRecentFoot(context, bean);
        }
    }

    private void registerScreenEvent() {
        // Reuses a live subscription so that repeated onResume calls do not stack subscribers,
        // each of which would log the same screenshot again.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = RxDataManager.getBus().observeEvents(DangerousUtils.OperateEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(WBSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<DangerousUtils.OperateEvent>() {
                        @Override
                        public void onNext(DangerousUtils.OperateEvent operateEvent) {
                            // The bus carries other OperateEvent kinds; only screenshots are
                            // logged.
                            if (!TextUtils.equals(operateEvent.event, "EVENT_SCREENSHOT")) {
                                return;
                            }

                            CommonWebFragment commonWebFragment = (CommonWebFragment) getSupportFragmentManager().findFragmentByTag(CommonWebFragment.TAG);
                            if (null != commonWebFragment) {
                                try {
                                    HashMap<String, Object> actionLogData = new HashMap<>();
                                    JSONObject jsonObject = new JSONObject();
                                    // The payload is {"url": the web view's current URL,
                                    // "timestamp": milliseconds since the epoch}, stored under the
                                    // "json" key of the action log map.
                                    jsonObject.put("url", commonWebFragment.getWebView().getCurrentUrl());
                                    jsonObject.put("timestamp", System.currentTimeMillis());
                                    actionLogData.put("json", jsonObject);

                                    ActionLogUtils.writeActionLogWithMap(CommonWebActivity.this, "screenshotweb", "show", "-", actionLogData);
                                } catch (JSONException e) {
                                    LOGGER.e(e);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * Writes the same payload as the screenshot log, as a visitappweb exit event; does nothing
     * when no fragment is attached under the tag.
     */
    public void actionLogBackground() {
        CommonWebFragment commonWebFragment = (CommonWebFragment) getSupportFragmentManager().findFragmentByTag(CommonWebFragment.TAG);
        if (null != commonWebFragment) {
            try {
                HashMap<String, Object> actionLogData = new HashMap<>();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", commonWebFragment.getWebView().getCurrentUrl());
                jsonObject.put("timestamp", System.currentTimeMillis());
                actionLogData.put("json", jsonObject);
                ActionLogUtils.writeActionLogWithMap(CommonWebActivity.this, "visitappweb", "exit", "-", actionLogData);
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }
    }

    private void parseProtocol() {
        String protocol = getIntent().getStringExtra("protocol");
        // A missing protocol extra is passed on as null; the log line below records the decision
        // together with the protocol.
        mNeedShowTribeWindow = TribeFloatWindowUtils.needShowFloatWindow(protocol);

        LOGGER.i("TribeFloatWindowUtils", "ClassName:" + this.getClass().getName() + ", needShow:" + mNeedShowTribeWindow + ", protocol:" + protocol);
    }


    @Override
    public AssetManager getAssets() {
        // Loads the resources of installed split modules into this context before returning, so
        // that their resources resolve here; both getters do this on every call.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
