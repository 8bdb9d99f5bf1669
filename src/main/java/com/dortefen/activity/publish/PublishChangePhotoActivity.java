/*
 * Lists the device's photo album folders and returns the one the user picks. onCreate builds the
 * views first, then starts an off-main-thread load whose results are appended to the RecyclerView
 * adapter. Tapping a folder returns its name, path list and count with RESULT_OK, provided one of
 * its paths exists or it is the all-photos entry. launchForResult packs PicFlowData into the
 * intent, and onBackPressed reads it back for tracking. onDestroy cancels any running load and
 * recycles the adapter.
 */
package com.dortefen.activity.publish;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.activity.city.RxLogErrorSubscriber;
import com.dortefen.adapter.publish.PublishChangePhotoAdapter;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.album.PhotoCollectionHelper;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.mainframe.R;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.views.NativeLoadingLayout;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图片更换相册界面
 */
public class PublishChangePhotoActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Extra keys under which the picked folder is returned to the caller.
     */
    public static final String SELECTED_FOLDER_NAME = "selected_folder_name";
    public static final String SELECTED_DIRS_PATH = "selected_dirs_path";
    public static final String SELECTED_FOLDER_COUNT = "selected_folder_count";

    private TitlebarHolder mTitlebarHolder;
    private RecyclerView mRecyclerView;
    private NativeLoadingLayout mLoadingView;
    private PublishChangePhotoAdapter mAdapter;
    private Subscription mSubscription;
    /**
     * Read from the "is_pubish" extra. It decides whether a back press is tracked.
     */
    private boolean mIsPublish;

    public static void launchForResult(Fragment fragment, int requestCode, PicFlowData data) {
        Intent intent = new Intent(fragment.getActivity(), PublishChangePhotoActivity.class);
        // AlbumUtils stores the flow data in the intent. onBackPressed parses it back from this
        // activity's own intent.
        AlbumUtils.wrappPicFlowData(intent, data);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_change_photo);
        if(getIntent() != null){
            mIsPublish = getIntent().getBooleanExtra("is_pubish", false);
        }
        // The views must exist before the load starts, because the subscriber uses mLoadingView
        // and mAdapter.
        initViews();
        loadAlbumsFolders();
    }

    private void initViews() {
        mTitlebarHolder = new TitlebarHolder(findViewById(R.id.title_layout));
        mTitlebarHolder.mTitleTextView.setText(R.string.publish_select_album);
        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mLoadingView = (NativeLoadingLayout) findViewById(R.id.loadingLayout);

        mAdapter = new PublishChangePhotoAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PublishChangePhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PicFolderItem item = mAdapter.getItem(position);
                if (item != null) {
                    boolean isFileExist = false;
                    // One existing path is enough, so the loop stops at the first hit. For paths
                    // [a, b] where only b exists, the folder is accepted.
                    for (String filePath : item.parentPathList) {
                        if (AlbumUtils.isFileExist(filePath)) {
                            isFileExist = true;
                            break;
                        }
                    }

                    // The "所有照片" (all photos) entry is accepted even when none of its paths exist.
                    // Other folders with no existing path show a toast and stay open.
                    if (!isFileExist && !"所有照片".equals(item.name)) {
                        ToastUtils.showToast(PublishChangePhotoActivity.this, R.string.no_album_and_retry);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra(SELECTED_FOLDER_NAME, item.name);
                    intent.putExtra(SELECTED_DIRS_PATH, item.parentPathList);
                    intent.putExtra(SELECTED_FOLDER_COUNT, item.count);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void loadAlbumsFolders() {

        // Starts a load only when none is running, so repeated calls cannot stack subscriptions.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            // Folders are read on the IO scheduler and delivered on the main thread, so the
            // adapter and loading view are only touched from the UI thread.
            mSubscription = PhotoCollectionHelper.loadAlbumFolders()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxLogErrorSubscriber<List<PicFolderItem>>() {

                        @Override
                        public void onStart() {
                            // In RxJava 1, onStart runs when subscribe is called, here on the main
                            // thread, before any folders are emitted.
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.startAnimation();
                        }

                        @Override
                        public void onNext(List<PicFolderItem> list) {
                            // Each emitted list is appended, so several emissions build up the
                            // full list.
                            mAdapter.addDataList(list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the loading view is hidden, and whatever was already
                            // appended stays visible.
                            mLoadingView.stopAnimation();
                            mLoadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCompleted() {
                            mLoadingView.stopAnimation();
                            mLoadingView.setVisibility(View.GONE);
                            // Marks the subscription as unsubscribed, so a later loadAlbumsFolders
                            // call can start a new load.
                            unsubscribe();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished load so its callbacks do not reach the destroyed views, then
        // recycles and drops the adapter.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (mAdapter != null) {
            mAdapter.recycle();
            mAdapter = null;
        }
    }

    @Override
    public void onBackPressed() {
        if(mIsPublish){
            // Tracked only when mIsPublish is set. The isEdit flag comes from the PicFlowData in
            // this activity's intent.
            BuriedPointUtils.publishChangePhotoActivityBuriedPoint("backclick", AlbumUtils.parsePicFlowData(getIntent()).isEdit());
        }
        super.onBackPressed();
    }

    @Override
    public AssetManager getAssets() {
        // Both this and getResources call SplitInstallHelper.loadResources first, so resources
        // from installed splits can be found.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }


    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
