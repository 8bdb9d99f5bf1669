/*
 * Handles the interest web action by opening a multi-choice dialog, preset from the bean's
 * '|'-separated interest string, and reports the result by running the page's JavaScript function
 * named in the bean's callback. dealActionInUIThread stores the bean and web view and resets
 * isUserSelected. The selection listener joins the chosen items back into one '|'-separated string
 * and sends state 0, or sends state 1 for a null list. The dismiss listener sends state 1 only
 * when no selection came first.
 */
package com.dortefen.fragment.personal.webactioncontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.fragment.personal.dialog.UserInterestSelectDialog;
import com.dortefen.fragment.personal.interfaces.IOnUserInfoSelected;
import com.dortefen.fragment.personal.webactionbean.UserInterestBean;
import com.dortefen.fragment.personal.webactionparser.UserInterestParser;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInterestCtrl extends RegisteredActionCtrl<UserInterestBean> {

    /**
     * Action and web view from the latest dealActionInUIThread call. The listeners use them to
     * address the page callback, so a newer action redirects the reply.
     */
    private UserInterestBean mUserInterestBean;
    private WubaWebView mWubaWebView;

    private Context context;

    /**
     * Set to false when a dialog opens and to true on selection, so that a dismissal after a
     * selection sends no second reply.
     */
    private boolean isUserSelected;

    private DialogInterface.OnDismissListener onDialogDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!isUserSelected) {
                if (mUserInterestBean != null && mWubaWebView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("state", "1");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Runs callback({"state":"1"}) to tell the page the dialog closed without a
                    // choice.
                    mWubaWebView.directLoadUrl("javascript:" + mUserInterestBean.callback + "(" + jsonObject.toString() + ")");
                }

            }
        }
    };

    public UserInterestCtrl(CommonWebDelegate commonWebDelegate) {
        super(commonWebDelegate);
        // The context is taken once at construction and reused for every dialog.
        context = commonWebDelegate.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String s) {
        // Always returns UserInterestParser.class, whatever the argument.
        return UserInterestParser.class;
    }

    @Override
    public void dealActionInUIThread(UserInterestBean action, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack
            webPageLoadCallBack) throws Exception {
        if (action != null) {
            mUserInterestBean = action;
            mWubaWebView = wubaWebView;
            isUserSelected = false;
            UserInterestSelectDialog dialog = new UserInterestSelectDialog(context, R.style.user_info_dialog);
            if (!TextUtils.isEmpty(action.interest)) {
                // An empty or missing interest string leaves the dialog without a preset
                // selection.
                List<String> interestList = getInterestList(action.interest);
                dialog.setSelectedInterestList(interestList);
            }
            dialog.setOnUserInfoSelected(onUserInfoSelected);
            dialog.setOnDismissListener(onDialogDismissListener);
            dialog.show();
        }
    }

    private IOnUserInfoSelected onUserInfoSelected = new IOnUserInfoSelected() {

        @Override
        public void onUserBirhSelected(java.util.Date date) {
        }

        @Override
        public void onUserInterestSelected(List<String> interestList) {
            isUserSelected = true;
            if (mUserInterestBean != null && mWubaWebView != null) {
                JSONObject jsonObject = new JSONObject();

                // A non-null list counts as success even when it is empty, in which case interest
                // is sent as an empty string with state 0.
                if (interestList != null) {
                    JSONObject dataObj = null;
                    StringBuffer interest = new StringBuffer();
                    int interestSize = interestList.size();
                    // Joins the items with '|' and no trailing separator, so [a, b, c] becomes
                    // "a|b|c", the same format getInterestList splits.
                    for (int i = 0; i < interestSize; i++) {
                        interest.append(interestList.get(i));
                        if (i != interestSize - 1) {
                            interest.append("|");
                        }
                    }
                    try {
                        jsonObject.put("state", "0");
                        dataObj = new JSONObject();
                        dataObj.put("interest", interest.toString());
                        jsonObject.put("data", dataObj);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Sends {"state":"0","data":{"interest":"a|b|c"}} to the page callback.
                    mWubaWebView.directLoadUrl("javascript:" + mUserInterestBean.callback + "(" + jsonObject.toString() + ")");
                } else {
                    try {
                        jsonObject.put("state", "1");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // A null list is reported as state 1, the same reply a dismissal gives.
                    mWubaWebView.directLoadUrl("javascript:" + mUserInterestBean.callback + "(" + jsonObject.toString() + ")");
                }
            }
        }

        @Override
        public void onUserStatusSelected(String selectedState) {

        }

        @Override
        public void onUserSexSelected(int sex) {

        }
    };

    /**
     * Splits the bean's interest string into dialog items. For example "a|b|c" gives [a, b, c].
     * The pipe is escaped because split takes a regular expression, and String.split drops
     * trailing empty pieces, so "a|b|" gives [a, b]. Empty input returns an empty list.
     */
    private List<String> getInterestList(String interest) {
        List<String> interestList = new ArrayList<String>();

        if (!TextUtils.isEmpty(interest)) {
            String[] interestAry = interest.split("\\|");
            if (interest != null && interestAry.length > 0) {
                for (int i = 0; i < interestAry.length; i++) {
                    interestList.add(interestAry[i]);
                }
            }
        }
        return interestList;
    }
}
