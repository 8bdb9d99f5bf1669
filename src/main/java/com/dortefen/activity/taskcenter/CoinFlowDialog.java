/*
 * Shows a borderless, transparent dialog with a task name, a coin message and an optional tip,
 * then closes it by itself about two seconds after it appears. The constructor stores the three
 * texts and sets up the window. onCreate runs on the first show, inflates the layout and copies
 * the stored texts into it. show then schedules the automatic dismiss. The texts are fixed once
 * onCreate has run, so a reopened dialog shows the same content again.
 */
package com.dortefen.activity.taskcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.basicbusiness.R;
import com.dortefen.commons.log.LogUtil;

public class CoinFlowDialog extends Dialog {

    private static final String TAG = LogUtil.makeLogTag(CoinFlowDialog.class);
    private TextView mTaskMsgTextView;
    private TextView mTaskNameTextView;
    private TextView mTaskToastTextView;

    private String mTaskName;
    private String mMsg;
    private String mTaskToast;

    /**
     * Kept so that, when the timer fires, the code can check whether the host is an Activity that
     * is finishing.
     */
    private Context mContext;

    public CoinFlowDialog(Context context, String taskName) {
        this(context, taskName, "", "");
    }

    public CoinFlowDialog(Context context, String taskName, String msg, String toast) {
        super(context, 0);
        mContext = context;
        initDialog(taskName, msg, toast);
    }

    private void initDialog(String taskName, String msg, String toast) {
        Window window = getWindow();
        // The no-title feature must be requested before setContentView, which only happens later
        // in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background together with the translucent pixel format lets the layout's
        // own shape show without the window's default background.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams localWindowManager = window.getAttributes();
        localWindowManager.format = PixelFormat.TRANSLUCENT;
        window.setAttributes(localWindowManager);
        mTaskName = taskName;
        mTaskToast = toast;
        mMsg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mView = LayoutInflater.from(getContext()).inflate(R.layout.basictask_center_coin_flow, null);
        mTaskMsgTextView = (TextView) mView.findViewById(R.id.coin_increase_num);
        mTaskNameTextView = (TextView) mView.findViewById(R.id.share_task_name);
        mTaskToastTextView = (TextView) mView.findViewById(R.id.friendly_tip);

        mTaskMsgTextView.setText(mMsg);
        mTaskNameTextView.setText(mTaskName + " ");

        // An empty or null tip hides its view, so the two-argument constructor gives a dialog with
        // no tip line.
        if (TextUtils.isEmpty(mTaskToast)) {
            mTaskToastTextView.setVisibility(View.GONE);
        } else {
            mTaskToastTextView.setText(mTaskToast);
            mTaskToastTextView.setVisibility(View.VISIBLE);
        }

        setContentView(mView);
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first display, so a null view here means the layout was
        // not set up, and the dialog is closed at once.
        if (mTaskMsgTextView != null) {
            mTaskMsgTextView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The automatic dismiss happens only for an Activity context that is not
                    // finishing; any other context leaves the dialog open.
                    if (mContext instanceof Activity) {
                        if (!((Activity) mContext).isFinishing()) {
                            CoinFlowDialog.this.dismiss();
                        }
                    }
                }
            }, 2000);

        } else {
            dismiss();
        }
    }
}
