/*
 * Shows a single-picture notice. The constructor only stores the image URL and the target, and
 * onCreate builds the view when the dialog is first shown. One click handler serves both the
 * picture and the close button: it jumps only for a picture tap with a target, then dismisses in
 * either case.
 */
package com.dortefen.car.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dortefen.car.R;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;

/**
 * Operation notice of the used-car home: one picture; a tap on it opens its page, the close button
 * dismisses it.
 */
public class CarOperateDialog extends Dialog implements View.OnClickListener {

    private final String mImg;
    private final TransferBean mTransferBean;

    public CarOperateDialog(Context context, String img, TransferBean transferBean) {
        super(context);
        mImg = img;
        mTransferBean = transferBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No style is passed to the dialog, so the theme's title bar is removed before the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_operate_dialog);
        if (getWindow() != null) {
            // A transparent window background lets the picture show without the theme's dialog
            // frame behind it.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        WubaDraweeView image = findViewById(R.id.car_operate_img);
        // Loads the image with car_operate_default as its default picture.
        image.setImageWithDefaultId(UriUtil.parseUri(mImg), R.drawable.car_operate_default);
        image.setOnClickListener(this);
        findViewById(R.id.car_operate_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.car_operate_img && mTransferBean != null) {
            PageTransferManager.jump(getContext(), mTransferBean);
        }
        dismiss();
    }
}
