/*
 * Builds an AlertDialog on the first show, picking its message by the PermissionsStyle, and reuses
 * that dialog on later shows. The positive button calls the listener's onPositiveClick, or asks
 * PermissionsManager to open the app settings when no listener is set. The negative button calls
 * onNegativeClick when a listener is set, then dismisses. dismiss acts only on a dialog that
 * exists and is showing.
 */
package com.dortefen.grant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dortefen.commons.grant.PermissionsManager;
import com.norsafen.R;

/**
 * Tells the user that a permission was refused and offers the app's system settings page, where
 * it can be granted.
 */
public class PermissionsDialog {

    public enum PermissionsStyle {
        CAMERA(R.string.permission_dialog_camera),
        STORAGE(R.string.permission_dialog_storage),
        MICAROPHONE(R.string.permission_dialog_microphone),
        RECORDVIDEO(R.string.permission_dialog_record_video),
        PHONE(R.string.permission_dialog_phone),
        LOCATION(R.string.permission_dialog_location),
        SMS(R.string.permission_dialog_sms),
        CONTACTS(R.string.permission_dialog_contacts);

        /**
         * String resource shown as the dialog message for this style.
         */
        final int messageRes;

        PermissionsStyle(int messageRes) {
            this.messageRes = messageRes;
        }
    }

    /**
     * Replaces the default actions of the two buttons.
     */
    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private final Context mContext;
    private final PermissionsStyle mStyle;
    /**
     * The button handlers read this field at click time, so a listener set after show still takes
     * effect.
     */
    private OnClickListener mListener;
    /**
     * Created lazily by show and then kept, so the title, message and buttons are fixed from the
     * first show on.
     */
    private AlertDialog mDialog;

    public PermissionsDialog(Context context, PermissionsStyle style) {
        mContext = context;
        mStyle = style;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void show() {
        // Building only once means a second show reopens the same dialog instead of stacking a new
        // one.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.permission_dialog_title)
                    .setMessage(mStyle.messageRes)
                    .setPositiveButton(R.string.permission_dialog_go_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null) {
                                mListener.onPositiveClick();
                            } else {
                                // Opening settings is the default action only; a set listener
                                // replaces it entirely.
                                PermissionsManager.getInstance().startAppSettings(mContext);
                            }
                        }
                    })
                    .setNegativeButton(R.string.permission_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null) {
                                mListener.onNegativeClick();
                            }
                            // Dismissal follows the listener call either way, so a listener cannot
                            // keep the dialog open from this button.
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        mDialog.show();
    }

    public void dismiss() {
        // Calling this before show, or while the dialog is already hidden, does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
