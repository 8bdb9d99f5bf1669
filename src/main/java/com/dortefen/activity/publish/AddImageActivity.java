/*
 * Lets the user review, reorder, edit and upload a set of pictures, then returns the kept pictures
 * to the caller. Callers go through showForResult, which first asks for storage read permission
 * and then starts this screen with the pictures, the upload URL and the PicFlowData settings in
 * the intent; if no pictures arrive, the album picker opens right away. One list, mAllPicList, is
 * shared by the grid adapter and the PicUploadManager, so album picks, edits and deletions
 * reported in onActivityResult change it, and fleshGridView then restarts uploading and redraws.
 * The complete button only returns a result once the upload manager reports its task done, and the
 * back path compares the list against the one received to decide whether to ask for confirmation.
 */
package com.dortefen.activity.publish;

import com.dortefen.tribe.publish.FunctionType;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.city.RxLogErrorSubscriber;
import com.dortefen.activity.publish.dynamicgrid.DynamicGridView;
import com.dortefen.car.activity.CameraAlbum;
import com.dortefen.album.AddImageFinishEvent;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.album.SimplePicUploadListener;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.utils.PicItem;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.TitleTextView;
import com.dortefen.views.WubaDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;

/**
 * 所有的选择图片的动作
 */
public class AddImageActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String EXTRA_PIC_LIST = "extra_pic_list";
    public static final String KEY_TAG = LogUtil.makeKeyLogTag(AddImageActivity.class);
    private static final String REQUEST_CODE_KEY = "request_code_key";

    /**
     * Working list shown in the grid; initData hands the same instance to the adapter and the
     * upload manager, so they all see the same items.
     */
    private ArrayList<PicItem> mAllPicList;

    /**
     * Pictures as received in the intent, kept as the baseline showBackDialog compares against;
     * addAll in onCreate copies references, so both lists share the same PicItem objects.
     */
    private ArrayList<PicItem> mOriginPicList;

    private Context mContext;
    /**
     * 拖拽布局
     */
    private DynamicGridView mDragGridView;
    /**
     * gridview的适配器
     */
    private DynamicImageAdapter mAdapter;
    /**
     * 标题
     */
    private TitleTextView mTitleTextView;
    /**
     * 返回Button
     */
    private ImageButton mBackButton;
    /**
     * 完成Button
     */
    private Button mCompleteBtn;
    /**
     * 图片上传管理器
     */
    private PicUploadManager mPicUploadManager;
    /**
     * Once true it stays true, so a change seen on one back press still prompts on the next.
     */
    private boolean mShowbackDialog = false;
    private Subscription mSubscription;

    private boolean mIsEdit;
    private boolean mIsRemoveCoverTitle;
    // 最大的图片数量
    private int mMaxImageSize;
    /**
     * Grid position picked for editing in onItemClick and read back when the editor returns; -1
     * means nothing is being edited.
     */
    private int mEidtedPostion = -1;
    private FunctionType mFunctionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent runs before addAll because it replaces mOriginPicList with the list from
        // the intent, and initView must run before initData, which needs the title and grid views.
        super.onCreate(savedInstanceState);
        mAllPicList = new ArrayList<>();
        mOriginPicList = new ArrayList<>();
        handleIntent();
        setContentView(R.layout.public_add_image_layout);
        mContext = getApplicationContext();

        mAllPicList.addAll(mOriginPicList);
        initView();
        initData(mAllPicList);
        monitorFinishEvent();
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_addpic", "nextstep_end");
    }

    private void handleIntent() {
        // Local image editing and later uploads depend on this key; the same key carries the
        // result back in setActivityResult.
        mOriginPicList = (ArrayList<PicItem>) getIntent().getSerializableExtra("extra_camera_album_path");
        PicFlowData picFlowData = AlbumUtils.parsePicFlowData(getIntent());
        if (mOriginPicList == null || mOriginPicList.size() <= 0) {
            // With no pictures to show, the album picker opens at once with request code 0 and an
            // empty selection; its result comes back through onActivityResult.
            CameraAlbum.showForResult(this, 0, picFlowData, new ArrayList<PicItem>());
        }
        if (mOriginPicList == null) {
            mOriginPicList = new ArrayList<>();
        }

        // The maximum count decides in fleshGridView whether the trailing add cell is enabled.
        mMaxImageSize = picFlowData.getMaxImageSize();
        mFunctionType = picFlowData.getFunctionType();
        mIsEdit = picFlowData.isEdit();


        String jsonExtend = picFlowData.getExtend();
        // The extend string is optional JSON; a parse error leaves mIsRemoveCoverTitle false and
        // is otherwise ignored.
        if (!TextUtils.isEmpty(jsonExtend)) {
            try {
                JSONObject mJSONObject = new JSONObject(jsonExtend);
                if (mJSONObject.has("isRemoveCoverTitle")) {
                    mIsRemoveCoverTitle = mJSONObject.getBoolean("isRemoveCoverTitle");
                }
            } catch (Throwable e) {

            }
        }
    }

    private void monitorFinishEvent() {
        // Any AddImageFinishEvent posted on the shared bus closes this screen; the subscription is
        // kept so onDestroy can end it.
        mSubscription = RxDataManager.getBus()
                .observeEvents(AddImageFinishEvent.class)
                .subscribe(new RxLogErrorSubscriber<AddImageFinishEvent>() {
                    @Override
                    public void onNext(AddImageFinishEvent event) {
                        finish();
                    }
                });
    }

    /**
     * 初始化view
     */
    private void initView() {
        mBackButton = findViewById(R.id.title_left_btn);
        mCompleteBtn = findViewById(R.id.complete);
        mBackButton.setVisibility(View.VISIBLE);
        mCompleteBtn.setOnClickListener(this);

        mBackButton.setOnClickListener(this);
        mTitleTextView = (TitleTextView) findViewById(R.id.title);
        // This count is taken before initData removes missing files, which sets the title again.
        setTitleText(mAllPicList.size());

        mDragGridView = findViewById(R.id.publish_add_image_gridview);

        mDragGridView.setOnItemClickListener(this);
        mDragGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                mDragGridView.stopEditMode();
            }
        });
        mDragGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int newPosition, int oldPosition) {
                // The drag listener can report a drop on the starting cell, so only a real move is
                // logged.
                if (newPosition != oldPosition) {
                    BuriedPointUtils.addImageActivityBuriedPoint("picturedrag", mIsEdit);
                }
            }

            @Override
            public void onDragStarted(int position) {
            }
        });

        mDragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equal to the list size is the add cell past the last picture; it cannot
                // be dragged, and returning true consumes the long press so no click follows.
                if (position != mAllPicList.size()) {
                    mDragGridView.startEditMode(position);
                }
                return true;
            }
        });

        // The drag tip is shown only until showTips stores that it was seen.
        if (!WubaPersistentUtils.getIsDragTipShowed(this)) {
            showTips();
        }
    }

    /**
     * 初始化数据
     */
    private void initData(List<PicItem> allPicList) {
        // Local files that no longer exist are dropped before the adapter is built, while network
        // pictures are kept because they have no local file to check.
        if (allPicList != null) {
            List<PicItem> errorList = new ArrayList<>();

            // 对文件是否存在的检测
            for (PicItem picItem : allPicList) {
                if (!AlbumUtils.isFileExist(picItem.path) && PicItem.TYPE_NETWORK != picItem.fromType) {
                    errorList.add(picItem);
                }
            }

            // Removal happens after the scan so the list is not changed while the loop iterates
            // it.
            allPicList.removeAll(errorList);

            setTitleText(allPicList.size());
            mAdapter = new DynamicImageAdapter(this, mIsEdit, allPicList, 3, mIsRemoveCoverTitle);
            mDragGridView.setAdapter(mAdapter);
        }

        // Each upload callback only redraws the grid; the manager updates the PicItem states,
        // which the adapter reads from the shared list.
        String uploadUril = getIntent().getStringExtra("image_upload_server_path");
        mPicUploadManager = new PicUploadManager(this, mIsEdit, mAllPicList, uploadUril ,new SimplePicUploadListener<PicItem>() {
            @Override
            public void start() {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void complete(PicItem result) {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void multiComplete(List<PicItem> results) {
                mAdapter.notifyDataSetChanged();
            }
        });
        // Starts uploading the pictures in the list; fleshGridView and the retry dialog call this
        // again after the list changes.
        mPicUploadManager.uploadImage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (position == mAllPicList.size()) {
            // 点击增加
            BuriedPointUtils.addImageActivityBuriedPoint("continueadd", mIsEdit);
            PicFlowData picFlowData = AlbumUtils.parsePicFlowData(getIntent());
            // Request code 1 reopens the album with the current list so the picker can show what
            // is already selected; the reply is reconciled in allAllNewPicItem.
            CameraAlbum.showForResult(this, 1, picFlowData, mAllPicList);
        } else {
            // 点击图片进行编辑
            BuriedPointUtils.addImageActivityBuriedPoint("pictureclick", mIsEdit);
            // Only a picture whose upload state is SUCCESS can be edited; taps on other pictures
            // do nothing beyond logging.
            if (mAllPicList.get(position).state == PicItem.PicState.SUCCESS) {
                mEidtedPostion = position;
                final PicItem picItem = mAllPicList.get(mEidtedPostion);
                String path = picItem.path;
                if (path == null) {
                    ShadowToast.show(Toast.makeText(mContext, "本地图片不存在，无法编辑", Toast.LENGTH_SHORT));
                    return;
                }

                // An earlier edit's output is preferred so a second edit builds on the first
                // instead of the original file.
                path = !TextUtils.isEmpty(picItem.editPath) ? picItem.editPath : path;
                EditImageActivity.startEditForResult(this, path, mFunctionType);

            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_btn) {
            onBackPressed();

        } else if (id == R.id.complete) {
            // Completion waits until the upload manager reports its task done; failures are then
            // either retried or dropped through the dialog.
            if (mPicUploadManager.IsTaskCompleted()) {
                BuriedPointUtils.addImageActivityBuriedPoint("confirmclick", mIsEdit);
                // 处理图片
                int uploadFailCount = uploadFailCount();
                if (uploadFailCount != 0) {
                    showUploadFailDialog(uploadFailCount);
                } else {
                    setActivityResult();
                }
            } else {
                ShadowToast.show(Toast.makeText(mContext, "图片正在上传，请稍等", Toast.LENGTH_SHORT));
            }
        }
    }

    @Override
    public void onBackPressed() {
        BuriedPointUtils.addImageActivityBuriedPoint("backclick", mIsEdit);
        showBackDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionsManager.getInstance()
                .notifyPermissionsChange(this, permissions, grantResults);
    }

    private void showBackDialog() {
        if (!mShowbackDialog) {
            // Checks run in order and each runs only while no reason to prompt has been found: a
            // nonzero request_code_key extra, then a size change, then a per-item path comparison.
            mShowbackDialog = getIntent().getIntExtra(REQUEST_CODE_KEY, 0) != 0;
        }

        if (!mShowbackDialog) {
            mShowbackDialog = mOriginPicList.size() != mAllPicList.size();
        }

        if (!mShowbackDialog) {
            // Sizes are equal here, so indexing mAllPicList with the original's indices stays in
            // range; a reordering counts as a change because items are compared by position.
            for (int i = 0, j = mOriginPicList.size(); i < j; i++) {
                PicItem picItem = mOriginPicList.get(i);
                PicItem picItemAll = mAllPicList.get(i);
                String originPath = picItem.path;
                String allPath = picItemAll.path;
                String originEditPath = picItem.editPath;
                String allEditPath = picItemAll.editPath;

                // Each path is tested in both directions so an empty value facing a non-empty one
                // counts as a change, e.g. original path "a" against null trips the first test,
                // original null against "b" the second, while two empty values count as equal.
                if (!TextUtils.isEmpty(originPath)) {
                    mShowbackDialog = !originPath.equals(allPath);
                    if (mShowbackDialog) {
                        break;
                    }
                }
                if (!TextUtils.isEmpty(allPath)) {
                    mShowbackDialog = !allPath.equals(originPath);
                    if (mShowbackDialog) {
                        break;
                    }
                }

                if (!TextUtils.isEmpty(originEditPath)) {
                    mShowbackDialog = !originEditPath.equals(allEditPath);
                    if (mShowbackDialog) {
                        break;
                    }
                }
                if (!TextUtils.isEmpty(allEditPath)) {
                    mShowbackDialog = !allEditPath.equals(originEditPath);
                    if (mShowbackDialog) {
                        break;
                    }
                }
            }
        }

        // Without any detected change the screen closes at once; otherwise the user must confirm,
        // and a tap outside the dialog does not dismiss it.
        if (mShowbackDialog) {
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("退出后本次操作将无法保存，是否确定退出？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BuriedPointUtils.addImageActivityBuriedPoint("dialogexitclick", mIsEdit);
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BuriedPointUtils.addImageActivityBuriedPoint("dialogecancleclick", mIsEdit);
                        }
                    });
            WubaDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            finish();
        }
    }

    private void setActivityResult() {
        // Local pictures still FAIL, UPLOADING or UNKNOW are left out of the result, while network
        // pictures stay whatever their state; e.g. one local SUCCESS, one local FAIL and one
        // network FAIL return two items.
        ArrayList<PicItem> illegalList = new ArrayList<>();
        for (PicItem picItem : mAllPicList) {
            if (picItem.state == PicItem.PicState.FAIL || picItem.state == PicItem.PicState.UPLOADING || picItem.state == PicItem.PicState.UNKNOW) {
                if (picItem.fromType != PicItem.TYPE_NETWORK) {
                    illegalList.add(picItem);
                }
            }
        }

        mAllPicList.removeAll(illegalList);
        Intent intentResult = new Intent();
        intentResult.putExtra("extra_camera_album_path", mAllPicList);
        // The caller gets the filtered list back under the same key it used to pass pictures in.
        setResult(41, intentResult);
        finish();
    }




    /**
     * Uses the upload manager's default URL when the caller gives none.
     */
    public static void showForResult(final Fragment fragment, final int requestCode, final PicFlowData picFlowData, final ArrayList<PicItem> allPicList) {
        showForResult(fragment, requestCode, picFlowData, allPicList, PicUploadManager.DEFAULT_UPLOAD_URL);
    }

    public static void showForResult(final Fragment fragment, final int requestCode, final PicFlowData picFlowData, final ArrayList<PicItem> allPicList, final String uploadUril) {
        final Activity activity = fragment.getActivity();

        // Starting the screen waits for storage read permission; a denial shows the storage
        // permissions dialog instead.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // These extras are exactly what handleIntent and initData read back: the picture
                // list, the upload URL and the wrapped PicFlowData.
                Intent intent = new Intent(activity, AddImageActivity.class);
                intent.putExtra("extra_camera_album_path", allPicList);
                intent.putExtra("image_upload_server_path", uploadUril);
                AlbumUtils.wrappPicFlowData(intent, picFlowData);
                fragment.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onDenied(String permission) {
                PermissionsDialog dialog = new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE);
                dialog.show();
            }
        });

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 清一下内存
        System.gc();
        // Branches are chosen only by resultCode; requestCode is not consulted, so replies are
        // told apart by what each launched screen returns.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 37:
                fleshGridView();
                break;

            case 42:
                // The editor's reply carries the new file in "editted_path"; it is applied to the
                // picture remembered in mEidtedPostion.
                String editImagePath = data.getStringExtra("editted_path");
                if (mEidtedPostion != -1) {
                    PicItem picItem = (PicItem) mAdapter.getItem(mEidtedPostion);
                    picItem.editPath = editImagePath;
                    picItem.fromType = PicItem.TYPE_EDIT;
                    // Clearing the server path and setting UNKNOW means setActivityResult drops
                    // this picture unless a later upload changes its state; fleshGridView below
                    // starts that upload.
                    picItem.serverPath = "";
                    picItem.state = PicItem.PicState.UNKNOW;
                    mAdapter.reset(mEidtedPostion, picItem);
                    // The PicItem is changed in place, and mOriginPicList holds the same object,
                    // so the path comparison in showBackDialog cannot see the edit; the flag is
                    // set here directly.
                    mShowbackDialog = true;
                }
                fleshGridView();
                break;

            case 2457:
                // Without data the album reply is treated as a failure and the grid stays
                // unchanged.
                if (data == null) {
                    ShadowToast.show(Toast.makeText(mContext, getText(R.string.assistant_toast_add_fail), Toast.LENGTH_SHORT));
                    return;
                }
                ArrayList<PicItem> picList = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                // Reconciles the grid with the album's selection before the shared refresh.
                allAllNewPicItem(mAllPicList,picList);
                fleshGridView();
                break;
            case 40: //查看大图页某个图片被删除
                // The extra lists the pictures to keep: any current picture with no matching entry
                // is removed.
                ArrayList<PublishBigImageActivity.PathItem> deletePathList = (ArrayList<PublishBigImageActivity.PathItem>) data.getSerializableExtra("picbean");
                if(deletePathList != null){
                    ArrayList<PicItem> deleteList = new ArrayList<>();
                    for (PicItem item : mAllPicList) {
                       boolean isShouldBeDelete = true;
                        for (PublishBigImageActivity.PathItem pathItem : deletePathList) {
                            // Network pictures are matched by serverPath only against network
                            // entries, local ones by path only against local entries, so a local
                            // path never matches a server URL.
                            if(item.fromType == PicItem.TYPE_NETWORK && pathItem.isNetwork){
                                if(pathItem.path.equals(item.serverPath)){
                                    isShouldBeDelete = false;
                                    break;
                                }
                            }else if(item.fromType != PicItem.TYPE_NETWORK && !pathItem.isNetwork){
                                if(pathItem.path.equals(item.path)){
                                    isShouldBeDelete = false;
                                    break;
                                }
                            }
                        }
                        if(isShouldBeDelete){
                            deleteList.add(item);
                        }
                    }

                    for (PicItem deleteItem:deleteList){
                        mAdapter.remove(deleteItem);
                    }
                    setTitleText(mAllPicList.size());

                    // A removal can bring the count under the maximum again, so the add cell is
                    // re-enabled here; it is never disabled in this branch.
                    if (mAllPicList.size() < mMaxImageSize) {
                        mAdapter.setEnableAddPic(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;

        }

    }

    /**
     * 刷新gridview
     */
    private void fleshGridView() {
        // At the maximum the add cell is hidden, e.g. with a maximum of 9, nine pictures disable
        // it and eight enable it.
        if (mAllPicList.size() < mMaxImageSize) {
            mAdapter.setEnableAddPic(true);
        } else {
            mAdapter.setEnableAddPic(false);
        }
        setTitleText(mAllPicList.size());

        // The upload manager is created in initData, so the null check covers a refresh before it
        // exists.
        if (mPicUploadManager != null) {
            mPicUploadManager.uploadImage();
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setTitleText(int count) {
        String message = "已选" + count + "张照片";
        mTitleTextView.setText(message);
    }

    public void showTips() {
        LayoutInflater mInflater = LayoutInflater.from(this);

        final Dialog dialog = new Dialog(this, R.style.tipsDialog);
        // The tip covers the full screen, and a tap anywhere on its view closes it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View tipsDialogView = mInflater.inflate(R.layout.publish_add_image_first_use_tip, null);
        tipsDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(tipsDialogView);
        dialog.setCancelable(true);
        dialog.show();
        // The flag is stored as soon as the tip is shown, so it appears only once even if the user
        // never taps it.
        WubaPersistentUtils.saveIsDragTipShowed(this, true);
    }

    /**
     * 根据图片集合， 对当前页面的图片进行匹配
     */
    private void allAllNewPicItem(ArrayList<PicItem> currentPicList, ArrayList<PicItem> newPicList) {
        //处理删除
        boolean isDeleteSuccessed;
        // Matching uses the new item's path when it has one, else its serverPath; a new item with
        // neither matches nothing and keeps no current picture.
        ArrayList<PicItem> deleteList = new ArrayList<>();
        for (PicItem currentItem : currentPicList) {
            isDeleteSuccessed = true;
            for (PicItem newItem : newPicList) {
                //判断地址是否相同 来匹配新旧数据
                if (TextUtils.isEmpty(newItem.path)) {
                    if (TextUtils.isEmpty(newItem.serverPath)) {
                        continue;
                    }
                    // Only serverPath is compared here, so a current local picture with the same
                    // path but a different server path is not matched.
                    if (newItem.serverPath.equals(currentItem.serverPath)) {
                        isDeleteSuccessed = false;
                        break;
                    }

                } else {
                    if (newItem.path.equals(currentItem.path)) {
                        isDeleteSuccessed = false;
                        break;
                    }
                }
            }

            if (isDeleteSuccessed) {
                deleteList.add(currentItem);
            }
        }

        // Removal goes through the adapter after the scan, so nothing is removed while the loop
        // iterates.
        for (PicItem deleteItem : deleteList) {
            mAdapter.remove(deleteItem);
        }


        // 处理添加
        boolean isAddSuccessed;
        ArrayList<PicItem> addList = new ArrayList<>();
        // Second pass: a new item with no match in the current list is added; e.g. current [A, B]
        // and new [B, C] drop A, keep B and add C.
        for (PicItem newItem : newPicList) {
            isAddSuccessed = true;
            for (PicItem currentItem : currentPicList) {
                //判断地址是否相同 来匹配新旧数据
                if (TextUtils.isEmpty(newItem.path)) {
                    // A new item with neither path nor serverPath skips every comparison and so is
                    // always added.
                    if (TextUtils.isEmpty(newItem.serverPath)) {
                        continue;
                    }
                    if (newItem.serverPath.equals(currentItem.serverPath)) {
                        isAddSuccessed = false;
                        break;
                    }

                } else {
                    if (newItem.path.equals(currentItem.path)) {
                        isAddSuccessed = false;
                        break;
                    }
                }

            }

            if (isAddSuccessed) {
                addList.add(newItem);
            }
        }

        for (PicItem addItem : addList) {
            mAdapter.add(addItem);
        }

    }

    /**
     * Confirming retries the failed uploads and keeps the screen open; cancelling returns the
     * result at once, which drops failed local pictures.
     */
    public void showUploadFailDialog(int failCount) {
        BuriedPointUtils.addImageActivityBuriedPoint("failureshow", mIsEdit);
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setTitle("提示").setMessage("您有" + failCount + "张相片上传失败，是否重新上传？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BuriedPointUtils.addImageActivityBuriedPoint("failureyes", mIsEdit);
                        dialog.dismiss();
                        // Failed pictures get their request counter zeroed before uploadImage runs
                        // again, so the counter starts over for the retry.
                        resetPicItemStat();
                        if (mPicUploadManager != null) {
                            mPicUploadManager.uploadImage();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setActivityResult();
                    }
                });
        WubaDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    public void resetPicItemStat() {
        for (PicItem picItem : mAllPicList) {
            if (picItem.state == PicItem.PicState.FAIL) {
                picItem.requestCount = 0;
            }
        }
    }

    /**
     * Counts only FAIL states; UPLOADING and UNKNOW pictures are not included here.
     */
    public int uploadFailCount() {
        int uploadFailCount = 0;
        for (PicItem picItem : mAllPicList) {
            if (picItem.state == PicItem.PicState.FAIL) {
                uploadFailCount++;
            }
        }
        return uploadFailCount;
    }

    public PicUploadManager getPicUploadManager() {
        return mPicUploadManager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the upload manager and the bus subscription so no callback or finish event reaches
        // a destroyed screen.
        if(mPicUploadManager != null)
            mPicUploadManager.onDestory();
        if(mSubscription != null && !mSubscription.isUnsubscribed())
            mSubscription.unsubscribe();
    }

	@Override
	public AssetManager getAssets() {
		// Loads resources from split-installed modules before each access; super.getResources() is
		// used because this class's own getResources would call back into itself.
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}

	@Override
	public Resources getResources() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}
}
