/*
 * Shows the chat pictures passed in the intent in a full-screen pager. The picture the user opened
 * grows out of its thumbnail when it appears, and shrinks back into it on exit. onCreate reads the
 * picture list and start index, builds the pager and loads a per-URL record of which originals the
 * user asked for; onDestroy saves that record back. For each page, instantiateItem picks a local
 * file, a resized remote URL or the original URL, and may show a text button that fetches the
 * original. setImage loads a URL and can chain one follow-up load of the original. Only the page
 * opened first animates, using the intent's width, height, x and y of the thumbnail.
 */
package com.dortefen.imsg.picture;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.car.commons.picture.photoview.FrescoPhotoView;
import com.dortefen.commons.picture.photoview.OnPhotoTapListener;
import com.dortefen.commons.picture.photoview.OnViewTapListener;
import com.dortefen.commons.picture.photoview.PhotoView;
import com.dortefen.im.R;
import com.dortefen.im.model.IMImageStatusBean;
import com.dortefen.im.utils.PrivatePreferencesUtils;
import com.dortefen.imsg.chat.view.AlbumViewPager;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ImageHolder;
import com.dortefen.imsg.utils.ImageUtil;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends FragmentActivity {
    private ArrayList<ImageInfoWrapper> mImageInfoList;

    private AlbumViewPager mImageViewPager;

    private View mLayout;

    /**
     * mCurrentIndex follows the selected page; mEnterIndex keeps the page the activity opened on.
     * Only that page gets the enter animation and the reversed exit animation.
     */
    private int mCurrentIndex;
    private int mEnterIndex;

    /**
     * The two labels of the per-page text button. setImage compares the shown label with mLoading
     * to tell whether a load of the original was under way.
     */
    private String mCheck;
    private String mLoading;

    private final int animationDuration = 200;

    private int statusBarHeight;

    // 屏幕宽
    private int screenWidth;
    private int screenHeight;

    // 图片可见宽和高
    private int bitmapVisibleWidth;
    private int bitmapVisibleHeight;

    /**
     * True until the enter animation is queued, so only the first bitmap of the entry page
     * animates. A failed entry load while it is still true closes the activity.
     */
    private boolean firstShown = true;

    /**
     * Keyed by image URL, it records originals the user asked for; on later openings those URLs
     * load resized, then the original, with no button.
     */
    private IMImageStatusBean imImageStatusBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_image);
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        mCheck = getString(R.string.im_chat_big_image_check);
        mLoading = getString(R.string.im_chat_big_image_loading);

        if (!getIntentData()) {
            finish();
            return;
        }

        initImageView();

        // The pager starts on page 0, so only another index needs setting.
        if (mCurrentIndex != 0) {
            mImageViewPager.setCurrentItem(mCurrentIndex);
        }
        imImageStatusBean = PrivatePreferencesUtils.getBean(AppEnv.mAppContext, "IMImageStatusBean", IMImageStatusBean.class);
        // A missing stored bean is replaced with a new one, so the click handler has a bean to
        // record into and onDestroy has one to save.
        if (imImageStatusBean == null) {
            imImageStatusBean = new IMImageStatusBean();
        }
    }

    /**
     * Reads the picture list and start index (default 0) from the intent and copies the index into
     * mEnterIndex, after logging a preview action. It returns true in every case.
     */
    private boolean getIntentData() {
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "bigpicpreview", "dialog");
        Intent intent = getIntent();


        mImageInfoList = intent.getParcelableArrayListExtra("com.android.gmacs.msg.view.IMAGE_INFO");
        mCurrentIndex = intent.getIntExtra("com.android.gmacs.msg.view.IMAGE_INDEX", 0);
        mEnterIndex = mCurrentIndex;
        return true;
    }

    private void initImageView() {
        mLayout = findViewById(R.id.ll_image_layout);
        mImageViewPager = (AlbumViewPager) findViewById(R.id.view_pager);

        // Only page selection matters here: it keeps mCurrentIndex current for animateExit.
        mImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {


            }

            @Override
            public void onPageSelected(int i) {
                mCurrentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });
        mImageViewPager.setAdapter(new ImageViewPagerAdapter(mImageInfoList));
    }

    /**
     * Tapping outside or on the picture both leave through animateExit, the same path as the back
     * key.
     */
    private OnViewTapListener mViewOnTapListener = new OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            animateExit();
        }
    };

    private OnPhotoTapListener mPhotoOnTapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            animateExit();
        }
    };

    /**
     * Stored as each page's tag so destroyItem can reach its photo view.
     */
    private static final class ViewHolder {
        FrescoPhotoView photoView;
        TextView photoRaw;
    }

    private class ImageViewPagerAdapter extends PagerAdapter {

        /**
         * The constructor replaces this with the activity's list, so status changes made on the
         * ImageInfoWrapper objects last while pages are destroyed and recreated.
         */
        private List<ImageInfoWrapper> dataList = new ArrayList<ImageInfoWrapper>();

        ImageViewPagerAdapter(List<ImageInfoWrapper> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its inflated view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Context c = container.getContext();
            // Inflated with no parent; container.addView below attaches it at full size.
            View parent = LayoutInflater.from(c).inflate(R.layout.im_view_image_pager_item, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.photoView = (FrescoPhotoView) parent.findViewById(R.id.photo_view);
            viewHolder.photoRaw = (TextView) parent.findViewById(R.id.photo_text);
            // The button starts hidden, empty and without a click handler; only the branches below
            // turn it on.
            viewHolder.photoRaw.setVisibility(View.GONE);
            viewHolder.photoRaw.setText("");
            viewHolder.photoRaw.setOnClickListener(null);
            parent.setTag(viewHolder);

            final ImageInfoWrapper imageInfo = dataList.get(position);

            // Entries 2 and 3 of the result are used as the width and height requested from the
            // server by makeUpUrl.
            int[] imageSize = ImageUtil.getScaleSize(imageInfo.mWidth,
                    imageInfo.mHeight, ImageHolder.ImgResize, ImageHolder.ImgResize,
                    ImageHolder.MinResize, ImageHolder.MinResize, screenWidth, screenHeight);
            int height = imageSize[3];
            int width = imageSize[2];

            Uri uri;
            final boolean needLoadBig;
            // A value starting with "/" is a local path, loaded as a file with no second load.
            if (imageInfo.mUrl.startsWith("/")) {
                uri = UriUtil.parseUri("file://" + imageInfo.mUrl);
                needLoadBig = false;
            } else {
                // For the user's own picture, a local copy is used when mLocUrl is set. needReload
                // then makes a failed local load retry once with mUrl. Otherwise the resized
                // remote picture loads, then the original.
                if (imageInfo.was_me) {
                    if (!TextUtils.isEmpty(imageInfo.mLocUrl)) {
                        uri = UriUtil.parseUri("file://" + imageInfo.mLocUrl);
                        imageInfo.needReload = true;
                        needLoadBig = false;
                    } else {
                        uri = UriUtil.parseUri(ImageUtil.makeUpUrl(imageInfo.mUrl, height, width));
                        needLoadBig = true;
                    }
                } else {
                    // The user asked for this original before (a key in the saved map), so the
                    // resized picture loads, then the original, automatically.
                    if (imImageStatusBean != null && imImageStatusBean.map.containsKey(imageInfo.mUrl)) {
                        uri = UriUtil.parseUri(ImageUtil.makeUpUrl(imageInfo.mUrl, height, width));
                        needLoadBig = true;
                    } else {
                        // The resized URL is the default. Only when both size strings are present
                        // is the picture tested for size: either side above half the screen.
                        // Example: on a 1080x1920 screen, 600x800 is large (600 > 540), while
                        // 500x900 is not (900 < 960) and loads resized only.
                        uri = UriUtil.parseUri(ImageUtil.makeUpUrl(imageInfo.mUrl, height, width));
                        if (!TextUtils.isEmpty(imageInfo.mWidth) && !TextUtils.isEmpty(imageInfo.mHeight)) {
                            float w = Float.parseFloat(imageInfo.mWidth);
                            float h = Float.parseFloat(imageInfo.mHeight);
                            if (h > screenHeight >> 1 || w > screenWidth >> 1) {
                                // 大图
                                if (imageInfo.mBigImageStatus == ImageInfoWrapper.StatusType.SUCCESS) {
                                    // The original already loaded earlier in this activity, so
                                    // mUrl loads as it is and no button shows.
                                    viewHolder.photoRaw.setVisibility(View.GONE);
                                    uri = UriUtil.parseUri(imageInfo.mUrl);
                                    needLoadBig = false;
                                } else if (imageInfo.mBigImageStatus == ImageInfoWrapper.StatusType.LOADING) {
                                    // A load of the original is still under way, so the label
                                    // stays on mLoading. needLoadBig shows the resized picture
                                    // first, then loads the original.
                                    viewHolder.photoRaw.setVisibility(View.VISIBLE);
                                    viewHolder.photoRaw.setText(mLoading);
                                    needLoadBig = true;
                                } else {
                                    // Only INIT offers the check button; any other status leaves
                                    // the button hidden and loads the resized picture alone. A
                                    // click marks LOADING, loads mUrl with no follow-up and
                                    // records the URL in the saved map.
                                    if (imageInfo.mBigImageStatus == ImageInfoWrapper.StatusType.INIT) {
                                        viewHolder.photoRaw.setVisibility(View.VISIBLE);
                                        viewHolder.photoRaw.setText(mCheck);
                                        viewHolder.photoRaw.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActionLogUtils.writeActionLogNC(v.getContext(), "im",
                                                        "artworkdownload");
                                                imageInfo.mBigImageStatus = ImageInfoWrapper.StatusType.LOADING;
                                                viewHolder.photoRaw.setText(mLoading);
                                                setImage(viewHolder.photoView, viewHolder.photoRaw,
                                                        UriUtil.parseUri(imageInfo.mUrl),
                                                        imageInfo, position, false);
                                                // The URL is recorded when the click starts the
                                                // load, whatever its result.
                                                imImageStatusBean.map.put(imageInfo.mUrl, true);
                                            }
                                        });
                                    }
                                    needLoadBig = false;
                                }
                            } else {
                                needLoadBig = false;
                            }
                        } else {
                            needLoadBig = false;
                        }
                    }
                }
            }

            // Tap listeners are set after the load starts and the page is added; they do not
            // depend on the load result.
            setImage(viewHolder.photoView, viewHolder.photoRaw, uri, imageInfo, position, needLoadBig);
            container.addView(parent, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            FrescoPhotoView pv = viewHolder.photoView;
            pv.setOnPhotoTapListener(mPhotoOnTapListener);
            pv.setOnViewTapListener(mViewOnTapListener);
            return parent;
        }

        /**
         * On a bitmap, the entry page goes through animateEnter and other pages set it directly.
         * If needLoadBig is set, one follow-up load of mUrl runs with needLoadBig false, so a page
         * makes at most two loads. On failure, a LOADING status falls back to the check button,
         * and a single retry of mUrl runs when needLoadBig or needReload is set.
         */
        private void setImage(final FrescoPhotoView photoView, final TextView rawView, Uri uri,
                              final ImageInfoWrapper imageInfo, final int position, final boolean needLoadBig) {


            photoView.setImageUri(uri, null, new FrescoPhotoView.OnFinalImage() {
                @Override
                public void onFinalImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (position == mEnterIndex) {
                            // 先出现
                            try {
                                animateEnter(bitmap, photoView);
                            } catch (Exception e) {
                                LOGGER.e("imageActivity", "animateEnter", e);
                            }
                        } else {
                            photoView.setImageBitmap(bitmap);
                        }
                        // A bitmap that arrives while the label reads mLoading hides the label and
                        // records SUCCESS. Later instantiateItem calls then load mUrl directly.
                        if (mLoading.equals(rawView.getText())) {
                            rawView.setVisibility(View.GONE);
                            imageInfo.mBigImageStatus = ImageInfoWrapper.StatusType.SUCCESS;
                        }
                    }
                    // This runs even when the bitmap is null, so a page that was asked for the
                    // original still requests it.
                    if (needLoadBig) {
                        setImage(photoView, rawView, UriUtil.parseUri(imageInfo.mUrl), imageInfo, position, false);
                    }
                }

                @Override
                public void onFailure() {
                    // A failed original load goes back to INIT and rebuilds the check button with
                    // a retry handler. Unlike the one in instantiateItem, this handler does not
                    // touch the saved map.
                    if (imageInfo.mBigImageStatus == ImageInfoWrapper.StatusType.LOADING) {
                        imageInfo.mBigImageStatus = ImageInfoWrapper.StatusType.INIT;
                        rawView.setVisibility(View.VISIBLE);
                        rawView.setText(mCheck);
                        rawView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionLogUtils.writeActionLogNC(v.getContext(), "im",
                                        "artworkdownload");
                                imageInfo.mBigImageStatus = ImageInfoWrapper.StatusType.LOADING;
                                rawView.setText(mLoading);
                                setImage(photoView, rawView, UriUtil.parseUri(imageInfo.mUrl),
                                        imageInfo, position, false);
                            }
                        });
                        ToastUtils.toastShort("加载失败");
                    }
                    if (needLoadBig || imageInfo.needReload) {
                        // needReload is cleared first, so the retry, which passes needLoadBig
                        // false, cannot start another. Example: the user's local copy fails, mUrl
                        // is tried once, and if that fails too on the entry page before animating,
                        // the activity finishes.
                        imageInfo.needReload = false;
                        setImage(photoView, rawView, UriUtil.parseUri(imageInfo.mUrl), imageInfo, position, false);
                    } else if (position == mEnterIndex && firstShown) {
                        // If the entry image fails with no retry left, before the enter animation
                        // started, the activity closes.
                        finish();
                    }
                }
            });

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // The bitmap is dropped before the view leaves the pager. unbindDrawables then
            // detaches background drawables and empties the view tree.
            View parent = (View) view;
            ViewHolder viewHolder = (ViewHolder) parent.getTag();
            if (viewHolder.photoView != null) {
                viewHolder.photoView.setImageBitmap(null);
            }
            container.removeView(parent);
            unbindDrawables(parent);

        }

        /**
         * Children are visited before removeAllViews, so every descendant's background callback is
         * cleared, not just the root's.
         */
        private void unbindDrawables(View view) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * The first call marks firstShown false and posts showImageEnterAnim, so it runs after layout,
     * when the view has its real size. Later calls, such as the original arriving after the
     * resized picture on the entry page, only post the new bitmap.
     */
    private void animateEnter(final Bitmap bitmap, final PhotoView imageView) {
        if (!firstShown) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
            return;
        }
        firstShown = false;
        imageView.post(new Runnable() {
            @TargetApi(11)
            @Override
            public void run() {
                try {
                    showImageEnterAnim(bitmap, imageView);
                } catch (Exception e) {
                    LOGGER.e("imageActivity", "animateEnter", e);
                }
            }
        });


    }

    /**
     * Works out the size of the bitmap on screen, then scales and moves the pager from the
     * thumbnail's rectangle to full size in animationDuration ms.
     */
    private void showImageEnterAnim(Bitmap bitmap, PhotoView imageView) {

        // 图片实际可见大小
        bitmapVisibleWidth = imageView.getWidth();
        // Visible width is always the view width. Height is the view height when the bitmap is
        // relatively taller; otherwise it is scaled from the bitmap's ratio. Example: view
        // 1080x1920, bitmap 1000x500: 500*1080 < 1000*1920, so height = 0.5*1080 = 540.
        if (bitmap.getHeight() * imageView.getWidth() >= bitmap.getWidth()
                * imageView.getHeight()) {
            bitmapVisibleHeight = imageView.getHeight();
        } else {
            bitmapVisibleHeight = Math.round((float) bitmap.getHeight()
                    / (float) bitmap.getWidth() * imageView.getWidth());
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        // A size of 0 (view not laid out) falls back to the screen, which also keeps the scale
        // division below from dividing by zero.
        if (bitmapVisibleWidth == 0) {
            bitmapVisibleWidth = screenW;
        }
        if (bitmapVisibleHeight == 0) {
            bitmapVisibleHeight = screenH;
        }
        Intent intent = getIntent();
        // The thumbnail's size and position on the previous screen; a missing extra reads 0, which
        // starts the scale at 0 and the thumbnail at the edge.
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        int x = intent.getIntExtra("x", 0);
        int y = intent.getIntExtra("y", 0);

        // A hardware layer is used only for the animation; onAnimationEnd turns it off.
        mImageViewPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //从原图大小缩放到100%
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mImageViewPager, "scaleX",
                width * 1.0f / bitmapVisibleWidth, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mImageViewPager, "scaleY",
                height * 1.0f / bitmapVisibleHeight, 1f);

        //从原图片位置平移到屏幕中央
        ObjectAnimator animatorTX = ObjectAnimator.ofFloat(mImageViewPager, "translationX",
                -((screenW - width) / 2 - x), 0);
        // Vertically the thumbnail centre, y + height/2, is measured against half of screenH plus
        // statusBarHeight.
        ObjectAnimator animatorTY = ObjectAnimator.ofFloat(mImageViewPager, "translationY",
                (height - screenH - statusBarHeight) / 2 + y, 0);

        AnimatorSet set = new AnimatorSet();

        //组合动画
        set.play(animatorX).with(animatorY).with(animatorTX).with(animatorTY);
        set.setDuration(animationDuration).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                // The bitmap appears as the animation starts, so it shows first at thumbnail size.
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The black backdrop goes in only once the picture reaches full size; animateExit
                // makes it transparent again.
                mLayout.setBackgroundColor(Color.BLACK);
                mImageViewPager.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        set.setInterpolator(new DecelerateInterpolator());
        try {
            set.start();
        } catch (Exception e) {
            LOGGER.e("imageActivity", "animateEnter", e);
        }


    }

    @TargetApi(11)
    private void animateExit() {
        // Reversal is only possible for the entry page, since the intent gives only that
        // thumbnail's rectangle. Any other page finishes with the im_anim_photo_exit transition.
        if (mCurrentIndex == mEnterIndex) {
            // The backdrop and the first photo_text label found under the layout are cleared, so
            // the pager can shrink over the previous screen.
            mLayout.setBackgroundColor(Color.TRANSPARENT);
            mLayout.findViewById(R.id.photo_text).setVisibility(View.GONE);

            Intent intent = getIntent();
            int width = intent.getIntExtra("width", 0);
            int height = intent.getIntExtra("height", 0);
            int x = intent.getIntExtra("x", 0);
            int y = intent.getIntExtra("y", 0);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenW = dm.widthPixels;
            int screenH = dm.heightPixels;

            mImageViewPager.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Single-value animators run from the current values back to the enter animation's
            // start values. They reuse bitmapVisibleWidth and bitmapVisibleHeight computed there,
            // or the screen size as there while they are 0 (the picture has not loaded).
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(mImageViewPager, "scaleX",
                    width * 1.0f / (bitmapVisibleWidth == 0 ? screenW : bitmapVisibleWidth));
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(mImageViewPager, "scaleY",
                    height * 1.0f / (bitmapVisibleHeight == 0 ? screenH : bitmapVisibleHeight));
            ObjectAnimator animatorTX = ObjectAnimator.ofFloat(mImageViewPager, "translationX",
                    -((screenW - width) / 2 - x));
            ObjectAnimator animatorTY = ObjectAnimator.ofFloat(mImageViewPager, "translationY",
                    (height - screenH - statusBarHeight) / 2 + y);

            AnimatorSet set = new AnimatorSet();
            set.play(animatorX).with(animatorY).with(animatorTX).with(animatorTY);
            set.setDuration(animationDuration).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {


                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    mImageViewPager.setLayerType(View.LAYER_TYPE_NONE, null);
                    // Finishing waits for the shrink to end, so the picture lands on its thumbnail
                    // first.
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
            set.setInterpolator(new DecelerateInterpolator());
            try {
                set.start();
            } catch (Exception e) {
                LOGGER.d("ImageActivity", "start-error", e);
            }

        } else {
            finish();
            // finish() has already asked for no transition; this later call requests the exit
            // animation instead.
            overridePendingTransition(0, R.anim.im_anim_photo_exit);
        }
    }

    /**
     * Back runs the same exit path as a tap, not the default finish.
     */
    @Override
    public void onBackPressed() {
        animateExit();
    }

    /**
     * Every finish drops the default window transition, because the activity animates its own
     * content.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Saving here keeps the URLs whose originals the user asked for, so they load on their own
        // next time.
        PrivatePreferencesUtils.saveBean(AppEnv.mAppContext, "IMImageStatusBean", imImageStatusBean);
        super.onDestroy();
    }

    /**
     * Both methods load this activity's split-install resources on every call before answering, so
     * layouts and strings can be resolved.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
