/*
 * Lists the device's videos in a three-column grid, loading them page by page from
 * VideoCollectionHelper and requesting the next page while pages come back full. A tapped video
 * that passes the duration and size limits opens IMVideoPlayActivity for result through the host
 * activity, which relays the chosen item. The left button and the back key both end the screen
 * with result code 2 and a cancel JSON. Image loading pauses while the list is dragged.
 */
package com.dortefen.imsg.chatbase.video.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.video.model.VideoItem;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.rx.utils.RxUtils;

import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

/**
 * 视频选择的fragment
 */
public class VideoSelectFragment extends Fragment implements View.OnClickListener,IinterceptBack{

    /**
     * Extra key shared with IMVideoPlayActivity, which reads and returns the item under the same
     * literal.
     */
    public static final String VIDEO_PLAY = "VIDEO_PLAY";

    //标题栏左侧返回按钮
    private TextView backBtn;
    private View mNoVideoLayout;

    /**
     * Index of the page being loaded; the subscriber callbacks read it to tell the first page from
     * later ones.
     */
    private int mCurPageIndex;


    private RecyclerView recyclerView;
    /**
     * The same value goes to the GridLayoutManager and the spacing decoration, so the decoration's
     * column math matches the layout.
     */
    private int spanCount = 3;
    private VideoListAdapter mAdapter;


    private Subscription mVideoSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_fragment_videoselect_layout, null);

        backBtn = root.findViewById(R.id.title_left_btn);
        backBtn.setOnClickListener(this);

        //初始化无视频
        mNoVideoLayout = root.findViewById(R.id.no_video_item_layout);
        //初始化列表
        mAdapter = new VideoListAdapter(getContext());
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),spanCount));
        // Gaps of 2 px between cells only, with no outer border.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, 2, false));
        //recyclerView优化
        recyclerView.setItemViewCacheSize(40);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle resumes the image pipeline and dragging pauses it. Settling after a fling
                // changes nothing, so a pipeline paused by a drag stays paused until the list
                // stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 非滑动状态
                        FrescoWubaCore.getImagePipeline().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖拽类型
                        FrescoWubaCore.getImagePipeline().pause();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mAdapter.setSelectCallBack(new VideoListAdapter.SelectCallBack() {
            @Override
            public void videoSelected(VideoItem item,int selectpos) {
                // The selection index is ignored: every tap tries to open the player for the
                // tapped item.
                startVideoPlayView(item);
            }
        });

        return root;
    }

    private void startVideoPlayView(VideoItem item) {
        if (!isVideoAvaliable(item)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(VIDEO_PLAY, item);
        Intent intent = new Intent(getActivity(), IMVideoPlayActivity.class);
        intent.putExtras(bundle);
        // startActivityForResult is called on the host activity, so the result lands in
        // VideoSelectActivity.onActivityResult.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().startActivityForResult(intent, IMVideoPlayActivity.VIDEO_PLAY_REQUEST);
        }
    }

    //判断视频是否符合发送要求
    private boolean isVideoAvaliable(VideoItem item) {
        long duration = item.duration;
        // Duration is in milliseconds, and 5 * 60 * 1000 = 300000; a video of exactly that length
        // is already rejected.
        if (duration >= 5 * 60 * 1000) {
            ToastUtils.toastShort("请上传5分钟以内的视频");
            return false;
        } else {
            // size is parsed from text, so it must hold a number, since Double.parseDouble throws
            // otherwise. This limit is also inclusive.
            double size = Double.parseDouble(item.size);
            if (size >= 6.442450944E08) {
                ToastUtils.toastShort("视频过大，请重新选择上传");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadVideos();
    }

    private void loadVideos() {
        //归零第一页
        mCurPageIndex = 0;
        // Cancels a load that is still running, so its callbacks stop changing the adapter before
        // paging restarts at 0.
        if(mVideoSubscription != null && !mVideoSubscription.isUnsubscribed()){
            mVideoSubscription.unsubscribe();
            mVideoSubscription = null;
        }
        //分批加载数据
        scanNextPage();
    }

    private void scanNextPage() {
        // Each call subscribes for page mCurPageIndex and replaces mVideoSubscription with the new
        // subscription.
        mVideoSubscription = VideoCollectionHelper.loadAlbumsByPage(mCurPageIndex).subscribe(new Subscriber<List<VideoItem>>() {
            // Only an error on the first page shows the empty view.
            @Override
            public void onError(Throwable e) {
                //显示无视频
                if (mCurPageIndex == 0) {
                    showNoItemLayout(true);
                }
            }

            @Override
            public void onNext(List<VideoItem> videoItems) {
                // The empty view is toggled only on page 0. Page 0 also replaces the adapter's
                // list, while later pages append to it.
                if (mCurPageIndex == 0){
                    if(videoItems == null || videoItems.size() == 0)
                        showNoItemLayout(true);
                    else
                        showNoItemLayout(false);
                }
                //更新item
                mAdapter.addDataList(videoItems,mCurPageIndex != 0);

                // A page of 200 or more items counts as full and triggers the next: results of
                // 200, 200 and 50 load pages 0, 1 and 2 and then stop. The index is raised before
                // the next subscribe, so the new page's callbacks see the new number.
                if (videoItems != null && videoItems.size() >= 200) {
                    //unsubscribe掉上面的Subscriber
                    unsubscribe();
                    //当前页数+1
                    mCurPageIndex ++;
                    //加载下一页
                    scanNextPage();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {

            }
        });
    }


    //是否有视频
    private void showNoItemLayout(boolean no){
        mNoVideoLayout.setVisibility(no?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            //点击了返回键
            backClick();
        }
    }

    /**
     * 左键返回，取消选择并关闭页面
     */
    void backClick() {
        if (getActivity() == null) {
            return;
        }
        // The cancel payload is {"status":2,"message":"cancel"} under the "data" extra, returned
        // with result code 2.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", 2);
            jsonObject.put("message", "cancel");
        } catch (Exception e) {
            // JSONObject.put declares JSONException, so the catch is required; a failure here is
            // only logged.
            LOGGER.e(e);
        }
        Intent intent = new Intent();
        intent.putExtra("data", jsonObject.toString());
        getActivity().setResult(2, intent);
        getActivity().finish();
    }


    /**
     * Stops any page load still running once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //回收subscription，确保清空资源
        RxUtils.unsubscribeIfNotNull(mVideoSubscription);
    }

    @Override
    public boolean interceptBack() {
        // Finishes the host through backClick but returns false, so VideoSelectActivity still
        // passes the key on to its default handling.
        backClick();
        return false;
    }

}
