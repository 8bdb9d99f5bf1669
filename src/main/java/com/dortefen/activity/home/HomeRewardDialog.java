/*
 * Wraps a TransitionDialog that shows a single ad image with a close button, and reports taps and
 * dismissals to a HomeRewardOnClickListener. The dialog and its content view are built lazily on
 * the first show and reused afterwards; each later call changes only the image URI. Tapping the
 * image calls onClick and then dismisses. The close button and the back key only dismiss. Each of
 * these dismissals passes through the OnDismissListener, which calls onClose.
 */
package com.dortefen.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;
import com.dortefen.views.TransitionDialog;

/**
 * 首页广告弹框
 */

public class HomeRewardDialog implements TransitionDialog.TransitionDialogListener {

    private final Context mContext;
    /**
     * Null until the first call to show builds it in initDialog.
     */
    private TransitionDialog mDialog;
    /**
     * Assigned when the content view is inflated in setDialogContent, so it is valid only after
     * initDialog has run.
     */
    private WubaDraweeView mHomeReswardImageView;
    /**
     * May be null. Every call on it is guarded by a null check.
     */
    private final HomeRewardOnClickListener mHomeRewardOnClickListener;
    private ImageButton mCloseButton;

    public HomeRewardDialog(Context context, HomeRewardOnClickListener homeRewardOnClickListener) {
        this.mContext = context;
        this.mHomeRewardOnClickListener = homeRewardOnClickListener;
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        // This guard makes the dialog and its views get built only once per instance, and later
        // shows reuse them.
        if (mDialog == null) {
            mDialog = new TransitionDialog(mContext, R.style.Theme_Dialog_Generic);
            mDialog.setTransitionDialogListener(this);
            // The content view must be set before findViewById below can find the background
            // layout.
            mDialog.setContentView(R.layout.home_ad_main_view);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (mHomeRewardOnClickListener != null) {
                        mHomeRewardOnClickListener.onClose();
                    }
                }
            });
            // The ad view is added into this background container of the transition dialog's
            // layout.
            RelativeLayout relative = (RelativeLayout) mDialog.findViewById(R.id.TransitionDialogBackground);
            // The content fills the background in both dimensions.
            relative.addView(setDialogContent(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 显示首页广告dialog
     *
     * @param imageUrl 广告图片地址
     */
    public void show(String imageUrl) {
        initDialog();
        // Called after initDialog because the image view exists only once the content has been
        // inflated.
        mHomeReswardImageView.setImageURI(Uri.parse(imageUrl));
        mDialog.show();
    }

    /**
     * 初始化对话框页面
     */
    private View setDialogContent() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; its size comes from the match-parent params given when
        // initDialog adds it.
        View view = mLayoutInflater.inflate(R.layout.home_reward_dialog, null);
        view.setVisibility(View.VISIBLE);
        mHomeReswardImageView = (WubaDraweeView) view.findViewById(R.id.reward_image);
        mHomeReswardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHomeRewardOnClickListener != null) {
                    // The listener runs before dismiss, so a tap produces onClick followed by
                    // onClose.
                    mHomeRewardOnClickListener.onClick();
                }
                mDialog.dismiss();
            }
        });
        mCloseButton = (ImageButton) view.findViewById(R.id.reward_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        return view;
    }

    @Override
    public boolean onTransitionDialogBack() {
        // Dismisses only if the dialog has been built.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Returning true marks the back key as handled by this dialog.
        return true;
    }

    /**
     * No work is needed once the show animation finishes.
     */
    @Override
    public void showAfterAnimation() {
    }


    /**
     * 弹窗点击监听
     */
    public interface HomeRewardOnClickListener {
        void onClick();

        void onClose();
    }
}
