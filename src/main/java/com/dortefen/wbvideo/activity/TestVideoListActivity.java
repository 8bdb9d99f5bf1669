/*
 * Shows a vertical list of local .mp4 files, with at most one player running at a time. The file
 * list is built once in onCreate. After that, a posted first pass and every idle scroll state call
 * playFirstShown, which moves playback to the topmost fully visible row. mPlayingView is the
 * shared pointer to the active player: binding a recycled holder clears it, and onStart and onStop
 * pass only to it. onDestroy releases every player ever created, which mPlayers tracks because the
 * adapter has no per-holder release.
 */
package com.dortefen.wbvideo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.wbvideo.utils.VideoUtils;
import com.dortefen.wbvideo.widget.HouseWubaVideoView;
import com.norsafen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Debug screen of the video player (dev panel VIDEO_LIST_PLAY): lists the videos the recorder
 * wrote (the app's "videos" folder, see VideoUtils.getExternalFilesDir) and plays them in turn:
 * whenever the list comes to rest, the first fully shown item plays and the one before stops.
 */
public class TestVideoListActivity extends FragmentActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Absolute file paths in adapter order; row N plays mVideos.get(N).
     */
    private final List<String> mVideos = new ArrayList<>();
    /**
     * Every player made by onCreateViewHolder, kept so onDestroy can release each one even after
     * it has scrolled off screen.
     */
    private final List<HouseWubaVideoView> mPlayers = new ArrayList<>();
    /**
     * The player now playing, or null. playFirstShown compares against it by identity so it does
     * not restart the same view.
     */
    private HouseWubaVideoView mPlayingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_video_list_activity);
        mRecyclerView = findViewById(R.id.test_video_list);
        TextView emptyTv = findViewById(R.id.test_video_empty);

        // Read only once, so files added later do not appear until the activity is created again.
        mVideos.addAll(loadVideos(new File(VideoUtils.getExternalFilesDir(this), "videos")));
        emptyTv.setVisibility(mVideos.isEmpty() ? View.VISIBLE : View.GONE);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(new VideoAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the idle state triggers a switch, so dragging and flinging never start
                // videos midway.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playFirstShown();
                }
            }
        });
        // Posted so it runs after the first layout; before that, the layout manager reports no
        // visible position and nothing would play.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                playFirstShown();
            }
        });
    }

    /**
     * The .mp4 files of the folder, by name.
     */
    static List<String> loadVideos(File dir) {
        List<String> videos = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read. The list then stays
        // empty and the empty label shows.
        File[] files = dir.listFiles();
        if (files == null) {
            return videos;
        }
        // Sorting File objects orders them by path, which within one folder means by name; for
        // example, a.mp4 comes before b.mp4.
        Arrays.sort(files);
        for (File file : files) {
            // The name is lowercased before the extension check, so clip.MP4 is accepted too.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                videos.add(file.getAbsolutePath());
            }
        }
        return videos;
    }

    private void playFirstShown() {
        // Falls back to the first partly visible row when no row is fully shown, for example when
        // an item is taller than the list.
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = mLayoutManager.findFirstVisibleItemPosition();
        }
        // findViewHolderForAdapterPosition can return null when the row is not laid out; the
        // instanceof test below also rejects null.
        RecyclerView.ViewHolder holder = position == RecyclerView.NO_POSITION
                ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof VideoHolder)) {
            return;
        }
        HouseWubaVideoView player = ((VideoHolder) holder).player;
        // Returning here keeps the same view from restarting at every idle state.
        if (player == mPlayingView) {
            return;
        }
        if (mPlayingView != null) {
            mPlayingView.stopPlayback();
        }
        mPlayingView = player;
        // The position indexes both mVideos and the holder, because the holder was looked up for
        // that adapter position.
        player.setVideoPath(mVideos.get(position));
        player.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPlayingView != null) {
            // Only the active player receives lifecycle calls; the other players were stopped or
            // never started.
            mPlayingView.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (mPlayingView != null) {
            mPlayingView.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (HouseWubaVideoView player : mPlayers) {
            // Releases every created player, including those off screen, before the list is
            // cleared.
            player.onDestory();
        }
        mPlayers.clear();
        mPlayingView = null;
        super.onDestroy();
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TestVideoListActivity.this).inflate(R.layout.test_video_list_item, parent, false);
            VideoHolder holder = new VideoHolder(view);
            // This setup runs once per created player, not once per bind, so a recycled holder
            // keeps it.
            holder.player.onCreate();
            holder.player.setShareVisible(false);
            mPlayers.add(holder.player);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            // The title shows only the file name, without the folder.
            holder.titleTv.setText(new File(mVideos.get(position)).getName());
            // a reused player shows another video now: the playing one stops
            if (holder.player == mPlayingView) {
                mPlayingView.stopPlayback();
                mPlayingView = null;
            }
        }

        @Override
        public int getItemCount() {
            return mVideos.size();
        }
    }

    private static class VideoHolder extends RecyclerView.ViewHolder {
        final HouseWubaVideoView player;
        final TextView titleTv;

        VideoHolder(View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.test_video_item_player);
            titleTv = itemView.findViewById(R.id.test_video_item_title);
        }
    }
}
