/*
 * Calls a phone number in two ways. An instance shows a confirmation dialog whose positive button
 * opens the dialer with the number filled in. The static methods start the dial or call intent
 * directly and return whether it started. Each instance keeps at most one dialog, and
 * dismissPhoneDialog closes it when the page goes away.
 */
package com.dortefen.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.basicbusiness.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.model.TelBean;

/**
 * 拨打电话：先弹出确认框（标题、号码），确认后打开拨号盘；页面销毁时收起确认框
 */
public class CallPhoneUtils {

    private static final String TAG = "CallPhoneUtils";

    /**
     * The dialog this instance is showing, or null after dismissPhoneDialog.
     */
    private AlertDialog mPhoneDialog;

    public CallPhoneUtils() {
    }

    public void showPhoneDialog(final Context context, String title, final String phoneNum) {
        if (context == null || TextUtils.isEmpty(phoneNum)) {
            return;
        }
        // Closes a dialog left open by an earlier call, so only one is shown at a time.
        dismissPhoneDialog();
        mPhoneDialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.frame_call_phone_title) : title)
                .setMessage(phoneNum)
                .setPositiveButton(R.string.frame_call_phone_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dial result is ignored here; a failure is only logged.
                        dial(context, phoneNum);
                    }
                })
                .setNegativeButton(R.string.frame_call_phone_cancel, null)
                .create();
        mPhoneDialog.show();
    }

    public void dismissPhoneDialog() {
        if (mPhoneDialog != null && mPhoneDialog.isShowing()) {
            mPhoneDialog.dismiss();
        }
        // Cleared even when the dialog had already closed, so the next call starts fresh.
        mPhoneDialog = null;
    }

    /**
     * 打开拨号盘，号码已填好；没有能拨号的应用时返回 false
     */
    public static boolean dial(Context context, String phoneNum) {
        return callPhone(context, phoneNum, true);
    }

    /**
     * 拨打电话条目的号码：dial 为 true 时打开拨号盘，否则直接呼出（需 CALL_PHONE 权限）；没有号码或拨号失败返回 false
     */
    public static boolean callPhone(Context context, TelBean tel, boolean dial) {
        return tel != null && !TextUtils.isEmpty(tel.getPhoneNum()) && callPhone(context, tel.getPhoneNum(), dial);
    }

    private static boolean callPhone(Context context, String phoneNum, boolean dial) {
        try {
            // ACTION_DIAL only fills in the dialer, while ACTION_CALL places the call. Without the
            // call permission startActivity throws, and the catch below returns false.
            Intent intent = new Intent(dial ? Intent.ACTION_DIAL : Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            // NEW_TASK lets a context that is not an activity start the dialer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LOGGER.e(TAG, "dial failed", e);
            return false;
        }
    }
}
