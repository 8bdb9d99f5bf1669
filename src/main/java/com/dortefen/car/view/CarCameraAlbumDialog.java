/*
 * Shows a dialog with a caller-supplied title and message and one button that closes it.
 * Everything is built in the constructor, so show() only displays the already-prepared dialog, and
 * a tap outside it also closes it.
 */
package com.dortefen.car.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;

public class CarCameraAlbumDialog {

    private final Dialog dialog;
    private final String mTitle;
    private final String mContent;
    private final Context mContext;

    public CarCameraAlbumDialog(final Context ctx, final String title, final String content) {
        mContext = ctx;
        mTitle = title;
        mContent = content;
        dialog = new Dialog(ctx, R.style.CarDetailDialog);
        dialog.setCanceledOnTouchOutside(true);
        // Inflated with no parent, so the content view's size and placement come from the dialog's
        // window and its style.
        final View view = LayoutInflater.from(ctx).inflate(R.layout.car_camera_album_dialog_layout, null);
        dialog.setContentView(view);
        initView(view);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Runs once from the constructor, after setContentView, and looks up the title, message and
     * button inside the inflated view.
     */
    private void initView(final View view) {
        TextView contentView = view.findViewById(R.id.content);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(mTitle);
        contentView.setText(mContent);
        view.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
