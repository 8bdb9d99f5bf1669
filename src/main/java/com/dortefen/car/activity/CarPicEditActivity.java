/*
 * Lets the user review and edit a row of car photos passed in through the intent, then hands the
 * edited list to an upload service. onCreate checks camera and storage permissions and, only once
 * they are held, builds the PicEditController, copies the intent's PicItems into CarPicItems
 * (initData) and wires the views (initView). initData has to run first, because the adapter, the
 * add button and the first selection all read the copied list and the limits it sets. Tapping a
 * thumbnail moves the single selection and reloads the large preview; the edit buttons go through
 * CarPicEditVM, which calls back into the show*View methods to swap views inside mEditRl. Confirm
 * either saves the cover overlay through the controller or sends the non-empty items straight to
 * CarUploadService, and then finishes.
 */
package com.dortefen.car.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.CarUploadService;
import com.dortefen.car.R;
import com.dortefen.car.activity.publish.CarPicEditVM;
import com.dortefen.activity.publish.PublishCameraActivity;
import com.dortefen.car.adapter.CarPublishCameraRcyAdapter;
import com.dortefen.car.hybrid.beans.CameraTemplateNewMode;
import com.dortefen.car.model.CarPicItem;
import com.dortefen.car.model.PicItem;
import com.dortefen.car.utils.BitmapUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.ImageUtils;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.car.view.CarCoverView;
import com.dortefen.car.view.CarCropImageView;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.publish.edit.IPicEditView;
import com.dortefen.hybrid.publish.edit.PicEditController;
import com.dortefen.hybrid.publish.edit.PicEditDataManager;
import com.dortefen.hybrid.publish.edit.util.PicSizeUtil;
import com.dortefen.hybrid.publish.edit.view.MosaicView;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.tribe.platformvideo.fragment.PermissionRecordFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

import rx.Subscription;

/**
 * Implements IPicEditView so the edit controller and view model can call back into it to rotate,
 * switch edit panels, change the crop ratio and report saved paths.
 */
public class CarPicEditActivity extends BaseFragmentActivity implements PermissionRecordFragment.OnPermissionReplyListener, View.OnClickListener, IPicEditView {

    private CarPublishCameraRcyAdapter mAdapter;

    private RecyclerView mGallery;
    private View mAddBtn;

    private CarPicEditVM mCarPicEditVM;

    /**
     * The list as it arrived in the intent; apart from seeding mPicItems, its size is compared
     * with mMaxImageSize to decide whether the add button shows.
     */
    private ArrayList<PicItem> mAllPicList;
    WubaDraweeView item_image;

    private View mCropView;
    private CarCropImageView mCropImageView;
    private MosaicView mMosaicImageView;
    private View mMosaicView;

    /**
     * Path of the picture in the large preview: the item's local path, or its server path when the
     * local one is empty. An "http" prefix makes it load by URL instead of decoding a file.
     */
    private String mOrignPath;
    private TextView mTitleTv;
    private boolean mIsPublish;

    /**
     * Set when the view model confirms a bitmap; confirm uses it as the edited flag when no cover
     * snapshot was taken.
     */
    private boolean mIsEditted;
    private RelativeLayout mEditRl;

    private View mRootView;

    private PicSizeUtil mPicSizeUtil;

    private Camera mCamera;
    private ImageView mFocus;
    private float mFromDgree;
    private OrientationEventListener mOrientation;
    private Subscription mSubscription;
    private int mLastOrientation = 90;
    private boolean safeToTakePicture = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is kept so the same view tree can be handed to CarPicEditVM, which looks up its
        // panels inside it.
        mRootView = View.inflate(CarPicEditActivity.this, R.layout.car_publish_camera_edit_layout, null);
        setContentView(mRootView);

        // A restored instance sets up again from its intent, as a fresh start does.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction();
        }
        // Setup needs all three permissions; if any is missing, initialisation moves into the
        // permission callback in requestPermission.
        if (!PermissionsManager.getInstance().hasAllPermissions(CarPicEditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
            requestPermission();
        } else {
            // The controller must exist before initView, because the CarPicEditVM constructor
            // there receives it.
            mPicEditCtrl = new PicEditController(new PicEditDataManager(), this);
            initData();
            initView();
        }
        addBackPressedFragmentByTag("cameraAlbumFragment");
    }

    private void initView() {
        mPicSizeUtil = new PicSizeUtil(CarPicEditActivity.this);
        mEditRl = (RelativeLayout) findViewById(R.id.edit_rl);
        item_image = (WubaDraweeView) findViewById(R.id.item_image);
        mAddBtn = findViewById(R.id.add_btn);
        mAddBtn.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);

        findViewById(R.id.zhedang_ll).setOnClickListener(this);
        findViewById(R.id.cut_ll).setOnClickListener(this);
        findViewById(R.id.rotate_ll).setOnClickListener(this);
        findViewById(R.id.blur_ll).setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.title_tv);

        mGallery = (RecyclerView) findViewById(R.id.fixed_gallery);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mGallery.setLayoutManager(linearLayoutManager);

        mAdapter = new CarPublishCameraRcyAdapter(CarPicEditActivity.this, mPicItems, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The delete button's tag is expected to hold the item's adapter position as an
                // Integer, which is unboxed here.
                int pos = (int) v.getTag();
                handleDelete(pos);
            }
        });
        mAdapter.setIsEdit(true);
        // The add button shows only while there are fewer pictures than the limit: with a limit of
        // 9, 8 pictures show it and 9 hide it.
        if (mAllPicList != null) {
            if (mAllPicList.size() < mMaxImageSize) {
                mAddBtn.setVisibility(View.VISIBLE);
            } else {
                mAddBtn.setVisibility(View.GONE);
            }
        }
        mAdapter.setMaxSize(mMaxImageSize);
        mAdapter.setOnItemClickListener(new CarPublishCameraRcyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An empty slot of template QITA opens the album to refill that slot. The album
                // gets the current non-empty items and the slot's own position as
                // reuploadPosition, and this screen closes.
                if (TextUtils.isEmpty(mAdapter.getItem(position).path) && TextUtils.isEmpty(mAdapter.getItem(position).serverPath) &&
                        mAdapter.getItem(position).getTemplateNewMode() == CameraTemplateNewMode.QITA) {
                    //如果当前项为空 进入相册界面 替换之
                    Intent intent = new Intent(CarPicEditActivity.this, CarCameraAlbumActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("extra_camera_album_path", getSelectPicItems());
                    intent.putExtra("edit_from", "reupload");
                    intent.putExtra("reuploadPosition", mAdapter.getItem(position).position);
                    startActivity(intent);
                    finish();
                } else {
                    //选中状态切换
                    CarPicItem carPicItem = mAdapter.getItem(position);
                    // Tapping the already selected item makes setSelected flip it off.
                    if (carPicItem.isSelected) {
                        setSelected(position);
                    } else {
                        // An empty slot of any other template is only selected; there is no
                        // picture to load.
                        if (TextUtils.isEmpty(carPicItem.path) && TextUtils.isEmpty(carPicItem.serverPath)) {
                            updateMode(position);
                        } else {
                            // For a slot holding a picture, the local path is preferred and the
                            // server path is the fallback. It is pushed to the view model before
                            // the preview reloads.
                            mOrignPath = carPicItem.path;
                            if (TextUtils.isEmpty(mOrignPath)) {
                                mOrignPath = carPicItem.serverPath;
                            }
                            mCarPicEditVM.setOriginPath(mOrignPath);
                            // This compares against the old selection, since setSelected below has
                            // not run yet. confirm snapshots mEditRl, so an overlay left visible
                            // over a different photo would be captured with it.
                            if (mCoverView.isShown()) {
                                if (position != mCurSelectedPicItem) {
                                    mCoverView.setVisibility(View.GONE);
                                }
                            }
                            updatePicView();
                            setSelected(position);
                        }
                    }
                }
            }
        });

        mGallery.setAdapter(mAdapter);
        // Preselects the slot named by the intent, already made 0-based in initData; an
        // out-of-range index selects nothing.
        updateMode(mOperateIndex, false);
        mGallery.scrollToPosition(mOperateIndex);

        // Both initCropView and the view model read mOrignPath, which setSelected filled in during
        // the selection just above.
        initCropView();
        mCarPicEditVM = new CarPicEditVM(this, mOrignPath, mRootView, mPicEditCtrl);
        mCarPicEditVM.setOnConfirmListener(new CarPicEditVM.OnConfirmListener() {
            @Override
            public void onConfirmListener(Bitmap bitmap, boolean isEdited) {
                item_image.setImageBitmap(bitmap);
                mIsEditted = true;
            }

            @Override
            public void onSetAsCover(String newPath) {
                CarPicEditActivity.this.onSetAsCover(newPath);
            }
        });
        // The crop panel, like the rotate and mosaic panels, is in the view model's layout.
        mCropView = findViewById(R.id.crop_view);
        initRotateView();
        initMosiView();
        initCoverView();
    }

    private void initMosiView() {
        mMosaicView = findViewById(R.id.mosaic_view);
    }

    private void initRotateView() {
        mRotateView = findViewById(R.id.rotate_view);
    }

    private void initCoverView() {
        // Created here but not attached; showCoverView adds it to mEditRl when the cover button is
        // tapped.
        mCoverView = new CarCoverView(this);
        mCoverView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    private void initCropView() {
        // The crop image view serves rotate, crop and mosaic, loaded like the view model's.
        mCropImageView = new CarCropImageView(this);
        mCropImageView.setImageBitmap(mOrignPath, mPicSizeUtil.PIC_MIN_SIZE, mPicSizeUtil.PIC_MAX_PIXELS);
        // Same split as updatePicView: URLs load remotely, while files are decoded under
        // PicSizeUtil's minimum size and pixel limits.
        if (mOrignPath.startsWith("http")) {
            item_image.setImageURL(mOrignPath);
        } else {
            final Bitmap finalBmp = PicUtils.makeNormalBitmap(mOrignPath, mPicSizeUtil.PIC_MIN_SIZE, mPicSizeUtil.PIC_MAX_PIXELS, Bitmap.Config.ARGB_8888, true);
            item_image.setImageBitmap(finalBmp);
        }
    }

    private PublishCameraActivity.CameraState mCameraState;
    private boolean needUpdateMode;
    private int mOperateIndex;
    private int mMaxImageSize;
    private String mOperateType;
    private List<CarPicItem> mPicItems = new ArrayList<>();

    private void initData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // 获取之前的照片
            mAllPicList = (ArrayList<PicItem>) data.getSerializable("extra_camera_album_path");
            mIsPublish = data.getBoolean("is_pubish", false);
            if (mAllPicList == null) {
                this.finish();
            }
            // PicFlowData carries the string extras: the operate type, the 1-based operate index
            // and the maximum image count.
            PicFlowData picFlowData = AlbumUtils.parsePicFlowData(data);
            picFlowData.getExtras().getString("templateMode");
            mOperateType = picFlowData.getExtras().getString("operateType");
            // operateIndex arrives as a 1-based string: "3" parses to 3 and becomes 2 at the
            // decrement below.
            mOperateIndex = Integer.parseInt(picFlowData.getExtras().getString("operateIndex"));
            mMaxImageSize = picFlowData.getMaxImageSize();
        }
        if (mAllPicList != null) {
            mOperateIndex = mOperateIndex - 1;
            for (int i = 0; i < mAllPicList.size(); i++) {
                PicItem picItem = mAllPicList.get(i);
                // Each PicItem is copied field by field into a CarPicItem, which the adapter
                // displays; its template mode comes from the item's position.
                CarPicItem carPicItem = new CarPicItem("", 4);
                carPicItem.path = picItem.path;
                carPicItem.fromType = picItem.fromType;
                carPicItem.position = picItem.getPosition();
                carPicItem.setTemplateNewMode(picItem.getImgMode(picItem.getPosition()));
                carPicItem.processStatus = picItem.processStatus;
                carPicItem.serverPath = picItem.serverPath;
                mPicItems.add(carPicItem);
            }
            CarLogger.e("@@@", "picSize: " + mPicItems.size() + ", mAllSize: " + mAllPicList.size());
        }

    }

    private void requestPermission() {
        // The permissions are requested in the order camera, write, read. The callback checks
        // results 1 and 2, the two storage permissions, before running the same setup that
        // onCreate runs.
        PermissionUtils.getInstance().requestPermission(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                21862, new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(String[] permission, int[] grantResults) {
                        if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED
                                && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                            mPicEditCtrl = new PicEditController(new PicEditDataManager(), CarPicEditActivity.this);
                            initData();
                            initView();
                        } else {
                            // Without storage access the screen closes rather than staying half
                            // initialised.
                            finish();
                        }
                    }
                });
    }

    /**
     * Bounds-checks the position against the adapter, so a negative or too large index leaves the
     * selection untouched.
     */
    private void updateMode(int position, boolean isFirst) {
        if (position < mAdapter.getItemCount() && position >= 0) {
            setSelected(position);
        }
    }

    private void updatePicView() {
        if (mOrignPath.startsWith("http")) {
            item_image.setImageURL(mOrignPath);
        } else {
            // Local files are decoded to the preview's current measured size rather than at full
            // resolution.
            final Bitmap finalBmp = BitmapUtils.readBitmapFromFileDescriptor(mOrignPath, item_image.getMeasuredWidth(), item_image.getMeasuredHeight());
            item_image.setImageBitmap(finalBmp);
        }
    }

    /**
     * Clears every other item and then toggles this one, so at most one item is ever selected.
     * mCurSelectedPicItem moves only when the item turns on, so deselecting keeps the old index in
     * the title. Selecting index 2 shows 3 in the title.
     */
    private void setSelected(int pos) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (i != pos) {
                mAdapter.getItem(i).isSelected = false;
            }
        }

        CarPicItem carPicItem = mAdapter.getItem(pos);
        carPicItem.isSelected = !carPicItem.isSelected;
        if (carPicItem.isSelected) {
            mCurSelectedPicItem = pos;
        }
        mTitleTv.setText("照片预览(" + (mCurSelectedPicItem + 1) + ")");
        // mOrignPath follows the tapped item even when it was just toggled off.
        mOrignPath = carPicItem.path;
        if (TextUtils.isEmpty(carPicItem.path)) {
            mOrignPath = carPicItem.serverPath;
        }
        mAdapter.notifyDataSetChanged();
    }


    private void updateMode(int position) {
        updateMode(position, false);
    }


    /**
     * The slot is emptied rather than removed. A later tap finds an empty QITA slot and opens the
     * album for it, and getSelectPicItems skips it.
     */
    private void handleDelete(int position) {
        CarPicItem picItem = mPicItems.get(position);
        picItem.path = "";
        picItem.serverPath = "";
        picItem.setTemplateNewMode(CameraTemplateNewMode.QITA);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The last edit tool chosen: 0 cover, 1 mosaic, 2 rotate, 3 crop. Only 0 makes confirm save
     * through the controller; the others upload at once.
     */
    private int mEditType = -1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish) {
            confirm();
        } else if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.zhedang_ll) {
            mEditType = 0;
            showCoverView();
        } else if (v.getId() == R.id.blur_ll) {
            mCarPicEditVM.showEdit(CarPicEditVM.EditType.EDIT_TYPE_MOSIAC);
            mEditType = 1;
        } else if (v.getId() == R.id.cut_ll) {
            mEditType = 3;
            mCarPicEditVM.showEdit(CarPicEditVM.EditType.EDIT_TYPE_CORP);
        } else if (v.getId() == R.id.rotate_ll || v.getId() == R.id.rotate_view) {
            mEditType = 2;
            mCarPicEditVM.showEdit(CarPicEditVM.EditType.EDIT_TYPE_ROTATE);
        } else if (v.getId() == R.id.cancel) {
            if (mCoverView != null) {
                mCoverView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.rotate) {
            if (mCoverView != null) {
                mCoverView.rotate();
            }
        } else if (v.getId() == R.id.logo) {
            // Toggles the cover view's background on or off.
            mCoverView.hideBg(!mCoverView.isBgVisible());
        } else if (v.getId() == R.id.add_btn) {
            // Adding opens the album with this screen's original extras and closes the editor.
            Intent intent = new Intent(CarPicEditActivity.this, CarCameraAlbumActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("edit_from", "add");
            startActivity(intent);
            finish();
        }
    }

    /**
     * In cover mode the background is hidden first, so the snapshot of mEditRl holds only the
     * photo and cover. The result counts as edited if the cover view says so, or simply because
     * the cover is showing.
     */
    private void confirm() {
        boolean isEdited = false;
        Bitmap bitmap = null;
        if (mEditType == 0) {
            //保存Logo 并进行编辑回调
            mCoverView.hideBg(true);
            bitmap = ImageUtils.getBtmFromView(mEditRl);
            isEdited = mCoverView.isIsEdited();
            if (!isEdited) {
                if (mCoverView.getVisibility() == View.VISIBLE) {
                    isEdited = true;
                }
            }
        }
        if (mEditType == 0) {
            if (bitmap == null) {
                //表示当前无任何编辑
                bitmap = mCropImageView.getBitmap();
                isEdited = mIsEditted;
            }
            // The controller was built with this activity as its view, and onConfirmEdited below
            // is the callback that takes a saved path and goes on to upload.
            mPicEditCtrl.confirmEdit(bitmap, isEdited);
        } else {
            setResultInternal();
        }
    }

    @Override
    public void onConfirmEdited(String newPath) {
        // An empty result falls back to the picture currently shown, so the slot never ends up
        // blank.
        if (TextUtils.isEmpty(newPath))
            newPath = mOrignPath;
        CarPicItem carPicItem = mAdapter.getItem(mCurSelectedPicItem);
        carPicItem.path = newPath;
        // The server path is cleared so the item refers only to the new local file, and its status
        // becomes loading.
        carPicItem.processStatus = "loading";
        carPicItem.serverPath = "";
        setResultInternal();
    }

    @Override
    public void onSetAsCover(String newPath) {
        if (TextUtils.isEmpty(newPath))
            newPath = mOrignPath;
        CarPicItem carPicItem = mAdapter.getItem(mCurSelectedPicItem);
        carPicItem.path = newPath;
        carPicItem.processStatus = "loading";
        carPicItem.serverPath = "";
        mAdapter.notifyItemChanged(mCurSelectedPicItem);
    }

    private void setResultInternal() {
        ArrayList<PicItem> picItems = getSelectPicItems();
        //图片有一张即可以完成编辑
        if (picItems == null || picItems.size() == 0) {
            ToastUtils.showToast(CarPicEditActivity.this, "请至少选择一张车辆图片");
            return;
        }
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_addpic", "nextstep_start");
        // The service gets this screen's original extras plus the edited list, under the same key
        // the list arrived with.
        Intent data = new Intent(CarPicEditActivity.this, CarUploadService.class);
        data.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
        data.putExtras(getIntent());
        data.putExtra("extra_camera_album_path", picItems);
        startService(data);
        finish();
    }

    @NotNull
    private ArrayList<PicItem> getSelectPicItems() {
        ArrayList<PicItem> picItems = new ArrayList<>();
        for (CarPicItem carPicItem : mPicItems) {
            if (TextUtils.isEmpty(carPicItem.path) && TextUtils.isEmpty(carPicItem.serverPath))
                continue;
            PicItem pi = new PicItem(carPicItem.path, PicItem.TYPE_CAMERA);
            pi.position = carPicItem.getPosition();
            pi.processStatus = carPicItem.processStatus;
            pi.serverPath = carPicItem.serverPath;
            CarLogger.i("@@@", "carPicItem: " + carPicItem.toString() + ", cnt: " + picItems.size() + ", picSize: " + mPicItems.size());
            picItems.add(pi);
        }
        return picItems;
    }

    @Override
    public void onConfirmCrop() {

    }

    @Override
    public void rotate() {
        // Each call turns the crop view's image a further 90 degrees.
        mCropImageView.rotateImage(90);
    }

    @Override
    public void onConfirmMasaic() {

    }

    private View mRotateView;
    private CarCoverView mCoverView;

    @Override
    public void showRotateView() {
        // Only the rotate panel stays visible. The crop image view is shown with its crop overlay
        // hidden, replacing whatever mEditRl held.
        mCropView.setVisibility(View.GONE);
        mMosaicView.setVisibility(View.GONE);
        mRotateView.setVisibility(View.VISIBLE);


        mEditRl.removeAllViews();
        mCropImageView.setOverlayVisibility(View.GONE);
        mEditRl.addView(mCropImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEditRl.requestLayout();
    }

    private void showCoverView() {
        mRotateView.setVisibility(View.GONE);
        mMosaicView.setVisibility(View.GONE);
        // Removing before adding keeps repeated taps from adding the view twice; adding a view
        // that already has a parent throws IllegalStateException.
        mEditRl.removeView(mCoverView);
        mEditRl.addView(mCoverView);
        mCoverView.setVisibility(View.VISIBLE);
        // The cancel, rotate and logo buttons are bound only once the cover is shown, and onClick
        // handles their ids.
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.rotate).setOnClickListener(this);
        findViewById(R.id.logo).setOnClickListener(this);
    }

    @Override
    public void showCropView() {
        mRotateView.setVisibility(View.GONE);
        mCropView.setVisibility(View.VISIBLE);
        mMosaicView.setVisibility(View.GONE);
        mCropImageView.setOverlayVisibility(View.VISIBLE);
        // The crop overlay opens locked to 4:3 until switchToPortrait changes it.
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(4, 3);
        mEditRl.removeAllViews();
        mEditRl.addView(mCropImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEditRl.requestLayout();
    }

    @Override
    public void showMasaicView() {
        mRotateView.setVisibility(View.GONE);
        mCropView.setVisibility(View.GONE);
        mMosaicView.setVisibility(View.VISIBLE);

        // The mosaic view is created once and reused. It is reloaded from the crop view's bitmap
        // on each visit, so earlier rotations carry over.
        if (mMosaicImageView == null) {
            mMosaicImageView = new MosaicView(this);
        }

        mMosaicImageView.setBitmap(mCropImageView.getBitmap());

        mEditRl.removeAllViews();
        mEditRl.addView(mMosaicImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void switchToLandscape() {
        // Landscape locks the crop frame to 4:3 and portrait to 3:4, so the frame matches the
        // photo's orientation.
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(4, 3);
    }

    @Override
    public void switchToPortrait() {
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(3, 4);
    }

    private PicEditController mPicEditCtrl = null;

    /**
     * 获取第一个未填充的item，若无则返回最后一个
     */
    private int setCurSelectedPicItem() {
        mCurSelectedPicItem = -1;
        for (int i = 0; i < mPicModeItems.size(); i++) {
            if (TextUtils.isEmpty(mPicModeItems.get(i).path)) {
                mCurSelectedPicItem = i;
                break;
            }
        }
        if (mCurSelectedPicItem < 0) {
            mCurSelectedPicItem = mPicItems.size() - 1;
        }
        return mCurSelectedPicItem;
    }

    private int mCurSelectedPicItem;
    private List<CarPicItem> mPicModeItems = new ArrayList<>();
    private int mTargetHeight;
    private int mTargetWidth;
    public WeakHashMap<String, Bitmap> mWeakBitmapMap = new WeakHashMap<String, Bitmap>();
    private Bitmap mBitmap;

    @Override
    public AssetManager getAssets() {
        // Before each lookup, SplitInstallHelper adds the resources of installed split modules to
        // this context, so assets and layouts shipped in a split can be found.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {

    }
}
