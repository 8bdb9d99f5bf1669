/*
 * Shows a confirm dialog for a dial record's number; the positive button logs the call and opens
 * the phone dialer with that number, and the negative button only closes the dialog.
 */
package com.dortefen.activity.personal.record;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;

/**
 * Offers to call the number of a dial record again (the dialer opens with the number).
 */
public class HistoryCallphoneUtil {

    private final Context mContext;

    public HistoryCallphoneUtil(Context context) {
        mContext = context;
    }

    public void showPhoneDialog(final RecordBean bean) {
        // A record with no phone number gets no dialog, so nothing is logged either.
        if (bean == null || TextUtils.isEmpty(bean.getPhoneNumber())) {
            return;
        }
        // The user name is preferred as the title; when it is empty the record title is used, and
        // a null title becomes an empty string.
        String title = TextUtils.isEmpty(bean.getUsername()) ? bean.getTitle() : bean.getUsername();
        new HistoryCallDialog.Builder(mContext)
                .setTitle(title == null ? "" : title)
                .setMessage(bean.getPhoneNumber())
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActionLogUtils.writeActionLogNC(mContext, "chistory", "call", bean.getCategoryName());
                        // ACTION_DIAL only fills the dialer with the number, so the user still
                        // places the call; the log value before it is the record's category name.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhoneNumber()));
                        // Without this flag, startActivity fails when the stored context is not an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
