/*
 * Shows the favourites page in a web view inside a message-style fragment. generatePageJumpBean
 * builds the titled favourites URL, and the title bar's right button toggles the page's edit mode
 * through JavaScript calls. When intent data arrives and the user is not logged in, the fragment
 * registers a login callback and launches login. A successful login reloads the web view, while a
 * cancelled one backs out of the page. Detail jumps, activity results and the getinfoids action
 * all go through a DetailInfosCtrl created in initDataFromIntent.
 */
package com.dortefen.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.fragment.infolsit.InfoListBusinessUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.DetailInfosBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.ctrl.DetailInfosCtrl;
import com.dortefen.hybrid.WeakActivityLoginCallback;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;

import org.json.my.JSONException;
import org.json.my.JSONObject;

public class CollectFragment extends MessageBaseFragment implements DetailInfosCtrl.DetailPagerJump {

    /**
     * Arguments passed to the page's $.my.edit_infos: 1 opens edit mode and 2 closes it.
     */
    private static final int EDIT_HISTORY_OPEN = 1;
    private static final int EDIT_HISTORY_CLOSE = 2;

    private DetailInfosCtrl mDetailInfosCtrl;
    private LoginCallback mCallback;

    @Override
    public int getLayout() {
        return R.layout.personal_browse_sift_list;
    }

    @Override
    public PageJumpBean generatePageJumpBean(Bundle bundle) {
        PageJumpBean pageJumpBean = new PageJumpBean();
        pageJumpBean.setTitle(getString(R.string.personal_my_collect));
        // addReplaceParam adds a random number to the favourites URL, so each generated URL
        // differs.
        pageJumpBean.setUrl(UrlUtils.addReplaceParam(UrlUtils.newUrl(WubaSettingCommon.HOST, "api/favorite/favorite"), Math.random() + ""));
        return pageJumpBean;
    }

    @Override
    public void initDataFromIntent(Bundle bundle) {
        super.initDataFromIntent(bundle);
        // Created before the login check because onPageJumpBean, onActivityResult and
        // onMatchActionCtrl all use it.
        mDetailInfosCtrl = new DetailInfosCtrl(this);
        if (!LoginClient.isLogin(getActivity())) {
            // The callback is created once per fragment and reused on later calls.
            if (mCallback == null) {
                mCallback = new WeakActivityLoginCallback(getActivity()) {
                    @Override
                    public void onLogin58Finished(boolean isSuccessed, String msg, @Nullable LoginSDKBean code) {
                        super.onLogin58Finished(isSuccessed, msg, code);
                        // The web view is touched only while the activity is still valid.
                        if (activityValid()) {
                            if (isSuccessed) {
                                CollectFragment.this.getWubaWebView().reload(true);
                            } else {
                                // On a cancelled login, a back press is posted 100 ms later on the
                                // web view. Any exception it throws is logged and ignored.
                                if (backASCancelled(code)) {
                                    CollectFragment.this.getWubaWebView().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                CollectFragment.this.getActivity().onBackPressed();
                                            } catch (Throwable e) {
                                                LOGGER.e("BackPress", "ignore back press exception", e);
                                            }
                                        }
                                    }, 100);
                                }
                            }
                        }
                        // The callback unregisters itself after success or code 101. Other
                        // failures leave it registered.
                        if (isSuccessed || (code != null && 101 == code.getCode())) {
                            LoginClient.unregister(this);
                        }
                    }
                };
            }
            LoginClient.register(mCallback);
            // Launches login, then applies the slide-in-from-bottom transition.
            LoginClient.launch(getActivity(), 1);
            ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_bottom, R.anim.slide_out_top);
        }
    }

    @Override
    public void initLayout(View contentView) {
        super.initLayout(contentView);
        // Both title buttons are shown, and the right one starts in the "edit" state with its
        // clicks handled by onClick.
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
        getTitlebarHolder().mRightBtn.setVisibility(View.VISIBLE);
        getTitlebarHolder().mRightBtn.setText(R.string.history_edit);
        getTitlebarHolder().mRightBtn.setOnClickListener(this);
    }

    @Override
    public void configWebViewInAdvance(View contentView) {
        super.configWebViewInAdvance(contentView);
        getWubaWebView().setSlideMode(InfoListBusinessUtils.getSlideMode(getActivity()));
    }

    private boolean hasEditHistory() {
        // The edit state lives only in the button text: edit mode counts as open when the text
        // equals history_finish.
        CharSequence text = getTitlebarHolder().mRightBtn.getText();
        if (getText(R.string.history_finish).equals(text.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right_btn) {
            // Toggles edit mode. Opening also writes the "edit" action log, while closing writes
            // none.
            if (hasEditHistory()) {
                editHistoryClose();
            } else {
                ActionLogUtils.writeActionLogNC(getActivity(), "mycollect", "edit");
                editHistoryOpen();
            }
        }
    }

    public void editHistoryClose() {
        // Each toggle first tells the page to switch mode, then swaps the button text so
        // hasEditHistory reads the new state.
        this.getWubaWebView().directLoadUrl("javascript:$.my.edit_infos(" + EDIT_HISTORY_CLOSE + ")");
        getTitlebarHolder().mRightBtn.setText(R.string.history_edit);
    }

    public void editHistoryOpen() {
        this.getWubaWebView().directLoadUrl("javascript:$.my.edit_infos(" + EDIT_HISTORY_OPEN + ")");
        getTitlebarHolder().mRightBtn.setText(R.string.history_finish);
    }

    @Override
    public boolean onPageJumpBean(PageJumpBean pageJumpBean) {
        return mDetailInfosCtrl.onPageJumpBean(pageJumpBean);
    }

    @Override
    public void onPagerJump(PageJumpBean bean, DetailInfosBean infosBean) {
        // Marks the jump as coming from collect/history before opening the detail page.
        bean.setSourceFlag(PageJumpBean.SourceFlag.COLHIS);
        ActivityUtils.jumpToDetailPage(getActivity(), this, bean, infosBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the controller after the base class handles them.
        mDetailInfosCtrl.onActivityResult(requestCode, resultCode, data);
    }

    private void callReadedReportRequest(String[] readedInfoIdArray) {
        try {
            // A null or empty array does nothing. Otherwise the ids are serialised as a JSON array
            // and passed to $.infolist.set_infoid_arr, and a serialisation failure is only logged.
            if (readedInfoIdArray != null && readedInfoIdArray.length > 0) {
                String json = JSONObject.valueToString(readedInfoIdArray);
                LOGGER.d("Rowan", "report : " + json);
                this.getWubaWebView().directLoadUrl("javascript:$.infolist.set_infoid_arr(" + json + ")");
            }
        } catch (JSONException e) {
            LOGGER.d("Rowan", "report readed detail infos error");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the callback registered in initDataFromIntent, covering cases where it never
        // unregistered itself.
        if (mCallback != null) {
            LoginClient.unregister(mCallback);
        }
    }

    @Override
    protected ActionCtrl onMatchActionCtrl(String actionType) {
        // Only "getinfoids" is routed to the controller; every other action type returns null.
        if ("getinfoids".equals(actionType)) {
            return mDetailInfosCtrl;
        }
        return null;
    }
}
