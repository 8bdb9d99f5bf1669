/*
 * Shows a dialog-styled activity from the shared dialog layout, filled from the Builder that the
 * subclass returns from getDialogBuilder during onCreate. A null button text hides that button,
 * and an empty title hides the whole title panel. Each shown button calls back
 * onPositiveButtonClick or onNegativeButtonClick on the subclass.
 */
package com.dortefen.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * A page that looks like a dialog: the subclass describes title, message and buttons through
 * {@link #getDialogBuilder()} and is told which button was pressed.
 */
public abstract class ActivityDialog extends Activity {

    /** The texts of the dialog page. */
    public static class Builder {
        final Context context;
        String title;
        String message;
        String positive;
        String negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positive = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negative = text;
            return this;
        }
    }

    public abstract Builder getDialogBuilder();

    public abstract void onPositiveButtonClick();

    public abstract void onNegativeButtonClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuba_dialog_layout);
        // getDialogBuilder is called once per onCreate, so the subclass must have a non-null
        // builder ready by then; a recreated activity is asked again.
        Builder builder = getDialogBuilder();
        TextView title = (TextView) findViewById(R.id.title);
        if (TextUtils.isEmpty(builder.title)) {
            findViewById(R.id.topPanel).setVisibility(View.GONE);
        } else {
            title.setText(builder.title);
        }
        ((TextView) findViewById(R.id.message)).setText(builder.message);
        bind((Button) findViewById(R.id.positiveButton), builder.positive, true);
        bind((Button) findViewById(R.id.negativeButton), builder.negative, false);
        // The divider separates two buttons, so it is hidden whenever either button is missing,
        // including when both are.
        if (builder.positive == null || builder.negative == null) {
            findViewById(R.id.dialog_btn_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Only null hides the button and skips the listener; an empty string still shows a blank
     * button, unlike the title, which hides on empty.
     */
    private void bind(Button button, String text, final boolean positive) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positive) {
                    onPositiveButtonClick();
                } else {
                    onNegativeButtonClick();
                }
            }
        });
    }
}
