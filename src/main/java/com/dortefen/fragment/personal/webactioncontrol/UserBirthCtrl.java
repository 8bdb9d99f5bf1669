/*
 * Handles the birth-date web action by opening a date dialog, preset from the bean's yyyyMMdd
 * userBirth, and reports the result by running the page's JavaScript function named in the bean's
 * callback. dealActionInUIThread stores the bean and web view and resets isUserSelected. The
 * selection listener sends state 0 with the birthday, or state 1 for a null date. The dismiss
 * listener sends state 1 only if no selection callback came first, so one dialog does not produce
 * two replies.
 */
package com.dortefen.fragment.personal.webactioncontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.fragment.personal.dialog.UserBirthSelectDialog;
import com.dortefen.fragment.personal.interfaces.IOnUserInfoSelected;
import com.dortefen.fragment.personal.webactionbean.UserBirthBean;
import com.dortefen.fragment.personal.webactionparser.UserBirthParser;
import com.dortefen.mainframe.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBirthCtrl extends RegisteredActionCtrl<UserBirthBean> {

    /**
     * Action and web view from the latest dealActionInUIThread call. Both listeners read them to
     * find which page callback to run, so a newer action replaces the older one's target.
     */
    private UserBirthBean mUserBirthBean;
    private WubaWebView mWubaWebView;

    private Context context;

    /**
     * Set to false when a dialog opens and to true once the selection callback fires. The dismiss
     * listener reports failure only while it is still false.
     */
    private boolean isUserSelected;
    /**
     * Parses the incoming userBirth and formats the returned birthday, for example 19900215.
     * birthDateShowFormat turns the same date into 1990年02月15日 for the dialog.
     */
    private SimpleDateFormat birthDateformat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat birthDateShowFormat = new SimpleDateFormat("yyyy年MM月dd日");

    private DialogInterface.OnDismissListener onDialogDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!isUserSelected) {
                if (mUserBirthBean != null && mWubaWebView != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("state", "1");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Runs callback({"state":"1"}) in the page to report that no date was chosen.
                    mWubaWebView.directLoadUrl("javascript:" + mUserBirthBean.callback + "(" + jsonObject.toString() + ")");
                }

            }
        }
    };

    public UserBirthCtrl(CommonWebDelegate commonWebDelegate) {
        super(commonWebDelegate);
        // The context is taken once here and is used for every dialog this controller shows.
        context = commonWebDelegate.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String s) {
        // The same parser class is returned whatever action name is passed in.
        return UserBirthParser.class;
    }

    @Override
    public void dealActionInUIThread(UserBirthBean action, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack
            webPageLoadCallBack) throws Exception {
        if (action != null) {
            mUserBirthBean = action;
            mWubaWebView = wubaWebView;
            isUserSelected = false;
            UserBirthSelectDialog dialog = new UserBirthSelectDialog(context, R.style.user_info_dialog);
            if (!TextUtils.isEmpty(action.userBirth)) {
                // If userBirth fails to parse, the exception is swallowed and the dialog opens
                // with no preset date.
                try {
                    java.util.Date birthDate = birthDateformat.parse(action.userBirth);
                    dialog.setCurrentSelectedBirth(birthDateShowFormat.format(birthDate));
                } catch (Exception e) {
                }
            }
            dialog.setOnUserInfoSelected(onUserInfoSelected);
            dialog.setOnDismissListener(onDialogDismissListener);
            dialog.show();
        }
    }

    private IOnUserInfoSelected onUserInfoSelected = new IOnUserInfoSelected() {

        @Override
        public void onUserBirhSelected(java.util.Date date) {
            isUserSelected = true;
            if (mUserBirthBean != null && mWubaWebView != null) {
                JSONObject jsonObject = new JSONObject();

                // A date produces {"state":"0","data":{"birthday":"19900215"}}. A null date
                // reports state 1, the same reply a dismissal gives.
                if (date != null) {
                    JSONObject dataObj = null;
                    String birthday = birthDateformat.format(date);
                    try {
                        jsonObject.put("state", "0");
                        dataObj = new JSONObject();
                        dataObj.put("birthday", birthday);
                        jsonObject.put("data", dataObj);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    mWubaWebView.directLoadUrl("javascript:" + mUserBirthBean.callback + "(" + jsonObject.toString() + ")");
                } else {
                    try {
                        jsonObject.put("state", "1");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    mWubaWebView.directLoadUrl("javascript:" + mUserBirthBean.callback + "(" + jsonObject.toString() + ")");
                }
            }
        }

        @Override
        public void onUserInterestSelected(List<String> interestList) {

        }

        @Override
        public void onUserStatusSelected(String selectedState) {

        }

        @Override
        public void onUserSexSelected(int sex) {

        }
    };
}
