/*
 * Shows a non-cancelable, two-step guide dialog that displays a red-packet amount and swaps cover
 * images between the steps. Callers set the amount with setData or setAmount and the image
 * presenter with setImageLoaderPresenter before calling show(uid, forLeadingID). That call shows
 * the dialog only if LiveAudienceLeadingPacketUtil reports the user as eligible, records the
 * logged-in user, and loads the first step's image. The next button moves to the second step and
 * then dismisses; the close view dismisses at once. Dismissing resets the step flag, so a later
 * show starts again at step one.
 */
package com.dortefen.tribe.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.tribe.detail.mvp.ImagePreLoadingPresenter;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.utils.LiveAudienceLeadingPacketUtil;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.Locale;

public class RedPacketLeadingDialog extends Dialog implements View.OnClickListener {
    private TextView mLeadingContent;
    private Button mLeadingNext;
    private WubaDraweeView mLeadingCover;
    private ImagePreLoadingPresenter mImagePreLoadingPresenter;
    /**
     * False while the first step shows and true once the next button has moved to the second step.
     */
    private boolean mClickNext = false;
    private WubaDraweeView mClose;
    private String mAmount;
    private WubaHandler handler = new WubaHandler(Looper.getMainLooper()) {
        @Override
        public boolean isFinished() {
            return getContext() instanceof Activity && ((Activity) getContext()).isFinishing();
        }
    };

    public RedPacketLeadingDialog(@NonNull Context context) {
        super(context, R.style.RequestDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tribe_leading_dialog_redpacket);
        setCancelable(false);
        mLeadingContent = findViewById(R.id.leading_redpacket_content);
        mLeadingCover = findViewById(R.id.leading_redpacket_cover);
        mLeadingNext = findViewById(R.id.leading_redpacket_next);
        mClose = findViewById(R.id.red_packet_close);
        mClose.setOnClickListener(this);
        mLeadingNext.setOnClickListener(this);
        try {
            // mAmount holds hundredths, so "1234" becomes 12.34 and shows as "12.34", or "12,34"
            // in a locale that uses a decimal comma. onCreate runs only on the first show, so the
            // amount must be set before then. A null or non-numeric amount throws, is logged, and
            // leaves the layout's own text in place.
            String resultFloat = String.format(Locale.getDefault(),"%.2f",Double.valueOf(mAmount) / 100);
            mLeadingContent.setText(resultFloat);
        } catch (Exception e) {
            LOGGER.d("RedPacketLeadingDialog", "setText-error", e);
        }

    }

    public void setData(String data) {
        mAmount = data;
    }

    public void show(String uid, String forLeadingID) {
        // Eligibility is checked for the passed uid, but the record below is saved under
        // LoginPreferenceUtils.getUserId().
        if (LiveAudienceLeadingPacketUtil.getInstance().isUserAvaiable(uid, forLeadingID)) {
            // Dialog.show() runs onCreate on the first call, so the views exist before
            // showLeadingNext touches them.
            show();
            if (getContext() != null) {
                LiveAudienceLeadingPacketUtil.getInstance().saveUserRecord(LoginPreferenceUtils.getUserId(), forLeadingID);
            }
            showLeadingNext(mImagePreLoadingPresenter.getLeadingOneDrawable(), "下一步");

        }
    }

    @Override
    public void dismiss() {
        // Resetting the flag makes the next button start at step one again if the dialog is shown
        // later.
        mClickNext = false;
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.leading_redpacket_next) {
            // The first click shows the second image and relabels the button; the second click
            // closes the dialog.
            if (!mClickNext) {
                showLeadingNext(mImagePreLoadingPresenter.getLeadingTwoDrawable(), "我知道了");
                mClickNext = true;
            } else {
                dismiss();
            }
        } else if (i == R.id.red_packet_close) {
            dismiss();
        }
    }

    private void showLeadingNext(Drawable drawable, String buttonText) {
        GenericDraweeHierarchy draweeHierarchy = mLeadingCover.getHierarchy();
        // The drawable is set as both the failure and the placeholder image, so it appears whether
        // or not an image request is made or fails.
        draweeHierarchy.setFailureImage(drawable);
        draweeHierarchy.setPlaceholderImage(drawable);
        mLeadingCover.setHierarchy(draweeHierarchy);
        mLeadingNext.setText(buttonText);
    }

    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    public void setImageLoaderPresenter(ImagePreLoadingPresenter loaderPresenter) {
        this.mImagePreLoadingPresenter = loaderPresenter;
    }
}
