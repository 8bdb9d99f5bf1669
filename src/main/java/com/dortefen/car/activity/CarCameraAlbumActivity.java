/*
 * Hosts a pager for capturing or recording media and picking from the album, then hands the chosen
 * pictures to an upload service. onCreate first runs handleIntent, which fills the picture lists,
 * the maximum count, the publish mode and mPicFlowData. Once storage, camera and audio permissions
 * are held, init runs initData, initGuide and initView in that order. The publish mode decides
 * which fragments fill the pager, or whether a separate camera screen opens instead. Child
 * fragments report back through updateTakePic, updateSelectPics, setSelectCount and the record
 * start and stop hooks, and mNewPicList is the list passed on when the user finishes.
 */
package com.dortefen.car.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.tribe.publish.FunctionType;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.CarUploadService;
import com.dortefen.car.R;
import com.dortefen.activity.publish.PublishCameraActivity;
import com.dortefen.car.fragment.CarCameraAlbumNewFragment;
import com.dortefen.car.fragment.CarCameraCaptureFragment;
import com.dortefen.car.fragment.CarVideoRecordFragment;
import com.dortefen.car.model.CarRecordSegmentGuide;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.car.utils.CarPicUploadManager;
import com.dortefen.car.utils.FileUtils;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.view.CarDialog;
import com.dortefen.car.view.viewpager.CarPublishViewPager;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.tribe.platformvideo.fragment.PermissionRecordFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarCameraAlbumActivity extends BaseFragmentActivity implements PermissionRecordFragment.OnPermissionReplyListener,View.OnClickListener {

    /**
     * Preference keys for one-time guide flags. showGuide reads each flag with a default of true
     * and saves false once the guide is shown, so each guide appears only until its flag is
     * stored. Mode "3" uses this key, mode "4" the capture key and mode "5" the record key.
     */
    private static final String KEY_AIKANCHE_RECORD_GUIDE = "anzhen_record_guide";
    private static final String KEY_AIKANCHE_CAPTURE_GUIDE = "capture_guide";
    private static final String KEY_RECORD_GUIDE = "record_guide";

    private CarCameraCaptureFragment mCaptureFragment;
    private CarCameraAlbumNewFragment mCarCameraAlbumNewFragment;

    private CarVideoRecordFragment mRecordFragment;
    /**
     * Pager pages in order. Index 0 is the capture or record page and index 1 the album page;
     * onPageSelected, onClick and onBackPressed rely on this order. Mode "3" has only page 0.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Intent extras set by initData and null until init runs. Every fragment gets it as arguments,
     * and handleSelectPicsResult copies it into the upload service intent.
     */
    Bundle bundle;

    private TextView mCaptureBtn;
    private TextView mAlbumBtn;
    private View mViewSlide;
    private View mFinishRl;
    private TextView mSelectTv;
    private TextView mMaxCntTv;
    private CarPublishViewPager mViewPager;
    /**
     * X offset the slide indicator last animated to. pageSelected uses it as the animation start
     * and recomputes mOriginCenterX whenever it is 0.
     */
    private float lastFromx;

    private View mGuideRl;
    private View mCaptureGuideRl;
    private View mLicenseGuideRl;
    private View mVerityGuideRl;
    private TextView mTabTv1;
    private TextView mTabTv2;
    private TextView mTabTv3;
    private TextView mGuideTitle;

    /**
     * Midpoint between the album tab's left edge and the capture tab's right edge, used as the
     * reference for the page 1 indicator offset.
     */
    private int mOriginCenterX;

    /**
     * Pictures supplied at launch, either from the serialized extra or from the config's
     * origin_list. They seed mNewPicList and are forwarded to the camera activity.
     */
    private ArrayList<PicItem> mAllPicList = new ArrayList<>();
    // 拍照所得
    private ArrayList<PicItem> mTakePicList = new ArrayList<>();

    // 相册选择所的
    private ArrayList<PicItem> mSelectPicList = new ArrayList<>();

    // 最新选择列表（包括拍照和选择）
    private ArrayList<PicItem> mNewPicList = new ArrayList<>();
    // 图片总数
    private int mMaxImageSize;

    /**
     * Only the strings "2", "3", "4" and "5" take a branch in initView and showGuide. It is read
     * from PicFlowData extras on the publish path only and stays null on the config path.
     */
    private String mPublishMode;

    /**
     * Created once, on the first jumpToCameraActivity call, and reused on later calls.
     */
    private PermissionsResultAction mPermissionsCameraResultAction;

    private PermissionsResultAction mPermissionsRecordResultAction;

    private boolean mIsRecordCancel;

    private boolean mIsEdit;

    private String mTemplateMode;
    private PicFlowData mPicFlowData;

    /**
     * True when the intent carries no camera_album_config string. It selects the branch
     * handleIntent fills state from and is forwarded to the camera activity as "is_pubish".
     */
    private boolean mIsPublish;

    private ArrayList<CarRecordSegmentGuide> mSegments;

    /**
     * Last page index passed to pageSelected.
     */
    private int currentIndex;

    private CarPicUploadManager mPicUploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view work, because init and initView read the mode, lists and
        // mPicFlowData it sets.
        handleIntent();
        // handleIntent() finishes the activity when the camera album config fails to parse.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.car_camera_album_activity_new_container);

        // Only a fresh launch checks permissions and runs init; a restored instance skips this
        // block.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction();

            // All four permissions must already be held to init directly; otherwise
            // requestPermission asks for them and either inits or finishes.
            if (!PermissionsManager.getInstance()
                    .hasAllPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO})) {
                requestPermission();
            } else {
                init();
            }
            addBackPressedFragmentByTag("cameraAlbumFragment");
        }
    }

    /**
     * Binds the tab buttons and counters, then fills mFragments according to the publish mode. The
     * list must be filled before setAdapter, which reads its size for the pager.
     */
    private void initView() {
        mViewSlide = findViewById(R.id.slide_line);
        mCaptureBtn = (TextView) findViewById(R.id.capture_btn);
        mCaptureBtn.setOnClickListener(this);
        mAlbumBtn = (TextView) findViewById(R.id.album_btn);
        mAlbumBtn.setOnClickListener(this);
        mFinishRl = findViewById(R.id.finish_rl);
        View finishBtn = findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(this);
        mSelectTv = (TextView) findViewById(R.id.select_cnt);
        mMaxCntTv = (TextView) findViewById(R.id.max_cnt);

        mViewPager = (CarPublishViewPager) findViewById(R.id.vp);
        if ("2".equals(mPublishMode)) {
            // No pager pages are added here. jumpToCameraActivity asks for camera permission, and
            // once it is granted it starts a camera screen and finishes this one.
            jumpToCameraActivity();
        } else if ("3".equals(mPublishMode)) {
            // 安真拍摄模式
            RelativeLayout.LayoutParams cptLp = (RelativeLayout.LayoutParams) mCaptureBtn.getLayoutParams();
            // The album tab is hidden below, so the capture tab's right margin is cleared.
            // onStopRecord restores a margin only in mode "5".
            cptLp.rightMargin = 0;
            mCaptureBtn.setLayoutParams(cptLp);

            // A single page holds just the record fragment.
            mRecordFragment = new CarVideoRecordFragment();
            addFragment(mRecordFragment);
            // 隐藏相册
            mAlbumBtn.setVisibility(View.GONE);
            mCaptureBtn.setText("拍摄");
        } else if (isRecordOrVideo()) {
            // 录制车辆视频模式
            mCarCameraAlbumNewFragment = new CarCameraAlbumNewFragment();
            mRecordFragment = new CarVideoRecordFragment();
            // Swiping is off, and the touch listener below consumes every touch, so pages change
            // only through the tab buttons handled in onClick.
            mViewPager.setScrollable(false); // 禁止滑动
            addFragment(mRecordFragment); // 单独加入录制片段
            addFragment(mCarCameraAlbumNewFragment);
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mCaptureBtn.setText("拍摄");
        } else if ("4".equals(mPublishMode)) {
            // Page 0 captures photos and page 1 shows the album.
            mCaptureFragment = new CarCameraCaptureFragment();
            mCarCameraAlbumNewFragment = new CarCameraAlbumNewFragment();
            addFragment(mCaptureFragment);
            addFragment(mCarCameraAlbumNewFragment);
        }

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // Starts on page 0, and the capture tab is marked selected to match.
        mViewPager.setCurrentItem(0);

        mCaptureBtn.setSelected(true);
        mAlbumBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 shows the finish row and highlights the album tab; any other page hides
                // the row and highlights the capture tab. pageSelected then moves the indicator.
                if (position == 1) {
                    mFinishRl.setVisibility(View.VISIBLE);
                    mAlbumBtn.setSelected(true);
                    mAlbumBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mCaptureBtn.setSelected(false);
                    mCaptureBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    mFinishRl.setVisibility(View.GONE);
                    mCaptureBtn.setSelected(true);
                    mCaptureBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mAlbumBtn.setSelected(false);
                    mAlbumBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private boolean isRecordOrVideo() {
        return "5".equals(mPublishMode);
    }

    /**
     * Shows at most one first-run guide, chosen by mPublishMode. Each branch hides the guide tab
     * titles its mode does not use and shows its panel inside mGuideRl. Mode "2" shows nothing
     * because this screen is left for the camera. The views used here are bound in initGuide,
     * which must run first.
     */
    public void showGuide() {
        if ("2".equals(mPublishMode)) {
            // 直接跳转相机页，不显示引导
        } else if ("3".equals(mPublishMode)) {
            // 安真拍摄模式
            if (PrivatePreferencesUtils.getBoolean(this, KEY_AIKANCHE_RECORD_GUIDE, true)) {
                mTabTv1.setVisibility(View.GONE);
                mTabTv2.setVisibility(View.GONE);
                mVerityGuideRl.setVisibility(View.VISIBLE);
                mGuideRl.setVisibility(View.VISIBLE);
                PrivatePreferencesUtils.saveBoolean(this, KEY_AIKANCHE_RECORD_GUIDE, false);
            }
        } else if ("5".equals(mPublishMode)) {
            // 录视频模式
            if (PrivatePreferencesUtils.getBoolean(this, KEY_RECORD_GUIDE, true)) {
                mTabTv3.setVisibility(View.GONE);
                mTabTv2.setVisibility(View.GONE);
                mVerityGuideRl.setVisibility(View.GONE);
                mCaptureGuideRl.setVisibility(View.VISIBLE);
                mGuideRl.setVisibility(View.VISIBLE);
                PrivatePreferencesUtils.saveBoolean(this, KEY_RECORD_GUIDE, false);
            }
        } else if ("4".equals(mPublishMode)) {
            // 拍照模式
            if (PrivatePreferencesUtils.getBoolean(this, KEY_AIKANCHE_CAPTURE_GUIDE, true)) {
                mTabTv2.setVisibility(View.GONE);
                mTabTv3.setVisibility(View.GONE);
                mCaptureGuideRl.setVisibility(View.VISIBLE);
                mGuideRl.setVisibility(View.VISIBLE);
                PrivatePreferencesUtils.saveBoolean(this, KEY_AIKANCHE_CAPTURE_GUIDE, false);
            }
        }
    }

    /**
     * Binds the guide overlay and its three tabs, fills the title and segment list from
     * PicFlowData extras, then calls showGuide. mPicFlowData must be set by handleIntent
     * beforehand.
     */
    private void initGuide() {
        mGuideRl = findViewById(R.id.guide_compose_rl);
        mCaptureGuideRl = findViewById(R.id.capture_guide_rl);
        mLicenseGuideRl = findViewById(R.id.license_guide_rl);
        mVerityGuideRl = findViewById(R.id.verity_guide_rl);
        findViewById(R.id.compose_guide_close).setOnClickListener(this);
        findViewById(R.id.compose_guide_btn_tv).setOnClickListener(this);
        mGuideTitle = (TextView) findViewById(R.id.guide_title);
        mTabTv1 = (TextView) findViewById(R.id.tab_tv1);
        mTabTv1.setOnClickListener(this);
        mTabTv2 = (TextView) findViewById(R.id.tab_tv2);
        mTabTv2.setOnClickListener(this);
        mTabTv3 = (TextView) findViewById(R.id.tab_tv3);
        mTabTv3.setOnClickListener(this);
        try {
            // The guide title and segments come from the recordConfig JSON. When segments is
            // absent, mSegments stays null and getSegments() returns null. optString yields an
            // empty string for missing keys, and a missing recordConfig reads as an empty one.
            String config = mPicFlowData.getExtras().getString("recordConfig", "{}");
            JSONObject jsonObject = new JSONObject(config);
            mGuideTitle.setText(jsonObject.optString("recordTitle"));
            JSONArray segments = jsonObject.optJSONArray("segments");
            if (segments != null) {
                mSegments = new ArrayList<>();
                for (int i = 0; i < segments.length(); i++) {
                    JSONObject jsob = segments.getJSONObject(i);
                    CarRecordSegmentGuide segmentGuide = new CarRecordSegmentGuide();
                    segmentGuide.setExampleGIF(jsob.optString("exampleGIF"));
                    segmentGuide.setTitle(jsob.optString("title"));
                    mSegments.add(segmentGuide);
                }
            }
        } catch (JSONException e) {
            // A parse error partway through the segments loop leaves mSegments holding the items
            // read so far; the guide is still shown.
            e.printStackTrace();
        }
        // Runs after the title is set, so a guide opened here already shows the configured title.
        showGuide();
    }

    /**
     * Every fragment receives the same intent extras bundle as its arguments, so it must be set by
     * initData before this is called.
     */
    private void addFragment(Fragment fragment) {
        fragment.setArguments(bundle);
        mFragments.add(fragment);
    }

    /**
     * Stores the intent extras in bundle, which may stay null when the intent has none.
     */
    private void initData() {
        if (getIntent() == null) {
            return;
        }
        bundle = getIntent().getExtras();
        if (bundle != null) {
            if (getIntent() != null) {
                bundle = getIntent().getExtras();
            }
        }
    }

    /**
     * Picks one of two sources. A non-empty camera_album_config string is parsed with
     * ConfigParser. Otherwise the publish path reads the picture list and PicFlowData from extras.
     */
    private void handleIntent() {
        String cameraAlbemConfig = getIntent().getExtras().getString("camera_album_config");
        mIsRecordCancel = getIntent().getExtras().getBoolean("isRecordCancel");

        Config config = null;
        // A config string that fails to parse finishes the activity and returns early, leaving the
        // other fields unset. onCreate then stops on isFinishing.
        if (!TextUtils.isEmpty(cameraAlbemConfig)) {
            mIsPublish = false;
            config = new ConfigParser().parse(cameraAlbemConfig);
            if (config == null) {
                LOGGER.e("CameraAlbumFragment", "protocol err");
                finish();
                return;
            }
        } else {
            mIsPublish = true;
        }

        if (mIsPublish) {
            // The publish path takes the serialized picture list and builds PicFlowData through
            // AlbumUtils. Mode and template strings come from its extras.
            mAllPicList = (ArrayList<PicItem>) getIntent().getExtras().getSerializable("extra_camera_album_path");
            mPicFlowData = AlbumUtils.parsePicFlowData(getIntent().getExtras());
            if (mPicFlowData != null && mPicFlowData.getExtras() != null) {
                parserPicFlowDataExtras(mPicFlowData.getExtras());
            }
            mMaxImageSize = mPicFlowData.getMaxImageSize();
            mIsEdit = mPicFlowData.isEdit();
            mPublishMode = mPicFlowData.getExtras().getString("publishMode");
            mTemplateMode = mPicFlowData.getExtras().getString("templateMode");
            // addAll copies the initial pictures into mNewPicList's own list, so the selection
            // starts as the launch pictures.
            mNewPicList.addAll(mAllPicList);

        } else {
            // A zero or absent max_image_count falls back to 24. For example, a config of 9 keeps
            // 9, while {} gives 24.
            mMaxImageSize = config.maxImageCount == 0 ? 24 : config.maxImageCount;
            mIsEdit = false;
            // 构建PicFlowData
            mPicFlowData = new PicFlowData();
            mPicFlowData.setFunctionType(FunctionType.NormalPublish);
            mPicFlowData.setMaxImageSize(mMaxImageSize);
            // Empty extras, which initGuide reads.
            mPicFlowData.setExtras(new Bundle());
            // The config's origin pictures start the selection, as on the publish path.
            if (config.picItems != null) {
                mAllPicList = config.picItems;
            }
            mNewPicList.addAll(mAllPicList);
        }
    }

    /**
     * Reads from mPicFlowData's extras rather than the parameter; the only caller passes that same
     * bundle, so the result matches.
     */
    private void parserPicFlowDataExtras(Bundle bundle) {
        mPublishMode = mPicFlowData.getExtras().getString("publishMode");
        mTemplateMode = mPicFlowData.getExtras().getString("templateMode");
    }

    /**
     * Each finish call, whether from denied permission, the camera jump or the upload, first tells
     * the record fragment so it can end its work.
     */
    @Override
    public void finish() {
        // Null in modes "2" and "4", which have no record page.
        if(mRecordFragment != null) {
            mRecordFragment.onFinish();
        }
        super.finish();
    }

    /**
     * The helper's callback arrives through onRequestPermissionsResult, which forwards results
     * here.
     */
    private void requestPermission() {
        PermissionUtils.getInstance().requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA
                , Manifest.permission.RECORD_AUDIO}, 21862, new PermissionUtils.PermissionCallBack() {
            @Override
            public void onPermissionResult(String[] permissions, int[] grantResults) {
                //存储、相机、录音权限
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Order matters. initData sets the bundle that initView's addFragment attaches, and initGuide
     * binds the guide views that showGuide uses.
     */
    private void init() {
        initData();
        initGuide();
        initView();
    }


    /**
     * Called with a new picture list after a capture. The album fragment must exist, which is only
     * the case in modes "4" and "5".
     */
    public void updateTakePic(ArrayList<PicItem> takePicList) {
        if (takePicList == null) {
            return;
        }
        // Keeps the caller's list object rather than a copy, so later changes by the caller show
        // up here.
        this.mNewPicList = takePicList;
        // 获取到拍照或新的图片列表，更新全部照片及选择照片列表
        mCarCameraAlbumNewFragment.updateAllPics(mNewPicList);
        setSelectCount(mNewPicList.size());
    }

    /**
     * 更新全部照片及选择照片列表
     * @param allPicList
     */
    public void updateSelectPics(ArrayList<PicItem> allPicList) {
        if (allPicList == null) {
            return;
        }
        // Replaces the selection with the caller's list object; the counter is not updated here.
        this.mNewPicList = allPicList;

        // 录制视频模式不需要更新
        if (!isRecordOrVideo()) {
            // Outside mode "5", the capture fragment is told about the new selection.
            mCaptureFragment.updateSelectPics(mNewPicList);
        }
    }

    /**
     * Shows the finish button only for a positive count. Zero makes it INVISIBLE, so it keeps its
     * layout space; for example, 0 hides the button and shows "0".
     */
    public void setSelectCount(int count) {
        if (count > 0) {
            findViewById(R.id.finish_btn).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.finish_btn).setVisibility(View.INVISIBLE);
        }

        mSelectTv.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_btn) {
            // In mode "5", moving from the record page to the album asks first when a recording
            // exists or the record fragment is missing. The second button removes the recordings
            // and switches pages, while the first leaves the user on the record page.
            if (isRecordOrVideo() && mViewPager.getCurrentItem() != 1 ) {
                if (mRecordFragment == null || mRecordFragment.getRecordSize() != 0) {
                    new CarDialog(this, "视频发布", "最多只能上传1段视频，选择相册中视频会覆盖实拍视频，是否继续选择或继续实拍？",
                            "继续实拍", "选择相册", new CarDialog.OnclickCallBack() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                            mRecordFragment.removeAllVideos();
                            mViewPager.setCurrentItem(1);
                        }
                    }).show();
                    return;
                }
            }
            mViewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.capture_btn) {
            // In mode "5", going back to recording from the album asks for confirmation while any
            // pictures are selected. Confirming clears the album's videos through jumpToRecord;
            // with nothing selected, it jumps straight away.
            if (isRecordOrVideo() && mViewPager.getCurrentItem() != 0 ) {
                if (mCarCameraAlbumNewFragment == null || mNewPicList.size() != 0) {
                    new CarDialog(this, "视频发布", "最多只能上传1段视频，点击拍摄即默认取消相册中已选视频，是否继续？", "继续",
                            "取消", new CarDialog.OnclickCallBack() {
                        @Override
                        public void onPositive() {
                            jumpToRecord(0);
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).show();
                    return;
                }
                jumpToRecord(0);
                return;
            }
            mViewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.finish_btn) {
            // Starts the upload or shows a toast when nothing is selected.
            handleSelectPicsResult();
        } else if (v.getId() == R.id.compose_guide_close || v.getId() == R.id.compose_guide_btn_tv) {
            // Both the close icon and the guide button dismiss the whole overlay.
            mGuideRl.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tab_tv1) {
            // Each guide tab shows only its own panel, turns its title white and dims the other
            // two titles.
            mCaptureGuideRl.setVisibility(View.VISIBLE);
            mLicenseGuideRl.setVisibility(View.GONE);
            mVerityGuideRl.setVisibility(View.GONE);
            mTabTv1.setTextColor(getResources().getColor(R.color.colorWhite));
            mTabTv2.setTextColor(getResources().getColor(R.color.car_color_66ffffff));
            mTabTv3.setTextColor(getResources().getColor(R.color.car_color_66ffffff));
        } else if (v.getId() == R.id.tab_tv2) {
            mCaptureGuideRl.setVisibility(View.GONE);
            mLicenseGuideRl.setVisibility(View.VISIBLE);
            mVerityGuideRl.setVisibility(View.GONE);
            mTabTv1.setTextColor(getResources().getColor(R.color.car_color_66ffffff));
            mTabTv2.setTextColor(getResources().getColor(R.color.colorWhite));
            mTabTv3.setTextColor(getResources().getColor(R.color.car_color_66ffffff));
        } else if (v.getId() == R.id.tab_tv3) {
            mCaptureGuideRl.setVisibility(View.GONE);
            mLicenseGuideRl.setVisibility(View.GONE);
            mVerityGuideRl.setVisibility(View.VISIBLE);
            mTabTv1.setTextColor(getResources().getColor(R.color.car_color_66ffffff));
            mTabTv2.setTextColor(getResources().getColor(R.color.car_color_66ffffff));
            mTabTv3.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Moves to the given page and drops the videos chosen in the album, so only one video source
     * stays selected.
     */
    private void jumpToRecord(int index) {
        mViewPager.setCurrentItem(index);
        mCarCameraAlbumNewFragment.removeVideos();
    }

    /**
     * An empty selection shows a toast and keeps the screen open. Otherwise it starts
     * CarUploadService with the original extras plus the selection, then finishes.
     */
    public void handleSelectPicsResult() {
        ArrayList<PicItem> allSelectPics = allSelectPics();
        if (allSelectPics.size() == 0) {
            ToastUtils.showToast(this, "请至少选择一张车辆图片");
            return;
        }

        BuriedPointUtils.doPerformanceBuriedPoint("autotest_addpic", "nextstep_start");

        // 启动上传服务.
        Intent intent = new Intent(this, CarUploadService.class);
        intent.setAction(android.telephony.TelephonyManager.ACTION_RESPOND_VIA_MESSAGE);
        intent.putExtras(bundle);
        // Set after putExtras, so this replaces any extra_camera_album_path copied from the bundle
        // with the current selection.
        intent.putExtra("extra_camera_album_path", allSelectPics);
        startService(intent);

        finish();
    }

    /**
     * Returns the live mNewPicList, not a copy.
     */
    private ArrayList<PicItem> allSelectPics() {
        return mNewPicList;
    }

    /**
     * Does nothing before initView binds the counter views. For example, maxCnt 9 shows "/9", and
     * the selected count shows the size of the launch pictures.
     */
    public void setMaxCnt(int maxCnt) {
        if (mMaxCntTv == null || mSelectTv == null) {
            return;
        }
        mMaxCntTv.setText("/"+maxCnt);
        mSelectTv.setText(String.valueOf(mAllPicList.size()));
    }

    /**
     * Values read from the camera_album_config JSON. maxImageCount is 0 when the key is absent.
     * picItems is null when origin_list is present but empty, and an empty list when origin_list
     * is absent.
     */
    public class Config {
        public int maxImageCount;
        public ArrayList<PicItem> picItems;

        private Config() {
        }
    }

    public class ConfigParser {
        /**
         * Returns null for an empty string or for any JSON error, such as malformed text or an
         * origin_list that is not an array. handleIntent treats null as a protocol error and
         * finishes.
         */
        public Config parse(String configStr) {
            if (TextUtils.isEmpty(configStr)) {
                return null;
            }

            Config config = new Config();
            try {
                JSONObject jsonObject = new JSONObject(configStr);
                config.maxImageCount = jsonObject.optInt("max_image_count");
                JSONArray array = null;

                if (jsonObject.has("origin_list")) {
                    array = jsonObject.getJSONArray("origin_list");
                    // An empty origin_list returns early with picItems left null, so handleIntent
                    // keeps mAllPicList empty.
                    if (array == null || array.length() == 0) {
                        return config;
                    }
                    ArrayList<PicItem> list = new ArrayList<PicItem>();
                    for (int i = 0; i < array.length(); i++) {
                        String path = array.getString(i);
                        // Each path string becomes an album-type picture item, in array order.
                        PicItem picItem = new PicItem(path, PicItem.TYPE_ALBUM);
                        list.add(picItem);
                    }
                    config.picItems = list;
                } else {
                    config.picItems = new ArrayList<>();
                }

            } catch (JSONException e) {
                LOGGER.e("CameraAlbemFragment", "parse config err", e);
                return null;
            }
            return config;
        }
    }

    /**
     * Serves pages from mFragments by position. It keeps the list reference, so the list and the
     * pager count stay the same object.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private final FragmentManager fm;
        private final List<Fragment> list;

        public MyAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }
    }

    /**
     * Logs the action when PicFlowData exists and stops if the storage check fails. It then asks
     * for camera permission with a lazily built action that opens the camera screen once
     * permission is granted.
     */
    private void jumpToCameraActivity() {
        if (mPicFlowData != null) {
            ActionLogUtils.writeActionLog(this,"app-29-Album", "photo", mPicFlowData.getCateId());
        }
        if (!FileUtils.checkSdCard(this)) {
            return;
        }
        if (mPermissionsCameraResultAction == null) {
            mPermissionsCameraResultAction = new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    BuriedPointUtils.doPerformanceBuriedPoint("autotest_camera","camera_start");
                    Intent intent = new Intent();
                    intent.putExtra("car_photo_selector_new", true);
                    // Copies all of this activity's extras first; the putExtra calls below then
                    // override the keys they share.
                    intent.putExtras(getIntent());
                    // Templates "2", "3" and "4" open CarPublishCameraActivity, "1" opens
                    // PublishCameraActivity by class, and any other value names that same activity
                    // by its class-name string.
                    if (mTemplateMode.equals("2") || mTemplateMode.equals("3")
                            || mTemplateMode.equals("4")) {
                        intent.setClass(CarCameraAlbumActivity.this, CarPublishCameraActivity.class);
                    } else {
                        if (mTemplateMode.equals("1")) {
                            intent.setClass(CarCameraAlbumActivity.this, PublishCameraActivity.class);
                        } else if (mTemplateMode.equals("0")) {
                            intent.setClassName(CarCameraAlbumActivity.this, "com.dortefen.activity.publish.PublishCameraActivity");
                        } else {
                            intent.setClassName(CarCameraAlbumActivity.this, "com.dortefen.activity.publish.PublishCameraActivity");
                        }
                    }
                    AlbumUtils.wrappPicFlowData(intent, mPicFlowData);
                    intent.putExtra("extra_camera_album_path", mAllPicList);
                    intent.putExtra("is_pubish", mIsPublish);
                    intent.putExtra("mode_key", mTemplateMode);
                    startActivityForResult(intent, 0);
                    // The camera screen slides in from the bottom, and this activity finishes
                    // right after.
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                    finish();
                }

                @Override
                public void onDenied(String permission) {
                    // A denial shows the camera permission dialog and leaves this screen open.
                    new PermissionsDialog(CarCameraAlbumActivity.this, PermissionsDialog.PermissionsStyle.CAMERA)
                            .show();
                }
            };
        }
        if (mPermissionsCameraResultAction != null) {
            PermissionsManager.getInstance()
                    .requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA},
                            mPermissionsCameraResultAction);
        }
    }

    /**
     * 修改图片游标位置。
     *
     * @param currentIndex
     */
    public void pageSelected(int currentIndex) {
        // Animates the indicator from lastFromx to a new offset relative to its laid-out position,
        // and fillAfter keeps it there. For page 0, with capture left 100 and album left 300,
        // fromx is (100 - 300) / 2 = -100. For page 1, with album edges 300 and 400, c is 350;
        // with an origin center of 250 and a finish row width of 380, fromx is 350 - 250 - 190 =
        // -90.
        float fromx = 0;
        if (lastFromx == 0) {
            int c1 = mAlbumBtn.getLeft();
            int c2 = mCaptureBtn.getRight();
            mOriginCenterX = (c1 + c2) / 2;
        }

        if (currentIndex == 0) {
            fromx = (mCaptureBtn.getLeft() - mAlbumBtn.getLeft()) / 2;
        } else if (currentIndex == 1) {
            int c = (mAlbumBtn.getRight() + mAlbumBtn.getLeft()) / 2;
            int width = mFinishRl.getMeasuredWidth();
            // Uses 380 when the finish row has not been measured yet, so the offset can still be
            // computed.
            if (width == 0)
                width = 380;
            fromx = c - mOriginCenterX - width / 2;
        }
        TranslateAnimation animation = new TranslateAnimation(lastFromx, fromx, 0f, 0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        mViewSlide.startAnimation(animation);
        this.currentIndex = currentIndex;
        lastFromx = fromx;
        // Tells the record fragment whether its page is the one showing.
        if(mRecordFragment != null) {
            mRecordFragment.onPageSelected(currentIndex == 0);
        }
    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onBackPressed() {
        // While the record page is showing, back goes only to the record fragment and never
        // reaches super, so this method does not close the activity.
        if (mRecordFragment != null && mViewPager.getCurrentItem() == 0) {
            mRecordFragment.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to PermissionUtils so the callback given in requestPermission runs.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public ArrayList<CarRecordSegmentGuide> getSegments() {
        return mSegments;
    }

    /**
     * Hides the album tab during recording, so onClick cannot switch to the album mid-recording,
     * and clears the capture tab's margin.
     */
    public void onStartRecord() {
        RelativeLayout.LayoutParams cptLp = (RelativeLayout.LayoutParams) mCaptureBtn.getLayoutParams();
        cptLp.rightMargin = 0;
        mCaptureBtn.setLayoutParams(cptLp);
        mAlbumBtn.setVisibility(View.GONE);
    }

    public void onStopRecord() {
        // Restores the tab only in mode "5"; in mode "3" the album tab stays hidden, as initView
        // set it.
        if(isRecordOrVideo()) {
            RelativeLayout.LayoutParams cptLp = (RelativeLayout.LayoutParams) mCaptureBtn.getLayoutParams();
            cptLp.rightMargin = getResources().getDimensionPixelSize(R.dimen.car_dip_40);
            mCaptureBtn.setLayoutParams(cptLp);
            mAlbumBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AssetManager getAssets() {
        // Play Core's SplitInstallHelper loads installed split resources on every access, so
        // assets from split modules resolve in this activity.
        SplitInstallHelper.loadResources(this, super.getResources());

        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());

        return super.getResources();
    }
}
