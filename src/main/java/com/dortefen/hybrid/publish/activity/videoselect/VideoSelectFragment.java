/*
 * Lists device videos in a 4-column grid, loads them page by page, and hands the chosen video to
 * the host activity through ICallBack. Each page comes from VideoCollectionHelper.loadAlbumsByPage
 * for mCurPageIndex and the "config" bean. Page 0 replaces the adapter data and decides between
 * the loader, the list and the empty layout; any page of 200 or more items triggers the next one.
 * The adapter's selection toggles the upload button's selected state, and back, from the title
 * button or the key, finishes the activity with a cancel result.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonVideoSelectBean;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.NativeLoadingLayout;

import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class VideoSelectFragment extends Fragment implements View.OnClickListener, IinterceptBack {
    private TextView uploadBtn;
    private ImageButton backBtn;
    private RecyclerView recyclerView;
    private VideoListAdapter mAdapter;

    private NativeLoadingLayout mLoadingView;
    private View mNoVideoLayout;

    private CommonVideoSelectBean bean;

    /**
     * Shared by the layout manager and the spacing decoration; the two must agree for the column
     * offsets to line up.
     */
    private int spanCount = 4;

    private ICallBack iCallBack;

    private int mCurPageIndex;
    private Subscription mVideoSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wb_fragment_videoselect_layout, null);

        // A web page's CommonVideoSelectBean under "config" (none when a chat opens the page) drives
        // loading and supplies the callback returned on cancel.
        bean = getArguments() == null ? null : (CommonVideoSelectBean) getArguments().getSerializable("config");

        backBtn = view.findViewById(R.id.title_left_btn);
        uploadBtn = view.findViewById(R.id.upload_text);
        backBtn.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);

        // Starts unselected; the adapter callback below turns it on once a video is picked.
        uploadBtn.setSelected(false);

        mLoadingView = view.findViewById(R.id.loadingLayout);
        mNoVideoLayout = view.findViewById(R.id.no_video_item_layout);

        mAdapter = new VideoListAdapter(getContext());
        mAdapter.setSelectCallBack(new VideoListAdapter.SelectCallBack() {
            @Override
            public void videoSelected(int selectPos) {
                uploadBtn.setSelected(selectPos != -1);
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // 2 px between cells, with no spacing on the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, 2, false));
        recyclerView.setItemViewCacheSize(40);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Image loading is paused while the user drags and resumed when scrolling stops;
                // settling leaves the pipeline as it is.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Fresco.getImagePipeline().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Fresco.getImagePipeline().pause();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // The host activity must implement ICallBack, otherwise this cast throws.
            iCallBack = (ICallBack) getActivity();
        }
        loadVideos();
    }

    private void loadVideos() {
        // Restarting from page 0 and cancelling any running chain means the first page delivered
        // replaces the adapter contents instead of appending to them.
        mCurPageIndex = 0;
        if (mVideoSubscription != null &&
                !mVideoSubscription.isUnsubscribed()) {
            mVideoSubscription.unsubscribe();
            mVideoSubscription = null;
        }
        scanNextPage();
    }

    private void showLoading(boolean show) {
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnimation();
        } else {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.stopAnimation();
        }
    }

    /**
     * Each call subscribes for the current mCurPageIndex, and further pages are requested from
     * onNext, so mVideoSubscription always holds the newest page's subscription.
     */
    private void scanNextPage() {
        mVideoSubscription = VideoCollectionHelper
                .loadAlbumsByPage(mCurPageIndex, bean)
                .subscribe(new Subscriber<List<VideoItem>>() {
                    @Override
                    public void onStart() {
                        // Only the first page shows the full-screen loader; later pages load
                        // behind the visible list.
                        if (mCurPageIndex == 0) {
                            showLoading(true);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error on any page hides the loader; only a first-page error shows the
                        // empty layout.
                        showLoading(false);
                        if (mCurPageIndex == 0) {
                            showNoItemLayout(true);
                        }
                    }

                    @Override
                    public void onNext(List<VideoItem> list) {
                        // Whether the empty layout shows is decided by the first page alone.
                        if (mCurPageIndex == 0) {
                            showLoading(false);
                            if (list == null || list.size() == 0) {
                                showNoItemLayout(true);
                            } else {
                                showNoItemLayout(false);
                            }
                        }

                        // Page 0 passes isLoadMore false and so replaces the data; later pages
                        // append.
                        mAdapter.addDataList(list, mCurPageIndex != 0);
                        // A page of at least 200 items is treated as full, so the next page is
                        // requested; a shorter page ends the chain. The current subscriber
                        // unsubscribes before the index is advanced.
                        if (list != null && list.size() >= 200) {
                            unsubscribe();
                            mCurPageIndex++;
                            scanNextPage();
                        }
                    }
                });
    }

    private void showNoItemLayout(boolean show) {
        if (show) {
            // The upload button is hidden while the empty layout shows, so nothing can be uploaded
            // from an empty list.
            uploadBtn.setVisibility(View.GONE);
            mNoVideoLayout.setVisibility(View.VISIBLE);
        } else {
            uploadBtn.setVisibility(View.VISIBLE);
            mNoVideoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.upload_text) {
            ActionLogUtils.writeActionLog(getContext(), "video", "upload", "-");
            // Null while nothing is selected, which leads to the toast below.
            VideoItem item = mAdapter.getSelectItem();
            if (item == null) {
                ShadowToast.show(Toast.makeText(getContext(), "选择一个视频才能上传哦", Toast.LENGTH_LONG));
                return;
            }
            if (iCallBack != null) {
                iCallBack.uploadVideo(item);
            }
        } else if (view.getId() == R.id.title_left_btn) {
            backClick();
        }
    }

    void backClick() {
        Activity activity = getActivity();
        if (activity == null){
            return;
        }
        // Cancel payload returned to the caller: status 2 with message "cancel".
        JSONObject obj = new JSONObject();

        try {
            obj.put("status", 2);
            obj.put("message", "cancel");
        } catch (Exception e) {
            LOGGER.e(e);
        }

        Intent intent = new Intent();
        intent.putExtra("data", obj.toString());
        // The web page's callback is echoed back, or null when the page was opened without a bean.
        intent.putExtra("callback", bean == null ? null : bean.callback);

        // Result code 2 is neither RESULT_OK nor RESULT_CANCELED, so the caller can tell an
        // explicit cancel apart.
        activity.setResult(2, intent);
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the paging chain so no further pages are requested or bound after the fragment is
        // gone.
        RxUtils.unsubscribeIfNotNull(mVideoSubscription);
    }

    @Override
    public boolean interceptBack() {
        // Returns false even though the activity is already finishing, so the activity's default
        // back handling still runs.
        backClick();
        return false;
    }
}
