/*
 * A full-screen pager for reviewing picked images, where the user can delete the page on screen
 * and the remaining list is handed back to the caller. A caller starts it through showForResult,
 * which puts the list and the tapped index into the intent, and getDataFromIntent reads them back.
 * On the first resume, onShow builds the pager, its indicator and the title counter. Each delete
 * replaces the adapter with a new one built from the shortened list. Back, or deleting the last
 * image, returns the list through finishAndSetResult.
 */
package com.dortefen.activity.publish;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.R;
import com.dortefen.views.CirclePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishBigImageActivity extends TitlebarActivity {

    /**
     * Serializable, so a whole list can travel as one intent extra. isNetwork tells the adapter to
     * rewrite path into a remote URL instead of loading it as a local file.
     */
    public static class PathItem implements Serializable{

        public String path;
        public boolean isNetwork;

        public PathItem(String path, boolean isNetwork){
            this.path = path;
            this.isNetwork = isNetwork;
        }
    }
    
    
    /**
     * Set once onShow has built the pager, so later resumes do not rebuild it.
     */
    private boolean mIsInitialized = false;
    private ViewPager mViewFlow;
    private int mClickPosition;
    private PublishBigImageAdapter mAdapter;
    
    private ArrayList<PathItem> mPathItems = new ArrayList<PathItem>();

    /**
     * Index of the page on screen. It stays -1 until onShow runs, and the delete button does
     * nothing while it is -1.
     */
    private int mCurrentPosition = -1;

    @Override
    public void inflateView() {
        setContentView(R.layout.publish_big_img_view);
        mViewFlow = (ViewPager) findViewById(R.id.viewflow);
    }

    @Override
    public void getDataFromIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mClickPosition = intent.getIntExtra("click_position", 0);
        // Replaces the field's initial empty list with the intent's list. Deletes change this
        // list, and finishAndSetResult returns it.
        mPathItems = (ArrayList<PathItem>) intent.getSerializableExtra("path_items");
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
        getTitlebarHolder().mRightBtn.setVisibility(View.VISIBLE);
        getTitlebarHolder().mRightBtn.setText(R.string.assistant_gallery_delete);
        getTitlebarHolder().mRightBtn.setOnClickListener(this);
        getTitlebarHolder().mTitleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        // With no images the title is left unchanged. Otherwise a click_position of 2 with 5 items
        // shows the counter prefix followed by "3/5".
        if (mPathItems.size() == 0) {
            return;
        }
        getTitlebarHolder().mTitleTextView.setText(
                getResources().getText(R.string.assistant_show_pictures_number)
                        .toString()
                        + (mClickPosition + 1) + "/" + mPathItems.size());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // onShow runs on every resume, and mIsInitialized limits its setup to the first one.
        super.onResume();
        this.onShow();
    }

    public void onShow() {

        if (!mIsInitialized) {
            mAdapter = new PublishBigImageAdapter(this, mPathItems);
            mViewFlow.setAdapter(mAdapter);
            CirclePageIndicator indic = (CirclePageIndicator) findViewById(R.id.viewflowindic);
            indic.setViewPager(mViewFlow);
            // The page-change callback is registered on the indicator rather than directly on the
            // pager.
            indic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    LOGGER.d("PublishBigImageActivity", "onPageSelected position=" + arg0);
                    // Keeps mCurrentPosition in step with swipes, so a delete removes the page on
                    // screen.
                    mCurrentPosition = arg0;
                    getTitlebarHolder().mTitleTextView
                             .setText(getResources()
                                     .getText(R.string.assistant_show_pictures_number)
                                     .toString()
                                     + (arg0+1)
                                     + "/"
                                     + mPathItems.size());
                }
            });

            // 滑动到点击的位置
            mViewFlow.setCurrentItem(mClickPosition);
            // Set here as well, so the position is valid before any page-selected callback
            // arrives.
            mCurrentPosition = mClickPosition;
            mIsInitialized = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            onBackPressed();
        } else if(v.getId() == R.id.title_right_btn){
            if (mCurrentPosition == -1) {
                return;
            }
            // ArrayList.remove(int) drops the item at that index.
            mPathItems.remove(mCurrentPosition);
            if (mPathItems.size() == 0) {
                finishAndSetResult();
            }
            // Clamps the position to the new end. With 3 items, deleting index 2 leaves 2 items
            // and moves the position to 1. Deleting the only item gives -1, which the next line
            // turns into 0.
            if (mCurrentPosition >= mPathItems.size()) {
                mCurrentPosition = mPathItems.size() - 1;
            }
            mCurrentPosition = mCurrentPosition == -1 ? 0 : mCurrentPosition;
            
            // The pager gets a new adapter over the shortened list. The old adapter's image loader
            // is released only after the replacement is attached.
            PublishBigImageAdapter oldAdapter = mAdapter;
            mAdapter = new PublishBigImageAdapter(this, mPathItems);
            mViewFlow.setAdapter(mAdapter);
            if (oldAdapter != null) {
                oldAdapter.destory();
            }
            mViewFlow.setCurrentItem(mCurrentPosition);
            getTitlebarHolder().mTitleTextView
            .setText(getResources()
                    .getText(R.string.assistant_show_pictures_number)
                    .toString()
                    + (mCurrentPosition + 1)
                    + "/"
                    + mPathItems.size());
        }
    }

    /**
     * Called both from back and when the last image is deleted. The caller gets result code 40
     * with the remaining list under "picbean".
     */
    private void finishAndSetResult() {
        Intent intent = new Intent();
        intent.putExtra("picbean", mPathItems);
        setResult(40, intent);
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the current adapter's image loader.
        if (mAdapter != null) {
            mAdapter.destory();
            mAdapter = null;
        }
    }

    @Override
    public void onBackPressed() {
    	// Logs the back action, then finishes with the result instead of calling super, so the
    	// caller always receives the list.
    	ActionLogUtils.writeActionLogNC(this, "back", "back");
        this.finishAndSetResult();
    }

    public static void showForResult(Fragment fragment, int index, ArrayList<PathItem> paths) {
    	FragmentActivity acticvity = fragment.getActivity();
        Intent intent = new Intent(acticvity, PublishBigImageActivity.class);
        intent.putExtra("path_items", paths);
        intent.putExtra("click_position", index);
        // Starts from the fragment with request code 5, so that fragment's onActivityResult
        // receives the returned list.
        fragment.startActivityForResult(intent, 5);
    }

    @Override
    public AssetManager getAssets() {
        // Both this and getResources call SplitInstallHelper.loadResources first, so resources
        // from installed splits can be found through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }


    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
