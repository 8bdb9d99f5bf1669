/*
 * Shows the album folder list inside the publish screen and acts as the passive view for
 * AlbumChangePresenter, which does the loading and owns the adapter. onCreateView inflates the
 * layout once, creates the presenter once, and then runs initView followed by initData. initView
 * looks up the views before the presenter's onAttachView hands back the adapter through
 * setAdapter. initData passes the menu listener and config to the presenter before loadAlbum runs.
 * After that, the presenter switches between the list, the loading spinner and a permission prompt
 * through the IView callbacks, while most publish-related IView methods do nothing here.
 */
package com.dortefen.tribe.publish.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;
import com.dortefen.tribe.utils.IntentUtils;

public class AlbumChangeFragment extends Fragment implements AlbumChangeContract.IView, View.OnClickListener{
    private static final String KEY_TAG = "AlbumChangeFragment";
    /**
     * Inflated only on the first onCreateView; later calls return the same instance.
     */
    private View mRootView;
    private RecyclerView mRecyclerAlbum;
    private AlbumChangeContract.IPresenter mPresenter;
    private NativeLoadingLayout mLoadingView;
    private LinearLayout mPermissionView;
    private TextView mPermissionSettingView;
    private OnFunctionMenuListener mOnFunctionMenuListener;
    private PFMConfig mPFMConfig;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean hasSelectData() {
        return false;
    }

    @Override
    public void initDraftDict(DraftDict draftDict) {

    }

    @Override
    public void updateDraft(DraftDict draftDict) {

    }

    @Override
    public void startToUpload() {

    }

    @Override
    public void preparePublish() {

    }

    @Override
    public void setPublishFunctionUploadDataCenter(PublishUploadDataProvider publishFunctionUploadDataCenter) {

    }

    @Override
    public void mediaPreview(String entrance, String pageType) {

    }

    @Override
    public void onStateClickListener() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        if (mPresenter == null) {
            // Created after the root view but before initView, because initView calls onAttachView
            // on it.
            mPresenter = new AlbumChangePresenter(this);
        }
        // initView must run before initData. onAttachView creates the adapter that loadAlbum
        // fills, and setAdapter needs mRecyclerAlbum to be looked up first.
        initView(mRootView);
        initData();
        return mRootView;
    }

    private int getLayoutId() {
        return R.layout.tribe_album_change;
    }

    private void initView(View rootView) {
        LOGGER.d(KEY_TAG,"initView");
        mRecyclerAlbum = rootView.findViewById(R.id.tribe_recycler_album);
        mLoadingView = rootView.findViewById(R.id.tribe_load_layout);
        mPermissionView = rootView.findViewById(R.id.tribe_permission);
        mPermissionSettingView = rootView.findViewById(R.id.tribe_permission_setting);
        mPermissionSettingView.setOnClickListener(this);
        mRecyclerAlbum.setEnabled(true);
        mPresenter.onAttachView();

    }

    private void initData() {
        LOGGER.d(KEY_TAG,"initData");
        // The listener and config only reach the presenter if setOnFunctionMenuListener and
        // setPFMConfig ran before onCreateView. Values set later are not forwarded from here.
        if (mOnFunctionMenuListener != null) {
            mOnFunctionMenuListener.registOnMediaChangeListener(mPresenter);
        }
        if (mPFMConfig != null) {
            mPresenter.initPFMConfig(mPFMConfig);
        }
        // Passed even when null, so the presenter's stored listener matches this field.
        mPresenter.initFunctionMenu(mOnFunctionMenuListener);


        // The initial load. The presenter skips its first onResume, so the load is not repeated
        // right after creation.
        mPresenter.loadAlbum();
    }

    @Override
    public void onResume() {
        LOGGER.d(KEY_TAG,"onResume");
        super.onResume();
        // Later resumes reload the folders and re-check the storage permission.
        mPresenter.onResume();
    }

    /**
     * Called on every load result, empty or not, which also hides the permission prompt once
     * access exists.
     */
    @Override
    public void showCategory() {
        mRecyclerAlbum.setVisibility(View.VISIBLE);
        mPermissionView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnimation();
        } else {
            mLoadingView.stopAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A vertical linear layout gives one folder row per line.
     */
    @Override
    public void setAdapter(AlbumAdapter albumAdapter) {
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerAlbum.setLayoutManager(linearLayoutManager);
        mRecyclerAlbum.setAdapter(albumAdapter);
    }

    @Override
    public void showPermissionLayout() {
        mRecyclerAlbum.setVisibility(View.GONE);
        mPermissionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnFunctionMenuListener(OnFunctionMenuListener onFunctionMenuListener) {
        mOnFunctionMenuListener = onFunctionMenuListener;
    }

    @Override
    public void setPFMConfig(PFMConfig pfmConfig) {
        mPFMConfig = pfmConfig;
    }

    /**
     * Forwards the drag state to the presenter, which enables rows for 0 and disables them for 1.
     * If there is no presenter yet, the call is dropped.
     */
    @Override
    public void displayDragState(int itemDragState) {
        if (mPresenter != null) {
            mPresenter.updateAdapterAction(itemDragState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the presenter's album load so no result arrives after destruction.
        mPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Opens the app's permission settings. If that intent cannot be started, a second settings
        // intent is tried, and a failure of both is only logged.
        if (v.getId() == R.id.tribe_permission_setting) {
            try {
                startActivity(IntentUtils.getPermissionSettingIntent(getContext()));
            } catch (Exception e) {
                LOGGER.e(KEY_TAG, "startActivity Error:", e);
                try {
                    startActivity(IntentUtils.goIntentSetting(getContext()));
                } catch (Exception e1) {
                    LOGGER.e(KEY_TAG, "startActivity", e1);
                }

            }
        }
    }


}
