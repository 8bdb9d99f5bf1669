/*
 * Shows the resume avatar and lets the user replace it by cropping an image, picking a default
 * avatar or choosing a photo. Each new image is shown locally first, then uploaded through
 * PicUploadManager while a progress bar is animated. initData fills the view from an already
 * uploaded PicItem, and a click opens either the preview dialog or the choose dialog. The choose
 * dialog reports back through onActivityResult or onAvatarSelect, which both go to
 * showAvatarAndUploadImage and then uploadImage. The upload callbacks, the CountDownTimer and the
 * ValueAnimator share mIsCompleted and mIsToast to decide when to hide the bar and which toast to
 * show.
 */
package com.dortefen.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.album.PicUploadManager;
import com.dortefen.album.SimplePicUploadListener;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.imsg.chat.view.BrushProgressBar;
import com.dortefen.mainframe.R;
import com.dortefen.publish.resume.AvatarChooseDialog;
import com.dortefen.publish.resume.DefaultAvatar;
import com.dortefen.publish.resume.OnAvatarSelectListener;
import com.dortefen.publish.resume.OnChangeListener;
import com.dortefen.publish.resume.OnPicItemCompleteListener;
import com.dortefen.publish.resume.PreviewAvatarDialog;
import com.dortefen.publish.resume.ResumeImageUtil;
import com.dortefen.rn.utils.ScreenUtils;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的简历头像
 **/
public class JobResumeHeaderView extends FrameLayout implements View.OnClickListener, OnAvatarSelectListener, OnChangeListener {

    /**
     * 图片类型，0：通过裁剪控件获得的头像，1：默认头像，2:拍照或者相册选择获得
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AvatarType{}
    /**
     * Values accepted by showAvatarAndUploadImage; uploadImageState reuses them, where
     * AVATAR_CROP_TYPE means upload succeeded and any other value means it failed.
     */
    private static final int AVATAR_CROP_TYPE = 0;
    private static final int AVATAR_DEFAULT_TYPE = 1;
    private static final int AVATAR_THIRD_TYPE = 2;

    /**
     * 自定义Toast的高度差
     */
    private static final int TOAST_TOP_PADDING = 240;

    private final static String TAG = JobResumeHeaderView.class.getCanonicalName();
    private WubaSimpleDraweeView mAvatarView ;
    private BrushProgressBar mProgressBar;
    private TextView mTipsTv;
    private AvatarChooseDialog mAvatarDialog;
    private PreviewAvatarDialog mPreviewAvatarDialog;
    private OnPicItemCompleteListener mUploadSuccessListener;
    /**
     * Holds the last uploaded avatar; while its serverPath is non-empty, a click previews it
     * instead of offering a new upload.
     */
    private PicItem mPicItem; // 头像对应的picItem
    private CountDownTimer mCountDownTimer;
    private ValueAnimator mValueAnimator;
    /**
     * Set only by a successful complete callback and reset at the start of every upload; the
     * timer, the animator and multiComplete read it to tell success from failure.
     */
    private boolean mIsCompleted = false;
    /**
     * Makes sure each upload shows at most one result toast, although success can be reported by
     * the upload callback, a timer tick, the timer finish and the animator.
     */
    private boolean mIsToast = false;
    private View mJobResumeHeaderBg;
    /**
     * Target size in pixels, 100dp wide and high, used to resize the downloaded avatar in
     * initData.
     */
    private final int mAvatarWidth;

    public JobResumeHeaderView(Context context) {
        this(context, null);
    }

    public JobResumeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobResumeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Assigned after initView because only initData reads it, and initData runs after
        // construction.
        mAvatarWidth = ScreenUtils.dip2px(context, 100);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_job_resume_header, this, true);

        mJobResumeHeaderBg = findViewById(R.id.rl_job_resume_header_bg);
        mAvatarView = (WubaSimpleDraweeView) findViewById(R.id.avatar_sdv);
        mProgressBar = (BrushProgressBar) findViewById(R.id.brush_progressbar);
        mTipsTv = (TextView) findViewById(R.id.avatar_tips);

        findViewById(R.id.fl_avatar).setOnClickListener(this);

        // The context must be an Activity (and a FragmentActivity for getFragment), otherwise this
        // cast throws.
        Activity activity = (Activity) context;
        mAvatarDialog = new AvatarChooseDialog(activity, this);
        mPreviewAvatarDialog = new PreviewAvatarDialog(activity, this);
    }

    /**
     * Ignores a null item or one without serverPath, so the tips text and the plain background
     * stay as they are.
     */
    public void initData(PicItem item) {
        if (item != null && !TextUtils.isEmpty(item.serverPath)) {
            mPicItem = item;
            Uri uri;
            // A full http or https address is used directly; anything else is treated as a
            // relative path and joined to the download base URL.
            if(URLUtil.isNetworkUrl(item.serverPath)){
                uri = Uri.parse(item.serverPath);
            }else{
                String url = UrlUtils.newUrl(WubaSetting.DOWNLOAD_PICTURE_URL,item.serverPath);
                uri = Uri.parse(url);
            }
            // Resizing to mAvatarWidth square keeps the decoded bitmap small; setOldController
            // lets Fresco reuse the view's existing controller.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(mAvatarWidth,mAvatarWidth))
                    .build();
            AbstractDraweeController controller = mAvatarView.getControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(mAvatarView.getController())
                    .build();
            mAvatarView.setController(controller);

            // Once an avatar exists the hint is hidden and the background without text is used,
            // the same state uploadImageState sets on success.
            mTipsTv.setVisibility(View.INVISIBLE);
            mJobResumeHeaderBg.setBackgroundResource(R.drawable.publish_job_resume_header_notext_bg);
        }
    }

    @Override
    public void onClick(View v) {
        // Order of choices: preview an existing avatar, else open the choose dialog if the network
        // is up, else only show the network error toast.
        if (mPicItem != null && !TextUtils.isEmpty(mPicItem.serverPath)) {
            mPreviewAvatarDialog.setFillScreen(true);
            mPreviewAvatarDialog.show();
            mPreviewAvatarDialog.setAvatar(mPicItem);
            ActionLogUtils.writeActionLogNC(getContext(), "myjob" , "txyulan");
        } else if(NetUtils.isConnect(getContext())){
            mAvatarDialog.show();
            ActionLogUtils.writeActionLogNC(getContext(), "myjob" , "upload");
        }else{
            toastAtCenter(R.string.resume_network_error_and_check);
        }
    }

    /**
     * Looks up the fragment tagged "PublishFragment"; the timer callbacks stop early when it is
     * absent or its activity is finishing.
     */
    private Fragment getFragment() {
        return ((FragmentActivity) getContext()).getSupportFragmentManager()
                .findFragmentByTag("PublishFragment");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK, request code 100 or 101 and non-null data are handled; the
        // image path comes from the "crop_path" extra.
        if(resultCode == Activity.RESULT_OK && (requestCode == 100
                || requestCode == 101) && data != null){

            String path = data.getStringExtra("crop_path");

            showAvatarAndUploadImage(AVATAR_CROP_TYPE, path);
        }
    }

    @Override
    public void onAvatarSelect(Object obj) {
        // A DefaultAvatar is one of the built-in avatars and a String is a picked image path;
        // other types are ignored.
        if (obj == null) return;
        if (obj instanceof DefaultAvatar) {
            showAvatarAndUploadImage(AVATAR_DEFAULT_TYPE, obj);
        } else if (obj instanceof String) {
            showAvatarAndUploadImage(AVATAR_THIRD_TYPE, obj);
        }
    }

    private void showAvatarAndUploadImage(@AvatarType int type, Object obj) {
        // Checked before any display so that without a network the current avatar stays and
        // nothing is uploaded.
        if(!NetUtils.isConnect(getContext())){
            toastAtCenter(R.string.resume_network_error_and_check);
            return;
        }
        // Cropped image: shown from the local file, uploaded, and the default avatar selection in
        // the dialog is cleared.
        if (type == AVATAR_CROP_TYPE) {
            String path = (String) obj;

            // 头像设置
            mAvatarView.setImageURI(Uri.fromFile(new File(path)));

            // 头像上传
            uploadImage(path);

            // 清除头像选择状态
            mAvatarDialog.clearDefaultAvatarHasSelected();
        } else if (type == AVATAR_DEFAULT_TYPE) {
            // A default avatar is a drawable resource, so it is first written to a local file to
            // get a path the uploader can use.
            int resId = ((DefaultAvatar) obj).resId;

            // 头像设置
            mAvatarView.setImageURI(UriUtil.parseUriFromResId(resId));

            // 头像上传
            String path = ResumeImageUtil.saveDrawableToLocal(getContext(), resId);
            uploadImage(path);
        } else if (type == AVATAR_THIRD_TYPE) {
            mAvatarDialog.clearDefaultAvatarHasSelected();
            String path = (String) obj;
            // The upload waits until ResumeImageUtil reports the PicItem; its local path is what
            // gets uploaded.
            ResumeImageUtil.showImage(getContext(), mAvatarView, path, new OnPicItemCompleteListener() {
                @Override
                public void onComplete(PicItem item) {
                    // 头像上传
                    uploadImage(item.path);

                    // Removes the controller listener after the first completion so a later image
                    // load does not trigger another upload.
                    if (mAvatarView.getControllerBuilder() != null)
                        mAvatarView.getControllerBuilder().setControllerListener(null);
                }
            });
        }
    }

    /**
     * 头像上传
     * 上传图片动画效果
     * @param path
     */
    private void uploadImage(String path) {
        // 重置
        mIsToast = false;
        // Resets both flags and the bar before each upload so results of a previous upload do not
        // decide this one.
        mIsCompleted = false;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        PicItem item = new PicItem(path, PicItem.TYPE_ALBUM);
        List<PicItem> picList = new ArrayList<>();
        picList.add(item);
        // The builder is given the Activity context, so the same Activity cast rule as initView
        // applies.
        new PicUploadManager.Builder((Activity) getContext())
                // 上传图片list
                .picList(picList)
                // 图片上传监听
                .uploadListener(new SimplePicUploadListener<PicItem>() {
                    // Starts a one second timer ticking every 100 ms together with a 0 to 60 bar
                    // animation.
                    @Override
                    public void start() {
                        // 上传动画
                        startATimer(1 * 1000, 100);
                    }

                    @Override
                    public void complete(PicItem picItem) {
                        // A result without serverPath is not counted as success; mIsCompleted
                        // stays false and multiComplete then reports failure.
                        if (picItem == null || TextUtils.isEmpty(picItem.serverPath)) {
                            return;
                        }

                        ActionLogUtils.writeActionLogNC(getContext(), "myjob", "uploadcg");
                        mIsCompleted = true;

                        mPicItem = picItem;
                        if (mUploadSuccessListener != null) {
                            mUploadSuccessListener.onComplete(picItem);
                        }
                        // 图片展示
                        if (mValueAnimator == null || !mValueAnimator.isRunning()) {
                            // If the bar animation is still running, hiding is left to the
                            // animator once it reaches 100.
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                        uploadImageState(AVATAR_CROP_TYPE);
                    }

                    @Override
                    public void multiComplete(List<PicItem> picItemList) {
                        // Runs after the whole list is processed; if no item succeeded the failure
                        // state is shown, which also clears mPicItem.
                        if (!mIsCompleted) {
                            // 上传图片网络异常
                            uploadImageState(AVATAR_DEFAULT_TYPE);
                        }
                    }
                })
                .build()
                .uploadImage();
    }

    /**
     * 上传动画
     * @param millisInFuture    动画时长
     * @param countDownInterval 毫秒数递增数值
     */
    private void startATimer(long millisInFuture, final long countDownInterval) {
        // Cancels a timer left from an earlier upload so two timers never drive the same bar.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks for success; on success it stops the timer and the animation
                // and jumps the bar to 100 and hides it.
                if (mIsCompleted) {
                    cancel();
                    if (mValueAnimator != null) {
                        mValueAnimator.cancel();
                    }
                    // Returns without touching the views when the publish fragment or its activity
                    // is gone or finishing.
                    if (getFragment() == null || getFragment().getActivity() == null
                            || getFragment().getActivity().isFinishing()) {
                        return;
                    }

                    mProgressBar.setProgress(100);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    uploadImageState(AVATAR_CROP_TYPE);
                }
            }

            @Override
            public void onFinish() {
                // When the second ends without success, the bar continues from 60 to 100, and the
                // animator shows success only if the upload finished by the time it reaches 100.
                if (mIsCompleted) {
                    cancel();
                    if (mValueAnimator != null) {
                        mValueAnimator.cancel();
                    }
                    if (getFragment() == null || getFragment().getActivity() == null
                            || getFragment().getActivity().isFinishing()) {
                        return;
                    }

                    mProgressBar.setProgress(100);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    uploadImageState(AVATAR_CROP_TYPE);
                } else {
                    // 计时结束仍未上传完成时，播放剩余进度 60% 到 100%
                    startBrushAnimation(mProgressBar, 60, 100);
                }
            }
        };
        mCountDownTimer.start();
        // Started right after the timer, so within the first second the bar moves from 0 to 60 no
        // matter how fast the upload is.
        startBrushAnimation(mProgressBar, 0, 60);
    }

    private void uploadImageState(@AvatarType int type) {
        // Success hides the tips and switches to the background without text each time it is
        // called, but toasts only once per upload.
        if(type == AVATAR_CROP_TYPE){
            // 图片上传成功
            if(!mIsToast){
                mIsToast = true;
                toastAtCenter(R.string.avatar_upload_success);
            }
            mTipsTv.setVisibility(View.INVISIBLE);
            mJobResumeHeaderBg.setBackgroundResource(R.drawable.publish_job_resume_header_notext_bg);
        }else{
            // 图片 网络上传失败
            if (!mIsToast) {
                // Failure is reported only if no toast was shown yet; it forgets the avatar so the
                // next click opens the choose dialog again.
                mPicItem = null;
                mProgressBar.setVisibility(View.GONE);
                mIsToast = true;
                toastAtCenter(R.string.resume_network_error_and_check);
            }
        }
    }

    /**
     * 动画，播放进度
     * @param brushProgressBar
     * @param startProgress
     * @param endProgress
     */
    private void startBrushAnimation(final BrushProgressBar brushProgressBar, int startProgress, int endProgress) {
        // Ends a running animation instead of cancelling it, so it jumps to its final value and
        // its last update still runs.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.end();
        }
        mValueAnimator = ValueAnimator.ofInt(startProgress, endProgress);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentProgress = (Integer) animation.getAnimatedValue();
                brushProgressBar.setProgress(currentProgress);
                // Example: after the 60 to 100 run the last value is 100; if mIsCompleted is true
                // the bar is hidden and success is shown.
                if(currentProgress == 100 && mIsCompleted){
                    // 图片上传成功
                    brushProgressBar.setVisibility(View.INVISIBLE);
                    uploadImageState(AVATAR_CROP_TYPE);
                }
            }

        });
        mValueAnimator.setDuration(1 * 1000);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.start();
    }

    /*修改toast展示位置*/
    private void toastAtCenter(@StringRes int stringID){
        Toast toast = Toast.makeText(getContext(), stringID, Toast.LENGTH_SHORT);
        // Places the toast at the top, centered horizontally, TOAST_TOP_PADDING dp (240) below the
        // top edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0 , ScreenUtils.dip2px(getContext(), TOAST_TOP_PADDING));
        ShadowToast.show(toast);
    }

    @Override
    public void onChange() {
        // Called by the preview dialog to switch from previewing the avatar to choosing a new one.
        if (mAvatarDialog != null) {
            mAvatarDialog.show();
        }
    }

    public void setUploadSuccessListener(OnPicItemCompleteListener uploadSuccessListener) {
        mUploadSuccessListener = uploadSuccessListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further timer callbacks once the view leaves the window; the animator is not
        // cancelled here.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }
}
