/*
 * Shows a grid of picked images and videos, starts their upload as soon as the list is loaded, and
 * returns the final list to the calling page. The list lives in mAllPicList. It is restored from
 * the saved state or seeded from the intent, and on a first entry with no items the album opens at
 * once. The album, the editor and the big-image viewer report back through onActivityResult, which
 * adds, removes or rewrites entries and then calls refreshRecyclerView so the upload manager runs
 * again and the grid redraws. The finish button waits until uploads are done, offers a retry when
 * some failed, and returns result code 41 with the surviving items. Back and the bus finish event
 * both return a cancel that carries only the JavaScript callback.
 */
package com.dortefen.hybrid.publish.activity.media;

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
import com.dortefen.hybrid.publish.activity.addimage.ImageOrderTipView;
import com.dortefen.hybrid.publish.activity.addimage.ItemDecorationAddImage;
import com.dortefen.hybrid.publish.edit.PicEditBrowseActivity;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.PicItem;
import com.dortefen.views.WubaDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MediaActivity extends BaseFragmentActivity {

    /**
     * Grid width in cells, shared by the item decoration, the adapter and the span lookup, so a
     * full-row item spans exactly this many cells.
     */
    private static final int COLUMN_COUNT = 3;

    /**
     * Set once an edit result has been applied; when true, showBackDialog skips its own change
     * checks and asks before leaving.
     */
    private boolean mShowbackDialog = false;

    /**
     * Bundle key under which mFilterPicItems survives recreation, so an editor result that arrives
     * afterwards can still be mapped back to list slots.
     */
    private static final String FILTER_PIC_ITEM = "extra.filter_pic_item";

    private static final String REQUEST_CODE_KEY = "request_code_key";

    /**
     * Bundle key for the working list, kept apart from the original list, which is saved under the
     * intent's own key.
     */
    private static final String SP_KEY_ALL_LIST = "extra.media_all_list";

    public static final String EXTRA_PIC_LIST = "extra_pic_list";

    /**
     * Request code for the editor; onActivityResult switches on the result code and never reads
     * reqCode.
     */
    public static final int PUBLISH_EDIT_REQUEST_CODE = 7;

    /**
     * Bus subscription made in monitorFinishEvent and released in onDestroy.
     */
    private Subscription mSubscription;

    private MediaAdapter mAddImageAdapter;

    /**
     * Built in initData with mAllPicList; refreshRecyclerView and the retry dialog call
     * uploadImage on it again after the list changes.
     */
    private PicUploadManager mPicUploadManager;

    private RecyclerView mRecyclerView;

    private TextView mAddImageView;

    private TitlebarHolder mTitlebarHolder;

    //分发后的最初版本，如果和最后一个版本不同，则有修改
    private ArrayList<PicItem> mOriginPicList;

    /**
     * Opaque value returned unchanged by both finishWithCancel and finishWithResult.
     */
    private String mJavascriptCallback;

    /**
     * Flow settings parsed from the intent or saved state; supplies the category, type, select
     * mode, max image count and extras used by logging and validation.
     */
    private PicFlowData mPicFlowData;

    /**
     * Working list shown in the grid and handed to the upload manager; order matters, since
     * modifyPicList swaps the chosen cover into index 0.
     */
    private ArrayList<PicItem> mAllPicList = new ArrayList<>();

    /**
     * Toast text shown while uploads run; assigned only in the adapter's onChanged callback, from
     * the select mode and the first item's type.
     */
    private String mUploadingMsgTip;

    /**
     * Format string with one %d for the failed count, assigned together with mUploadingMsgTip.
     */
    private String mUploadFailMsgTip;

    /**
     * One-time ordering tip, kept in a field so onDestroy can dismiss it.
     */
    private Dialog mChangeOrderTipDialog;

    //编辑页面用到的数据
    private ArrayList<FilterPicItem> mFilterPicItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which hands mPicFlowData to the adapter, and before initData,
        // which reads mAllPicList.
        handleIntent(savedInstanceState);
        setContentView(R.layout.hybird_activity_publish_add_image);
        initView();
        initData();
        monitorFinishEvent();
        updateAddImageView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The tip shows at most once, guarded by a stored flag.
        showChangeOrderTip();

        if (mAllPicList != null && !mAllPicList.isEmpty()) {
            ActionLogUtils.writeActionLog(this, "videolistupload", "show", mPicFlowData.getType(), com.dortefen.hybrid.publish.activity.media.Utils.getSource(mPicFlowData));
        }

    }

    @Override
    protected void onDestroy() {
        // Upload work and the bus subscription are released before the base teardown.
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
    protected void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        // Requests a collection before the result is handled; the runtime treats this only as a
        // hint.
        System.gc();
        super.onActivityResult(reqCode, resultCode, data);

        // Dispatch is on resultCode, not reqCode: each child screen returns its own code.
        switch (resultCode) {
            case 42: {
                // The edited list lines up index by index with mFilterPicItems, which was built
                // when the item was tapped.
                ArrayList<PicItem> list = (ArrayList<PicItem>) data.getSerializableExtra("edit_pic_list");
                int cropIndex = data.getIntExtra("cover_position", 0);
                modifyPicList(list, cropIndex);
                mFilterPicItems = null;//修改过就置空
                break;
            }
            case 2457: {//选择图片
                if (data == null) {
                    ToastUtils.showToast(this, R.string.assistant_toast_add_fail);
                    return;
                }
                // The album returns the full selection, not a delta; addNewPicItems diffs it
                // against the current list.
                final ArrayList<PicItem> pathList = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                // An empty selection leaves the list unchanged rather than clearing it.
                if (pathList == null || pathList.isEmpty()) {
                    return;
                }
                addNewPicItems(pathList);
                refreshRecyclerView();
                break;
            }
            // Only a redraw and an upload pass; nothing is read from the intent.
            case 37: {
                refreshRecyclerView();
                break;
            }
            case 40:
                //移除不在返回列表中的图片
                ArrayList<PublishBigImageActivity.PathItem> pathItems = (ArrayList<PublishBigImageActivity.PathItem>) data.getSerializableExtra("picbean");
                // A missing or empty list from the viewer is ignored rather than clearing
                // everything.
                if (pathItems == null || pathItems.isEmpty()) {
                    return;
                }

                // Items are collected first and removed afterwards, because removing while
                // iterating mAllPicList would throw ConcurrentModificationException.
                ArrayList<PicItem> needRemoveList = new ArrayList<>();

                for (PicItem item : mAllPicList) {
                    if (!isContainPicItem(item, pathItems)) {
                        needRemoveList.add(item);
                    }
                }

                if (!needRemoveList.isEmpty()) {
                    mAllPicList.removeAll(needRemoveList);
                    refreshRecyclerView();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Applies the editor's result to the working list. Each entry in mFilterPicItems maps an
     * editor position to its item and its slot in mAllPicList (originIndex), so an edited entry is
     * written back at its original slot. Example: the list holds A, B, C and the editor saw them
     * at 0 to 2; if position 2 is chosen as cover and C's originIndex is 2, C swaps with A, giving
     * C, B, A.
     */
    private void modifyPicList(List<PicItem> list, int coverIndex) {
        if (list.size() != mFilterPicItems.size()) {
            //数量有变化，不应该有此操作，需要对照originPosition设置数据
            return;
        }

        int count = list.size();

        for (int i = 0; i < count; i++) {
            FilterPicItem fItem = mFilterPicItems.get(i);
            PicItem newItem = list.get(i);
            //裁剪/编辑过后，需要重新上传，因此要置空serverpath
            if (!TextUtils.equals(fItem.picItem.editPath, newItem.editPath)) {
                // Only entries whose editPath changed are touched; unchanged ones keep their
                // server path and upload state, and the changed object is stored back at its
                // original slot.
                fItem.picItem.editPath = newItem.editPath;
                fItem.picItem.fromType = PicItem.TYPE_EDIT;
                fItem.picItem.serverPath = "";
                fItem.picItem.state = PicItem.PicState.UNKNOW;

                mAllPicList.set(fItem.originIndex, fItem.picItem);
            }
        }

        // coverIndex is an editor position, so it is translated to the item's slot in mAllPicList
        // before the swap.
        FilterPicItem coverItem = FilterPicItem.getByFilterIndex(mFilterPicItems, coverIndex);
        if (coverItem.originIndex != 0) {
            Collections.swap(mAllPicList, coverItem.originIndex, 0);
        }

        // Any applied edit result counts as a change for the back dialog, even if no path
        // differed.
        mShowbackDialog = true;
        // Redraws the grid and calls uploadImage again after the edits.
        refreshRecyclerView();
    }

    @Override
    public void onBackPressed() {
        // The log entry is written before the decision, so it is written even when the user then
        // stays on the page.
        ActionLogUtils.writeActionLog(this, "newpost", "uploadcancelclick", mPicFlowData.getCateId(), mPicFlowData.getType());
        showBackDialog();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the results to the shared permissions manager without calling super.
        PermissionsManager.getInstance().notifyPermissionsChange(MediaActivity.this, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("extra.javascript.callback", mJavascriptCallback);
        // Saved alongside the working list so showBackDialog can still compare the two after
        // recreation.
        outState.putSerializable("extra_camera_album_path", mOriginPicList);
        // A new ArrayList is stored, so the bundle holds its own list container rather than the
        // field's.
        ArrayList<PicItem> list = new ArrayList<>(mAllPicList);
        outState.putSerializable(SP_KEY_ALL_LIST, list);

        // May be null when no edit is pending; handleIntent restores it as is.
        outState.putSerializable(FILTER_PIC_ITEM, mFilterPicItems);
        AlbumUtils.wrappPicFlowData(outState, mPicFlowData);
    }


    /**
     * Loads state from the launching intent on a fresh start, or from the bundle after recreation;
     * the bundle branch replaces mAllPicList outright and also restores the pending editor
     * mapping.
     */
    private void handleIntent(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mJavascriptCallback = intent.getStringExtra("extra.javascript.callback");
            mOriginPicList = (ArrayList<PicItem>) intent.getSerializableExtra("extra_camera_album_path");
            mPicFlowData = AlbumUtils.parsePicFlowData(intent);

            if (mOriginPicList != null && mOriginPicList.size() > 0) {
                // The working list is a separate list that holds the same item objects as
                // mOriginPicList.
                mAllPicList.addAll(mOriginPicList);
            } else {
                //初次进入且没有传入图片时，直接打开相册
                CameraAlbum.showForResult(this, 0, mPicFlowData, new ArrayList<PicItem>());
            }
        } else {
            mJavascriptCallback = savedInstanceState.getString("extra.javascript.callback");
            mOriginPicList = (ArrayList<PicItem>) savedInstanceState.getSerializable("extra_camera_album_path");
            mAllPicList = (ArrayList<PicItem>) savedInstanceState.getSerializable(SP_KEY_ALL_LIST);
            mPicFlowData = AlbumUtils.parsePicFlowData(savedInstanceState);
            mFilterPicItems = (ArrayList<FilterPicItem>) savedInstanceState.getSerializable(FILTER_PIC_ITEM);
        }
    }

    /**
     * Subscribes on the main thread to AddImageFinishEvent on the bus; each such event closes this
     * page as a cancel. Errors are only logged, and the subscription is kept so onDestroy can
     * release it.
     */
    private void monitorFinishEvent() {
        mSubscription = RxDataManager.getBus().observeEvents(AddImageFinishEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<AddImageFinishEvent>() {
                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG_LOG, "onError", e);
                    }

                    @Override
                    public void onNext(AddImageFinishEvent event) {
                        finishWithCancel();
                    }
                });
    }

    private static final String TAG_LOG = "RxLogErrorSubscriber";

    /**
     * Builds the title bar, the grid with its adapter, and the finish button. It reads
     * mPicFlowData, so handleIntent must have run first; the adapter gets its data later, in
     * initData.
     */
    private void initView() {
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setImageResource(R.drawable.wb_btn_off);

        mTitlebarHolder.mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.hybird_activity_publish_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // 设置 itemDecoration
        int spacing = getResources().getDimensionPixelSize(R.dimen.px20);
        // The decoration and the adapter get the same spacing and column count, so cell sizes
        // match the gaps.
        mRecyclerView.addItemDecoration(new ItemDecorationAddImage(spacing, COLUMN_COUNT));

        mAddImageAdapter = new MediaAdapter(this, mRecyclerView, spacing, COLUMN_COUNT);
        mAddImageAdapter.listenSelectMode(mPicFlowData);

        // Recomputes the title and both upload messages on each full data change;
        // notifyDataSetChanged in refreshRecyclerView fires this callback.
        mAddImageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                String title = "图片管理";
                if (mAllPicList != null && !mAllPicList.isEmpty()) {
                    String selectMode = Utils.getSelectMode(mPicFlowData);

                    // In the one-kind mode the first item decides the wording; other modes use the
                    // mixed wording. With an empty list only the default title is set, and the
                    // messages keep their last values.
                    if ("onlyImageOrOnlyOneVideo".equals(selectMode)) {
                        if (mAllPicList.get(0).itemType == PicItem.ITEM_TYPE_IMG) {
                            title = "图片管理";
                            mUploadingMsgTip = "图片正在上传，请稍等";
                            mUploadFailMsgTip = "您有%d张图片上传失败，是否重新上传？";
                        } else {
                            title = "视频管理";
                            mUploadingMsgTip = "视频正在上传，请稍等";
                            mUploadFailMsgTip = "您有%d个视频上传失败，是否重新上传？";
                        }
                    } else {
                        title = "图片视频管理";
                        mUploadingMsgTip = "资源正在上传，请稍等";
                        mUploadFailMsgTip = "您有%d个资源上传失败，是否重新上传？";
                    }
                }

                if (mTitlebarHolder != null && mTitlebarHolder.mTitleTextView != null) {
                    // setText is skipped when the text is unchanged.
                    if (!TextUtils.equals(title, mTitlebarHolder.mTitleTextView.getText())) {
                        mTitlebarHolder.mTitleTextView.setText(title);
                    }
                }
            }
        });

        mAddImageAdapter.setScaleContainerView((FrameLayout) findViewById(R.id.hybird_activity_publish_scale_container));
        mAddImageAdapter.setOnItemListener(new MediaAdapter.OnItemListener() {
            @Override
            public void onItemClick(final MediaAdapter.BaseViewHolder holder, final int position) {
                // View type 2 opens the album with the current list as its preselection; any other
                // type opens the editor.
                if (holder.getItemViewType() == 2) {
                    ActionLogUtils.writeActionLogNC(MediaActivity.this, "newpost", "photochooseadd",
                            mPicFlowData.getCateId(), mPicFlowData.getType());
                    CameraAlbum.showForResult(MediaActivity.this, 1, mPicFlowData, mAllPicList);
                } else {
                    ActionLogUtils.writeActionLogNC(MediaActivity.this, "newpost", "loadingphotoclick",
                            mPicFlowData.getCateId(), mPicFlowData.getType());

                    // The mapping is rebuilt on every tap and kept in the field, because the
                    // editor's result is applied through it later.
                    mFilterPicItems = FilterPicItem.filterPicItems(mAllPicList, 0);

                    // position is looked up by originIndex, that is, as a slot in mAllPicList, and
                    // the editor opens at the item's index in the filtered list (currentIndex).
                    FilterPicItem clickItem = FilterPicItem.getByOriginIndex(mFilterPicItems, position);

                    String originPath = clickItem.picItem.path;
                    // Editing needs the original local file; the check uses path, not editPath.
                    if (originPath == null || !new File(originPath).exists()) {
                        ToastUtils.showToast(MediaActivity.this, "本地图片不存在，无法编辑");
                        return;
                    }

                    // An item edited before reopens on its edited file rather than on the
                    // original.
                    String editPath = originPath;
                    if (!TextUtils.isEmpty(clickItem.picItem.editPath)) {
                        editPath = clickItem.picItem.editPath;
                    }

                    Intent intent = new Intent(MediaActivity.this, PicEditBrowseActivity.class);
                    intent.putExtra("path", editPath);
                    intent.putExtra("function_type", mPicFlowData.getFunctionType());
                    intent.putExtra("cateid", mPicFlowData.getCateId());
                    intent.putExtra("cate_type", mPicFlowData.getType());
                    intent.putExtra("pic_list", FilterPicItem.getAllPicItem(mFilterPicItems));
                    intent.putExtra("select_pos", clickItem.currentIndex);
                    final int requestCode = PUBLISH_EDIT_REQUEST_CODE;
                    startActivityForResult(intent, requestCode);
                    overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
            }

            @Override
            public void onItemDelete(MediaAdapter.BaseViewHolder holder, PicItem picItem, int position) {
                // Deleting the last item closes the page with force, which skips the select-mode
                // checks.
                updateAddImageView();
                mPicUploadManager.delete(picItem);

                if (picItem.itemType == PicItem.ITEM_TYPE_VIDEO) {
                    ActionLogUtils.writeActionLog(MediaActivity.this, "videolistupload", "delete", mPicFlowData.getType(), Utils.getSource(mPicFlowData));
                }

                if (mAllPicList.isEmpty()) {
                    finishWithResult(true);
                }
            }

            @Override
            public void onRetryUpload(MediaAdapter.BaseViewHolder holder, int position) {
                // requestCount is zeroed before refreshRecyclerView calls uploadImage; the fail
                // dialog's retry does the same for each failed item.
                mAllPicList.get(position).requestCount = 0;
                refreshRecyclerView();
            }
        });

        mRecyclerView.setAdapter(mAddImageAdapter);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //类型0占满一行
                if (mAddImageAdapter.getItemViewType(position) == 0) {
                    return COLUMN_COUNT;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        mAddImageView = (TextView) findViewById(R.id.hybird_activity_publish_add_image);
        mAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A video in the list only adds an extra log entry and does not change the finish
                // logic.
                boolean hasVideo = false;
                if (null != mAllPicList && !mAllPicList.isEmpty()) {
                    for (PicItem item : mAllPicList) {
                        if (item.itemType == PicItem.ITEM_TYPE_VIDEO) {
                            hasVideo = true;
                            break;
                        }
                    }
                    if (hasVideo) {
                        ActionLogUtils.writeActionLogNC(MediaActivity.this, "videolistupload", "upload", mPicFlowData.getType(), Utils.getSource(mPicFlowData));
                    }

                }
                ActionLogUtils.writeActionLogNC(MediaActivity.this, "newpost", "photofinish",
                        mPicFlowData.getCateId(), mPicFlowData.getType());

                // Finishing waits until the manager reports its tasks complete; until then only
                // the uploading message is shown. Example: three items with one FAIL give
                // countFail 1, so the dialog offers to retry that item instead of finishing.
                if (mPicUploadManager.IsTaskCompleted()) {
                    int countFail = 0;
                    for (PicItem item : mAllPicList) {
                        //统计上传失败的数量
                        if (item.state == PicItem.PicState.FAIL) {
                            ++countFail;
                        }
                    }
                    if (countFail != 0) {
                        showUploadFailDialog(countFail);
                    } else {
                        finishWithResult(false);
                    }
                } else {
                    ToastUtils.showToast(MediaActivity.this, mUploadingMsgTip);
                }
            }
        });
    }


    /**
     * Drops local items whose file is gone, hands the list to the adapter, then creates the upload
     * manager with the same list and starts uploading. Network items (TYPE_NETWORK) stay even when
     * no local file exists.
     */
    private void initData() {

        if (mAllPicList != null) {

            List<PicItem> needremoveList = new ArrayList<>();
            for (PicItem item : mAllPicList) {
                if (!AlbumUtils.isFileExist(item.path)) {
                    if (PicItem.TYPE_NETWORK != item.fromType) {
                        //本地文件不存在且不是网络图片，移除
                        needremoveList.add(item);
                    }
                }
            }


            // Removal runs before setData and before the manager is built, so neither receives
            // items whose local file is missing.
            mAllPicList.removeAll(needremoveList);

            mAddImageAdapter.setData(mAllPicList, mPicFlowData.getMaxImageSize());
        }

        // The upload target comes from the launching intent even after recreation, because
        // getIntent still returns that intent.
        final String serverPath = getIntent().getStringExtra("image_upload_server_path");
        mPicUploadManager = new PicUploadManager(this, mPicFlowData.isEdit(), mAllPicList, serverPath, mPicFlowData.getExtend(), null);

        IPicUploadListener2<PicItem> listener = new IPicUploadListener2<PicItem>() {

            @Override
            public void onStart(PicItem param) {
                // Both callbacks redraw only the affected item, identified by the PicItem itself.
                mAddImageAdapter.notifyItemChanged(param);
            }

            @Override
            public void onComplete(PicItem param) {
                mAddImageAdapter.notifyItemChanged(param);
                updateAddImageView();

            }
        };

        mPicUploadManager.setUploadListener2(listener);
        // Starts the first upload pass for the loaded list.
        mPicUploadManager.uploadImage();
    }

    private void updateAddImageView() {
    }

    /**
     * Shared refresh after any list change: it calls uploadImage again, then notifyDataSetChanged,
     * which also fires the title observer set up in initView.
     */
    private void refreshRecyclerView() {
        updateAddImageView();
        if (mPicUploadManager != null) {
            mPicUploadManager.uploadImage();
        }
        mAddImageAdapter.notifyDataSetChanged();
    }


    /**
     * Decides whether leaving needs a confirmation, checking reasons in order and stopping at the
     * first hit: an edit already applied, a nonzero request code in the intent, a changed item
     * count, then a changed path or edit path at any index. Example: originals [a, b] and current
     * [a, c] have equal size, so the loop reaches index 1, finds that b differs from c, and shows
     * the dialog.
     */
    private void showBackDialog() {
        if (!mShowbackDialog) {
            int requestCode = getIntent().getIntExtra(REQUEST_CODE_KEY, 0);
            mShowbackDialog = requestCode != 0;
        }

        //数量有变化时需要提示
        if (!mShowbackDialog) {
            int originSize = (mOriginPicList == null ? 0 : mOriginPicList.size());
            mShowbackDialog = originSize != mAllPicList.size();
        }

        //路径或编辑路径有变化时需要提示
        if (!mShowbackDialog && mOriginPicList != null) {
            // The loop indexes mAllPicList by positions in mOriginPicList; it runs only when the
            // sizes are equal, so every index is in range.
            for (int i = 0; i < mOriginPicList.size(); i++) {
                PicItem originItem = mOriginPicList.get(i);
                PicItem nowItem = mAllPicList.get(i);

                String originPath = originItem.path;
                String nowPath = nowItem.path;
                String originEditPath = originItem.editPath;
                String nowEditPath = nowItem.editPath;
                // Each path is compared in both directions, so an empty value on one side and a
                // value on the other counts as a change, while two empty values do not.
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

        if (mShowbackDialog) {
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("退出后本次操作将无法保存，是否确定退出？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionLogUtils.writeActionLogNC(MediaActivity.this, "newpost", "saveandquitclick", mPicFlowData.getCateId(), mPicFlowData.getType());
                            dialog.dismiss();
                            finishWithCancel();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionLogUtils.writeActionLogNC(MediaActivity.this, "newpost", "quitclick", mPicFlowData.getCateId(), mPicFlowData.getType());
                            dialog.dismiss();
                        }
                    });
            WubaDialog mDialog = builder.create();
            // Touching outside does not close the dialog, so the user must choose a button.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        } else {
            finishWithCancel();
        }
    }

    /**
     * Asks whether to retry failed uploads. Retry zeroes requestCount on each FAIL item and calls
     * uploadImage again; cancel finishes with the remaining items unless the extras set
     * dismissAlert.
     */
    public void showUploadFailDialog(final int countFail) {
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage(String.format(mUploadFailMsgTip, countFail))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        /*重置上传失败图片的请求次数，并重新上传*/
                        for (PicItem item : mAllPicList) {
                            if (item.state == PicItem.PicState.FAIL) {
                                item.requestCount = 0;
                            }
                        }
                        if (mPicUploadManager != null) {
                            mPicUploadManager.uploadImage();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isOff = false;
                        if (mPicFlowData != null && mPicFlowData.getExtras() != null) {
                            isOff = mPicFlowData.getExtras().getBoolean("dismissAlert", false);
                        }
                        dialog.dismiss();
                        //dismissAlert为true时不退出页面
                        if (!isOff) {
                            // finishWithResult(false) still validates, so the page may stay open
                            // if the remaining items fail the select-mode check.
                            finishWithResult(false);
                        }
                    }
                });
        WubaDialog mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * The cancel result carries only the callback, never the list.
     */
    private void finishWithCancel() {
        Intent data = new Intent();
        data.putExtra("extra.javascript.callback", mJavascriptCallback);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * force skips validation and filtering, and is used when the list has become empty. Otherwise
     * the full list must pass the select-mode check, then the list without FAIL, UPLOADING and
     * UNKNOW items must pass again; only then are those items dropped and result 41 returned.
     * Example: two finished items and one failed item leave a two-item list, which is checked
     * before the failed one is removed.
     */
    private void finishWithResult(boolean force) {
        if (!force) {
            boolean flag = com.dortefen.hybrid.publish.activity.media.Utils.checkBySelectMode(MediaActivity.this, mAllPicList, mPicFlowData);
            if (!flag) {
                return;
            }
            ArrayList<PicItem> needRemoveList = new ArrayList<>();
            for (PicItem item : mAllPicList) {
                if (item.state == PicItem.PicState.FAIL || item.state == PicItem.PicState.UPLOADING || item.state == PicItem.PicState.UNKNOW) {
                    needRemoveList.add(item);
                }
            }
            // The second check runs on a copy, so a failing check leaves mAllPicList untouched.
            ArrayList<PicItem> originPicItemArrayList = new ArrayList<>(mAllPicList);
            originPicItemArrayList.removeAll(needRemoveList);
            flag = com.dortefen.hybrid.publish.activity.media.Utils.checkBySelectMode(MediaActivity.this, originPicItemArrayList, mPicFlowData);
            if (flag) {
                mAllPicList.removeAll(needRemoveList);
            } else {
                return;
            }
        }

        Intent data = new Intent();
        // The working list itself goes into the result, and finish follows immediately.
        data.putExtra("extra_camera_album_path", mAllPicList);
        data.putExtra("extra.javascript.callback", mJavascriptCallback);
        setResult(41, data);
        finish();
    }


    /**
     * Shows the reorder tip the first time three or more items are present. The flag is stored
     * before the dialog shows, so an interrupted showing still counts.
     */
    private void showChangeOrderTip() {
        //无需展示
        if (mAllPicList.size() < 3) {
            return;
        }

        //展示过了
        if (RxDataManager.getInstance().createSPPersistent().getBooleanSync("is_change_order_tip_showed", false)) {
            return;
        }
        //展示
        RxDataManager.getInstance().createSPPersistent().putBooleanSync("is_change_order_tip_showed", true);

        mChangeOrderTipDialog = new Dialog(this, R.style.tipsDialog);
        ImageOrderTipView imageOrderTipView = new ImageOrderTipView(this);
        imageOrderTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeOrderTipDialog.dismiss();
            }
        });

        // Tapping the tip view, or pressing back since the dialog is cancelable, closes it.
        mChangeOrderTipDialog.setContentView(imageOrderTipView);
        mChangeOrderTipDialog.setCancelable(true);
        mChangeOrderTipDialog.show();
    }

    /**
     * Merges the album's full selection into the working list: items no longer selected are
     * dropped, new ones are appended, and items in both are kept in place with their upload state.
     * An entry matches by path when the new entry has one, and otherwise by serverPath; a new
     * entry with neither matches no current item. Example: current [a, b] and selection [b, c]
     * drop a and add c, giving [b, c].
     */
    private void addNewPicItems(ArrayList<PicItem> pathList) {
        ArrayList<PicItem> needRemoveList = new ArrayList<>();
        for (PicItem oldItem : mAllPicList) {
            // sameObj stays true when no new entry matches, which marks the old item for removal.
            boolean sameObj = true;
            for (PicItem newItem : pathList) {
                if (TextUtils.isEmpty(newItem.path)) {
                    if (TextUtils.isEmpty(newItem.serverPath)) {
                        continue;
                    }

                    if (newItem.serverPath.equals(oldItem.serverPath)) {
                        sameObj = false;
                        break;
                    }
                    continue;
                }

                if (newItem.path.equals(oldItem.path)) {
                    sameObj = false;
                    break;
                }
            }

            if (sameObj) {
                //没在新拿到的地址中，说明可以删除
                needRemoveList.add(oldItem);
            }
        }

        ArrayList<PicItem> needAddList = new ArrayList<>();
        for (PicItem newItem : pathList) {
            //如果是本地图片，需要path存在才行
            if (!newItem.exists()) {
                continue;
            }

            boolean newObj = true;
            for (PicItem oldItem : mAllPicList) {
                if (TextUtils.isEmpty(newItem.path)) {

                    if (TextUtils.isEmpty(newItem.serverPath)) {
                        continue;
                    }

                    if (newItem.serverPath.equals(oldItem.serverPath)) {
                        newObj = false;
                        break;
                    }
                    continue;
                }

                if (newItem.path.equals(oldItem.path)) {
                    newObj = false;
                    break;
                }
            }

            if (newObj) {
                needAddList.add(newItem);
            }
        }

        // Removal comes before appending, so kept items keep their order and new ones go to the
        // end.
        mAllPicList.removeAll(needRemoveList);

        mAllPicList.addAll(needAddList);
        //集合为空时直接结束页面
        if (mAllPicList.isEmpty()) {
            // The forced finish skips the select-mode checks for the empty list.
            finishWithResult(true);
        }
    }

    /**
     * Matches a list item against the viewer's returned paths: network items compare serverPath,
     * local items compare path, and a network item never matches a local path or the reverse.
     */
    private static boolean isContainPicItem(PicItem item, ArrayList<PublishBigImageActivity.PathItem> pathItems) {
        for (PublishBigImageActivity.PathItem pathItem : pathItems) {
            //网络图片比较serverPath，本地图片比较path
            if (item.fromType == PicItem.TYPE_NETWORK && pathItem.isNetwork) {
                if (pathItem.path.equals(item.serverPath)) {
                    return true;
                }
            } else if (item.fromType != PicItem.TYPE_NETWORK && !pathItem.isNetwork && pathItem.path.equals(item.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts dp to pixels by the screen density, adding 0.5 to round to the nearest pixel; at
     * density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which truncates to 21.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public Resources getResources() {
        // Loads split-installed resources into this context before each lookup, so resources from
        // an installed split resolve here.
        SplitInstallHelper.loadResources(
                this, super.getResources());
        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        // Does the same loading as getResources, so assets read directly also resolve.
        SplitInstallHelper.loadResources(
                this, super.getResources());
        return super.getAssets();
    }
}
