package com.dortefen.tribe.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortefen.tribe.R;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.TribeActionLogReporter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a non-cancelable, toast-style dialog with a title and content that closes itself 2 seconds
 * after it appears. setData must be called before the first show, because onCreate copies the
 * title and content into the views only once. Showing the dialog logs a "display" action. Tapping
 * the content dismisses the dialog, logs a "click" action, and opens the action string as a URI
 * through PageTransferManager. Both logs carry the map set by setLogParams.
 */
public class ToastDialog extends Dialog implements DialogInterface.OnShowListener {
    private TextView contentTv, titleTv;
    private View contentView;
    private String title, content, action;
    /**
     * isFinished reports true when the dialog's context is an Activity that is finishing.
     */
    private WubaHandler handler = new WubaHandler(Looper.getMainLooper()) {
        @Override
        public boolean isFinished() {
            return getContext() instanceof Activity && ((Activity) getContext()).isFinishing();
        }
    };
    private HashMap<String, String> logParams;

    public ToastDialog(@NonNull Context context) {
        super(context, R.style.Toast_Dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast);
        setCancelable(false);
        // The dialog registers itself as its own show listener, so onShow starts the log and the
        // timer on every show.
        setOnShowListener(this);
        contentView = findViewById(R.id.toast_content);
        titleTv = findViewById(R.id.tv_tribe_title);
        contentTv = findViewById(R.id.tv_tribe_content);
        titleTv.setText(title);
        contentTv.setText(content);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                toastActionLog("click");
                // The action string must have been set through setData, because Uri.parse needs a
                // non-null string.
                PageTransferManager.jump(getContext(), Uri.parse(action));
            }
        });
    }

    private void toastActionLog(String actionType) {
        JSONObject extMap = new JSONObject();
        try {
            // Each log entry from this dialog carries the same extra field, and only the action
            // type differs.
            extMap.put("bl_event_type", "blockshare");
        } catch (JSONException e) {
            LOGGER.e(e);
        }

        TribeActionLogReporter.writeActionLog(getContext(), "tribedetail_info", actionType, extMap, logParams);
    }


    public void setData(String title, String content, String action) {
        this.title = title;
        this.content = content;
        this.action = action;
    }

    public void setLogParams(HashMap<String, String> params) {
        this.logParams = params;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        toastActionLog("display");
        //toast 两秒后消失
        handler.removeCallbacksAndMessages(null);
        // Pending callbacks are cleared first, so showing again restarts the 2-second countdown
        // instead of adding a second timer. The isShowing check skips dismissing when the dialog
        // has already been closed, for example by a tap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 2000);
    }
}
