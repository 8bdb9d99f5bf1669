/*
 * Lists car video slots in a RecyclerView, either as compact preview rows or as full rows that
 * switch between a recorded clip, a looping guide video, a recording progress bar and an empty
 * placeholder. getItemViewType chooses the preview or full layout from the preview flag.
 * ViewHolder.bindData then picks one of four sub-layouts from the item's videoPath, isSelected and
 * isRecording fields and the adapter's stopped flag. Guide videos stream through
 * HttpProxyCacheServer's proxy URL into a WPlayerVideoView. The host calls onStop and onResume
 * with its lifecycle, and sets the guide completion listener and maximum total time before rows
 * are created or bound, because those values are read at that point.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarPublishVideoItem;
import com.dortefen.car.utils.CarVideoUtils;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.utils.ImageCacheLoader;
import com.dortefen.wbvideo.videocache.HttpProxyCacheServer;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.widget.WPlayerVideoView;

import java.util.List;

public class CarPublishCameraVideoAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<CarPublishVideoItem> mPicItems;
    private OnItemClickListener mOnItemClickListener;
    private final View.OnClickListener mDeleteListener;
    /**
     * When true, every non-null item uses the preview layout, whatever its recording state.
     */
    private boolean mIsPreviewType;

    /**
     * getItemViewType returns DEFAULT, VIDEO_EMP, VIDEO_PATH or VIDEO_PREVIEW, and
     * onCreateViewHolder gives every code except VIDEO_PREVIEW the same full layout.
     */
    final int ITEM_TYPE_ADD = 0, ITEM_TYPE_RELOAD = 1, ITEM_TYPE_DEFAULT = 2, ITEM_TYPE_VIDEO_EMP = 3, ITEM_TYPE_VIDEO_PATH = 4, ITEM_TYPE_VIDEO_PREVIEW = 5;
    /**
     * Read once in each ViewHolder constructor, so holders created before it is set never receive
     * it; bindData's guide branch also replaces it with its own looping listener.
     */
    private IMediaPlayer.OnCompletionListener mItemGuideCompleteListener;
    /**
     * Used as the maximum of each row's recording progress bar.
     */
    private int mMaxTotalTime;
    /**
     * While true, bindData does not auto-start the guide video for the selected item.
     */
    private boolean mIsStopped;

    private ImageCacheLoader mImageCacheLoader = new ImageCacheLoader(30, 2, true, false) {
        @Override
        protected void handleCallback(Bitmap bitmap, String url, int position, Object token, ImageState state) {
            if (null != token) {
                View v = (View) token;

                // Rows are recycled, so the bitmap is applied only if the row's tag still equals
                // the requested position.
                if ((Integer) v.getTag() == position) {
                    ImageView image_view = (ImageView) v.findViewById(R.id.image_view);

                    if (state == ImageState.Success) {
                        image_view.setImageBitmap(bitmap);
                    } else if (state == ImageState.Error) {
                        image_view.setImageBitmap(null);
                    } else {
                        // Default state
                        image_view.setImageBitmap(null);
                    }
                }
            }
        }
    };

    public CarPublishCameraVideoAdapter(Context context, List<CarPublishVideoItem> data, View.OnClickListener deleteListener) {
        this.mContext = context;
        this.mPicItems = data;
        this.mInflater = LayoutInflater.from(context);
        this.mDeleteListener = deleteListener;
    }


    public void setIsPreviewType(boolean isPreviewType) {
        this.mIsPreviewType = isPreviewType;
    }

    @Override
    public int getItemViewType(int position) {
        CarPublishVideoItem item = getItem(position);
        if (item == null) {
            return ITEM_TYPE_DEFAULT;
        } else {
            // Outside preview mode, an item with no video path that is not selected gets
            // VIDEO_EMP; a selected item without a path, or any item with a path, gets VIDEO_PATH.
            // Both are bound by the same ViewHolder.
            if (mIsPreviewType) {
                return ITEM_TYPE_VIDEO_PREVIEW;
            } else {
                if (TextUtils.isEmpty(item.videoPath) && !item.isSelected) {
                    return ITEM_TYPE_VIDEO_EMP;
                } else {
                    return ITEM_TYPE_VIDEO_PATH;
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == ITEM_TYPE_VIDEO_PREVIEW) {
            View view = View.inflate(mContext, R.layout.car_publish_camera_video_preview_path_item, null);
            viewHolder = new PreviewVH(view);
        } else {
            View view = View.inflate(mContext, R.layout.car_publish_camera_video_path_item, null);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class because the two holder types bind different views.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(position);
        } else if (holder instanceof PreviewVH) {
            ((PreviewVH) holder).bindData(position);
        }
    }

    public CarPublishVideoItem getItem(int position) {
        // Returns null when there is no list or the position is at or past its size.
        if (mPicItems == null || position >= mPicItems.size()) return null;
        return mPicItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mPicItems == null ? 0 : mPicItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View delete_view, video_layout, emp_layout, guide_layout;
        private View recording_layout;
        WubaSimpleDraweeView image_view;
        WPlayerVideoView playerVideoView;
        TextView video_template_empt, guide_tips, video_template;
        private TextView duration, video_template_recording, guide_template;
        private ProgressBar progress_recording;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image_view = itemView.findViewById(R.id.image_view);
            guide_template = itemView.findViewById(R.id.guide_video_template);
            delete_view = itemView.findViewById(R.id.delete_view);
            video_template_empt = itemView.findViewById(R.id.video_template_empt);
            playerVideoView = itemView.findViewById(R.id.video_view);
            playerVideoView.setAspectRatio(3);
            guide_tips = itemView.findViewById(R.id.guide_tips);
            // Attaches the adapter's guide completion listener as it is when this holder is
            // created.
            playerVideoView.setOnCompletionListener(mItemGuideCompleteListener);
            video_layout = itemView.findViewById(R.id.video_layout);
            emp_layout = itemView.findViewById(R.id.emp_layout);
            guide_layout = itemView.findViewById(R.id.guide_layout);
            duration = itemView.findViewById(R.id.duration_tv);
            video_template = itemView.findViewById(R.id.video_template);
            recording_layout = itemView.findViewById(R.id.recording_layout);
            progress_recording = itemView.findViewById(R.id.progress_recording);
            video_template_recording = itemView.findViewById(R.id.video_template_recording);
        }

        public void bindData(final int position) {
            if (delete_view != null) {
                delete_view.setOnClickListener(mDeleteListener);
            }
            // The tag lets the bitmap cache callback check that this row still shows this
            // position.
            itemView.setTag(position);
            final CarPublishVideoItem data = getItem(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }

            });

            // A recycled holder may still be playing a guide from an earlier binding, so playback
            // is stopped before the new state is chosen.
            itemView.setSelected(data.isSelected);
            playerVideoView.stopBackgroundPlay();
            playerVideoView.stopPlayback();

            // The branches are checked in order: recorded clip, then autoplaying guide, then
            // recording, then empty. A selected item that already has a videoPath therefore shows
            // its clip, not the guide.
            if (!TextUtils.isEmpty(data.videoPath)) {
                video_layout.setVisibility(View.VISIBLE);
                guide_layout.setVisibility(View.GONE);
                emp_layout.setVisibility(View.GONE);
                recording_layout.setVisibility(View.GONE);
                video_template.setText(data.title);
                duration.setText(CarVideoUtils.getDurationStr(data.duration));

            } else if (data.isSelected && !data.isRecording && !mIsStopped) {
                video_layout.setVisibility(View.GONE);
                guide_layout.setVisibility(View.VISIBLE);
                emp_layout.setVisibility(View.GONE);
                recording_layout.setVisibility(View.GONE);
                guide_template.setText(data.title);
                // The proxy URL lets the video cache serve guidePath, so replays can reuse cached
                // data.
                HttpProxyCacheServer proxy = HttpProxyCacheServer.getInstance(mContext);
                String proxyUrl = proxy.getProxyUrl(data.guidePath);

                playerVideoView.setVideoPath(proxyUrl);
                playerVideoView.start();
                // Restarting on completion loops the guide for as long as the row stays in this
                // state.
                playerVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        // 播放完——restart
                        playerVideoView.restart();
                    }
                });
            } else if (data.isRecording) {
                video_layout.setVisibility(View.GONE);
                guide_layout.setVisibility(View.GONE);
                emp_layout.setVisibility(View.GONE);
                recording_layout.setVisibility(View.VISIBLE);
                video_template_recording.setText(data.title);
                // The bar shows recordingProgress against mMaxTotalTime; with a max of 60 and
                // progress 15 it is a quarter full.
                progress_recording.setMax(mMaxTotalTime);
                progress_recording.setProgress(data.recordingProgress);
            } else {
                video_layout.setVisibility(View.GONE);
                guide_layout.setVisibility(View.GONE);
                emp_layout.setVisibility(View.VISIBLE);
                recording_layout.setVisibility(View.GONE);
                video_template_empt.setText(data.title);
                // The progress bar is updated here too, though its layout is hidden, so it shows
                // the right value once recording starts.
                progress_recording.setMax(mMaxTotalTime);
                progress_recording.setProgress(data.recordingProgress);
            }
        }


        /**
         * Plays the guide once for the given position, stopping the player when it finishes.
         * Nothing happens if guidePath is empty, and the recording layout is left untouched.
         */
        public void playGuideVideo(int position) {
            CarPublishVideoItem data = getItem(position);
            if (!TextUtils.isEmpty(data.guidePath)) {
                HttpProxyCacheServer proxy = HttpProxyCacheServer.getInstance(mContext);
                String proxyUrl = proxy.getProxyUrl(data.guidePath);
                playerVideoView.setVideoPath(proxyUrl);
                guide_layout.setVisibility(View.VISIBLE);
                emp_layout.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
                playerVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        // 播放完
                        iMediaPlayer.stop();
                    }
                });
                playerVideoView.start();

            }
        }

        /**
         * Stops guide playback and returns the row to the clip layout; the position argument is
         * not read.
         */
        public void stopPlayGuideVideo(int position) {
            playerVideoView.stopPlayback();
            playerVideoView.stopBackgroundPlay();
            video_layout.setVisibility(View.VISIBLE);
            guide_layout.setVisibility(View.GONE);
            emp_layout.setVisibility(View.GONE);
        }
    }

    class PreviewVH extends RecyclerView.ViewHolder {
        TextView duration, video_template;

        public PreviewVH(@NonNull View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.duration_tv);
            video_template = itemView.findViewById(R.id.video_template);
        }

        public void bindData(final int position) {
            CarPublishVideoItem data = getItem(position);
            duration.setText(CarVideoUtils.getDurationStr(data.duration));
            video_template.setText(data.title);
            // A non-null template mode label replaces the title set just above.
            if (data.templateMode != null) {
                video_template.setText(data.templateMode.value);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Must be called before holders are created, because each ViewHolder reads the listener in its
     * constructor.
     */
    public void setOnItemGuideCompleteListener(IMediaPlayer.OnCompletionListener listener) {
        this.mItemGuideCompleteListener = listener;
    }

    public void setMaxTotalTime(int maxTotal) {
        this.mMaxTotalTime = maxTotal;
    }

    /**
     * Takes effect only for rows bound afterwards; nothing here triggers a rebind.
     */
    public void onStop() {
        this.mIsStopped = true;
    }

    /**
     * Takes effect only for rows bound afterwards, so the selected row's guide restarts once the
     * host rebinds it.
     */
    public void onResume() {
        this.mIsStopped = false;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
