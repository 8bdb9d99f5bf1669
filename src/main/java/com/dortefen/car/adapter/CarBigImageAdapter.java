/*
 * Pages a list of downloadable images in a no-scroll view pager and adds one trailing hint page
 * after the last image. Each image page is a zoomable Fresco photo view. GIFs get an animated
 * controller that resizes the view to the image, while other images load a bitmap, and both paths
 * mark the item downloadable once the final image arrives. Long-pressing a page opens a confirm
 * dialog that locks pager scrolling, checks that flag, asks for storage permission and saves the
 * image off the main thread. Live pages are tracked by position so the pages next to the selected
 * one can be zoomed back out.
 */
package com.dortefen.car.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.commons.picture.photoview.FrescoPhotoView;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tradeline.detail.view.NoScrollViewPager;
import com.dortefen.tradeline.model.DownLoadImageBean;
import com.dortefen.tradeline.utils.DetailImageDownloadUtil;
import com.dortefen.views.WubaDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarBigImageAdapter extends PagerAdapter {

    /**
     * Pager that owns this adapter; its scrolling is turned off while the save dialog is open and
     * back on when the dialog is dismissed.
     */
    NoScrollViewPager mViewPager;
    /**
     * Assigned only when the hint page is instantiated, so this and arrowImage stay null until the
     * pager builds that last page.
     */
    public TextView slideText;
    public ImageView arrowImage;
    List<DownLoadImageBean> mImageList;
    private Context mContext;
    private LayoutInflater mInflater;
    private WubaDialog mDialog;
    /**
     * Sampled once in the constructor, so a network change while the pager is open does not change
     * which URL variant is loaded or saved.
     */
    private boolean mIsWifi;
    private String mLoadUrl;
    private Toast mToast;
    /**
     * Holds only the most recent save; saveImg unsubscribes any earlier one before starting a new
     * one.
     */
    private Subscription mSubscription;
    /**
     * Passed as the extra parameter of every action log written from the save dialog; it stays
     * empty until setFullpath is called.
     */
    private String mFullpath = "";
    /**
     * Live image pages keyed by their position as a string. Entries are added by the image
     * builders and removed in destroyItem, so pageSelected can reach neighbouring pages; the hint
     * page is never stored.
     */
    private Map<String, View> mViewMap = new HashMap<>();

    public CarBigImageAdapter(Context context, List<DownLoadImageBean> imageList, NoScrollViewPager viewPager) {
        mContext = context;
        mImageList = imageList;
        this.mViewPager = viewPager;
        mInflater = LayoutInflater.from(context);
        mIsWifi = NetUtils.isWifi(context);

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // getCount reports one page more than there are images, so the position equal to the list
        // size shows the hint view instead of an image.
        if (position >= mImageList.size()) {
            return helper.getHintView(container, position);
        }

        // The page type is chosen only by the URL suffix, for example a URL ending in .gif takes
        // the animated path; getImageUrl must not return null here.
        if (mImageList.get(position).getImageUrl().endsWith("gif")) {
            return helper.getGifImageView(container, position);
        } else {
            return helper.getImageView(container, position);
        }
    }

    public BigImageHelper helper = new BigImageHelper();

    public class BigImageHelper {

        /**
         * Both image builders tag the view with its holder so scaleImageToDefault can reach the
         * photo view. Both also add the view to the container themselves, because the pager
         * expects instantiateItem to do that.
         */
        public View getImageView(ViewGroup container, int position) {
            View view = mInflater.inflate(R.layout.car_big_image_item, container, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.showImage = (FrescoPhotoView) view.findViewById(R.id.show_image);
            view.setTag(viewHolder);
            setOnDoubleTapListener(viewHolder.showImage);
            viewHolder.showImage.setOnLongClickListener(createOnLongClickListener(viewHolder));

            viewHolder.position = position;
            String loadUrl = mImageList.get(position).getImageUrl();
            String finalUrl;
            // On Wi-Fi the larger variant is requested by rewriting the path, for example
            // img/small/a.jpg becomes img/big/a.jpg; off Wi-Fi, or for an empty URL, the URL is
            // used unchanged. showDailog applies the same rule, so the saved file matches the one
            // shown.
            if (!TextUtils.isEmpty(loadUrl) && mIsWifi) {
                finalUrl = loadUrl.replace("/small/", "/big/");
            } else {
                finalUrl = loadUrl;
            }
            // The item is flagged downloadable only after the final bitmap is set, so a long press
            // before loading finishes gets the error toast instead of a save.
            viewHolder.showImage.setImageUri(Uri.parse(finalUrl), null, new FrescoPhotoView.OnFinalImage() {
                @Override
                public void onFinalImage(Bitmap bitmap) {
                    viewHolder.showImage.setImageBitmap(bitmap);
                    mImageList.get(position).setCanDownload(true);
                }

                @Override
                public void onFailure() {

                }
            });


            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.requestLayout();
            // Keyed by the same position string that destroyItem removes.
            mViewMap.put("" + position, view);
            return view;
        }


        public View getGifImageView(ViewGroup container, int position) {
            View view = mInflater.inflate(R.layout.car_big_gif_image_item, container, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.showImage = (FrescoPhotoView) view.findViewById(R.id.show_image);
            view.setTag(viewHolder);
            setOnDoubleTapListener(viewHolder.showImage);
            viewHolder.showImage.setOnLongClickListener(createOnLongClickListener(viewHolder));


            viewHolder.position = position;
            String loadUrl = mImageList.get(position).getImageUrl();
            String finalUrl;
            if (!TextUtils.isEmpty(loadUrl) && mIsWifi) {
                finalUrl = loadUrl.replace("/small/", "/big/");
            } else {
                finalUrl = loadUrl;
            }

            // GIFs go through a custom controller instead of setImageUri, so the animation plays
            // and the view is sized to the image.
            setPlayer(viewHolder.showImage, Uri.parse(finalUrl), position);



            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.requestLayout();
            mViewMap.put("" + position, view);
            return view;
        }

        /**
         * The hint page has no holder and is not put into mViewMap; its text and arrow are exposed
         * through the adapter's public fields for the caller to update.
         */
        public View getHintView(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.tradeline_big_image_more_view,container,false);
            slideText = (TextView) view.findViewById(R.id.tradeline_big_image_more_text);
            arrowImage = (ImageView) view.findViewById(R.id.tradeline_big_image_more_img);

            container.addView(view);
            return view;
        }


    }


    private void setPlayer(final FrescoPhotoView draweeView, Uri uri,final int position) {

        // Resize options are cleared so the image is decoded at full size, and rotation is applied
        // automatically.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(null)
                .setAutoRotateEnabled(true)
                .build();
        BaseControllerListener mListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                // The view is resized to the image's pixel size. The cast below requires the
                // layout to place the photo view inside a RelativeLayout, or it throws
                // ClassCastException.
                int intrinsicWidth = imageInfo.getWidth();
                int intrinsicHeight = imageInfo.getHeight();

                //根据图片大小 调整view的大小
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        draweeView.getLayoutParams();
                layoutParams.width = intrinsicWidth;
                layoutParams.height = intrinsicHeight;
                draweeView.setLayoutParams(layoutParams);

                Drawable drawable = draweeView.getDraweeHolder().getTopLevelDrawable();
                draweeView.setImageDrawable(drawable);

                // Only the final image, not intermediate results, enables saving for this
                // position.
                mImageList.get(position).setCanDownload(true);


            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);

            }
        };

        AbstractDraweeController mDraweeController = draweeView.getControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true) // 是否设置自动播放图片
                .setControllerListener(mListener) // 屏幕自适应
                .build();
        // Setting the controller on the holder starts the request; auto-play makes an animated
        // image start as soon as it is ready.
        draweeView.getDraweeHolder().setController(mDraweeController);
    }

    public void setPhotoViewClickListener(View.OnClickListener photoViewClickListener) {
        this.photoViewClickListener = photoViewClickListener;
    }

    private View.OnClickListener photoViewClickListener;

    /**
     * Returning false leaves the long press unconsumed, so other handlers on the view still
     * receive it.
     */
    private View.OnLongClickListener createOnLongClickListener(final ViewHolder viewHolder) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDailog(viewHolder);
                return false;
            }
        };
    }


    private void setOnDoubleTapListener(final FrescoPhotoView photoView) {
        photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles zoom: any scale above the minimum animates back to the minimum,
                // otherwise the view animates to the maximum.
                if (photoView.getScale() > photoView.getMinimumScale()) {
                    photoView.setScale(photoView.getMinimumScale(), true);
                } else {
                    photoView.setScale(photoView.getMaximumScale(), true);
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are forwarded only after the double-tap window has passed, so a
                // double tap never also fires the click listener.
                if (photoViewClickListener != null) {
                    photoViewClickListener.onClick(photoView);
                }
                return false;
            }
        });
    }

    private void showToast(String content) {
        // One toast is reused so rapid messages replace each other instead of queueing.
        if (mToast != null) {
            mToast.setText(content);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast = Toast.makeText(AppEnv.mAppContext, content, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        ShadowToast.show(mToast);
    }


    private void showDailog(final ViewHolder viewHolder) {

        // Scrolling is locked so a swipe cannot change the page under the dialog. The dismiss
        // listener below unlocks it, and both buttons dismiss the dialog, so scrolling comes back
        // whichever button is pressed.
        mViewPager.setScrollble(false);
        ActionLogUtils.writeActionLogNC(mContext, "detail", "picturetankuangshow", mFullpath);
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setMessage(R.string.tradeline_image_dialog_content);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLogUtils.writeActionLogNC(mContext, "detail", "picturetankuangcancel", mFullpath);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLogUtils.writeActionLogNC(mContext, "detail", "picturetankuangsave", mFullpath);
                dialog.dismiss();
                // The position comes from the holder captured at long press, and the flag is set
                // only once that page's final image has loaded.
                if (!mImageList.get(viewHolder.position).isCanDownload()) {
                    showToast(mContext.getResources().getString(R.string.tradeline_image_toast_error_str));
                    return;
                }
                String imageurl = mImageList.get(viewHolder.position).getImageUrl();
                String finalImagePath;
                if (!TextUtils.isEmpty(imageurl) && mIsWifi) {
                    finalImagePath = imageurl.replace("/small/", "/big/");
                } else {
                    finalImagePath = imageurl;
                }
                // mContext must be an Activity here or the cast fails. Only the first grant result
                // is checked, which is the read permission given the array order.
                PermissionUtils.getInstance().requestPermission(
                        (Activity) mContext,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        8209, new PermissionUtils.PermissionCallBack() {
                            @Override
                            public void onPermissionResult(String[] permissions, int[] grantResults) {
                                if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                                    saveImg(finalImagePath);
                                } else {
                                    showToast(mContext.getResources().getString(R.string.tradeline_image_toast_permission_str));
                                }
                            }
                        }
                );
            }
        });
        mDialog = builder.create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mViewPager.setScrollble(true);
            }
        });
        // Touches outside the dialog do not dismiss it, so the pager stays locked until the dialog
        // is dismissed another way.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void saveImg(String path) {
        // Cancels any save still running, so only the latest save shows a toast.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // The save runs on the io scheduler and its result is delivered on the main thread, where
        // the toast is shown.
        mSubscription = DetailImageDownloadUtil.rxSaveDataSource(mContext, UriUtil.parseUri(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onNext(String savedPath) {
                        // Results that arrive after the activity has started finishing are
                        // dropped, and an empty saved path counts as a failure.
                        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                            if (TextUtils.isEmpty(savedPath)) {
                                showToast(mContext.getResources().getString(R.string.tradeline_image_toast_error_str));
                            } else {
                                showToast(mContext.getResources().getString(R.string.tradeline_image_toast_success_str));
                            }
                        }
                    }
                });
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void start() {

    }

    /**
     * Resets zoom on both neighbours of the selected page. For position 3, pages 2 and 4 are
     * reset, and any index below 0 or at or past getCount is skipped; pages missing from mViewMap
     * are skipped inside scaleImageToDefault.
     */
    public void pageSelected(int position) {
        //前一个页面
        position--;
        if (position >= 0) {
            scaleImageToDefault(position);
        }
        //后一个页面
        position = position + 2;
        if (position < getCount()) {
            scaleImageToDefault(position);
        }
    }

    private void scaleImageToDefault(int position) {
        View view = mViewMap.get("" + position);
        if (view != null) {
            // Views built by the helper always carry a holder tag; the findViewById branch covers
            // a view in the map that has none.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                //还原图片到默认的大小
                holder.showImage.setScale(holder.showImage.getMinimumScale(), true);
            } else {
                FrescoPhotoView photoView = (FrescoPhotoView) view.findViewById(R.id.show_image);
                if (photoView != null) {
                    photoView.setScale(photoView.getMinimumScale(), true);
                }
            }
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The map entry is removed whatever the object is, including for the hint view, which
        // never had an entry.
        if (object instanceof View) {
            container.removeView((View) object);
        }
        mViewMap.remove("" + position);
        LOGGER.d("BigImageTag", "destroyItem " + position + "; size=" + container.getChildCount());
    }

    @Override
    public int getCount() {
        // Adds one page for the trailing hint view: a null list gives 0 pages, while an empty list
        // still gives 1.
        int count = (mImageList == null) ? 0 : (mImageList.size()+1 );
        return count;
    }

    /**
     * Stored as the view tag so zoom reset and the save dialog can reach the photo view and its
     * list index.
     */
    public static class ViewHolder {
        public FrescoPhotoView showImage;
        public int position;
    }

    /**
     * Cancels and drops the reused toast, so the next showToast builds a new one.
     */
    public void stop() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * Stops a save in progress so its callback never runs, and forgets the live pages; views
     * already in the container are left in place.
     */
    public void destory() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (mViewMap != null) {
            mViewMap.clear();
        }
    }

    public void setFullpath(String fullPath) {
        mFullpath = fullPath;
    }

}
