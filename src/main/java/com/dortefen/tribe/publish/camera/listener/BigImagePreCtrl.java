/*
 * Drives the album preview page. onActivityCreated reads the BigPicBean, builds the views, then
 * fills the ImageImg list either with the picks alone or from the album a page at a time.
 * showLoaded moves the pager once to the tapped picture. mSelects holds the current picks:
 * changeSelectState edits it under the video and count limits, and refreshState redraws the title,
 * the select button and the done count. setPicFlowData must be called before onActivityCreated for
 * the flow's picture budget to count. Any page load still running is dropped on done and on back.
 */
package com.dortefen.tribe.publish.camera.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tribe.R;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.tribe.publish.camera.adapter.BigImageAdapter;
import com.dortefen.tribe.publish.camera.bean.BigPicBean;
import com.dortefen.tribe.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Big-picture preview of an album (opened from the album grid or the tribe picture tab): pages
 * through the pictures of the album the grid shows, starting at the tapped one, and lets them be
 * picked or let go (at most the allowed number, none while a video is picked). "Done" hands the
 * picks back under result code 10, back under the code the page passes (11); both carry the picks
 * as "key_select_list".
 */
public class BigImagePreCtrl implements View.OnClickListener {

    private static final String TAG = "BigImagePreCtrl";
    public static final String KEY_SELECT_LIST = "key_select_list";
    public static final int RESULT_DONE = 10;

    /**
     * The pictures the pager shows, in order.
     */
    public static class ImageImg {
        /**
         * This list is handed to the adapter as is, so each change to it here is followed by
         * notifyDataSetChanged.
         */
        public final List<ImageInfo> imageInfos = new ArrayList<>();
    }

    public static class ImageInfo {
        public final String imagePath;

        public ImageInfo(String imagePath) {
            this.imagePath = imagePath;
        }
    }

    private final Activity mActivity;
    private final View mRootView;
    private PicFlowData mPicFlowData;

    private final ImageImg mImageImg = new ImageImg();
    private final ArrayList<String> mSelects = new ArrayList<>();
    private BigImageAdapter mAdapter;
    private ViewPager mViewPager;
    private TextView mTitleView;
    private TextView mSelectView;
    private TextView mDoneView;

    private String mFolder;
    private String mShowPath;
    private int mMaxCount;
    private boolean mHasSelectVideo;
    /**
     * Set once the pager has been moved to the tapped picture, so pages arriving later don't move
     * it again.
     */
    private boolean mPositioned;
    /**
     * Index of the page being requested; the next request asks for this index plus one.
     */
    private int mPageIndex;
    private Subscription mLoadSub;

    public BigImagePreCtrl(Activity activity, View rootView, boolean isPublish) {
        mActivity = activity;
        mRootView = rootView;
    }

    public void setPicFlowData(PicFlowData picFlowData) {
        mPicFlowData = picFlowData;
    }

    public void onActivityCreated(Intent intent, Bundle savedInstanceState) {
        // Without the bean, nothing is built and the page stays empty.
        BigPicBean bean = intent == null ? null : (BigPicBean) intent.getSerializableExtra("key_big_pic_extra");
        if (bean == null) {
            return;
        }
        if (bean.getSelects() != null) {
            mSelects.addAll(bean.getSelects());
        }
        mFolder = bean.getFolder();
        mShowPath = bean.getPicShowPath();
        mHasSelectVideo = bean.isHasSelectVideo();
        // The sender's count first; else the flow's picture budget.
        mMaxCount = bean.getSelectCount() > 0 ? bean.getSelectCount()
                : mPicFlowData != null ? mPicFlowData.getMaxImageSize() : Integer.MAX_VALUE;
        // The views must exist before any items arrive, because showLoaded and refreshState use
        // the adapter, the pager and the text views.
        initView();
        if (TextUtils.isEmpty(mFolder)) {
            // No album named: the picks themselves are paged.
            for (String path : mSelects) {
                mImageImg.imageInfos.add(new ImageInfo(path));
            }
            // All items are already in, so this is passed as the last page and the pager is placed
            // at once.
            showLoaded(true);
        } else {
            loadPage(0);
        }
    }

    private void initView() {
        mViewPager = mRootView.findViewById(R.id.tribe_big_pic_pager);
        mTitleView = mRootView.findViewById(R.id.tribe_big_pic_title);
        mSelectView = mRootView.findViewById(R.id.tribe_big_pic_select);
        mDoneView = mRootView.findViewById(R.id.tribe_big_pic_done);
        mRootView.findViewById(R.id.tribe_big_pic_delete).setVisibility(View.GONE);
        mSelectView.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.tribe_big_pic_back).setOnClickListener(this);
        mSelectView.setOnClickListener(this);
        mDoneView.setOnClickListener(this);
        mAdapter = new BigImageAdapter(mImageImg);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshState();
            }
        });
        refreshState();
    }

    /**
     * Loads the album a page at a time (as the grid does); the pager opens at the tapped picture as
     * soon as its page is in.
     */
    private void loadPage(final int pageIndex) {
        mPageIndex = pageIndex;
        // A load still running is dropped, so only one chain of page requests is active.
        RxUtils.unsubscribeIfNotNull(mLoadSub);
        mLoadSub = PhotoCollectionHelper.loadAlbumsByPage(mFolder, pageIndex)
                .subscribe(new RxWubaSubsriber<PicFolderItem>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "loadPage", e);
                        // On failure, the pictures loaded so far are taken as the whole album, so
                        // the tapped picture can still be placed or put in front.
                        showLoaded(true);
                    }

                    @Override
                    public void onNext(PicFolderItem item) {
                        // Pages that arrive while the activity is closing are ignored.
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        if (item != null) {
                            for (String path : item.imagePathList) {
                                mImageImg.imageInfos.add(new ImageInfo(path));
                            }
                        }
                        // A page holding fewer than PAGE_SIZE pictures, or a null item, ends the
                        // album. A full page triggers the next request, so an album whose size is
                        // an exact multiple of the page size ends with one more short page.
                        boolean last = item == null || item.count < PhotoCollectionHelper.PAGE_SIZE;
                        showLoaded(last);
                        if (!last) {
                            loadPage(mPageIndex + 1);
                        }
                    }
                });
    }

    private void showLoaded(boolean last) {
        mAdapter.notifyDataSetChanged();
        if (!mPositioned) {
            // Each new page is searched for the tapped picture; it is forced in at the front only
            // once the last page shows it is missing from the album.
            int index = indexOf(mShowPath);
            if (index < 0 && last && !TextUtils.isEmpty(mShowPath)) {
                // The tapped picture is not in the album (a picture of the post being edited): it
                // is shown first.
                mImageImg.imageInfos.add(0, new ImageInfo(mShowPath));
                mAdapter.notifyDataSetChanged();
                index = 0;
            }
            if (index >= 0) {
                mPositioned = true;
                mViewPager.setCurrentItem(index, false);
            }
        }
        refreshState();
    }

    private int indexOf(String path) {
        for (int i = 0; i < mImageImg.imageInfos.size(); i++) {
            if (TextUtils.equals(mImageImg.imageInfos.get(i).imagePath, path)) {
                return i;
            }
        }
        return -1;
    }

    private String currentPath() {
        int index = mViewPager.getCurrentItem();
        // Null while the list is empty, for example before the first page arrives, or when the
        // pager index falls outside the list.
        return index >= 0 && index < mImageImg.imageInfos.size() ? mImageImg.imageInfos.get(index).imagePath : null;
    }

    private void refreshState() {
        int count = mImageImg.imageInfos.size();
        // Filled with the one-based position and the total, for example 3 and 20 for the third of
        // twenty pictures.
        mTitleView.setText(count == 0 ? "" : mActivity.getString(R.string.tribe_big_pic_title,
                mViewPager.getCurrentItem() + 1, count));
        boolean selected = mSelects.contains(currentPath());
        mSelectView.setSelected(selected);
        mSelectView.setText(selected ? R.string.tribe_big_pic_selected : R.string.tribe_big_pic_select);
        mDoneView.setText(mActivity.getString(R.string.tribe_big_pic_done, mSelects.size()));
    }

    private void changeSelectState() {
        String path = currentPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Letting a pick go is always allowed. Adding one is blocked while a video is picked, or
        // once the picks reach mMaxCount: with a maximum of 9 and nine picks, a tenth tap only
        // shows the toast.
        if (mSelects.contains(path)) {
            mSelects.remove(path);
        } else if (mHasSelectVideo) {
            // Pictures and a video don't go together in one post.
            ToastUtils.showToast(mActivity, R.string.publish_select);
            return;
        } else if (mSelects.size() >= mMaxCount) {
            ToastUtils.showToast(mActivity, mActivity.getString(R.string.publish_image_max, mMaxCount));
            return;
        } else {
            mSelects.add(path);
        }
        refreshState();
    }

    private Intent resultData() {
        Intent data = new Intent();
        // A copy of the picks is put into the intent rather than mSelects itself.
        data.putStringArrayListExtra(KEY_SELECT_LIST, new ArrayList<>(mSelects));
        return data;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tribe_big_pic_back) {
            mActivity.onBackPressed();
        } else if (id == R.id.tribe_big_pic_select) {
            changeSelectState();
        } else if (id == R.id.tribe_big_pic_done) {
            // The load is stopped so that no page arrives after the result is set.
            RxUtils.unsubscribeIfNotNull(mLoadSub);
            mActivity.setResult(RESULT_DONE, resultData());
            mActivity.finish();
        }
    }

    /**
     * The page is left by back: the picks go back under the given result code.
     */
    public void onBackPressed(int resultCode) {
        // Only sets the result; closing the page is left to the caller's own back handling.
        RxUtils.unsubscribeIfNotNull(mLoadSub);
        mActivity.setResult(resultCode, resultData());
    }
}
