/*
 * Dialog with three layouts, grab, focus and not-got, where each init method shows one and hides
 * the other two. onCreate shows the grab layout with a pulsing grab button. onShow arms a
 * 10-second auto-dismiss that closes the dialog only while the grab layout is current. setData and
 * setImageLoaderPresenter must run before the first show for onCreate to use their values;
 * showGrab applies them again later. After a grab click reaches the listener, the caller reports
 * the result through switchGrabRedPacketDialog, whose code picks a layout or jumps away.
 */
package com.dortefen.tribe.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.utils.WubaHandler;
import com.dortefen.tribe.detail.mvp.ImagePreLoadingPresenter;
import com.dortefen.tribe.live.utils.AvatarDisplayUtils;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.utils.TribeTextUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

public class RedPacketDialog extends Dialog implements DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * -9999 is the value held before any result and restored by cleanAllStatus.
     */
    private int mCode = -9999;
    private boolean mIsGrab;
    private boolean mIsClose;
    private String mJumpProtocal;
    private String mAmount;
    private WubaDraweeView mGrabCover;
    private WubaDraweeView mHeader;
    private TextView mUserNameTv;
    private WubaDraweeView mGrab;
    private WubaDraweeView mClose;
    private View mGrabView;
    private View mNotGotView;
    private View mFocuseView;
    /**
     * Gates the auto-dismiss: true on the grab layout, false once a result layout is shown.
     */
    private boolean mCanDismiss;
    private AnimatorSet mAnimator;
    private WubaHandler handler = new WubaHandler(Looper.getMainLooper()) {
        @Override
        public boolean isFinished() {
            // True when the dialog's context is an Activity that is finishing.
            return RedPacketDialog.this.getContext() instanceof Activity
                    && ((Activity) RedPacketDialog.this.getContext()).isFinishing();
        }
    };
    private String mHeaderUrl;
    private String mUserName;
    private WubaDraweeView mNotGotCover;
    private WubaDraweeView mFocuseCover;
    private RedPacketDialogClickListener mListener;
    /**
     * Supplies cover drawables; optional for the grab layout, but result switches read it
     * unchecked, so it must be set before them.
     */
    private ImagePreLoadingPresenter mImagePreLoadingPresenter;

    public RedPacketDialog(@NonNull Context context) {
        super(context, R.style.RequestDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tribe_dialog_redpacket);
        // Back presses cannot close it; only the close buttons, jumps and the timer do.
        setCancelable(false);
        setOnShowListener(this);
        mGrabView = findViewById(R.id.red_packet_grab_layout);
        mFocuseView = findViewById(R.id.red_packet_focuse_layout);
        mNotGotView = findViewById(R.id.red_packet_notgot_layout);
        // Relies on the three layouts found above; the init methods set their visibility.
        initGrabView();
    }

    private void executeGrabAnim() {
        // Cancelling first keeps two endless animators from pulsing the same button.
        cancelGrabAnim();
        mAnimator = new AnimatorSet();

        ObjectAnimator alphaAnimation1 = ObjectAnimator.ofFloat(mGrab, "scaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(mGrab, "scaleY", 1.0f, 1.1f, 1.0f);

        // Each 500 ms cycle pulses the button 1.0 → 1.1 → 1.0 forever, until cancelGrabAnim stops
        // it.
        alphaAnimation1.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimation2.setRepeatCount(ValueAnimator.INFINITE);

        mAnimator.setDuration(500);
        mAnimator.play(alphaAnimation1).with(alphaAnimation2);
        mAnimator.start();
    }

    private void cancelGrabAnim() {
        // Only a started animator is cancelled and cleared; onShow relies on mAnimator being null
        // to restart the pulse.
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void initGrabView() {
        // Null before onCreate has inflated the layout.
        if (mGrabView == null) {
            return;
        }
        // All three layouts share child ids, so the shared fields are rebound to whichever layout
        // is being shown.
        mGrabCover = (WubaDraweeView) mGrabView.findViewById(R.id.red_packet_cover);
        mHeader = (WubaDraweeView) mGrabView.findViewById(R.id.red_packet_avatar);
        mUserNameTv = (TextView) mGrabView.findViewById(R.id.red_packet_name);
        mGrab = (WubaDraweeView) mGrabView.findViewById(R.id.red_packet_grab);
        mClose = (WubaDraweeView) mGrabView.findViewById(R.id.red_packet_close);
        mGrab.setOnClickListener(this);
        mClose.setOnClickListener(this);

        AvatarDisplayUtils.displayAvatar(mHeader, mHeaderUrl);
        if (!TextUtils.isEmpty(mUserName)) {
            showUserName();
        }

        if (mImagePreLoadingPresenter != null) {
            updateViewFromNetwork(mGrabCover,
                    mImagePreLoadingPresenter.getRedPacketDefaultCoverDrawable());
            updateViewFromNetwork(mGrab,
                    mImagePreLoadingPresenter.getReadPacketGrabDrawable());
        }

        executeGrabAnim();

        mCanDismiss = true;
        mFocuseView.setVisibility(View.GONE);
        mGrabView.setVisibility(View.VISIBLE);
        mNotGotView.setVisibility(View.GONE);
    }

    /**
     * The view's first text is the format pattern, kept in a tag, and the name is inserted after
     * subStrByLen with length 8.
     */
    private void showUserName() {
        // The tag is stored only on first use, so later calls still format from the original
        // pattern rather than from already filled text.
        if (mUserNameTv.getTag(R.id.red_packet_name) == null) {
            mUserNameTv.setTag(R.id.red_packet_name, mUserNameTv.getText().toString());
        }
        mUserNameTv.setText(String.format((String) mUserNameTv.getTag(R.id.red_packet_name), TribeTextUtils.subStrByLen(mUserName, 8)));
    }

    /**
     * No grab button is bound here, and auto-dismiss is turned off.
     */
    private void initFocuseView(Drawable placeHolderDrawable) {
        if (mFocuseView == null) {
            return;
        }
        mFocuseCover = (WubaDraweeView) mFocuseView.findViewById(R.id.red_packet_cover);
        mHeader = (WubaDraweeView) mFocuseView.findViewById(R.id.red_packet_avatar);
        mUserNameTv = (TextView) mFocuseView.findViewById(R.id.red_packet_name);
        mClose = (WubaDraweeView) mFocuseView.findViewById(R.id.red_packet_close);
        mClose.setOnClickListener(this);

        AvatarDisplayUtils.displayAvatar(mHeader, mHeaderUrl);
        if (!TextUtils.isEmpty(mUserName)) {
            showUserName();
        }

        cancelGrabAnim();

        mCanDismiss = false;
        updateViewFromNetwork(mFocuseCover, placeHolderDrawable);
        mFocuseView.setVisibility(View.VISIBLE);
        mGrabView.setVisibility(View.GONE);
        mNotGotView.setVisibility(View.GONE);
    }

    private void initRedGotView(Drawable placeHolderDrawable) {
        if (mNotGotView == null) {
            return;
        }
        mNotGotCover = (WubaDraweeView) mNotGotView.findViewById(R.id.red_packet_cover);
        mHeader = (WubaDraweeView) mNotGotView.findViewById(R.id.red_packet_avatar);
        mUserNameTv = (TextView) mNotGotView.findViewById(R.id.red_packet_name);
        mClose = (WubaDraweeView) mNotGotView.findViewById(R.id.red_packet_close);
        mClose.setOnClickListener(this);
        // The whole layout is clickable; onClick then dismisses and jumps to the stored protocol.
        mNotGotView.setOnClickListener(this);

        AvatarDisplayUtils.displayAvatar(mHeader, mHeaderUrl);
        if (!TextUtils.isEmpty(mUserName)) {
            showUserName();
        }

        cancelGrabAnim();

        mCanDismiss = false;
        updateViewFromNetwork(mNotGotCover, placeHolderDrawable);
        mFocuseView.setVisibility(View.GONE);
        mGrabView.setVisibility(View.GONE);
        mNotGotView.setVisibility(View.VISIBLE);
    }

    public void setData(String headerUrl, String userName) {
        mHeaderUrl = headerUrl;
        mUserName = userName;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Restarts the pulse only if an earlier dismiss cancelled it and the grab layout is still
        // the visible one.
        if (mAnimator == null && mGrabView != null && mGrabView.getVisibility() == View.VISIBLE) {
            executeGrabAnim();
        }
        // Clearing earlier posts makes each show restart the full 10 seconds.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the timer fires, so a switch to a result layout within 10 s keeps
                // the dialog open.
                if (mCanDismiss) {
                    dismissDialog();
                }
            }
        }, 10 * 1000);
    }

    private void dismissDialog() {
        // onRedPacketClosed fires only if the dialog was showing, so a repeated close does not
        // notify twice.
        if (isShowing()) {
            dismiss();
            if (mListener != null) {
                mListener.onRedPacketClosed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.red_packet_grab) {
            if (mListener != null) {
                mListener.onRedPacketGrabClick();
            }
        } else if (id == R.id.red_packet_close) {
            dismissDialog();
        } else if (id == R.id.red_packet_notgot_layout) {
            // This path dismisses without calling onRedPacketClosed.
            dismiss();
            PageTransferManager.jump(getContext(), Uri.parse(mJumpProtocal));
        }
    }

    private void switchToNotGetStatus(String protocal) {
        // An empty protocol keeps the one stored earlier.
        if (!TextUtils.isEmpty(protocal)) {
            mJumpProtocal = protocal;
        }
        Drawable drawable = mImagePreLoadingPresenter.getRedPacketNotgotCoverDrawable();
        initRedGotView(drawable);
    }

    private void switchToFocusStatus(Drawable drawable) {
        initFocuseView(drawable);
    }


    public void setGrab(boolean isGrab) {
        mIsGrab = isGrab;
    }

    public boolean getGrab() {
        return mIsGrab;
    }

    public void setClosed(boolean isClose) {
        mIsClose = isClose;
    }

    public boolean getClose() {
        return mIsClose;
    }


    public int getCode() {
        return mCode;
    }

    public String getProtocal() {
        return mJumpProtocal;
    }

    public String getAmount() {
        return mAmount;
    }


    public void switchGrabRedPacketDialog(int code, String protocal, String amount) {
        // Results that arrive while the dialog is not showing are ignored, and code and amount are
        // not stored.
        if (isShowing()) {
            switch (code) {
                // -3 and -1 show the not-got layout, -2 shows the focus layout, and 0 and 1 jump
                // to the protocol and dismiss. Any other code only updates the stored values.
                case -3:
                case -1:
                    switchToNotGetStatus(protocal);
                    break;
                case -2:
                    switchToFocusStatus(mImagePreLoadingPresenter.getRedPacketFocuseCoverDrawable());
                    break;
                case 0:
                case 1:
                    PageTransferManager.jump(getContext(), Uri.parse(protocal));
                    dismiss();
                    break;
                default:
                    break;
            }

            mCode = code;
            if (!TextUtils.isEmpty(protocal)) {
                mJumpProtocal = protocal;
            }
            mAmount = amount;
        }
    }

    public void showGrab() {
        initGrabView();
    }

    public void cleanAllStatus() {
        // Layout visibility is not reset here; showGrab returns to the grab layout.
        mCode = -9999;
        mJumpProtocal = "";
        mAmount = "";
        cancelGrabAnim();
        mCanDismiss = true;
        mIsGrab = false;
        mIsClose = false;
    }

    public void setImageLoaderPresenter(ImagePreLoadingPresenter presenter) {
        mImagePreLoadingPresenter = presenter;
    }

    private void updateViewFromNetwork(WubaDraweeView view, Drawable placeHolderDrawable) {
        if (view == null) {
            return;
        }

        // One drawable serves as both placeholder and failure image, so the cover looks the same
        // while loading or after a failed load.
        GenericDraweeHierarchy draweeHierarchy = view.getHierarchy();
        draweeHierarchy.setFailureImage(placeHolderDrawable);
        draweeHierarchy.setPlaceholderImage(placeHolderDrawable);
        view.setHierarchy(draweeHierarchy);
    }

    public void setOnRedPacketClickListener(RedPacketDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void dismiss() {
        // Every dismissal path, jumps included, stops the pulse animation.
        cancelGrabAnim();
        super.dismiss();
    }

    public interface RedPacketDialogClickListener {
        void onRedPacketGrabClick();

        void onRedPacketClosed();
    }

}
