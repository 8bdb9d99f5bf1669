/*
 * Declares the contract between the image-picking screen and its presenter: IView lists what the
 * presenter may ask the screen to show, start or return, and IPresenter lists what the screen
 * forwards from its lifecycle, clicks, activity results and publish actions.
 */
package com.dortefen.tribe.publish.photo;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.tribe.publish.IFunction;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.media.OnMediaChangeListener;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;

public class AddImageConract {

    /**
     * Implemented by AddImageFragment, which switches between the empty, image-grid and permission
     * layouts and shows toasts and loading.
     */
    public interface IView extends IFunction {

        void showEmptyLayout();

        void showImages();

        void showToast(String message);

        void showToast(int id, Object... formatArgs);

        void setAdapter(AddImageAdapter adapter);

        void showLoading(boolean show);

        void startCameraActivityForResult(Intent intent, int requestCode);

        void showPermissionLayout();

        Activity getActivity();
    }

    /**
     * AddImageFragment calls saveEditData and then loadLocalImages with the same draft once its
     * views exist, and passes the intents from request codes 1000 and 1001 to updateCameraResult
     * and updateBigPicPreviewResult.
     */
    public interface IPresenter extends OnMediaChangeListener {

        void initAdapter();

        void initFunctionMenu(OnFunctionMenuListener listener);

        void loadLocalImages(DraftDict draftDict);

        void jumpToCamera();

        void jumpToPermissionSetting();

        void initPFMConfig(PFMConfig pfmConfig);

        void onResume();

        void onPause();

        void updateCameraResult(Intent data);

        /**
         * Called by the fragment when scrolling stops with the last grid item visible.
         */
        void addNextPage();

        void updateBigPicPreviewResult(Intent data);

        void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter);

        void onDestroy();

        void saveEditData(DraftDict draftDict);

        void updateDraft(DraftDict draftDict);

        boolean hasSelectData();

        void uploadData();

        void mediaPreview(String path);

        void preparePublish();

        void updateAdapterAction(int action);
    }

}
