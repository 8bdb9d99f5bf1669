/*
 * Builds a non-cancelable prompt dialog from the pay58sdk_common_dialog layout, with one message
 * and one button. The constructor is private, so dialogs come only from Builder.create. The
 * builder setters return the builder for chaining and may be called in any order before create.
 */
package com.telnetor.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.sdk.R;

/**
 * 支付SDK的提示框：一段提示和一个确认按钮
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String enterText;
        private View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setEnterButton(String text) {
            this.enterText = text;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh view, so one builder can produce several dialogs. An unset
         * message or button text leaves that view empty, and an unset listener leaves the button
         * without a click action.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            View content = LayoutInflater.from(context).inflate(R.layout.pay58sdk_common_dialog, null);
            ((TextView) content.findViewById(R.id.pay58sdk_dialog_message)).setText(message);
            Button enter = content.findViewById(R.id.pay58sdk_dialog_enter);
            enter.setText(enterText);
            enter.setOnClickListener(listener);
            dialog.setContentView(content);
            // The back key and outside touches cannot close this dialog, and nothing here
            // dismisses it on click, so the button listener must dismiss it.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
