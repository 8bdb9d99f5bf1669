/*
 * Handles call_system_components. It starts the system picker for a phone contact from the
 * fragment. When the result returns through onActivityResult, it reads that contact's name and
 * number and sends them to the page's callback. The callback name is kept in a field between the
 * two calls, so a later request replaces the name used for any pending result.
 */
package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.SystemComponentActionBean;
import com.dortefen.hybrid.parsers.SystemComponentActionParser;

import org.json.JSONObject;

/**
 * call_system_components：打开系统通讯录选一个电话，把姓名和号码回调给页面
 */
public class SystemComponentActionCtrl extends RegisteredActionCtrl<SystemComponentActionBean> {

    private static final String TAG = "SystemComponentActionCtrl";
    /**
     * Tags this picker's result so that onActivityResult can tell it apart from other requests the
     * fragment makes.
     */
    private static final int REQUEST_CODE_PICK_CONTACT = 4101;

    private String mCallback;

    public SystemComponentActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(SystemComponentActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (fragment() == null || fragment().getActivity() == null) {
            return;
        }
        mCallback = bean.callback;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        try {
            fragment().startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT);
        } catch (ActivityNotFoundException e) {
            LOGGER.e(TAG, "no contacts app", e);
            // With no contacts app the page still gets an answer: an empty object {}.
            answer(webView, new JSONObject());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        // Returning false leaves other request codes to be handled elsewhere.
        if (requestCode != REQUEST_CODE_PICK_CONTACT) {
            return false;
        }
        JSONObject result = new JSONObject();
        Uri uri = data == null ? null : data.getData();
        // A cancelled result, an empty result or a detached fragment skips the query, and the page
        // gets {}.
        if (resultCode == Activity.RESULT_OK && uri != null && fragment() != null && fragment().getContext() != null) {
            Cursor cursor = null;
            try {
                // The projection fixes the column order, so index 0 is the display name and index
                // 1 is the number.
                cursor = fragment().getContext().getContentResolver().query(uri, new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    result.put("name", cursor.getString(0));
                    result.put("phone", cursor.getString(1));
                }
            } catch (Exception e) {
                LOGGER.e(TAG, "read picked contact", e);
            } finally {
                // Closed in finally so the cursor is released even when reading it fails.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        answer(webView, result);
        // Returning true marks this result as handled, whatever the page was sent.
        return true;
    }

    private void answer(WubaWebView webView, JSONObject result) {
        if (!TextUtils.isEmpty(mCallback) && webView != null) {
            webView.directLoadUrl("javascript:" + mCallback + "(" + result + ")");
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return SystemComponentActionParser.class;
    }
}
