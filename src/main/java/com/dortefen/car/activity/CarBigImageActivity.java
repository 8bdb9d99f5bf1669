/*
 * Shows a car's large images in a swipeable pager, with a top bar, a landscape back button and a
 * swipe-down-to-close gesture. onCreate reads the intent, builds one page per image URL starting
 * at the tapped index, and adds the top bar controller unless the images come from the circle
 * area, which also turns off action logging. The adapter is attached and started in onStart,
 * detached with its position saved in onStop, and destroyed in onDestroy. Dragging past the last
 * image by more than 0.16 of a page flips an arrow and arms a jump, and a settle while armed
 * closes the screen.
 */
package com.dortefen.car.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;
import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.CarBigImageAdapter;
import com.dortefen.car.controller.DCarBigImageContactBarCtrl;
import com.dortefen.car.controller.DCarBigImageTopBarCtrl;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.tradeline.BaseActivity;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;
import com.dortefen.tradeline.detail.view.NoScrollViewPager;
import com.dortefen.tradeline.model.DownLoadImageBean;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.view.SwipeBackLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆大图页
 */

public class CarBigImageActivity extends BaseActivity implements View.OnClickListener {
	
    /**
     * Pager whose scrolling onKeyDown turns back on through setScrollble.
     */
    private NoScrollViewPager mViewPager;

    private CarBigImageAdapter mAdapter;

    private Toast mToast;
    private String mFullpath = "";
    /**
     * Filled by showImage with one entry per image URL and handed to the adapter.
     */
    List<DownLoadImageBean> mImageList = new ArrayList<DownLoadImageBean>();
    private DCarImageAreaBean imageAreaBean;
    private ImageView imageView;

    private ImageButton mLandscapeBackBtn;

    private DCarBigImageTopBarCtrl mTopBarCtrl;
    private DCarBigImageContactBarCtrl mContactBarCtrl;

    private LinearLayout mContactBarLayout;
    private LinearLayout mTopBarLayout;

    private SwipeBackLayout swipeBackLayout;


    /**
     * Passed to the top bar controller under the key "sidDict".
     */
    private String mSidDict = "";

    private JumpDetailBean mJumpDetailBean;
    /**
     * canJump turns true while the last page is dragged past 0.16 of a page width and false again
     * at or below it.
     */
    boolean canJump = false;
    /**
     * False whenever the pager reports scrolling from the last page, true from any other page.
     */
    boolean canLeft = true;
    int currPosition = 0;

    /**
     * The two flags alternate so each arrow rotation runs once per direction: the forward turn
     * needs isObjAnmatitor and arms isObjAnmatitor2 when it ends, and the reverse turn does the
     * opposite.
     */
    boolean isObjAnmatitor = true;
    boolean isObjAnmatitor2 = false;
    /**
     * Copied from the swipe-back listener; while it is true, position changes no longer hide the
     * top bar.
     */
    boolean isViewReleased = false;

    private int fromCircle = -1;//默认为-1，是-1时为普通详情；不是-1时来自C版区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_big_image_layout);
        // Intent data must come first: doActionLog reads fromCircle and the jump bean, and
        // showImage needs the image bean.
        getDataFromIntent();
        initViews();
        doActionLog("detail", "picturelargershow", mFullpath);

        setupStatusBar();

        // showImage only registers listeners; the top bar controller created afterwards is
        // null-checked in onPageSelected.
        showImage();
        showControllers();
    }

    private void doActionLog(String actType, String actAction, String value) {
        // Circle-area images produce no logs.
        if(isFromCircle()){
            return;
        }
        ActionLogUtils.writeActionLog(this, actType, actAction, value);
        // Writes a second log carrying the TID taken from the jump bean, with "-" and null as the
        // remaining arguments.
        CarActionLogUtils.writeActionLogWithTid(this, actType, actAction, value,  JumpBeanUtils.getTID(mJumpDetailBean),"-",null);
    }

    private void initViews() {
        mContactBarLayout = (LinearLayout) findViewById(R.id.car_big_image_contact_layout);
        mTopBarLayout = (LinearLayout) findViewById(R.id.car_big_image_top_bar_layout);

        imageView = (ImageView) findViewById(R.id.car_big_image_background);
        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);

        mLandscapeBackBtn = (ImageButton) findViewById(R.id.car_big_image_landscape_left_btn);
        mLandscapeBackBtn.setOnClickListener(this);

        swipeBackLayout = (SwipeBackLayout) findViewById(R.id.car_big_image_swipeLayout);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(float fractionAnchor) {
                // Hides the top bar once a drag moves the view, unless the view has been released.
                if (fractionAnchor > 0 && !isViewReleased) {
                    mTopBarLayout.setVisibility(View.GONE);
                }
                // Fades the backdrop in step with the drag, e.g. a fraction of 0.3 gives alpha
                // 0.7.
                imageView.setAlpha(1 - fractionAnchor);
            }

            @Override
            public void onFinish() {
                doActionLog("detail", "pictureupback", "");
            }

            @Override
            public void onViewRelease(int scrollState, boolean isViewReleased) {
                CarBigImageActivity.this.isViewReleased = isViewReleased;
                // After release, the top bar reappears once the scroll state returns to STATE_IDLE.
                if (scrollState == ViewDragHelper.STATE_IDLE && CarBigImageActivity.this.isViewReleased) {
                    mTopBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private boolean isFromCircle() {
        // -1 is both the intent default and the "normal detail" value.
        return fromCircle!=-1;
    }

    private void getDataFromIntent() {
        // getStringExtra returns null when the key is absent, so the "" initializer does not
        // survive a missing extra.
        mFullpath = getIntent().getStringExtra("fullpath");
        imageAreaBean = getIntent().getParcelableExtra("imagebean");
        mJumpDetailBean = (JumpDetailBean) getIntent().getSerializableExtra("jump_detail_bean");
        mSidDict = getIntent().getStringExtra("sidDict");
        fromCircle = getIntent().getIntExtra("circle", -1);
    }

    private void setupStatusBar() {
        // KitKat and later get a translucent status bar, made fully transparent from Lollipop on;
        // older versions hide it with full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            // hide statusbar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void showControllers() {//C版区图片不显示控件
        if (isFromCircle()) {
            return;
        }
        HashMap<String,String> mCustomMap=new HashMap<>();
        mCustomMap.put("sidDict",mSidDict);
        // top bar
        mTopBarCtrl = new DCarBigImageTopBarCtrl();
        mTopBarCtrl.attachBean(imageAreaBean);
        // The view built by the controller goes into the top bar layout; the contact bar layout is
        // only passed as an argument.
        View topBarView = mTopBarCtrl.onCreateView(this, mContactBarLayout, mJumpDetailBean,mCustomMap);

        mTopBarLayout.addView(topBarView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only visibility changes here: the top bar and landscape back button are toggled for the
        // new orientation.
        updateViewByOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is null when the image bean or its URL list was missing, and then the pager
        // stays empty.
        if (mAdapter != null) {
            mAdapter.start();
            mViewPager.setAdapter(mAdapter);

            // mCurrentItem holds clickIndex on the first start and the page saved by onStop
            // afterwards.
            mViewPager.setCurrentItem(mCurrentItem);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mToast) {
            mToast.cancel();
            mToast = null;
        }
        if (mAdapter != null) {
            mAdapter.stop();
            // The position is read before the adapter is removed, because onStart restores the
            // pager from this value.
            mCurrentItem = mViewPager.getCurrentItem();
            mViewPager.setAdapter(null);
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            // The pager is hidden before its adapter is torn down, and the field is cleared so
            // onStart and onStop skip it.
            mViewPager.setVisibility(View.GONE);
            mAdapter.destory();
            mAdapter = null;
        }
        super.onDestroy();
    }

    private void showImage() {
    	
    	if(imageAreaBean!=null){
    	
	        if (imageAreaBean.imageUrls!=null) {
	            for (int i = 0; i < imageAreaBean.imageUrls.size(); i++) {
	                DownLoadImageBean downLoadImageBean = new DownLoadImageBean();
	                // Only the bigPic URL of each entry is used, e.g. five URLs give five image
	                // pages.
	                downLoadImageBean.setImageUrl(imageAreaBean.imageUrls.get(i).bigPic);
	
	                mImageList.add(downLoadImageBean);
	            }
	
	            mAdapter = new CarBigImageAdapter(this, mImageList, mViewPager);
	            mAdapter.setFullpath(mFullpath);
	            mAdapter.setPhotoViewClickListener(new View.OnClickListener() {
	
	                @Override
	                public void onClick(View view) {
	                    // Tapping an image behaves like the back key, logging and closing.
	                    onBackPressed();
	                }
	            });
	            // Opens on the tapped image; onStart applies this once the adapter is attached.
	            mCurrentItem = imageAreaBean.clickIndex;
	            mViewPager.setOffscreenPageLimit(1);
	            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	                @Override
	                public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
	                    // pos is the page the scroll starts from and positionOffset the fraction
	                    // toward the next one, so on the last image it measures the overscroll:
	                    // 0.2 arms the jump and turns the arrow 0→180, 0.1 disarms it and turns
	                    // 180→360.
	                    if (pos == imageAreaBean.imageUrls.size() - 1) {
	                        if (positionOffset > 0.16) {//多余滑动距离超过页面宽度的约六分之一
	                            canJump = true;
	                            // The flag stops the animation from restarting on every scroll
	                            // callback while the offset stays above the threshold.
	                            if (mAdapter.arrowImage != null && mAdapter.slideText != null && isObjAnmatitor) {
	                                isObjAnmatitor = false;
	                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAdapter.arrowImage, "rotation", 0f, 180f);
	
	                                objectAnimator.addListener(new AnimatorListenerAdapter() {
	                                    @Override
	                                    public void onAnimationEnd(Animator animation) {
	                                        super.onAnimationEnd(animation);
	                                        // The text is left alone once the activity is closing,
	                                        // since the adapter may already be destroyed.
	                                        if (!isFinishing()) {
	                                            if (mAdapter != null && mAdapter.slideText != null) {
	                                                 mAdapter.slideText.setText("释放查看详细内容");
	                                            }
	
	                                        }
	                                        isObjAnmatitor2 = true;
	                                    }
	                                });
	
	                                objectAnimator.setDuration(500).start();
	                            }
	
	                        } else if (positionOffset <= 0.16 && positionOffset > 0) {
	                            canJump = false;
	                            if (mAdapter.arrowImage != null && mAdapter.slideText != null && isObjAnmatitor2) {
	                                isObjAnmatitor2 = false;
	                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAdapter.arrowImage, "rotation", 180f, 360f);
	
	                                objectAnimator.addListener(new AnimatorListenerAdapter() {
	                                    @Override
	                                    public void onAnimationEnd(Animator animation) {
	                                        super.onAnimationEnd(animation);
	                                        if (!isFinishing()) {
	                                            if (mAdapter != null && mAdapter.slideText != null) {
	                                                mAdapter.slideText.setText("滑动查看详细内容");
	                                            }
	                                        }
	                                        isObjAnmatitor = true;
	                                    }
	                                });
	
	                                objectAnimator.setDuration(500).start();
	                            }
	                        }
	                        canLeft = false;
	                    } else {
	                        canLeft = true;
	                    }
	                }
	
	                @Override
	                public void onPageSelected(int position) {
	                    currPosition = position;
	                    // Positions inside the image range update the index text and the adapter;
	                    // any later position means the user reached the page past the images,
	                    // which closes the viewer.
	                    if (position < imageAreaBean.imageUrls.size()) {
	                        if (mTopBarCtrl != null) {
	                            mTopBarCtrl.updateIndexText(position);
	                        }
	                        mAdapter.pageSelected(position);
	
	                    } else {
	                        doActionLog("detail", "pictureleftback", "");
	                        finish();
	
	                    }
	                }
	
	                @Override
	                public void onPageScrollStateChanged(int state) {
	                    // A settle that starts from the last page while the jump is armed means
	                    // the user let go past the threshold, so the viewer closes instead of
	                    // springing back.
	                    if (currPosition == imageAreaBean.imageUrls.size() - 1 && !canLeft) {
	                        if (state == ViewPager.SCROLL_STATE_SETTLING && canJump) {
                                doActionLog("detail", "pictureleftback", "");
	                            finish();
	                        }
	
	                    }
	
	                }
	            });
	
	        }
    }
    }

    private void updateViewByOrientation() {
        // Circle images never show the top bar or the back button, whatever the orientation.
        if(isFromCircle()){
            mTopBarLayout.setVisibility(View.GONE);
            mLandscapeBackBtn.setVisibility(View.GONE);
            return;
        }

        // Landscape swaps the top bar for the compact back button; portrait does the reverse.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTopBarLayout.setVisibility(View.GONE);
            mLandscapeBackBtn.setVisibility(View.VISIBLE);
        } else {
            mTopBarLayout.setVisibility(View.VISIBLE);
            mLandscapeBackBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        doActionLog("back", "back", "");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first event of a held back key (repeat count 0) turns pager scrolling on
            // before default handling.
            mViewPager.setScrollble(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (R.id.car_big_image_landscape_left_btn == v.getId()) {
            onBackPressed();
        }
    }

    /**
     * Pager position shared by showImage, onStart and onStop.
     */
    int mCurrentItem = 0;

    @Override
    public void finish() {
        super.finish();
        // Every close path goes through here, so none of them plays an exit animation.
        overridePendingTransition(0, 0);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are also forwarded to the PermissionUtils singleton.
		PermissionUtils.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
	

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
