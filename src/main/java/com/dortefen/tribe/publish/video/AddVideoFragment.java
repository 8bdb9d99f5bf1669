/*
 * Fragment that shows the local video grid and hands its work to AddVideoPresenter. Hosts inject a
 * function-menu listener, PFMConfig, upload data provider and draft, and can do so before the view
 * exists. onCreateView then builds the presenter, lets it create the adapter and passes those
 * values on in initData before videos load. The presenter calls back through IView to switch
 * layouts, show toasts and loading, and supply the adapter. A scroll listener requests further
 * pages, and returning from the VideoSession request code reloads the videos.
 */
package com.dortefen.tribe.publish.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;
import com.dortefen.tribe.publish.widget.DividerItemDecoration;
import com.dortefen.tribe.publish.widget.WrapContentGridLayoutManager;
import com.dortefen.tribe.utils.ToastUtils;

public class AddVideoFragment extends Fragment implements AddVideoContract.IView, View.OnClickListener {

    private static final String KEY_TAG = "AddVideoFragment";
    private View mRootView;
    private LinearLayout mEmptyView;
    private LinearLayout mPermissionView;
    private RecyclerView mRecyclerView;
    private NativeLoadingLayout mLoadingView;
    private AddVideoContract.IPresenter mPresenter;
    private OnFunctionMenuListener mOnFunctionMenuListener;
    private DraftDict mInitialDraftDict;
    private PFMConfig mPFMConfig;
    private PublishUploadDataProvider mDataCenter;
    /**
     * Updated on every scroll and read when scrolling stops; it stays -1 until the first scroll.
     */
    private int lastVisibleItem = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view and the presenter survive repeated onCreateView calls and are reused, but
        // initView and initData still run each time.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        if (mPresenter == null) {
            mPresenter = new AddVideoPresenter(this);
        }
        initView(mRootView);
        initData();
        return mRootView;
    }

    private int getLayoutId() {
        return R.layout.tribe_select_video;
    }

    private void initView(View mRootView) {

        mEmptyView = mRootView.findViewById(R.id.tribe_video_empty);
        mPermissionView = mRootView.findViewById(R.id.tribe_video_permission);
        mRecyclerView = mRootView.findViewById(R.id.tribe_pub_recycler_video);
        mLoadingView = mRootView.findViewById(R.id.tribe_video_loading);
        mRootView.findViewById(R.id.tribe_permission_video_setting).setOnClickListener(this);

        // Runs after the view lookups, so mRecyclerView is already set if the presenter calls
        // setAdapter from here.
        mPresenter.initAdapter();
    }

    /**
     * Every injected value reaches the presenter before saveEditData and loadLocalVideos, so
     * loading sees the config, the data center and the draft. A null menu listener is skipped for
     * registration but still passed to initFunctionMenu. mInitialDraftDict is null if
     * initDraftDict was never called.
     */
    private void initData() {
        if (mOnFunctionMenuListener != null) {
            mOnFunctionMenuListener.registOnMediaChangeListener(mPresenter);
        }
        if (mPFMConfig != null) {
            mPresenter.initPFMConfig(mPFMConfig);
        }
        if (mDataCenter != null) {
            mPresenter.setPublishFunctionUploadDataCenter(mDataCenter);
        }
        mPresenter.initFunctionMenu(mOnFunctionMenuListener);
        mPresenter.saveEditData(mInitialDraftDict);
        mPresenter.loadLocalVideos(mInitialDraftDict);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void showEmptyLayout() {
        mEmptyView.setVisibility(View.VISIBLE);
        mPermissionView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showVideos() {

        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mPermissionView.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int toastResId, Object... args) {
        // Example: a resource of "%d videos" with args 3 shows "3 videos".
        showToast(String.format(getResources().getString(toastResId), args));
    }

    @Override
    public void showToast(String toastMsg) {

        ToastUtils.showToast(getContext(), toastMsg);
    }

    @Override
    public void setAdapter(AddVideoAdapter adapter) {
        // Four spans match the adapter's item width of one quarter of the screen.
        final WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(getContext(), 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration and the scroll listener are added on every call, not replaced.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 滑动停止且已到最后一项时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    mPresenter.addNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items and position 19 the last visible one, 19 + 1 equals 20
                // when scrolling stops, so addNextPage runs.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void showLoading(boolean isShow) {
        // The animation is started with the view shown and stopped before it is hidden.
        if (isShow) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnimation();
        } else {
            mLoadingView.stopAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPermissionLayout() {
        mEmptyView.setVisibility(View.GONE);
        mPermissionView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        // Unlike showEmptyLayout and showVideos, this also hides the loading view.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void setOnFunctionMenuListener(OnFunctionMenuListener onFunctionMenuListener) {
        mOnFunctionMenuListener = onFunctionMenuListener;
    }

    @Override
    public void onStateClickListener() {
        if (mPresenter != null) {
            mPresenter.uploadData();
        }
    }

    @Override
    public void initDraftDict(DraftDict draftDict) {
        mInitialDraftDict = draftDict;
        if (mPresenter != null) {
            mPresenter.saveEditData(mInitialDraftDict);
        }
    }

    @Override
    public void updateDraft(DraftDict draftDict) {
        // No null check here, unlike most other forwards: the presenter must exist, meaning
        // onCreateView has run. The same holds for onResume, onPause, onDestroy and onClick.
        mPresenter.updateDraft(draftDict);
    }

    @Override
    public void setPublishFunctionUploadDataCenter(PublishUploadDataProvider dataCenter) {
        mDataCenter = dataCenter;
    }



    @Override
    public void setPFMConfig(PFMConfig pfmConfig) {
        mPFMConfig = pfmConfig;
    }

    @Override
    public boolean hasSelectData() {
        return mPresenter != null && mPresenter.hasSelectData();
    }

    @Override
    public void startToUpload() {
        if (mPresenter != null) {
            mPresenter.uploadData();
        }
    }

    @Override
    public void preparePublish() {
        if (mPresenter != null) {
            mPresenter.preparePublish();
        }
    }

    @Override
    public void mediaPreview(String type, String url) {
        // Only the "video" type is handled, and only by logging; other types and the url are
        // ignored.
        if (TextUtils.equals(type, "video")) {
            LOGGER.d(KEY_TAG, "执行视频预览行为");
        }
    }

    @Override
    public void displayDragState(int position) {
        // The position is passed on as the presenter's action state.
        if (mPresenter != null) {
            mPresenter.updateAdapterAction(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tribe_permission_video_setting) {
            mPresenter.jumpToPermissionSetting();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The videos reload with the initial draft for request code 10000 whatever the resultCode;
        // other request codes are ignored.
        if (requestCode == VideoSession.TRIBE_VIDEO_REQUEST_CODE) {
            mPresenter.loadLocalVideos(mInitialDraftDict);
        }
    }

}
