/*
 * Loads the image named by the "uri" argument into a CropView, then crops, scales and compresses
 * the selected region and writes it to the "output" Uri. Decoding runs on an async scheduler, and
 * the bitmap reaches the view through mHandler. Saving draws the crop rect of mBitmap into a new
 * bitmap, makes a thumbnail and, for circle crops, clears everything outside an inscribed circle.
 * It then compresses and writes the result off the main thread and finishes the activity. mBitmap
 * and mSubscriptions are shared by the load and save paths and are released in onDestroyView.
 */
package com.dortefen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.mainframe.R;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.CroperUtil;
import com.dortefen.views.crop.CropView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 *
 * 带裁剪功能的头像编辑界面
 *
 * This class provides UI and functionality to apply cropping
 * operation on an image. The cropped image is saved to a separate file.
 * <p>
 */
public class CropImageFragment extends Fragment {

    private static final String TAG = "CropImageFragment";

    /**
     * Message code used to pass the decoded bitmap, or null on failure, from the loader to
     * mHandler.
     */
    private static final int MSG_SHOW_BITMAP = 0;
    /**
     * Minimum side of the output thumbnail in pixels; if either requested side is smaller, both
     * sides are reset to this value.
     */
    private static final int DEFAULT_CROP_SIZE = 120;

    private Button mResetBtn = null;
    private Button mSaveBtn = null;
    private Bundle mBundle = null;
    /**
     * Read from the "soucceType" argument and echoed back in the cancel result intent.
     */
    private int mPhotoSource = -1;
    /**
     * When true, the cropped bitmap uses ARGB_8888 and the thumbnail gets transparent pixels
     * outside an inscribed circle.
     */
    private boolean mCircleCrop = false;
    private Uri mInputUri;
    private Uri mSaveUri = null;
    private int mAspectX;
    private int mAspectY;
    private int mCropWidth;
    private int mCropHeight;
    /**
     * Byte limit for the compressed output; saveOutput lowers the quality step by step until the
     * data fits or the quality floor is reached.
     */
    private static final int DEFAULT_OUTPUT_PIC_SIZE = 64000;
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
    private Bitmap mBitmap;
    private CropView mCropView = null;

    /**
     * Set by the first save click so that later clicks return early while a save is pending.
     */
    boolean mSaving;
    /**
     * Holds the load and save subscriptions; created on demand, then unsubscribed and nulled in
     * onDestroyView.
     */
    private CompositeSubscription mSubscriptions;

    private final WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            // Reports the handler as finished once the fragment is detached or its activity is
            // finishing.
            if (getActivity() == null)
                return true;
            return getActivity().isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after detach or finish, when the view and activity can no
            // longer be used.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_BITMAP: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        // Stored in mBitmap because onSaveClicked uses it as the source for the
                        // crop.
                        mBitmap = bitmap;
                        mCropView.setCircleCrop(mCircleCrop);
                        mCropView.setImageBitmap(mBitmap);
                    } else {
                        // A null bitmap means decoding failed, so the activity closes with
                        // RESULT_CANCELED.
                        LOGGER.e(TAG, "Cannot load bitmap, exiting.");
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                    break;
                }
            }
        }
    };

    // (Pre)Fetch layout from the XML file.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop_image, container, false);
        mCropView = view.findViewById(R.id.cv_croper_image);
        // 处理启动建参数Bundle
        mBundle = getArguments();
        mPhotoSource = mBundle.getInt("soucceType");
        if (mBundle != null) {
            mCircleCrop = mBundle.getBoolean("circleCrop", false);
            if (mCircleCrop) {
                mAspectX = 1;
                mAspectY = 1;
            }
            String tmp = mBundle.getString("output");
            if (!TextUtils.isEmpty(tmp)) {
                mSaveUri = Uri.parse(tmp);
            }

            // The output format is only read when an output Uri exists; the string must name a
            // CompressFormat constant such as "PNG", or valueOf throws.
            if (mSaveUri != null) {
                String outputFormatStr = mBundle.getString("outputformat");
                if (!TextUtils.isEmpty(outputFormatStr)) {
                    mOutputFormat = Bitmap.CompressFormat.valueOf(outputFormatStr);
                }
            }
            mAspectX = mBundle.getInt("aspectX");
            mAspectY = mBundle.getInt("aspectY");
            mCropHeight = mBundle.getInt("crop_height");
            mCropWidth = mBundle.getInt("crop_widht");
            // Example: crop_widht 200 and crop_height 100 give 100 < 120, so both become 120 and
            // the output is 120x120.
            if (mCropWidth < DEFAULT_CROP_SIZE || mCropHeight < DEFAULT_CROP_SIZE) {
                mCropWidth = DEFAULT_CROP_SIZE;
                mCropHeight = DEFAULT_CROP_SIZE;
            }
        }
        String uri = mBundle.getString("uri");
        if (!TextUtils.isEmpty(uri)) {
            mInputUri = Uri.parse(uri);
        }

        // Without an input Uri nothing is loaded and the activity is closed as cancelled.
        if (mInputUri == null) {
            LOGGER.e(TAG, "没有设置输入文件");
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        } else {
            mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
            // Decoding runs on the async scheduler; with no observeOn, onNext also runs there, so
            // the result goes through mHandler instead of touching the view directly.
            Subscription subscription = Observable.just(mInputUri).subscribeOn(WBSchedulers.async())
                    .map(new Func1<Uri, Bitmap>() {
                        @Override
                        public Bitmap call(Uri uri) {
                            // Below Android P the Uri is first resolved to a file path and decoded
                            // from it. From P on, the Uri is decoded through the context. Both
                            // branches use the same size limit and ARGB_8888.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                // 1.先解析Uri => File
                                File file = CroperUtil.parseUriToFile(getActivity(), mInputUri);
                                if (null != file) {
                                    // 2.后通过File路径生成处理后的Bitmap
                                    final String path = file.getPath();
                                    LOGGER.i(TAG, "Parse Uri to file, file path : " + path);
                                    return PicUtils.makeNormalBitmap(path, -1,
                                            921600, Bitmap.Config.ARGB_8888);
                                }

                                return null;
                            } else {
                                return PicUtils.getBitmapFromUri(getContext(), uri,
                                        -1, 921600, Bitmap.Config.ARGB_8888);
                            }
                        }
                    })
                    .subscribe(new RxWubaSubsriber<Bitmap>() {

                        @Override
                        public void onNext(Bitmap bitmap) {
                            // 3.Bitmap载入CropView进行渲染
                            if (null != bitmap) {
                               // Both branches send the same message; a null obj tells the handler
                               // that loading failed.
                               mHandler.obtainMessage(MSG_SHOW_BITMAP, bitmap).sendToTarget();
                            } else {
                               mHandler.obtainMessage(MSG_SHOW_BITMAP, null).sendToTarget();
                            }
                        }
                    });

            mSubscriptions.add(subscription);
        }

        // 取消按钮
        mResetBtn = view.findViewById(R.id.btn_croper_cancel);
        mResetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cancel result carries the photo source back to the caller.
                getActivity().setResult(Activity.RESULT_CANCELED,
                        new Intent().putExtra("soucceType", mPhotoSource));
                getActivity().finish();
            }
        });
        // 完成按钮
        mSaveBtn = view.findViewById(R.id.btn_croper_save);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles the source bitmap and unsubscribes, so a pending load or save cannot deliver
        // into a destroyed view.
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
        mSubscriptions = null;
    }

    // 裁剪并保存结果
    private void onSaveClicked() {
        // ignore repeated clicks and get cropped bitmap
        if (mSaving)
            return;
        if (null == mCropView) {
            return;
        }

        // Marked before any async work; CropView is also told a save is in progress.
        mSaving = true;
        mCropView.setSaving(true);
        // The rect is used as the source rect of mBitmap in drawBitmap, so it is in bitmap pixel
        // coordinates.
        Rect crop = mCropView.getCropRect();

        int width = crop.width();
        int height = crop.height();

        // An empty crop rect saves nothing and leaves the activity open.
        if (width > 0 && height > 0) {
            // 按裁剪区域生成位图
            Bitmap.Config config = mCircleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;
            // The crop is copied 1:1 into a bitmap of the rect's size.
            Bitmap croppedImage = Bitmap.createBitmap(width, height, config);
            {
                Canvas canvas = new Canvas(croppedImage);
                Rect dstRect = new Rect(0, 0, width, height);
                canvas.drawBitmap(mBitmap, crop, dstRect, null);
            }

            // extractThumbnail scales and centre-crops to the requested size; for example, a
            // 400x300 crop at 120x120 is scaled to 160x120 and its middle 120 columns are kept.
            Bitmap thumb = ThumbnailUtils.extractThumbnail(croppedImage, mCropWidth, mCropHeight);
            // 如果是圆形裁剪，此处要多执行一步圆角操作
            if (mCircleCrop) {
                Canvas canvas = new Canvas(thumb);
                Path mPath = new Path();
                // The radius is half the width, centred on the bitmap; for a 120x120 thumbnail
                // that is a circle of radius 60 touching all four edges.
                float radius = thumb.getWidth() / 2f;
                mPath.addCircle(radius, thumb.getHeight() / 2f, radius, Path.Direction.CW);
                // Clipping with DIFFERENCE limits the CLEAR draw to the area outside the circle,
                // making the corners transparent.
                canvas.clipPath(mPath, Region.Op.DIFFERENCE);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            // save the cropped bitmap
            mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
            // Compressing and writing run on the async scheduler; the result is observed on the
            // main thread, where the activity is finished.
            Subscription subscription = Observable.just(thumb).subscribeOn(WBSchedulers.async())
                    .map(new Func1<Bitmap, Boolean>() {
                        @Override
                        public Boolean call(Bitmap thumb) {
                            boolean success = saveOutput(thumb);
                            return success;
                        }
                    }).observeOn(WBSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<Boolean>() {

                        @Override
                        public void onNext(Boolean result) {
                            // Both branches finish the activity, but only a successful write sets
                            // RESULT_OK.
                            if (result) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                getActivity().finish();
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        }

    }

    private boolean saveOutput(Bitmap croppedImage) {
        ByteArrayOutputStream tmp = new ByteArrayOutputStream();

        // 压缩照片(裁切后的照片)的大小不能超过 64K
        croppedImage.compress(mOutputFormat, 100, tmp);
        LOGGER.d(TAG, "src size:" + tmp.toByteArray().length);
        // Trace: the loop subtracts before compressing, so qualities tried after 100 are 70, 60,
        // 50, 40, 30, 20, 10 and finally 0, when 10 drops to 0 and the loop ends.
        int tempQuality = 80;
        while (tmp.toByteArray().length > DEFAULT_OUTPUT_PIC_SIZE && tempQuality >= 10) {
            // reset is needed because compress appends to the stream rather than overwriting it.
            tmp.reset();
            tempQuality = tempQuality - 10;
            croppedImage.compress(mOutputFormat, tempQuality, tmp);
        }
        LOGGER.d(TAG, "compressed size:" + tmp.toByteArray().length);

        // Returns false when no output Uri was given or the file cannot be written. When no Uri
        // was given, the thumbnail is recycled here.
        if (mSaveUri != null) {
            // 通过Uri查询对应的文件
            File saveFile = CroperUtil.parseUriToFile(getActivity(), mSaveUri);
            FileOutputStream fio = null;
            try {
                fio = new FileOutputStream(saveFile);
                fio.write(tmp.toByteArray());
            } catch (Throwable t) {
                LOGGER.e(TAG, "Cannot open file: " + mSaveUri, t);
                return false;
            } finally {
                // Runs on both the success and the failure path, so the stream is closed either
                // way.
                CroperUtil.closeSilently(fio);
            }
            return true;
        } else {
            LOGGER.e(TAG, "未设置输出文件路径！");
            croppedImage.recycle();
            return false;
        }

    }
}
