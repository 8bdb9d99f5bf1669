/*
 * Shows the recruitment-management web page and requires a login to use it. initDataFromIntent
 * fills in a default URL and title when the intent gave none. When no user is logged in,
 * initLayout registers a login callback and launches the login screen. A successful login reloads
 * the web view, and backing out of login leaves the page. The callback is unregistered on success,
 * on result code 101, or when the view is destroyed.
 */
package com.dortefen.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.dortefen.WubaSetting;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.hybrid.WeakActivityLoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;

public class RecruitMainFragment extends MessageBaseFragment {
    /**
     * Created on the first logged-out layout and reused after that; it stays null while a user is
     * logged in.
     */
    @Nullable
    SimpleLoginCallback mLoginCallback;

    @Override
    public void initDataFromIntent(Bundle intent) {
        super.initDataFromIntent(intent);
        // Only empty values are replaced, so a URL or title supplied through the intent wins.
        if (TextUtils.isEmpty(getPageJumpBean().getUrl())) {
            getPageJumpBean().setUrl(getLoadUrl());
        }
        if(TextUtils.isEmpty(getPageJumpBean().getTitle())){
            getPageJumpBean().setTitle(getString(R.string.personal_my_recruitment));
        }
    }

    @Override
    public PageJumpBean generatePageJumpBean(Bundle bundle) {
        final PageJumpBean pageJumpBean = new PageJumpBean();

        pageJumpBean.setTitle(getString(R.string.personal_my_recruitment));
        pageJumpBean.setUrl(getLoadUrl());

        return pageJumpBean;
    }

    public String getLoadUrl() {
        String url = UrlUtils.newUrl(WubaSetting.RECUIT_DOMAIN, "jobmgr");
        // A new Math.random() value is generated on every call and passed as a string to
        // addReplaceParam.
        String random = "" + Math.random();
        url = UrlUtils.addReplaceParam(url, random);

        return url;
    }

    @Override
    public int getLayout() {
        return R.layout.home_publish;
    }

    @Override
    public void initLayout(View view) {
        super.initLayout(view);
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
        if (!LoginClient.isLogin(getActivity())) {
            if (mLoginCallback == null) {
                mLoginCallback = new WeakActivityLoginCallback(getActivity()) {

                    @Override
                    public void onLogin58Finished(boolean suc, String code, @Nullable LoginSDKBean userInfo) {
                        super.onLogin58Finished(suc, code, userInfo);
                        // The web view and activity are touched only while the callback reports
                        // the activity as valid.
                        if (activityValid()) {
                            if (suc) {
                                RecruitMainFragment.this.getWubaWebView().reload(true);
                            }
                            if (backASCancelled(userInfo)) {
                                // Back is pressed after a 100 ms delay posted on the web view; any
                                // exception it throws is logged and ignored.
                                RecruitMainFragment.this.getWubaWebView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            RecruitMainFragment.this.getActivity().onBackPressed();
                                        } catch (Throwable e) {
                                            LOGGER.e("BackPress", "ignore back press exception", e);
                                        }
                                    }
                                }, 100);
                            }
                        }
                        // The callback unregisters itself once login succeeds or the result code
                        // is 101; other failures keep it registered for a later result.
                        if (suc || (userInfo != null && 101 == userInfo.getCode())) {
                            LoginClient.unregister(RecruitMainFragment.this.mLoginCallback);
                        }
                    }
                };
            }
            // Registration comes before launch, and the slide animation replaces the default
            // transition to the login screen.
            LoginClient.register(mLoginCallback);
            LoginClient.launch(getActivity(), 1);
            ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_bottom, R.anim.slide_out_top);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLoginCallback != null) {
            LoginClient.unregister(mLoginCallback);
        }
    }

    @Override
    protected ActionCtrl onMatchActionCtrl(String action) {
        // No page actions are handled here, so every action gets null.
        return null;
    }
}
