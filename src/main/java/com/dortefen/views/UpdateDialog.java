/*
 * Inflates update_dialog_layout in the RequestDialog style and looks up its title, content, button
 * and close views once, in the constructor. Callers then fill the texts, wire the update button to
 * a DialogInterface listener, and may replace the close handler or hide the close view.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * The new-version dialog: title, release notes, an update button and a close mark (hidden for a
 * forced update).
 */
public class UpdateDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mContent;
    private final Button mPositive;
    private final View mClose;

    public UpdateDialog(Context context) {
        super(context, R.style.RequestDialog);
        setContentView(R.layout.update_dialog_layout);
        mTitle = (TextView) findViewById(R.id.update_title);
        mContent = (TextView) findViewById(R.id.update_content);
        mPositive = (Button) findViewById(R.id.positive_btn);
        mClose = findViewById(R.id.update_close);
        // By default the close view only dismisses; setCloseClick replaces this handler.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    public void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mPositive.setText(text);
        // A click does not dismiss the dialog; the listener must do that if wanted.
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(UpdateDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    public void setCloseClick(final DialogInterface.OnClickListener listener) {
        // Replaces the default dismiss, so the dialog stays open unless the listener closes it;
        // with a null listener the close view does nothing.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(UpdateDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    public void hideClose() {
        // GONE also takes the close view out of the layout, not just out of sight.
        mClose.setVisibility(View.GONE);
    }
}
