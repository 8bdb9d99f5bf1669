/*
 * Hosts the image grid of the publish flow as the view side of the contract, leaving decisions to
 * AddImagePresenter. Setters such as setOnFunctionMenuListener, setPublishFunctionUploadDataCenter
 * and setPFMConfig only store their values, which reach the presenter in initData during
 * onCreateView, so they must be called before the view is created. The presenter drives what is
 * visible through showEmptyLayout, showImages, showPermissionLayout and showLoading. The grid asks
 * for the next page when scrolling stops at the end, and activity results are routed back to the
 * presenter by request code.
 */
package com.dortefen.tribe.publish.photo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;
import com.dortefen.tribe.publish.widget.DividerItemDecoration;
import com.dortefen.tribe.publish.widget.WrapContentGridLayoutManager;
import com.dortefen.tribe.utils.ToastUtils;

public class AddImageFragment extends Fragment implements AddImageConract.IView, View.OnClickListener {

    private View mRootView;
    private LinearLayout mEmptyView;
    private RecyclerView mRecyclerView;
    private AddImageConract.IPresenter mPresenter;
    private RelativeLayout mCameraView;
    private NativeLoadingLayout mLoadingView;
    private PublishUploadDataProvider mDataCenter;
    private LinearLayout mPermissionView;
    private OnFunctionMenuListener mOnFunctionMenuListener;
    private PFMConfig mPFMConfig;
    private DraftDict mInitialDraftDict;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root view and presenter are created once per fragment instance, but initView and
        // initData run on every call, so the adapter and presenter setup are repeated each time
        // the view is created.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        if (mPresenter == null) {
            mPresenter = new AddImagePresenter(this);
        }
        initView(mRootView);
        initData();
        return mRootView;
    }

    private int getLayoutId() {
        return R.layout.tribe_select_image;
    }

    private void initView(View view) {
        mCameraView = view.findViewById(R.id.tribe_empty_camera);
        mEmptyView = view.findViewById(R.id.tribe_image_empty);
        mPermissionView = view.findViewById(R.id.tribe_image_permission);
        mRecyclerView = view.findViewById(R.id.tribe_pub_recycler_image);
        mLoadingView = view.findViewById(R.id.tribe_image_loading);
        view.findViewById(R.id.tribe_permission_image_setting).setOnClickListener(this);
        mCameraView.setOnClickListener(this);
        // Runs after all views are looked up, so the presenter can use them when it sets up the
        // adapter.
        mPresenter.initAdapter();
    }


    /**
     * The listener, data center and config reach the presenter before initFunctionMenu runs;
     * saveEditData then loadLocalImages get the same draft, which is still null if initDraftDict
     * was never called.
     */
    private void initData() {
        if (mOnFunctionMenuListener != null) {
            mOnFunctionMenuListener.registOnMediaChangeListener(mPresenter);
        }
        if (mDataCenter != null) {
            mPresenter.setPublishFunctionUploadDataCenter(mDataCenter);
        }
        if (mPFMConfig != null) {
            mPresenter.initPFMConfig(mPFMConfig);
        }
        mPresenter.initFunctionMenu(mOnFunctionMenuListener);
        mPresenter.saveEditData(mInitialDraftDict);
        mPresenter.loadLocalImages(mInitialDraftDict);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showEmptyLayout() {
        mCameraView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        mPermissionView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showImages() {
        mCameraView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mPermissionView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(getActivity(), message);
    }

    /**
     * id names a format string; e.g. a resource "%d selected" with argument 3 shows "3 selected".
     */
    @Override
    public void showToast(int id, Object... formatArgs) {
        String message = String.format(getResources().getString(id), formatArgs);
        ToastUtils.showToast(getActivity(), message);
    }

    @Override
    public void setAdapter(AddImageAdapter adapter) {
        // Four columns, matching the adapter's tile width of a quarter of the screen.
        WrapContentGridLayoutManager linearLayoutManager = new WrapContentGridLayoutManager(getContext(), 4);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at -1, so an idle event before any scroll asks for a page only when the list
            // is empty (-1 + 1 == 0).
            private int lastVisibleItem = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Asks for more only once scrolling has stopped at the end; e.g. with 40 items
                    // and position 39 last visible, 39 + 1 == 40 triggers addNextPage.
                    if (lastVisibleItem + 1 == adapter.getItemCount()) {
                        mPresenter.addNextPage();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void showLoading(boolean show) {
        // The animation starts only after the view is visible and stops before it is hidden.
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnimation();
        } else {
            mLoadingView.stopAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startCameraActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void showPermissionLayout() {
        mRecyclerView.setVisibility(View.GONE);
        mCameraView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mPermissionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tribe_empty_camera) {
            mPresenter.jumpToCamera();
        } else if (view.getId() == R.id.tribe_permission_image_setting) {
            mPresenter.jumpToPermissionSetting();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not examined; 1000 goes to the camera handler and 1001 to the big-picture
        // preview handler with data as delivered, which can be null.
        if (requestCode == 1000) {
            mPresenter.updateCameraResult(data);
        } else if (requestCode == 1001) {
            mPresenter.updateBigPicPreviewResult(data);
        }
    }

    @Override
    public void setOnFunctionMenuListener(OnFunctionMenuListener functionMenuListener) {
        mOnFunctionMenuListener = functionMenuListener;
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
        if (mPresenter != null) {
            return mPresenter.hasSelectData();
        }
        return false;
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
    public void mediaPreview(String mediaType, String path) {
        if (TextUtils.equals("image", mediaType)) {
            if (mPresenter != null) {
                mPresenter.mediaPreview(path);
            }
        }
    }

    @Override
    public void displayDragState(int state) {
        if (mPresenter != null) {
            mPresenter.updateAdapterAction(state);
        }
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
}
