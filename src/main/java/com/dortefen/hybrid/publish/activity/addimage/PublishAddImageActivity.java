/*
 * Lets the user review, edit and upload a grid of pictures, then returns the pictures that remain
 * to the caller. The starting list comes from the launching intent, or from the camera album,
 * which opens at once when the intent has none. Items whose local file is missing are dropped, and
 * the list is handed to both the grid adapter and the upload manager. Results from the album, the
 * big-image viewer and the editor are merged into mAllPicList in onActivityResult, and each change
 * is followed by refreshRecyclerView. The screen ends with RESULT_CANCELED, or with result code 41
 * carrying only items whose state is not FAIL, UPLOADING or UNKNOW. Both results echo the
 * JavaScript callback string back.
 */
package com.dortefen.hybrid.publish.activity.addimage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.publish.PublishBigImageActivity;
import com.dortefen.album.AddImageFinishEvent;
import com.dortefen.car.activity.CameraAlbum;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.album.IPicUploadListener2;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.edit.PicEditBrowseActivity;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.PicItem;
import com.dortefen.views.WubaDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PublishAddImageActivity extends BaseFragmentActivity {

    public static final String EXTRA_PIC_LIST = "extra_pic_list";

    /**
     * Request code used when the editor is opened. onActivityResult switches on the result code,
     * so this value does not pick the branch there.
     */
    public static final int PUBLISH_EDIT_REQUEST_CODE = 7;

    /**
     * Shared by the item decoration, the adapter and the GridLayoutManager, so all three lay out
     * the same number of columns.
     */
    private static final int COLUMN_COUNT = 3;
    /**
     * Intent key for the caller's request code. A nonzero value alone makes showBackDialog ask for
     * confirmation.
     */
    private static final String REQUEST_CODE_KEY = "request_code_key";

    /**
     * When true, back asks for confirmation instead of finishing. modifyPicList sets it directly,
     * and showBackDialog computes it when it is still false.
     */
    private boolean mShowbackDialog = false;

    /**
     * The items are the same objects that were added to mAllPicList, so in-place changes to an
     * item show in both lists. Only membership and order can differ.
     */
    private ArrayList<PicItem> mOriginPicList;
    /**
     * Working list shown in the grid and given to the upload manager. modifyPicList swaps the
     * chosen cover into index 0.
     */
    private ArrayList<PicItem> mAllPicList = new ArrayList<>();
    private PicUploadManager mPicUploadManager;
    private PicFlowData mPicFlowData;
    private int mEidtedPostion = -1;
    /**
     * Subscription to the finish event. It is released in onDestroy.
     */
    private Subscription mSubscription;

    //view
    private TitlebarHolder mTitlebarHolder;
    private RecyclerView mRecyclerView;
    private TextView mAddImageView;
    /**
     * Kept in a field so that onDestroy can dismiss a tip dialog that is still showing.
     */
    private Dialog mChangeOrderTipDialog;

    private AddImageAdapter mAddImageAdapter;

    /**
     * Read from the launching intent and put unchanged into every result intent.
     */
    private String mJavascriptCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent has to run before initView and initData, because they read mPicFlowData and
        // mAllPicList. When no pictures arrive, the camera album opens at once with page type 0,
        // while the add tile uses 1.
        handleIntent();
        setContentView(R.layout.hybird_activity_publish_add_image);
        initView();
        initData();
        monitorFinishEvent();
        updateAddImageView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The tip still appears at most once, because showChangeOrderTip
        // persists a flag before it shows the dialog.
        showChangeOrderTip();
    }

    @Override
    protected void onDestroy() {
        // Stops uploads, drops the bus subscription and closes the tip dialog before
        // super.onDestroy, so none of them outlives the activity.
        if (mPicUploadManager != null) {
            mPicUploadManager.onDestory();
        }

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (mChangeOrderTipDialog != null) {
            mChangeOrderTipDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.gc();
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code rather than the request code, so each returning screen is
        // identified by the code it sets.
        switch (resultCode) {
            case 2457: {
                // For a returned album selection, a null intent shows a failure toast. An empty or
                // missing list leaves the grid untouched.
                if (data == null) {
                    ToastUtils.showToast(this, R.string.assistant_toast_add_fail);
                    return;
                }
                ArrayList<PicItem> list = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                if (list == null || list.isEmpty()) {
                    return;
                }
                // addNewPicItems makes the list match the returned selection. refreshRecyclerView
                // then starts uploading any new items and redraws.
                addNewPicItems(list);
                refreshRecyclerView();
            }
            break;
            case 37: {
                // The list is not changed here. The grid is only redrawn and uploading is resumed.
                refreshRecyclerView();
            }
            break;
            case 40: {
                // The big-image viewer returns the paths that were kept, and each picture not
                // matched by isContainPicItem is removed. For example, with A, B, C shown and A, C
                // returned, B is dropped. An empty or missing list removes nothing.
                ArrayList<PublishBigImageActivity.PathItem> imgs =
                        (ArrayList<PublishBigImageActivity.PathItem>) data.getSerializableExtra("picbean");
                ArrayList<PicItem> removeItems = null;
                if (imgs != null && !imgs.isEmpty()) {
                    removeItems = new ArrayList<>();
                    for (PicItem picItem : mAllPicList) {
                        if (!isContainPicItem(picItem, imgs)) {
                            removeItems.add(picItem);
                        }
                    }
                }
                if (removeItems != null && !removeItems.isEmpty()) {
                    mAllPicList.removeAll(removeItems);
                    refreshRecyclerView();
                }
            }
            break;
            case 42: {
                ArrayList<PicItem> list = (ArrayList<PicItem>) data.getSerializableExtra("edit_pic_list");
                // A missing cover index defaults to 0, which leaves the current cover in place.
                int coverPosition = data.getIntExtra("cover_position", 0);
                modifyPicList(list, coverPosition);
            }
            break;
            default:

                break;

        }
    }

    /**
     * Applies the editor's result by position. It needs newList to have the same size and order as
     * mAllPicList.
     */
    private void modifyPicList(List<PicItem> newList, int coverPosition) {

        int size1 = newList.size();
        // A size mismatch discards the whole result, including the cover choice, and
        // mShowbackDialog is not set.
        if (size1 != mAllPicList.size()){
            return;
        }
        for (int i = 0; i < size1; i++) {
            PicItem oldItem = mAllPicList.get(i);
            PicItem picItem = newList.get(i);
            // When editPath changed, the item is marked as edited and serverPath is cleared. Its
            // state becomes UNKNOW, so it no longer counts as uploaded until uploadImage runs
            // again from refreshRecyclerView.
            if (!TextUtils.equals(oldItem.editPath, picItem.editPath)) {
                oldItem.editPath = picItem.editPath;
                oldItem.fromType = PicItem.TYPE_EDIT;
                oldItem.serverPath = "";
                oldItem.state = PicItem.PicState.UNKNOW;


            }
        }
        // Collections.swap exchanges two items rather than moving one. With A, B, C and
        // coverPosition 2 the list becomes C, B, A. coverPosition must lie inside the list, or
        // swap throws IndexOutOfBoundsException.
        if(coverPosition!=0){
            Collections.swap(mAllPicList,coverPosition,0);
        }
        // Any accepted editor result marks the session as changed, even when no path differs.
        mShowbackDialog  =true;

        refreshRecyclerView();

    }

    @Override
    public void onBackPressed() {
        ActionLogUtils.writeActionLogNC(
                PublishAddImageActivity.this,
                "newpost",
                "uploadcancelclick",
                mPicFlowData.getCateId(),
                mPicFlowData.getType());
        // showBackDialog decides whether to confirm first or finish at once as cancelled.
        showBackDialog();
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] permissions) {
        // Permission results go to the shared PermissionsManager. The request code is not passed
        // on.
        PermissionsManager.getInstance().notifyPermissionsChange(this, strings, permissions);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        mJavascriptCallback = intent.getStringExtra("extra.javascript.callback");
        mOriginPicList = (ArrayList<PicItem>) intent.getSerializableExtra("extra_camera_album_path");
        mPicFlowData = AlbumUtils.parsePicFlowData(intent);
        // addAll copies references, which is why mOriginPicList and mAllPicList share PicItem
        // objects.
        if (mOriginPicList != null && mOriginPicList.size() > 0) {
            mAllPicList.addAll(mOriginPicList);
        } else {
            // An empty list is passed so the album opens with nothing preselected.
            CameraAlbum.showForResult(this, 0, mPicFlowData, new ArrayList<PicItem>());
        }
    }

    private void monitorFinishEvent() {
        // Any AddImageFinishEvent posted on the bus closes this screen as cancelled. Events are
        // observed on the main thread before finish is called, and errors are only logged.
        mSubscription = RxDataManager.getBus().observeEvents(AddImageFinishEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<AddImageFinishEvent>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("RxLogErrorSubscriber", "onError", e);
                    }

                    @Override
                    public void onNext(AddImageFinishEvent event) {
                        finishWithCancel();
                    }
                });
    }

    private void initView() {
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mTitleTextView.setText("编辑房屋图片");
        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setImageResource(R.drawable.wb_btn_off);
        mTitlebarHolder.mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the close button through onBackPressed gives it the same logging and
                // confirmation as the system back key.
                onBackPressed();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.hybird_activity_publish_recycler_view);

        mRecyclerView.setHasFixedSize(true);
        // The same padding and COLUMN_COUNT go to both the decoration and the adapter.
        int padding = getResources().getDimensionPixelSize(R.dimen.px20);
        mRecyclerView.addItemDecoration(new ItemDecorationAddImage(padding, COLUMN_COUNT));

        mAddImageAdapter = new AddImageAdapter(this, mRecyclerView, padding, COLUMN_COUNT);

        FrameLayout scaleContainerView = (FrameLayout) findViewById(R.id.hybird_activity_publish_scale_container);
        mAddImageAdapter.setScaleContainerView(scaleContainerView);
        mAddImageAdapter.setOnItemListener(new AddImageAdapter.OnItemListener() {
            @Override
            public void onItemClick(AddImageAdapter.BaseViewHolder holder, int position) {
                // TYPE_ADD is the add tile. For the other types, position is used directly as
                // the index into mAllPicList.
                if (holder.getItemViewType() == AddImageAdapter.TYPE_ADD) {
                    // 添加图片
                    ActionLogUtils.writeActionLogNC(
                            PublishAddImageActivity.this,
                            "newpost",
                            "photochooseadd",
                            mPicFlowData.getCateId(),
                            mPicFlowData.getType());
                    // The current list is passed along. A selection that comes back with result
                    // code 2457 is then merged by addNewPicItems.
                    CameraAlbum.showForResult(
                            PublishAddImageActivity.this,
                            1,
                            mPicFlowData,
                            mAllPicList);
                } else {
                    // 编辑图片
                    ActionLogUtils.writeActionLogNC(
                            PublishAddImageActivity.this,
                            "newpost",
                            "loadingphotoclick",
                            mPicFlowData.getCateId(),
                            mPicFlowData.getType());
                    PicItem pathItem = mAllPicList.get(position);
                    String path = pathItem.path;
                    // Editing needs a local file. An item with a null path, or whose file is gone,
                    // shows a toast instead.
                    if (path == null || !new File(path).exists()) {
                        ToastUtils.showToast(PublishAddImageActivity.this, "本地图片不存在，无法编辑");
                        return;
                    }
                    String pathToEdit = path;
                    // A previously edited version is opened in place of the original, so a new
                    // edit builds on the last one.
                    if(!TextUtils.isEmpty(pathItem.editPath)){
                        pathToEdit = pathItem.editPath;
                    }
                    Intent intent = new Intent(PublishAddImageActivity.this, PicEditBrowseActivity.class);
                    intent.putExtra("path", pathToEdit);
                    intent.putExtra("function_type",mPicFlowData.getFunctionType());
                    intent.putExtra("cateid",mPicFlowData.getCateId());
                    intent.putExtra("cate_type",mPicFlowData.getType());
                    // clone makes a shallow copy of the list for the intent. The editor's returned
                    // list is matched back by index in modifyPicList, so its size and order must
                    // be kept.
                    intent.putExtra("pic_list", (Serializable) mAllPicList.clone());
                    intent.putExtra("select_pos", position);
                    startActivityForResult(intent, PUBLISH_EDIT_REQUEST_CODE);
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
            }

            @Override
            public void onItemDelete(AddImageAdapter.BaseViewHolder holder, int position) {
                // When the last picture is deleted, the screen ends at once through
                // finishWithResult with an empty list.
                updateAddImageView();
                if (mAllPicList.isEmpty()) {
                    finishWithResult();
                }
            }

            @Override
            public void onRetryUpload(AddImageAdapter.BaseViewHolder holder, int position) {
                PicItem item = mAllPicList.get(position);
                // Clears requestCount and then calls refreshRecyclerView, which runs uploadImage.
                // This is the same reset showUploadFailDialog applies to failed items.
                item.requestCount = 0;
                refreshRecyclerView();
            }

        });
        mRecyclerView.setAdapter(mAddImageAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 spans all three columns as a full-width row. Every other type takes
                // one cell. The literal 3 matches COLUMN_COUNT.
                if (mAddImageAdapter.getItemViewType(position) == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        mAddImageView = (TextView) findViewById(R.id.hybird_activity_publish_add_image);
        mAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActionLogUtils.writeActionLogNC(
                        PublishAddImageActivity.this,
                        "newpost",
                        "photofinish",
                        mPicFlowData.getCateId(),
                        mPicFlowData.getType());
                // Finishing is allowed only after the upload manager reports that its tasks are
                // complete. Failed items are then counted, and any failure offers a retry. For
                // example, two FAIL items out of five give a dialog naming 2.
                if (mPicUploadManager.IsTaskCompleted()) {
                    int failCount = 0;
                    for (PicItem mUpLoadedPic : mAllPicList) {
                        if (mUpLoadedPic.state == PicItem.PicState.FAIL) {
                            failCount++;
                        }
                    }
                    if (failCount != 0) {
                        showUploadFailDialog(failCount);
                    } else {
                        finishWithResult();
                    }
                } else {
                    ToastUtils.showToast(PublishAddImageActivity.this, "图片正在上传，请稍等");
                }
            }
        });
    }

    private void initData() {
        // Drops local items whose file no longer exists. Items of TYPE_NETWORK are kept even
        // without a local file.
        if (mAllPicList != null) {
            List<PicItem> removeList = new ArrayList<>();
            for (PicItem list : mAllPicList) {
                if (!AlbumUtils.isFileExist(list.path) && PicItem.TYPE_NETWORK != list.fromType) {
                    removeList.add(list);
                }
            }
            mAllPicList.removeAll(removeList);
            // The adapter gets the filtered list together with the maximum image count from the
            // flow data.
            mAddImageAdapter.setData(mAllPicList, mPicFlowData.getMaxImageSize());
        }

        String uploadUrl = getIntent().getStringExtra("image_upload_server_path");
        // Created after initView, because its listener calls mAddImageAdapter. The upload URL
        // comes from the launching intent.
        mPicUploadManager = new PicUploadManager(
                this,
                mPicFlowData.isEdit(),
                mAllPicList,
                uploadUrl,
                mPicFlowData.getExtend(),
                null);

        IPicUploadListener2<PicItem> uploadListener2 = new IPicUploadListener2<PicItem>() {
            @Override
            public void onStart(PicItem uploadedPic) {
                // On start and on completion, only the cell for that item is redrawn. Completion
                // also updates the add button.
                mAddImageAdapter.notifyItemChanged(uploadedPic);
            }

            @Override
            public void onComplete(PicItem uploadedPic) {
                mAddImageAdapter.notifyItemChanged(uploadedPic);
                updateAddImageView();
            }

        };
        mPicUploadManager.setUploadListener2(uploadListener2);
        // Uploading begins as soon as the screen is set up, without waiting for user action.
        mPicUploadManager.uploadImage();
    }

    /**
     * Every path that changes mAllPicList ends here. Uploads are restarted and then the whole grid
     * is redrawn. The null check covers calls made before initData has created the manager.
     */
    private void refreshRecyclerView() {
        updateAddImageView();
        if (mPicUploadManager != null) {
            mPicUploadManager.uploadImage();
        }
        mAddImageAdapter.notifyDataSetChanged();
    }

    private void updateAddImageView() {
    }

    private void showBackDialog() {
        // Three checks run in order, and each runs only while no earlier one has decided: a
        // nonzero caller request code, a change in the list size, then a per-index comparison of
        // path and editPath.
        if (!mShowbackDialog) {
            int requestCode = getIntent().getIntExtra(REQUEST_CODE_KEY, 0);
            mShowbackDialog = requestCode != 0;
        }

        if (!mShowbackDialog) {
            int originPicSize = mOriginPicList == null ? 0 : mOriginPicList.size();
            mShowbackDialog = originPicSize != mAllPicList.size();
        }

        if (!mShowbackDialog) {
            if (mOriginPicList != null) {
                // The loop is reached only when the sizes are equal, because the size check failed
                // to set the flag. So mAllPicList.get(i) stays within bounds.
                for (int i = 0; i < mOriginPicList.size(); i++) {
                    PicItem picItemOrig = mOriginPicList.get(i);
                    PicItem picItemNow = mAllPicList.get(i);
                    String originPath = picItemOrig.path;
                    String nowPath = picItemNow.path;
                    String originEditPath = picItemOrig.editPath;
                    String nowEditPath = picItemNow.editPath;
                    // TextUtils.isEmpty makes null and "" count as equal. "a" against null counts
                    // as a change, while "" against null does not. The same holds for editPath.
                    if (!TextUtils.isEmpty(originPath) && !originPath.equals(nowPath)) {
                        mShowbackDialog = true;
                        break;
                    } else if (!TextUtils.isEmpty(nowPath) && !nowPath.equals(originPath)) {
                        mShowbackDialog = true;
                        break;
                    } else if (!TextUtils.isEmpty(originEditPath) && !originEditPath.equals(nowEditPath)) {
                        mShowbackDialog = true;
                        break;
                    } else if (!TextUtils.isEmpty(nowEditPath) && !nowEditPath.equals(originEditPath)) {
                        mShowbackDialog = true;
                        break;
                    }
                }
            }
        }
        // Confirming logs the click and finishes as cancelled. Cancelling logs the click and keeps
        // the screen open. Touching outside the dialog does not close it.
        if (mShowbackDialog) {
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            builder.setTitle("提示").setMessage("退出后本次操作将无法保存，是否确定退出？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionLogUtils.writeActionLogNC(
                                    PublishAddImageActivity.this,
                                    "newpost",
                                    "saveandquitclick",
                                    mPicFlowData.getCateId(),
                                    mPicFlowData.getType());
                            dialog.dismiss();
                            finishWithCancel();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActionLogUtils.writeActionLogNC(
                            PublishAddImageActivity.this,
                            "newpost",
                            "quitclick",
                            mPicFlowData.getCateId(),
                            mPicFlowData.getType());
                    dialog.dismiss();
                }
            });

            WubaDialog mExitDialog = builder.create();
            mExitDialog.setCanceledOnTouchOutside(false);
            mExitDialog.show();
        } else {
            finishWithCancel();
        }
    }

    /**
     * Confirming clears requestCount on every FAIL item and restarts uploading, and the user stays
     * on the screen. Declining returns the result, and finishWithResult drops the failed items.
     */
    public void showUploadFailDialog(int failCount) {
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setTitle("提示").setMessage("您有" + failCount + "张相片上传失败，是否重新上传？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        for (PicItem picItem : mAllPicList) {
                            if (picItem.state == PicItem.PicState.FAIL) {
                                picItem.requestCount = 0;
                            }
                        }
                        if (mPicUploadManager != null) {
                            mPicUploadManager.uploadImage();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult();
            }
        });

        WubaDialog mExitDialog = builder.create();
        mExitDialog.setCanceledOnTouchOutside(false);
        mExitDialog.show();
    }

    private void finishWithCancel() {
        // Even a cancel carries the JavaScript callback back to the caller.
        Intent intent = new Intent();
        intent.putExtra("extra.javascript.callback", mJavascriptCallback);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void finishWithResult() {
        // mAllPicList itself is trimmed before it is returned. For example, with A uploaded, B in
        // FAIL and C in UPLOADING, only A is sent back with result code 41.
        List<PicItem> errorList = new ArrayList<>();
        for (PicItem uploadedPic : mAllPicList) {
            if (uploadedPic.state == PicItem.PicState.FAIL || uploadedPic.state == PicItem.PicState.UPLOADING
                    || uploadedPic.state == PicItem.PicState.UNKNOW) {
                errorList.add(uploadedPic);
            }
        }
        mAllPicList.removeAll(errorList);
        Intent intent = new Intent();
        intent.putExtra("extra_camera_album_path", mAllPicList);
        intent.putExtra("extra.javascript.callback", mJavascriptCallback);
        setResult(41, intent);
        finish();
    }

    private void showChangeOrderTip() {
        boolean isChangeOrderTipShow = RxDataManager.getInstance().createSPPersistent().getBooleanSync("is_change_order_tip_showed", false);
        // Requires at least 3 pictures and an unset flag. The flag is stored before the dialog
        // shows, so the tip never appears again even if it is dismissed with back. Tapping the tip
        // view also closes it.
        if (mAllPicList.size() >= 3 && !isChangeOrderTipShow) {
            RxDataManager.getInstance().createSPPersistent().putBooleanSync("is_change_order_tip_showed", true);
            mChangeOrderTipDialog = new Dialog(this, R.style.tipsDialog);
            ImageOrderTipView view = new ImageOrderTipView(this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChangeOrderTipDialog.dismiss();
                }
            });
            mChangeOrderTipDialog.setContentView(view);
            mChangeOrderTipDialog.setCancelable(true);
            mChangeOrderTipDialog.show();
        }
    }

    /**
     * Makes mAllPicList match the album's selection. Items are compared by local path, or by
     * serverPath when the new item has no local path, and an empty serverPath never matches.
     * Matched old items keep their place and state. Unmatched old items are removed, and unmatched
     * new items are appended. For example, old A, B and new B, C give B, C.
     */
    private void addNewPicItems(ArrayList<PicItem> list) {
        List<PicItem> removeList = new ArrayList<>();
        for (PicItem oldItem : mAllPicList) {
            boolean isRemove = true;
            for (PicItem newItem : list) {
                String newPath = newItem.path;
                String oldPath = oldItem.path;
                if (TextUtils.isEmpty(newPath)) {
                    String newServerPath = newItem.serverPath;
                    if (!TextUtils.isEmpty(newServerPath) && newServerPath.equals(oldItem.serverPath)) {
                        isRemove = false;
                        break;
                    }
                } else {
                    if (newPath.equals(oldPath)) {
                        isRemove = false;
                        break;
                    }
                }
            }
            if (isRemove) {
                removeList.add(oldItem);
            }
        }
        List<PicItem> addList = new ArrayList<>();
        for (PicItem newItem : list) {
            boolean isAdd = true;
            for (PicItem oldItem : mAllPicList) {
                String newPath = newItem.path;
                String oldPath = oldItem.path;
                if (TextUtils.isEmpty(newPath)) {
                    String newServerPath = newItem.serverPath;
                    if (!TextUtils.isEmpty(newServerPath) && newServerPath.equals(oldItem.serverPath)) {
                        isAdd = false;
                        break;
                    }
                } else {
                    if (newPath.equals(oldPath)) {
                        isAdd = false;
                        break;
                    }
                }
            }
            if (isAdd) {
                addList.add(newItem);
            }
        }
        mAllPicList.removeAll(removeList);
        mAllPicList.addAll(addList);
    }

    /**
     * A network item only matches a network PathItem, by serverPath. A local item only matches a
     * non-network PathItem, by local path. Items of different kinds never match.
     */
    private static boolean isContainPicItem(PicItem item, ArrayList<PublishBigImageActivity.PathItem> items) {
        for (PublishBigImageActivity.PathItem pathItem : items) {
            if(item.fromType == PicItem.TYPE_NETWORK && pathItem.isNetwork ){
                if (pathItem.path.equals(item.serverPath)) {
                    return true;
                }
            }else if (item.fromType != PicItem.TYPE_NETWORK && !pathItem.isNetwork && pathItem.path.equals(item.path)) {
                return true;
            }
        }
        return false;
    }

    private static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public AssetManager getAssets() {
        // loadResources runs before each asset or resource lookup, so resources from installed
        // split modules can be found through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
