/*
 * Loads the device's album folders and keeps the shared AlbumAdapter in step with them. loadAlbum
 * checks storage read permission and either starts loadAllAlbums or asks the view to show the
 * permission prompt. The load runs on Schedulers.scheduler, delivers results on the main thread,
 * and replaces the adapter's rows only when diffList sees a change. onAttachView must run before
 * any load, because the subscriber reads mAlbumAdapter. Tapping a folder posts its name on the Rx
 * bus as an ImageSession and switches the menu to the image tab.
 */
package com.dortefen.tribe.publish.album;

import android.Manifest;
import android.net.Uri;
import android.view.View;

import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.concurrent.Schedulers;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.photo.ImageSession;
import com.dortefen.tribe.utils.TribePublishActionUtils;
import com.dortefen.commons.grant.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AlbumChangePresenter implements AlbumChangeContract.IPresenter{
    private AlbumChangeContract.IView mView;
    private AlbumAdapter mAlbumAdapter;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private Subscription mLoadAlbumSub;
    /**
     * False until the first onResume; this lets onResume skip the load that the fragment's
     * initData already started.
     */
    private boolean mIsNotFristResume;
    private OnFunctionMenuListener mOnFunctionMenuListener;
    private PFMConfig mPFMConfig;

    public AlbumChangePresenter(AlbumChangeContract.IView view) {
        mView = view;
    }

    @Override
    public void loadAlbum() {
        // The view is cast to AlbumChangeFragment to get a Context, so this presenter works only
        // with that view class.
        if (PermissionsManager.getInstance().hasPermission(((AlbumChangeFragment)mView).getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadAllAlbums();
        } else {
            mView.showPermissionLayout();
        }
    }

    private void loadAllAlbums() {
        try {
            // Cancels any load still in flight so two results cannot race into the adapter; a
            // resume during a slow scan restarts it.
            if (mLoadAlbumSub != null && !mLoadAlbumSub.isUnsubscribed()) {
                mLoadAlbumSub.unsubscribe();
            }
            LOGGER.d("tribe_tag", "AlbumChangePresenter:loadAllAlbums:");
            mLoadAlbumSub = PhotoCollectionHelper.loadAlbumFolders()
                    .subscribeOn(Schedulers.scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<PicFolderItem>>() {
                        @Override
                        public void onStart() {
                            // The spinner appears only when no rows exist yet, so reloads after a
                            // resume refresh quietly over the current list.
                            if (mAlbumAdapter.getItemCount() == 0) {
                                mView.showLoading(true);
                            }
                        }

                        @Override
                        public void onCompleted() {
                            mView.showLoading(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are dropped after hiding the spinner, and the current rows
                            // stay as they were.
                            mView.showLoading(false);
                        }

                        @Override
                        public void onNext(List<PicFolderItem> picFolderItems) {
                            mView.showLoading(false);
                            // The list is shown even for an empty result, which hides the
                            // permission prompt but leaves any previous rows untouched.
                            mView.showCategory();

                            if (picFolderItems == null || picFolderItems.isEmpty()) {
                                return;
                            }

                            List<PicFolderItem> admImageFloderItems = new ArrayList<>();
                            if (picFolderItems != null) {
                                admImageFloderItems.addAll(picFolderItems);
                                if (picFolderItems == null || picFolderItems.isEmpty()) {
                                    //所有照片
                                    PicFolderItem picFolderItem = new PicFolderItem();
                                    picFolderItem.name = "所有照片";
                                    admImageFloderItems.add(picFolderItem);
                                }
                            }

                            // Copying into a new list and diffing it avoids a full
                            // notifyDataSetChanged when a resume finds the same folders.
                            if (diffList(mAlbumAdapter.getItems(), admImageFloderItems)) {
                                mAlbumAdapter.setDataList(admImageFloderItems);
                            }
                        }
                    });
        } catch (Throwable e) {
            LOGGER.e("tribe_tag", "loadAllAlbums", e);
        }
    }

    /**
     * Reports a change when the sizes differ, or when any folder's count differs at the same
     * index; names and covers are not compared. For example, old counts [12, 3] against new counts
     * [12, 4] give true at index 1. Two lists with counts [12, 3] where only a folder name differs
     * give false.
     */
    private boolean diffList(List<PicFolderItem> oldList, List<PicFolderItem> newList) {
        int oldSize = oldList.size();
        if (oldSize != newList.size()) {
            return true;
        }

        // Equal sizes of zero mean there is nothing to update.
        if (oldSize == 0) {
            return false;
        }

        for (int i = 0; i < oldSize; i ++) {
            PicFolderItem oldItem = oldList.get(i);
            PicFolderItem newItem = newList.get(i);
            if (oldItem.count != newItem.count) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initFunctionMenu(OnFunctionMenuListener onFunctionMenuListener) {
        mOnFunctionMenuListener = onFunctionMenuListener;
    }

    @Override
    public void initPFMConfig(PFMConfig pfmConfig) {
        mPFMConfig = pfmConfig;
    }

    @Override
    public void onAttachView() {
        // The adapter is created and handed to the view only once, so a repeated onAttachView
        // keeps the existing rows.
        if (mAlbumAdapter == null) {
            mAlbumAdapter = new AlbumAdapter();
            mView.setAdapter(mAlbumAdapter);
        }

        // The click listener is registered again on each call and replaces the previous one.
        mAlbumAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PicFolderItem item = mAlbumAdapter.getItem(position);
                // A null item means the list is empty, so nothing is sent.
                if (item == null) {
                    return;
                }
                // 通过事件总线发出所选相册的名称
                ImageSession imageSession = new ImageSession();
                imageSession.callbackFolderName = item.name;
                RxDataManager.getBus().post(imageSession);

                // Uses mOnFunctionMenuListener and mPFMConfig, which must already have been
                // supplied through initFunctionMenu and initPFMConfig before any click.
                mOnFunctionMenuListener.onChangeTabByType("image");
                //埋点
                TribePublishActionUtils.buriedPoint(((AlbumChangeFragment)mView).getContext(),mPFMConfig.pageType, "click", "pick", "changeAlbum");
            }
        });
    }

    @Override
    public void onResume() {
        if (mIsNotFristResume) {
            loadAlbum();
        }
        // Set after the check, so only the very first resume is skipped.
        mIsNotFristResume = true;
    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
        RxUtils.unsubscribeIfNotNull(mLoadAlbumSub);
    }

    @Override
    public void updateAdapterAction(int itemDragState) {
        if (mAlbumAdapter == null) {
            return;
        }
        // Drag state 0 enables all rows and 1 disables them; any other value leaves the rows as
        // they are.
        if (itemDragState == 0) {
            mAlbumAdapter.enableAllItem();
        } else if (itemDragState == 1) {
            mAlbumAdapter.disableAllItem();
        }

    }

    @Override
    public boolean onChange(boolean selfChange, Uri uri) {
        return false;
    }



}
