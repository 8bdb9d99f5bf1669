/*
 * Shows a swipeable full-screen pager over the image file paths returned by
 * PhotoCollectionHelper.getAlbumsByFolderName(), letting the user tick up to nine of them and
 * choose whether to send originals. The caller starts it with launchForResult, passing the current
 * selection, start position, original flag and folder name as extras. onCreate builds the views
 * before initData reads those extras, because initData writes into the pager, checkbox, indicator
 * and send views. Page changes, checkbox taps and the original toggle update mCurIndex,
 * mSelectedDataList and mIsOriginPic. Send and back both return RESULT_OK with these values plus
 * the unchanged folder name.
 */
package com.dortefen.imsg.picture.album;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.AppEnv;
import com.dortefen.car.commons.picture.photoview.FrescoPhotoView;
import com.dortefen.commons.picture.photoview.OnPhotoTapListener;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.view.AlbumViewPager;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.imsg.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 此Activity为相册图片浏览页，可左右滑动浏览各张图片
 */
public class PhotoBrowseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageButton mbackBtn;
    private TextView mTitleTv;
    private TextView mCountTv;
    private TextView mSendTv;
    private TextView mIndicatorTv;
    private FrameLayout mTopContainer;
    private FrameLayout mBottomContainer;
    private ImageView mCheckBoxIv;
    private AlbumViewPager mViewPager;
    private LinearLayout mOriginImageContainer;
    private ImageView mOriginImageSwitcher;
    private View mSendView;
    /**
     * File paths of every page, in pager order; pager positions index straight into this list.
     */
    private List<String> mDataList = new ArrayList<String>();
    /**
     * Selected paths, matched to pages by string equality; new picks are appended, so the order is
     * the order of ticking.
     */
    private List<String> mSelectedDataList = new ArrayList<String>();
    /**
     * Page currently shown; starts at the launcher's position and then follows onPageSelected.
     */
    private int mCurIndex = 0;
    /**
     * Upper bound on the selection: with 9 already selected, a further tick is refused with a
     * toast.
     */
    private int mMaxCount = 9;
    /**
     * Whether originals are requested; flipped by the original-image container and returned to the
     * caller.
     */
    private boolean mIsOriginPic = false;

    /**
     * Folder name taken from the launch intent and handed back unchanged in the result.
     */
    private String mCurrentFolderName;


    /**
     * Packs the selection into an ImageUrlsWrapper under the extra keys that initData reads, and
     * starts the browser with requestCode so the caller gets the result built in onClick or
     * onBackPressed.
     */
    public static void launchForResult(Activity activity, List<String> selectedList, boolean isOriginPic, int pos, int requestCode, String currentFolderName) {
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        intent.putExtra("selected_img_data", new ImageUrlsWrapper(selectedList));
        intent.putExtra("img_position", pos);
        intent.putExtra("originpic", isOriginPic);
        intent.putExtra("imagefolder", currentFolderName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the Activity overload, but started from the fragment so the result is
     * delivered to that fragment's onActivityResult.
     */
    public static void launchForResult(Fragment fragment, List<String> selectedList, boolean isOriginPic, int pos, int requestCode, String currentFolderName) {
        Intent intent = new Intent(fragment.getActivity(), PhotoBrowseActivity.class);
        intent.putExtra("selected_img_data", new ImageUrlsWrapper(selectedList));
        intent.putExtra("img_position", pos);
        intent.putExtra("originpic", isOriginPic);
        intent.putExtra("imagefolder", currentFolderName);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_photo_browse);
        // initView must run first, because initData uses the pager, indicator, checkbox and send
        // views that it looks up.
        initView();
        initData();
    }

    private void initData() {
        mDataList.clear();
        // The page list comes from the helper, not from the intent; only the selection, position,
        // flag and folder name are passed in.
        mDataList.addAll(PhotoCollectionHelper.getAlbumsByFolderName());
        mCurrentFolderName = getIntent().getStringExtra("imagefolder");
        ImageUrlsWrapper selectedImgUrls = getIntent().getParcelableExtra("selected_img_data");
        // A missing wrapper or a null list leaves the selection empty.
        if (selectedImgUrls != null && selectedImgUrls.mList != null)
            mSelectedDataList.addAll(selectedImgUrls.mList);
        mCurIndex = getIntent().getIntExtra("img_position", 0);
        // The adapter is set before setCurrentItem so that the start position exists in the pager.
        mViewPager.setAdapter(new AlbumPagerAdapter());
        mViewPager.setCurrentItem(mCurIndex);
        // The indicator and checkbox are set directly here for the start page; e.g. position 0 in
        // a 12-image folder shows 1/12.
        mIndicatorTv.setText((mCurIndex + 1) + "/" + mDataList.size());
        checkSelected(mCurIndex);
        notifyCountInfo(mSelectedDataList.size());
        mIsOriginPic = getIntent().getBooleanExtra("originpic", false);
        initOriginPicState(mIsOriginPic);

        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "bigpicpreview", "album");
    }

    private void initView() {
        mTopContainer = this.findViewById(R.id.fl_top_container);
        mbackBtn = findViewById(R.id.title_left_btn);
        mbackBtn.setOnClickListener(this);
        mTitleTv = findViewById(R.id.title);
        mTitleTv.setVisibility(View.GONE);
        mCheckBoxIv = findViewById(R.id.iv_checkbox);
        mCheckBoxIv.setOnClickListener(this);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The indicator starts hidden and is shown from the first scroll on; nothing hides
                // it again afterwards.
                mIndicatorTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageSelected(int i) {
                // Keeping mCurIndex in step here is what lets a checkbox tap act on the visible
                // page.
                mCurIndex = i;
                mIndicatorTv.setText((i + 1) + "/" + mDataList.size());
                checkSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mBottomContainer = this.findViewById(R.id.fl_bottom_container);
        View bottomLayout = this.findViewById(R.id.ll_bottom_layout);
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.im_send_bottom_navigation_bg));
        mSendView = this.findViewById(R.id.rl_send);
        mSendView.setOnClickListener(this);
        mSendTv = this.findViewById(R.id.tv_send);
        mCountTv = this.findViewById(R.id.tv_send_count);
        mIndicatorTv = this.findViewById(R.id.tv_indicator);
        mIndicatorTv.setVisibility(View.GONE);
        mOriginImageContainer = this.findViewById(R.id.previous_image_container);
        mOriginImageContainer.setOnClickListener(this);
        mOriginImageSwitcher = this.findViewById(R.id.image_previous_switcher);
    }

    /**
     * Flips the flag, redraws the switcher icon and logs which way it went.
     */
    private void originImageSwitch() {
        mIsOriginPic = !mIsOriginPic;
        initOriginPicState(mIsOriginPic);
        String actionLog = mIsOriginPic ? "artworkchoice" : "artwortcancel";
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", actionLog);
    }

    private void initOriginPicState(boolean isOriginPic) {
        if (isOriginPic) {
            mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_selected);
        } else {
            mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_not_selected);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            this.onBackPressed();
        } else if (v.getId() == R.id.iv_checkbox) {
            // Guards against an index past the end of the list, e.g. an empty folder, where index
            // 0 is already out of range.
            if (mCurIndex >= mDataList.size()) return;
            String curUrl = mDataList.get(mCurIndex);
            // Toggle: an already selected path is removed (first match only) and its box is
            // unticked.
            if (mSelectedDataList.contains(curUrl)) {
                mCheckBoxIv.setImageResource(R.drawable.im_btn_checkbox_unchecked);
                mSelectedDataList.remove(curUrl);
            } else {
                // When the cap is reached, the method returns before notifyCountInfo, so neither
                // the selection nor the count changes.
                if (mSelectedDataList.size() >= mMaxCount) {
                    ToastUtils.showToast(this, String.format(getString(R.string.reach_upload_max), mMaxCount));
                    return;
                } else {
                    mCheckBoxIv.setImageResource(R.drawable.im_btn_checkbox_checked);
                    mSelectedDataList.add(curUrl);
                }
            }
            notifyCountInfo(mSelectedDataList.size());
        } else if (v.getId() == R.id.rl_send) {
            // Send and back return the same extras with RESULT_OK; only selected_img_type differs
            // (true here, false on back), so the caller can tell a send from a return to the
            // album.
            Intent intent = new Intent();
            intent.putExtra("selected_img_data", new ImageUrlsWrapper(mSelectedDataList));
            intent.putExtra("selected_img_type", true);
            intent.putExtra("originpic", mIsOriginPic);
            intent.putExtra("imagefolder", mCurrentFolderName);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.previous_image_container) {
            originImageSwitch();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("selected_img_data", new ImageUrlsWrapper(mSelectedDataList));
        intent.putExtra("selected_img_type", false);
        intent.putExtra("originpic", mIsOriginPic);
        intent.putExtra("imagefolder", mCurrentFolderName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Syncs the checkbox icon to whether the page's path is selected, then refreshes the send
     * count; an index outside the list changes nothing.
     */
    private void checkSelected(int index) {
        if (index >= mDataList.size()) return;
        String curUrl = mDataList.get(index);
        if (mSelectedDataList.contains(curUrl)) {
            mCheckBoxIv.setImageResource(R.drawable.im_btn_checkbox_checked);
        } else {
            mCheckBoxIv.setImageResource(R.drawable.im_btn_checkbox_unchecked);
        }
        notifyCountInfo(mSelectedDataList.size());
    }

    /**
     * With a positive count, the badge shows the number and send is enabled. At 0, the badge is
     * INVISIBLE, keeping its layout space, and both send views are disabled.
     */
    private void notifyCountInfo(int count) {
        if (count > 0) {
            mCountTv.setVisibility(View.VISIBLE);
            mCountTv.setText("" + count);
            mSendTv.setEnabled(true);
            mSendView.setEnabled(true);
        } else {
            mCountTv.setVisibility(View.INVISIBLE);
            mSendTv.setEnabled(false);
            mSendView.setEnabled(false);
        }
    }

    /**
     * True while the top and bottom bars are hidden; a tap on any photo toggles it.
     */
    private boolean isPreviewMode = false;

    private void switchPreviewMode() {
        if (!isPreviewMode) {
            mTopContainer.setVisibility(View.GONE);
            mBottomContainer.setVisibility(View.GONE);
            isPreviewMode = true;
        } else {
            mTopContainer.setVisibility(View.VISIBLE);
            mBottomContainer.setVisibility(View.VISIBLE);
            isPreviewMode = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the list is null, and the adapter's getCount reports 0.
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
    }

    private OnPhotoTapListener mPhotoOnTapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            switchPreviewMode();
        }
    };

    private class AlbumPagerAdapter extends PagerAdapter {

        /**
         * Screen size is read once, when the adapter is created; each photo is then requested
         * through ResizeOptions at screen size rather than at full resolution.
         */
        private int screenWidth = ScreenUtils.getScreenWidth(AppEnv.mAppContext);
        private int screenHeight = ScreenUtils.getScreenHeight(AppEnv.mAppContext);
        private ResizeOptions resizeOptions = new ResizeOptions(screenWidth, screenHeight);

        /**
         * Inflates a fresh page for each position, loads mDataList.get(position) as a file Uri and
         * adds the page to the container. The returned view itself is the page key, which
         * isViewFromObject compares by identity and destroyItem removes.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View convertView = inflater.inflate(R.layout.im_view_photo_browser_pager_item, null);
            ViewHolder holder = new ViewHolder();
            holder.photoView = (FrescoPhotoView) convertView.findViewById(R.id.fresco_photo_view);
            convertView.setTag(holder);
            holder.photoView.setImageUri(Uri.fromFile(new File(mDataList.get(position))), resizeOptions);
            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // All pages share one tap listener, so a tap on any photo toggles preview mode.
            holder.photoView.setOnPhotoTapListener(mPhotoOnTapListener);
            return convertView;
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private static final class ViewHolder {
        FrescoPhotoView photoView;
    }

    /**
     * Both resource getters first load the resources of installed split modules into this context
     * through SplitInstallHelper, so that layouts and drawables from the split can be resolved.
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
