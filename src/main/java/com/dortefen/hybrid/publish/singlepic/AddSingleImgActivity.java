/*
 * Lets the user pick one picture for a post from a grid that mixes a live camera cell, default
 * items from DataManager and the device's photos, then returns the chosen picture's paths to the
 * caller. Callers enter through startAddSingleImage, which first asks for storage permission and
 * passes an AddSingleImgConfig; onCreate reads that config and may open ChangeHeadActivity
 * straight away when a remote image is set. Photos load page by page into AddSingleImgAdapter. A
 * click on a horizontal-list cell uploads that picture directly. A gallery picture opens
 * SinglePicEditActivity. The camera cell launches the system camera, and its output also goes to
 * the editor. Each result the activity sets carries the config's callback, and successful picks
 * use result code 44.
 */
package com.dortefen.hybrid.publish.singlepic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.singlepic.bean.AddSingleImgConfig;
import com.dortefen.hybrid.publish.singlepic.bean.SinglePicItem;
import com.dortefen.hybrid.publish.singlepic.change.ChangeHeadActivity;
import com.dortefen.hybrid.publish.singlepic.edit.SinglePicEditActivity;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricItem;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricRecyclerView;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.AsymmetricRecyclerViewAdapter;
import com.dortefen.hybrid.publish.singlepic.fixrecycleview.Utils;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationDataHelper;
import com.dortefen.hybrid.publish.singlepic.viewholder.CameraViewHolder;
import com.dortefen.hybrid.publish.singlepic.viewholder.HorizationViewHolder;
import com.dortefen.hybrid.publish.singlepic.viewholder.PicViewHolder;
import com.dortefen.utils.PicItem;
import com.dortefen.utils.WubaProvider;
import com.dortefen.views.NativeLoadingLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 添加单张图的入口Activity
 */

public class AddSingleImgActivity extends BaseFragmentActivity {

    /**
     * Request codes for the editor, ChangeHeadActivity and the system camera; onActivityResult
     * dispatches on these three values.
     */
    public static final int REQEUST_CODE_CROP_IMG = 3;
    public static final int REQEUST_CODE_CHANGE_IMG = 4;
    public static final int REQUEST_CODE_CAMERO = 5;

    private static final String TAG = "AddSingleImgActivity";
    /**
     * Posted once from the first onResume, so the camera permission is asked for a little after
     * the page appears.
     */
    public static final int MSG_WHAT_START_CAMERA = 1;


    public static final String RESULT_EXTRA_KEY_CALLBACK = "callback"; //输入参数，透传
    public  static final String RESULT_EXTRA_KEY_ORIGIN_PATH = "origin_path"; // 返回图片的原始路径
    public  static final String RESULT_EXTRA_KEY_REMOTE_PATH = "remote_path"; // 返回图片的上传路径
    /**
     * Filled from the uploaded item's local path, or with the original path when the editor
     * returns.
     */
    public static final String RESULT_EXTRA_KEY_LOCAL_PATH = "local_path";

    /**
     * Extra that carries the Serializable AddSingleImgConfig; without it the activity finishes at
     * once.
     */
    public static final String INTENT_EXTRA_KEY_CONFIG = "extra_key_config";

    private DataManager mDataManager;
    private NativeLoadingLayout mLoading=null;
    private AsymmetricRecyclerView mAllPicsView;
    private AddSingleImgAdapter mAdapter=null;
    private Subscription mAlbumSubscription;
    private WubaHandler mHandler;
    private Subscription mUploadSubscription;
    private ImageView mCloseBtn;
    private AddSingleImgConfig mConfig;
    /**
     * True until the first onResume ends; only that first resume schedules the camera-permission
     * request.
     */
    private boolean isFirstOnResume = true;
    /**
     * Album folder passed to PhotoCollectionHelper; together with mCurPageIndex (zero-based) it
     * decides which page loads next, and initLoadImage resets the index.
     */
    private String mCurFolderName;
    private int mCurPageIndex;
    /**
     * Output file of the last camera launch, kept so onActivityResult can hand its path to the
     * editor.
     */
    private File mCameraFile;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Reads the config before any layout, so mConfig is set for DataManager and the click
        // handlers below; this may also open ChangeHeadActivity before the grid is built.
        dealIntent(getIntent());
        // The handler must exist before onResume posts the delayed camera message.
        initHandler();
		setContentView(R.layout.activity_add_single_img);
        mDataManager = new DataManager(mConfig);
		mLoading=(NativeLoadingLayout) findViewById(R.id.progress);
        mCloseBtn=findViewById(R.id.cancel_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra(RESULT_EXTRA_KEY_CALLBACK,mConfig.callback);
                setResult(Activity.RESULT_CANCELED,intent);
                finish();
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        });
        mAllPicsView = findViewById(R.id.recycler_view);
        mCurFolderName = "所有照片";
        initLoadImage();

        // Four columns with 1 dp gaps; the same pixel value serves as horizontal spacing, divider
        // height and item decoration, so gaps match in both directions.
        mAllPicsView.setRequestedColumnCount(4);
        mAllPicsView.setDebugging(false);
        int space = Utils.dpToPx(this, 1);
        mAllPicsView.setRequestedHorizontalSpacing(space);
        mAllPicsView.setDividerHeight(space);

        mAllPicsView.addItemDecoration(new SpacesItemDecoration(space));
	}

    private void initHandler() {
        // isFinished lets handleMessage drop the delayed camera message when the page is already
        // closing, so no permission prompt appears over a finishing activity.
        mHandler = new WubaHandler() {

            @Override
            public boolean isFinished() {
                return isFinishing();
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isFinished()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_WHAT_START_CAMERA:
                        requestCameraPermission();
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstOnResume) {
            // First resume: after 1000 ms the handler asks for camera permission, and granting it
            // starts the preview in the camera cell.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_CAMERA, 1000);
        } else {
            // 恢复摄像头
            if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA) && mAdapter != null) {
                // Later resumes restart the preview that onPause stopped, but do not prompt;
                // without the camera permission nothing happens here.
                mAdapter.startCamera();
            }
        }
        isFirstOnResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // Stops the camera cell's preview while the activity is not visible; onResume restarts
            // it.
            mAdapter.stopCamera();
        }
    }

    private void dealIntent(Intent intent) {
        mConfig = (AddSingleImgConfig) intent.getSerializableExtra(INTENT_EXTRA_KEY_CONFIG);
        if (mConfig == null) {
            LOGGER.e(TAG, "deal intent err, config bean is null !!");
            // With no config there is nothing to hand back, so the activity finishes without
            // setting a result.
            finish();
            return;
        }
        String remoteImage = mConfig.remoteImage;
        if (!TextUtils.isEmpty(remoteImage)) {
            // A non-empty remote image skips the grid flow: ChangeHeadActivity opens at once, and
            // a cancel from it closes this activity too (see onActivityResult).
            ChangeHeadActivity.start(this, REQEUST_CODE_CHANGE_IMG, remoteImage, mConfig.fullPath,R.anim.slide_in_bottom,0);
        } else {
            // Only the plain picking flow logs the page view.
            ActionLogUtils.writeActionLogNC(AddSingleImgActivity.this, "newpost", "photochoosepage",mConfig.fullPath);
        }
	}


    private void initLoadImage() {
        // 返回带默认项 的 图片路径数据
        resetAdapter(mDataManager.getDefaultItems());
        // Starts again from page 0 and cancels any running scan, because scanNextPage refuses to
        // start while an earlier subscription is still live.
        mCurPageIndex = 0;
        mInterrupted = false;
        if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
            mAlbumSubscription.unsubscribe();
            mAlbumSubscription = null;
        }
        // 加入第一页
        scanNextPage(mCurFolderName);
    }


    private boolean mInterrupted = false;
    private void scanNextPage(String folderName) {
        // Returns while a scan is still subscribed or loading was interrupted, so at most one page
        // request runs at a time.
        if (mAlbumSubscription != null && (!mAlbumSubscription.isUnsubscribed() || mInterrupted)) {
            return;
        }
        mAlbumSubscription = PhotoCollectionHelper.loadAlbumsByPage(folderName, mCurPageIndex)
                .subscribe(new Subscriber<PicFolderItem>() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(PicFolderItem item) {
                        if (mInterrupted) {
                            return;
                        }
                        // A missing or empty page adds nothing and ends the scan, since no next
                        // page is requested.
                        if (item.imagePathList == null || item.imagePathList.size() == 0) {
                            return;
                        }
                        ArrayList<SinglePicItem> itemList = new ArrayList<>();
                        // 第一页的时候，将拍照的item添加进去
                        if (mCurPageIndex == 0) {
                            itemList.add(new SinglePicItem(2, 2, 0, ""));
                        }
                        for (String path : item.imagePathList) {
                            // Empty paths are skipped, so a page can add fewer cells than the
                            // number of paths it held.
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            itemList.add(new SinglePicItem(1, 1, 1, path));
                        }
                        // Appends to the adapter's list and refreshes the whole grid once per
                        // page.
                        mAdapter.addDataList(itemList);

                        // 一页满200张时继续加载下一页
                        if (item.imagePathList.size() >= 200) {
                            // Unsubscribing this subscriber first lets the guard in scanNextPage
                            // pass. For example, a page of 200 paths loads page 1 next, while a
                            // page of 150 paths ends the scan.
                            unsubscribe();
                            mCurPageIndex++;
                            scanNextPage(folderName);
                        }
                    }
                });
    }

    private void resetAdapter(List<AsymmetricItem> dataList) {
        // A new adapter replaces the old one, so all three listeners are set again each time; it
        // keeps the given list itself, and later pages are appended to that list.
        mAdapter = new AddSingleImgAdapter(AddSingleImgActivity.this, dataList);
        mAdapter.setOnHorizationViewItemClickListenr(mHorizationItemClickListener);
        mAdapter.setOnCameraClickListener(mCameraItemClickListener);
        mAdapter.setOnPicItemClickListener(mPicItemClickListener);
        mAllPicsView.setAdapter(new AsymmetricRecyclerViewAdapter<>(this, mAllPicsView, mAdapter));
    }

    private HorizationViewHolder.OnItemClickListener mHorizationItemClickListener
            = new HorizationViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(HorizationViewHolder.OnItemClickListener.ItemType itemType, String picPath) {
            // Cells of the horizontal list upload their picture directly instead of going through
            // the editor.
            uploadCropImg(itemType, picPath);
        }
    };

    private CameraViewHolder.OnCameraItemClickListener mCameraItemClickListener = new CameraViewHolder.OnCameraItemClickListener() {
        @Override
        public void onClick() {
            ActionLogUtils.writeActionLogNC(AddSingleImgActivity.this, "newpost", "photochoosexiangji", mConfig.fullPath);
            pickUpCamera();
        }
    };

    private PicViewHolder.OnPicItemClickListener mPicItemClickListener = new PicViewHolder.OnPicItemClickListener() {
        @Override
        public void onClick(String picPath) {
            ActionLogUtils.writeActionLogNC(AddSingleImgActivity.this, "newpost", "photochoosexiangce", mConfig.fullPath);
            // The click is logged even for an empty path; only a non-empty path opens the editor,
            // whose result comes back under REQEUST_CODE_CROP_IMG.
            if (TextUtils.isEmpty(picPath)) {
                return;
            }
        	SinglePicEditActivity.launch(AddSingleImgActivity.this, REQEUST_CODE_CROP_IMG, picPath,mConfig.fullPath);
            overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        if (REQEUST_CODE_CROP_IMG == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // Copies the editor's result extras under this activity's own keys; the original
                // path fills both the origin and the local extra.
                String remotePath = data.getStringExtra("result_remote_path");
                String originPath  = data.getStringExtra("result_origin_path");
                Intent intent = new Intent();
                intent.putExtra(RESULT_EXTRA_KEY_REMOTE_PATH, remotePath);
                intent.putExtra(RESULT_EXTRA_KEY_CALLBACK, mConfig.callback);
                intent.putExtra(RESULT_EXTRA_KEY_ORIGIN_PATH, originPath);
                intent.putExtra(RESULT_EXTRA_KEY_LOCAL_PATH, originPath);
                // 44 is the result code callers see for a successful pick, the same as after a
                // direct upload.
                setResult(44, intent);
                finish();
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        } else if (REQEUST_CODE_CHANGE_IMG == requestCode) {
            // Only a cancel from ChangeHeadActivity closes this page; other results leave the user
            // in the grid.
            if (resultCode == Activity.RESULT_CANCELED) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_EXTRA_KEY_CALLBACK, mConfig.callback);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        } else if (REQUEST_CODE_CAMERO == requestCode && resultCode == Activity.RESULT_OK) {
            // A camera picture goes through the editor like a gallery one, and its crop result
            // then arrives under REQEUST_CODE_CROP_IMG.
            if (mCameraFile != null) {
                SinglePicEditActivity.launch(AddSingleImgActivity.this, REQEUST_CODE_CROP_IMG,
                        mCameraFile.getAbsolutePath(), mConfig.fullPath);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // The grid is hidden and emptied before the adapter is recycled and dropped.
            mAllPicsView.setVisibility(View.GONE);
            mAllPicsView.removeAllViewsInLayout();
            mAdapter.recycle();
            mAdapter = null;
        }
        // Cancels a running album scan and upload, so their callbacks no longer reach the
        // destroyed activity.
        if(mAlbumSubscription!=null&&!mAlbumSubscription.isUnsubscribed()){
        	mAlbumSubscription.unsubscribe();
        }
        if(mUploadSubscription!=null&&!mUploadSubscription.isUnsubscribed()){
            mUploadSubscription.unsubscribe();
        }
        PhotoCollectionHelper.recycle();
    }

    /**
     * Entry for fragments: the picker opens only once storage read permission is granted, and its
     * result goes to the fragment's onActivityResult; a denial shows the storage permission dialog
     * instead.
     */
    public static void startAddSingleImage(final Fragment fragment, final int requestCode,
                                           final AddSingleImgConfig config) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(fragment.getActivity(), AddSingleImgActivity.class);
                        intent.putExtra(INTENT_EXTRA_KEY_CONFIG, config);
                        fragment.startActivityForResult(intent, requestCode);
                        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionsDialog(fragment.getActivity(), PermissionsDialog.PermissionsStyle.STORAGE).show();
                    }
                }
        );
    }

    /**
     * Same flow as the fragment variant, started from an activity and without the slide-in
     * transition.
     */
    public static void startAddSingleImage(final Activity activity, final int requestCode,
                                          final AddSingleImgConfig config) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, AddSingleImgActivity.class);
                        intent.putExtra(INTENT_EXTRA_KEY_CONFIG, config);
                        activity.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE).show();
                    }
                }
        );
    }

    private void uploadCropImg(HorizationViewHolder.OnItemClickListener.ItemType itemType, final String picPath) {
        // The loading view is hidden once the upload answers, whether it succeeded or failed.
        mLoading.setVisibility(View.VISIBLE);
        // The upload runs on the io scheduler and reports on the main thread, so the callbacks may
        // change views and finish; the subscription is kept for onDestroy to cancel.
        mUploadSubscription = HorizationDataHelper.uploadCropImg(AddSingleImgActivity.this, itemType, picPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PicItem>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "upload crop img error", e);
                        mLoading.setVisibility(View.GONE);
                        ShadowToast.show(Toast.makeText(AddSingleImgActivity.this,
                                "上传失败,请重试", Toast.LENGTH_SHORT));
                    }

                    @Override
                    public void onNext(PicItem picItem) {
                        mLoading.setVisibility(View.GONE);
                        // A null item or an empty server path counts as a failure, and the user
                        // stays on the page to try again.
                        if(picItem==null||TextUtils.isEmpty(picItem.serverPath)){
                            ShadowToast.show(Toast.makeText(AddSingleImgActivity.this,
                                    "上传失败,请重试", Toast.LENGTH_SHORT));
                            return;
                        }
                        ActionLogUtils.writeActionLogNC(AddSingleImgActivity.this, "newpost",
                                "photofinish", mConfig.fullPath);
                        ShadowToast.show(Toast.makeText(AddSingleImgActivity.this,
                                "上传成功", Toast.LENGTH_SHORT));
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_EXTRA_KEY_REMOTE_PATH, picItem.serverPath);
                        intent.putExtra(RESULT_EXTRA_KEY_ORIGIN_PATH, picPath);
                        intent.putExtra(RESULT_EXTRA_KEY_CALLBACK, mConfig.callback);
                        // The local path comes from the uploaded item, while the origin path is
                        // the one that was clicked.
                        intent.putExtra(RESULT_EXTRA_KEY_LOCAL_PATH, picItem.path);
                        setResult(44, intent);
                        finish();
                        overridePendingTransition(0, R.anim.slide_out_bottom);
                    }
                });
    }

    private void requestCameraPermission() {
        // Asks only for camera permission, to run the live preview; a denial leaves the camera
        // cell without a preview and shows nothing.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{Manifest.permission.CAMERA},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (mAdapter != null){
                            mAdapter.startCamera();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
    }
    private void pickUpCamera() {
        // Taking a photo asks for camera and storage permissions together, because the picture is
        // written to a file on external storage.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(AddSingleImgActivity.this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // A fresh file for each launch, which the camera app writes into.
                            mCameraFile = generateFile();
                            Uri uri;
                            // From API 24, file URIs may not be passed to other apps, so a content
                            // URI from the app's file provider is used and read permission is
                            // granted; older versions pass the file URI directly.
                            if (Build.VERSION.SDK_INT >= 24) {
                                String authority = getPackageName() + ".fileprovider";
                                uri = WubaProvider.getUriForFile(AddSingleImgActivity.this, authority, mCameraFile);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(mCameraFile);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, REQUEST_CODE_CAMERO);
                        } catch (Exception e) {
                            // Failures here, such as a missing camera app, are only logged.
                            LOGGER.e(TAG, "start camera error", e);
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionsDialog(AddSingleImgActivity.this, PermissionsDialog.PermissionsStyle.CAMERA).show();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the outcome to PermissionsManager so the PermissionsResultAction given to
        // requestPermissionsIfNecessaryForResult learns it.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    /**
     * Names the file after the current time to the millisecond with a .png extension, in
     * wuba/camera under external storage, and creates the folder if needed. The file itself is not
     * created here, and two calls in the same millisecond give the same name.
     */
    public static File generateFile() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        String mFileName = date + ".png";
        File dir = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, mFileName);
        return file;
    }

    @Override
    public void onBackPressed() {
        // Back sets the same cancelled result as the close button, without its slide-out
        // animation.
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_KEY_CALLBACK, mConfig.callback);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public AssetManager getAssets() {
        // Loads the resources of installed split modules into this context before each access, so
        // resources from them resolve; getResources does the same.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
