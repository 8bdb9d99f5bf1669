/*
 * Shows an AlertDialog whose content view is built in code from a CustomDialogBean, adding the
 * picture, text, title and each button only when its field is non-empty. The buttons are created
 * without listeners and rewired after show(), so a click calls the chosen listener and closes the
 * dialog only when mAutoDismiss is set. mDialog holds the dialog of the latest show(); dismiss()
 * and the click handlers act on it, and show() closes any earlier one first.
 */
package com.dortefen.customdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.frame.parse.beans.CustomDialogBean;

/**
 * A dialog with a title, a picture, a text and up to two buttons, filled from a
 * {@link CustomDialogBean}. With auto-dismiss off the buttons only call their listeners and the
 * dialog stays until {@link #dismiss()}.
 */
public class ImageDialog {
    private final Context mContext;
    private final DialogInterface.OnClickListener mSureListener;
    private final DialogInterface.OnClickListener mCancelListener;
    /**
     * Default true: buttons close the dialog and a touch outside cancels it.
     */
    private boolean mAutoDismiss = true;
    private AlertDialog mDialog;

    public ImageDialog(Context context, DialogInterface.OnClickListener sureListener,
                       DialogInterface.OnClickListener cancelListener) {
        mContext = context;
        mSureListener = sureListener;
        mCancelListener = cancelListener;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    /**
     * Shows the bean; listeners given here replace those of the constructor for this showing.
     */
    public void show(CustomDialogBean bean, DialogInterface.OnClickListener sureListener,
                     DialogInterface.OnClickListener cancelListener) {
        // Closes a dialog still open from an earlier call, because mDialog is about to be
        // overwritten and that dialog could no longer be reached.
        dismiss();
        // A null argument falls back to the constructor's listener; if that is null too, a click
        // only closes the dialog, and only with auto-dismiss on.
        final DialogInterface.OnClickListener sure = sureListener != null ? sureListener : mSureListener;
        final DialogInterface.OnClickListener cancel = cancelListener != null ? cancelListener : mCancelListener;

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; for example, a density of 2.0 gives 32 px. The bottom padding
        // is left at 0.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, 0);
        if (!TextUtils.isEmpty(bean.getImageUrl())) {
            WubaDraweeView image = new WubaDraweeView(mContext);
            // Full width and 160 dp high; for example, a density of 3.0 gives 480 px.
            int size = (int) (160 * mContext.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setImageURL(bean.getImageUrl());
            content.addView(image);
        }
        if (!TextUtils.isEmpty(bean.getContent())) {
            TextView text = new TextView(mContext);
            text.setText(bean.getContent());
            // Half the padding goes above the text; for example, 16 px at a density of 2.0.
            text.setPadding(0, pad / 2, 0, 0);
            content.addView(text);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(content);
        if (!TextUtils.isEmpty(bean.getTitle())) {
            builder.setTitle(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getBtnText1())) {
            // A null listener is passed here, because AlertDialog's own button handling always
            // dismisses; the real handler is attached in wire after show().
            builder.setPositiveButton(bean.getBtnText1(), null);
        }
        if (!TextUtils.isEmpty(bean.getBtnText2())) {
            builder.setNegativeButton(bean.getBtnText2(), null);
        }
        mDialog = builder.create();
        // The flag is read here only for touch-outside cancelling; changing it later affects
        // button clicks but not this setting.
        mDialog.setCanceledOnTouchOutside(mAutoDismiss);
        mDialog.show();
        // getButton returns the buttons only once the dialog has been created by show(), so the
        // wiring must follow show().
        wire(mDialog.getButton(DialogInterface.BUTTON_POSITIVE), sure, DialogInterface.BUTTON_POSITIVE);
        wire(mDialog.getButton(DialogInterface.BUTTON_NEGATIVE), cancel, DialogInterface.BUTTON_NEGATIVE);
    }

    private void wire(View button, final DialogInterface.OnClickListener listener, final int which) {
        // The button is null when the bean had no text for it, and then nothing is wired.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the dialog and which, either BUTTON_POSITIVE or
                    // BUTTON_NEGATIVE.
                    listener.onClick(mDialog, which);
                }
                // Read at click time, so calling setAutoDismiss after show() still changes what
                // the buttons do.
                if (mAutoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public void dismiss() {
        // Does nothing before the first show() or when the dialog is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
