/*
 * Steps a full-screen dialog through the guide pictures. show() builds the dialog once, resets to
 * the first picture and opens it. Each tap on the image calls next(), which advances mIndex and
 * either loads the next URL or dismisses the dialog. onDestroy closes the dialog and drops it, so
 * a later show() builds a fresh one.
 */
package com.dortefen.car.hybrid.controller;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dortefen.car.R;
import com.dortefen.car.hybrid.beans.CarPublishGuideBean;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

/**
 * Shows the publish guide over the page: one picture at a time, a tap goes to the next one and
 * the tap on the last one closes the guide.
 */
public class CarPublishGuideShowCtrl {

    private final Context mContext;
    private final CarPublishGuideBean mBean;
    private Dialog mDialog;
    private WubaDraweeView mImageView;
    private int mIndex;

    public CarPublishGuideShowCtrl(Context context, CarPublishGuideBean bean) {
        mContext = context;
        mBean = bean;
    }

    public void show() {
        // Without a context or any picture nothing is shown, and the dialog is not created.
        if (mContext == null || mBean == null || mBean.pics.isEmpty()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.guide_dialog_fullscreen);
            mDialog.setContentView(R.layout.car_publish_guide_dialog);
            mImageView = mDialog.findViewById(R.id.car_publish_guide_image);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
        }
        // Restarting at 0 lets a repeated show() replay the guide from the start. Example with 3
        // pictures: taps move the index 0→1→2, and the third tap makes it 3 and dismisses.
        mIndex = 0;
        showPic();
        mDialog.show();
    }

    private void next() {
        mIndex++;
        if (mIndex >= mBean.pics.size()) {
            mDialog.dismiss();
            return;
        }
        showPic();
    }

    private void showPic() {
        mImageView.setImageURI(Uri.parse(mBean.pics.get(mIndex)));
    }

    public void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
