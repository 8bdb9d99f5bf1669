/*
 * Shows a full-screen preview of the user's avatar, with a back button and a button that hands
 * control to the caller's change listener. `makeContentView` must run before `setAvatar`, because
 * it finds the image view that `setAvatar` loads into. `setAvatar` picks the image source from a
 * local path or a server path and loads it with Fresco. Once the image is decoded, a small image
 * gets an enlarged, square view. Screen width and height are read once in the constructor and used
 * for that sizing. On Meizu devices the view is positioned explicitly in both places.
 */
package com.dortefen.publish.resume;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.mainframe.R;
import com.dortefen.rn.utils.ScreenUtils;
import com.dortefen.utils.DensityUtil;
import com.dortefen.utils.PicItem;
import com.dortefen.views.picker.popup.BottomPopup;

import java.io.File;

/**
 * description：预览头像
 */
public class PreviewAvatarDialog extends BottomPopup<View> {

    private TitlebarHolder mTitlebarHolder;
    private OnChangeListener mListener;
    private WubaSimpleDraweeView mAvatarSdv;
    /**
     * The screen size is cached at construction and not refreshed, so later sizing uses the
     * dimensions from that moment.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    public PreviewAvatarDialog(Activity context, OnChangeListener listener) {
        super(context);
        this.mListener = listener;
        this.mScreenWidth = ScreenUtils.getScreenWidth(context);
        this.mScreenHeight = ScreenUtils.getScreenHeight(context);
        setAnimationStyle(R.style.AnimationDialogLeftRight);
    }

    @Override
    protected View makeContentView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_preview_avatar_dialog, null);
        // Opaque black title background, so the title bar sits on the same dark backdrop as the
        // preview.
        contentView.findViewById(R.id.title_content).setBackgroundColor(0xff000000);
        mTitlebarHolder = new TitlebarHolder(contentView.findViewById(R.id.title_layout));
        mTitlebarHolder.mTitleTextView.setTextColor(Color.parseColor("#999999"));
        mTitlebarHolder.mTitleTextView.setText(R.string.my_avatar);
        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAvatarSdv = contentView.findViewById(R.id.sdv_avatar);
        contentView.findViewById(R.id.btn_change_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更换头像道点
                ActionLogUtils.writeActionLogNC(activity, "myjob", "txgenghuan");
                // The dialog is dismissed before the listener runs, so the change flow starts with
                // the preview already closed.
                dismiss();
                if (mListener != null) {
                    mListener.onChange();
                }
            }
        });

        //解决避免魅族状态栏影响
        if (isMeizu()) {
            // On Meizu the image view is anchored below the title bar, centred horizontally, with
            // a 38dp top margin. This overrides the position set by the layout file.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAvatarSdv.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.title_layout);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.topMargin = DensityUtil.dip2px(activity, 38);
            mAvatarSdv.setLayoutParams(lp);
        }

        return contentView;
    }


    private boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Precondition: `makeContentView` has already run; otherwise `mAvatarSdv` is still null. A
     * null item leaves the current image unchanged.
     */
    public void setAvatar(PicItem picItem) {
        if (picItem == null) {
            return;
        }
        Uri uri;
        // A non-empty local path wins. Otherwise an http or https `serverPath` is used as it is,
        // and any other value is treated as relative and joined to the picture download base URL.
        if (!TextUtils.isEmpty(picItem.path)) {
            uri = Uri.fromFile(new File(picItem.path));
        } else {
            if (URLUtil.isNetworkUrl(picItem.serverPath)) {
                uri = Uri.parse(picItem.serverPath);
            } else {
                uri = Uri.parse(UrlUtils.newUrl(WubaSetting.DOWNLOAD_PICTURE_URL, picItem.serverPath));
            }
        }
        if (uri == null) {
            return;
        }
        com.facebook.imagepipeline.request.ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();

        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo != null) {
                    int resultWidth = imageInfo.getWidth();
                    int resultHeight = imageInfo.getHeight();
                    // Only images narrower than half the screen are resized, to a square half the
                    // screen width wide. For example, on a 1080-pixel screen a 300-pixel image
                    // gets a 540×540 view. Wider images keep the layout's size.
                    if (resultWidth < mScreenWidth / 2) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAvatarSdv.getLayoutParams();
                        lp.width = mScreenWidth / 2;
                        lp.height = mScreenWidth / 2;
                        //top margin需要更改,因为是居中对齐
                        if (isMeizu()) {
                            // On Meizu the top margin is recomputed for the new size. For example,
                            // with a 1920 height and a 1080 width it becomes (1920 − 1080) / 2 =
                            // 420.
                            lp.topMargin = (mScreenHeight - mScreenWidth) / 2;
                        }
                        mAvatarSdv.setLayoutParams(lp);
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }
        };

        // `setOldController` lets Fresco reuse the view's existing controller for the new request.
        AbstractDraweeController controller = mAvatarSdv.getControllerBuilder().setOldController(mAvatarSdv.getController())
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .build();
        mAvatarSdv.setController(controller);
    }
}
