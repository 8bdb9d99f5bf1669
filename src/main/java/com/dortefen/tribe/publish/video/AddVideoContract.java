/*
 * MVP contract for the video-picking page. AddVideoFragment implements IView; it switches between
 * empty, permission, list and loading layouts and receives the adapter. IPresenter also extends
 * OnMediaChangeListener, so the fragment can register it for media-change callbacks. The fragment
 * forwards its lifecycle events and publish actions to the presenter.
 */
package com.dortefen.tribe.publish.video;

import com.dortefen.tribe.base.mvp.IMVPView;
import com.dortefen.tribe.publish.IFunction;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.media.OnMediaChangeListener;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;

public class AddVideoContract {

    public interface IView extends IMVPView, IFunction {

        /**
         * 显示为Empty布局
         */
        void showEmptyLayout();

        /**
         * 显示视频
         */
        void showVideos();

        /**
         * The fragment formats the resource string with args through String.format before showing
         * it.
         */
        void showToast(int toastResId, Object... args);

        void showToast(String toastMsg);

        /**
         * 显示loading
         */
        void showLoading(boolean isShow);

        /**
         * 显示权限布局
         */
        void showPermissionLayout();

        /**
         * The fragment attaches a four-column grid, a divider and a paging scroll listener to the
         * list before setting this adapter.
         */
        void setAdapter(AddVideoAdapter adapter);
    }

    public interface IPresenter extends OnMediaChangeListener {

        /**
         * The fragment calls this when scrolling stops with the last item visible.
         */
        void addNextPage();

        void initAdapter();

        /**
         * The fragment passes the position it receives in displayDragState as actionState.
         */
        void updateAdapterAction(int actionState);

        /**
         * Can receive null when the host never set a listener on the fragment.
         */
        void initFunctionMenu(OnFunctionMenuListener onFunctionMenuListener);

        /**
         * 加载本地视频
         */
        void loadLocalVideos(DraftDict draftDict);

        /**
         * 界面恢复
         */
        void onResume();

        /**
         * 视频前置配置
         */
        void initPFMConfig(PFMConfig pfmConfig);

        /**
         * 是否有选中的数据
         */
        boolean hasSelectData();

        /**
         * 保存草稿数据
         */
        void saveEditData(DraftDict draftDict);

        /**
         * 设置上传管理中心
         */
        void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter);

        /**
         * 跳转到系统权限设置页面
         */
        void jumpToPermissionSetting();

        /**
         * 开始上传数据
         */
        void uploadData();

        /**
         * 界面销毁
         */
        void onDestroy();

        /**
         * 暂停接口
         */
        void onPause();

        /**
         * 发布前的准备工作
         */
        void preparePublish();

        /**
         * 更新草稿
         */
        void updateDraft(DraftDict draftDict);
    }
}
