/*
 * Handles the user-status web action by opening a single-choice dialog, preset with the bean's
 * userStatusName, and reports the result by running the page's JavaScript function named in the
 * bean's callback. dealActionInUIThread stores the bean and web view and resets isUserSelected.
 * The selection listener sends state 0 with the chosen name, or state 1 when the name is null or
 * empty. The dismiss listener sends state 1 only if no selection callback ran first.
 */
package com.dortefen.fragment.personal.webactioncontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.fragment.personal.dialog.UserStatusSelectDialog;
import com.dortefen.fragment.personal.interfaces.IOnUserInfoSelected;
import com.dortefen.fragment.personal.webactionbean.UserStatusBean;
import com.dortefen.fragment.personal.webactionparser.UserStatusParser;
import com.dortefen.mainframe.R;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusCtrl extends RegisteredActionCtrl<UserStatusBean> {

    /**
     * Action and web view from the latest dealActionInUIThread call. The listeners read them, so a
     * newer action replaces where replies go.
     */
    private UserStatusBean mUserStatusBean;
    private WubaWebView mWubaWebView;

    private Context context;

    /**
     * Set to false as each dialog opens and to true on selection, so a dismissal after a choice
     * does not send a second, failing reply.
     */
    private boolean isUserSelected;

    private DialogInterface.OnDismissListener onDialogDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!isUserSelected) {
                if (mUserStatusBean != null && mWubaWebView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("state", "1");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Runs callback({"state":"1"}) in the page when the dialog closes without a
                    // choice.
                    mWubaWebView.directLoadUrl("javascript:" + mUserStatusBean.callback + "(" + jsonObject.toString() + ")");
                }

            }
        }
    };

    public UserStatusCtrl(CommonWebDelegate commonWebDelegate) {
        super(commonWebDelegate);
        // The context is captured once here and used for every dialog.
        context = commonWebDelegate.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String s) {
        // The argument is ignored and UserStatusParser.class is always returned.
        return UserStatusParser.class;
    }

    @Override
    public void dealActionInUIThread(UserStatusBean action, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack
            webPageLoadCallBack) throws Exception {
        if (action != null) {
            mUserStatusBean = action;
            mWubaWebView = wubaWebView;
            isUserSelected = false;
            UserStatusSelectDialog dialog = new UserStatusSelectDialog(context, R.style.user_info_dialog);
            dialog.setOnUserInfoSelected(onUserInfoSelected);
            // An empty or missing userStatusName opens the dialog with nothing preselected.
            if (!TextUtils.isEmpty(action.userStatusName)) {
                dialog.setSelectedUserStatus(action.userStatusName);
            }
            dialog.setOnDismissListener(onDialogDismissListener);
            dialog.show();
        }
    }

    private IOnUserInfoSelected onUserInfoSelected = new IOnUserInfoSelected() {

        @Override
        public void onUserBirhSelected(java.util.Date date) {

        }

        @Override
        public void onUserStatusSelected(String selectedState) {
            isUserSelected = true;
            if (mUserStatusBean != null && mWubaWebView != null) {
                JSONObject jsonObject = new JSONObject();
                // A non-empty name such as "student" gives
                // {"state":"0","data":{"userStatusName":"student"}}. A null or empty name reports
                // state 1.
                if (!TextUtils.isEmpty(selectedState)) {
                    JSONObject dataObj = null;
                    try {
                        jsonObject.put("state", "0");
                        dataObj = new JSONObject();
                        dataObj.put("userStatusName", selectedState);
                        jsonObject.put("data", dataObj);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    mWubaWebView.directLoadUrl("javascript:" + mUserStatusBean.callback + "(" + jsonObject.toString() + ")");
                } else {
                    try {
                        jsonObject.put("state", "1");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    mWubaWebView.directLoadUrl("javascript:" + mUserStatusBean.callback + "(" + jsonObject.toString() + ")");
                }
            }
        }

        @Override
        public void onUserInterestSelected(List<String> interestList) {
        }

        @Override
        public void onUserSexSelected(int sex) {
        }
    };
}
