/*
 * Drives a grid for picking photos and videos before publishing. It holds the MediaItem rows on
 * screen and a separate list of chosen paths, and a cell counts as selected whenever its path is
 * in that list. The constructor and handleSelectedPics seed the selection from PicItem objects and
 * prepend any picture not yet in the grid. addDataList appends or replaces page data but skips
 * paths already selected, so those pictures are not shown twice. onCreateViewHolder always builds
 * a DefaultVH, which loads a thumbnail through setImg and paints its selection state; taps go out
 * through OnViewClickListener, and clickItem toggles a path, enforces MAX_COUNT and repaints the
 * holder.
 */
package com.dortefen.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.car.R;
import com.dortefen.car.database.MediaItem;
import com.dortefen.car.model.PicItem;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Has a single view type. All cell state is read from mImageList and mSelectItemsPath, so a rebind
 * after either one changes repaints the selection.
 */
public class CarAlbumNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in grid order, where the index equals the adapter position. Rows prepended by
     * handleSelectedPics and addTakePics come first.
     */
    private List<MediaItem> mImageList = new ArrayList();

    /**
     * Used for inflating layouts, loading resources, showing toasts and starting the player page.
     */
    private Context mContext;

    /**
     * Side length in pixels of a square cell. It is computed once in the constructor and used as
     * the decode size in setImg.
     */
    private int mItemHeight;

    // 用于记录用户选择的图片列表中每一项的地址
    public LinkedList<String> mSelectItemsPath = new LinkedList<String>();

    public List<MediaItem> getmImageList() {
        return mImageList;
    }

    /**
     * Stores the caller's list by reference and does not notify, unlike setData, which copies into
     * the existing list and then refreshes.
     */
    public void setmImageList(List<MediaItem> mImageList) {
        this.mImageList = mImageList;
    }

    //自定义的ItemClick接口
    private OnViewClickListener mOnViewClickListener;
    /**
     * Selection cap, checked only in clickItem. handleSelectedPics and addTakePics add paths
     * without checking it, but those paths still count in the size that clickItem compares against
     * it.
     */
    private int MAX_COUNT;
    /**
     * Set to true when a video PicItem is seeded or added. clickItem flips it each time a video
     * row is actually selected or deselected.
     */
    public boolean hasVideoSelect;
    /**
     * A non-empty value switches the video tile in the holders to playback mode: cover image, play
     * icon, and a tap that opens the player.
     */
    private String mVideoPath;
    private boolean mShowVideo; //是否显示视频
    private final int PIC_TYPE_NORMAL = 0;
    private final int PIC_TYPE_CUSTOM = 1;
    private final int PIC_TYPE_NODCIM = 2;
    private final int PIC_TYPE_CUSTOM_NOVIDEO = 3;
    private final int PIC_TYPE_CUSTOM_NODPHOTO = 4;
    /**
     * Compared only with "4" in NoPhotoNorVideoVH, where that value turns the video tile into a
     * camera tile.
     */
    private final String mPublishMode;

    /**
     * Copies into the existing list, so later changes to objects do not reach the adapter. Unlike
     * addDataList, it does not filter out selected paths.
     */
    public void setData(List<MediaItem> objects) {
        mImageList.clear();
        mImageList.addAll(objects);
        notifyDataSetChanged();
    }

    public interface OnViewClickListener {
        /**
         * position is -1 for capture tiles. Otherwise it is the grid position of the tapped select
         * icon, or position + 1 for the second slot of NoPhotoNorVideoVH.
         */
        void onViewClick(View v, int position, RecyclerView.ViewHolder holder);
    }

    private boolean mDcim = true;

    /**
     * The given rows are copied before handleSelectedPics runs, so its duplicate check sees them;
     * selected pictures missing from the list are then prepended.
     */
    public CarAlbumNewAdapter(Activity context, List<MediaItem> list, ArrayList<PicItem> pathList, int maxCnt, boolean showVideo, String publishMode) {
        mContext = context;
        if(null != list) {
            mImageList.clear();
            mImageList.addAll(list);
        }
        handleSelectedPics(pathList);
        // Three columns with four 3dp gaps (both edges plus two between). Example: if 3dp is 9px
        // on a 1080px-wide screen, each cell is (1080 - 36) / 3 = 348px.
        mItemHeight = (DeviceInfoUtils.getScreenWidth(mContext) - (4 * DeviceInfoUtils.fromDipToPx(context, 3))) / 3;

        MAX_COUNT = maxCnt;
        mShowVideo = showVideo;
        mPublishMode = publishMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and a DefaultVH, matching the single view type that
        // getItemViewType returns.
        View v = LayoutInflater.from(mContext).inflate(R.layout.car_media_new_item, parent, false);
        return new DefaultVH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DefaultVH) holder).bindData(position);
    }

    /**
     * Returns "" past the end of the list, so setImg and the contains check still receive a
     * non-null string for a slot with no row.
     */
    public String getItemPath(int position) {
        if (position >= mImageList.size()) {
            return "";
        }
        MediaItem mediaItem = mImageList.get(position);
        return mediaItem.getPath();
    }

    /**
     * Returns null past the end; isVideo treats null as not a video.
     */
    public MediaItem getItem(int position) {
        return position >= mImageList.size() ? null : mImageList.get(position);
    }

    public void setDcim(boolean dcim) {
        mDcim = dcim;
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type, RecyclerView may reuse any holder for any position.
        return 0;
    }

    /**
     * Inserts after the first two rows when video is shown, otherwise after the first row, so
     * those leading rows stay in place. List.addAll(index, ...) throws IndexOutOfBoundsException
     * if the list has fewer rows than that index.
     */
    public void addDataListAtFirstPosition(List<MediaItem> dataList) {
        if (mShowVideo) {
            mImageList.addAll(2, dataList);
        } else {
            mImageList.addAll(1, dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * With isreflash false the rows are replaced; with true they are appended. A null or empty
     * dataList returns early and never clears the grid. Rows whose path is currently selected are
     * skipped: with "a" selected, adding [a, b] adds only b.
     */
    public void addDataList(List<MediaItem> dataList, boolean isreflash) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        if (!isreflash) {
            mImageList.clear();
        }
        for (int i = 0; i < dataList.size(); i++) {
            MediaItem mediaItem = dataList.get(i);
            String path = mediaItem.getPath();
            if(!mSelectItemsPath.contains(path)){
                mImageList.add(mediaItem);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    public int getMaxCnt() {
        return MAX_COUNT;
    }

    /**
     * Holder for a cell that has capture buttons and a video tile next to a media thumbnail. Its
     * public fields hide the private ones in DefaultVH, so bindData and setSelected here act on
     * the views this constructor looks up again.
     */
    class CustomVH extends DefaultVH {

        public WubaSimpleDraweeView draweeView;
        public RecycleImageView selectImg;
        public View captureLayout;
        public View videoCaptureLayout;
        public WubaSimpleDraweeView videoCover;
        public ImageView videoIcon;
        public View layerFrame;
        public TextView durationTxt;
        public AnimationDrawable anim;

        public CustomVH(View view) {
            super(view);
            draweeView = view.findViewById(R.id.function_bg);
            selectImg = view.findViewById(R.id.select_image);
            captureLayout = view.findViewById(R.id.capture_layout);
            videoCaptureLayout = view.findViewById(R.id.video_capture_layout);
            videoCover = view.findViewById(R.id.video_cover);
            videoIcon = view.findViewById(R.id.video_icon);
            layerFrame = view.findViewById(R.id.layer_frame);
            durationTxt = view.findViewById(R.id.duration_tv);

            // Animated background for the video tile while no video is chosen; bindData starts or
            // stops it.
            anim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.car_publish_gif_bg);
            // The capture layouts may be absent from the inflated view, hence the null checks.
            // Their taps report position -1 so the listener can tell them from grid rows.
            if (captureLayout != null) {
                captureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnViewClickListener != null) {
                            mOnViewClickListener.onViewClick(captureLayout, -1, CustomVH.this);
                        }
                    }
                });
            }

            if (videoCaptureLayout != null) {
                videoCaptureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnViewClickListener != null) {
                            mOnViewClickListener.onViewClick(videoCaptureLayout, -1, CustomVH.this);
                        }
                    }
                });
            }
        }


        /**
         * Binds the thumbnail, selection mark and duration label as DefaultVH does, then sets up
         * the video tile according to mVideoPath.
         */
        @Override
        public void bindData(final int position) {
            setImg(getItemPath(position), draweeView);

            setSelected(mSelectItemsPath.contains(getItemPath(position)));
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(selectImg, position, CustomVH.this);
                    }
                }
            });
            MediaItem mediaItem = getItem(position);
            if (durationTxt != null) {
                if (isVideo(mediaItem)) {
                    durationTxt.setText(String.format(Locale.getDefault(), "%ds", mediaItem.getDuration() / 1000));
                    durationTxt.setVisibility(View.VISIBLE);
                } else {
                    durationTxt.setVisibility(View.GONE);
                }
            }
            // A video is already chosen. This branch hides the label, shows the play icon, and
            // shows a badge whose tap only raises a toast saying just one video may be chosen.
            if (!TextUtils.isEmpty(mVideoPath)) {
                itemView.findViewById(R.id.video_text).setVisibility(View.GONE);
                videoIcon.setImageResource(R.drawable.web_business_play);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.video_select_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            ToastUtils.showToast(mContext, "只能选择一个视频哦~请先返回图片视频管理删除原视频");
                        }
                    }
                });
                // Stops the idle animation before the cover image takes its place.
                anim.stop();
                if (!TextUtils.isEmpty(videoCoverPath) && videoCoverPath.startsWith("http")) {
                    Uri uri = UriUtil.parseUri(videoCoverPath);
                    videoCover.setImageURI(uri);
                } else {
                    setImg(videoCoverPath, videoCover);
                }
                videoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mVideoPath is checked again at tap time because addTakePics can change
                        // it after this listener was set.
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            //点击跳转播放
                            JSONObject params = new JSONObject();
                            params.put("url", mVideoPath);
                            params.put("autoplay", Boolean.TRUE);
                            params.put("hideTitle", Boolean.TRUE);
                            params.put("hideRotateButton", Boolean.TRUE);
                            Uri uri = new Uri.Builder()
                                    .scheme("wbmain")
                                    .authority("jump")
                                    .path("core/video")
                                    .appendQueryParameter("params", params.toJSONString())
                                    .build();
                            PageTransferManager.jump(mContext, uri);
                        }
                    }
                });
            } else {
                // No video yet: shows the label and runs the idle animation as the tile
                // background.
                itemView.findViewById(R.id.video_text).setVisibility(View.VISIBLE);
                videoIcon.setImageResource(R.drawable.car_publish_video_icon);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.GONE);
                videoCover.setBackgroundDrawable(anim);
                anim.start();
            }
        }

        /**
         * Same painting as DefaultVH.setSelected, but applied to the views this class looked up.
         */
        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                selectImg.setImageResource(R.drawable.car_publish_select_icon_pre);
                layerFrame.setBackgroundColor(Color.parseColor("#7fffffff"));
            } else {
                selectImg.setImageResource(R.drawable.car_publish_select_icon_nor);
                layerFrame.setBackgroundResource(R.color.car_transparent);
            }
        }
    }

    /**
     * Holder for a cell with only the capture tiles and the video tile, bound to no row. It does
     * not extend DefaultVH, which imageSelect's cast requires.
     */
    class NoDCIMVH extends RecyclerView.ViewHolder {

        private final View captureLayout;
        private final View videoCaptureLayout;
        private final WubaSimpleDraweeView videoCover;
        private final ImageView videoIcon;
        private final View layerFrame;
        private final AnimationDrawable anim;

        public NoDCIMVH(View view) {
            super(view);
            captureLayout = view.findViewById(R.id.capture_layout);
            videoCaptureLayout = view.findViewById(R.id.video_capture_layout);
            videoCover = view.findViewById(R.id.video_cover);
            videoIcon = view.findViewById(R.id.video_icon);
            layerFrame = view.findViewById(R.id.layer_frame);

            anim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.car_publish_gif_bg);
            captureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(captureLayout, -1, NoDCIMVH.this);
                    }
                }
            });
            videoCaptureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(videoCaptureLayout, -1, NoDCIMVH.this);
                    }
                }
            });
        }

        /**
         * Sets up the video tile the same way as CustomVH.bindData.
         */
        public void bindData(final int position) {
            if (!TextUtils.isEmpty(mVideoPath)) {
                itemView.findViewById(R.id.video_text).setVisibility(View.GONE);
                videoIcon.setImageResource(R.drawable.web_business_play);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.VISIBLE);

                anim.stop();
                if (videoCoverPath.startsWith("http")) {
                    Uri uri = UriUtil.parseUri(videoCoverPath);
                    videoCover.setImageURI(uri);
                } else {
                    setImg(videoCoverPath, videoCover);
                }
                videoCover.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            //点击跳转播放
                            JSONObject params = new JSONObject();
                            params.put("url", mVideoPath);
                            params.put("autoplay", Boolean.TRUE);
                            params.put("hideTitle", Boolean.TRUE);
                            params.put("hideRotateButton", Boolean.TRUE);
                            // Same player URI as in CustomVH.
                            Uri uri = new Uri.Builder()
                                    .scheme("wbmain")
                                    .authority("jump")
                                    .path("core/video")
                                    .appendQueryParameter("params", params.toJSONString())
                                    .build();
                            PageTransferManager.jump(mContext, uri);
                        }
                    }
                });
            } else {
                itemView.findViewById(R.id.video_text).setVisibility(View.VISIBLE);
                videoIcon.setImageResource(R.drawable.car_publish_video_icon);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.GONE);
                videoCover.setBackgroundDrawable(anim);
                anim.start();
            }
        }
    }

    /**
     * Holder whose row shows two media slots (ids ending in 0 and 1) beside its own capture tile
     * and the video tile. currentImg and currentFrame choose which slot setSelected paints, so
     * they must point at the right slot before any repaint.
     */
    class NoPhotoNorVideoVH extends CustomVH {

        private final View capture_layout_new;
        RecycleImageView currentImg;
        View currentFrame;
        private int currentIndex;
        private RecycleImageView selectImg1;
        WubaSimpleDraweeView draweeView1;
        View layerFrame1;
        TextView durationTxt;
        TextView durationTxt1;
        TextView video_text;

        public NoPhotoNorVideoVH(View view) {
            super(view);
            // Reassigns the inherited fields to slot 0, so the CustomVH logic that uses selectImg,
            // draweeView and layerFrame acts on the first slot.
            selectImg = view.findViewById(R.id.select_image0);
            selectImg1 = view.findViewById(R.id.select_image1);

            draweeView = view.findViewById(R.id.function_bg0);
            draweeView1 = view.findViewById(R.id.function_bg1);
            layerFrame = view.findViewById(R.id.layer_frame0);
            layerFrame1 = view.findViewById(R.id.layer_frame1);
            durationTxt = view.findViewById(R.id.duration_tv0);
            durationTxt1 = view.findViewById(R.id.duration_tv1);
            video_text = view.findViewById(R.id.video_text);
            // Its own capture tile; taps report position -1 like the other capture tiles.
            capture_layout_new = view.findViewById(R.id.capture_layout_new);
            capture_layout_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(capture_layout_new, -1, NoPhotoNorVideoVH.this);
                    }
                }
            });

        }


        @Override
        public void bindData(final int position) {
            // Slot 0 always shows the first row of the list, whatever position is bound.
            setImg(getItemPath(0), draweeView);
            // These must be set before setSelected below, which dereferences currentImg and
            // currentFrame; both are null until first assigned.
            currentImg = selectImg;
            currentFrame = layerFrame;
            currentIndex = 0;

            setSelected(mSelectItemsPath.contains(getItemPath(position)));
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        // Retargets to slot 0 before notifying, so a setSelected issued from the
                        // listener (for example through clickItem) paints the tapped slot rather
                        // than the slot painted last in bindData.
                        currentImg = selectImg;
                        currentFrame = layerFrame;
                        mOnViewClickListener.onViewClick(selectImg, position, NoPhotoNorVideoVH.this);
                    }
                }
            });
            MediaItem mediaItem = getItem(position);
            if (durationTxt != null) {
                if (isVideo(mediaItem)) {
                    durationTxt.setText(String.format(Locale.getDefault(), "%ds", mediaItem.getDuration() / 1000));
                    durationTxt.setVisibility(View.VISIBLE);
                } else {
                    durationTxt.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(mVideoPath)) {
                itemView.findViewById(R.id.video_text).setVisibility(View.GONE);
                videoIcon.setImageResource(R.drawable.web_business_play);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.video_select_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            ToastUtils.showToast(mContext, "只能选择一个视频哦~请先返回图片视频管理删除原视频");
                        }
                    }
                });
                anim.stop();
                if (!TextUtils.isEmpty(videoCoverPath) && videoCoverPath.startsWith("http")) {
                    Uri uri = UriUtil.parseUri(videoCoverPath);
                    videoCover.setImageURI(uri);
                } else {
                    setImg(videoCoverPath, videoCover);
                }
                videoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            //点击跳转播放
                            JSONObject params = new JSONObject();
                            params.put("url", mVideoPath);
                            params.put("autoplay", Boolean.TRUE);
                            params.put("hideTitle", Boolean.TRUE);
                            params.put("hideRotateButton", Boolean.TRUE);
                            // Same player URI as in CustomVH.
                            Uri uri = new Uri.Builder()
                                    .scheme("wbmain")
                                    .authority("jump")
                                    .path("core/video")
                                    .appendQueryParameter("params", params.toJSONString())
                                    .build();
                            PageTransferManager.jump(mContext, uri);
                        }
                    }
                });
            } else {
                videoIcon.setImageResource(R.drawable.car_publish_video_icon);
                // In publish mode "4" the video tile gets a camera icon and the label 相机 instead.
                if ("4".equals(mPublishMode)) {
                    videoIcon.setImageResource(R.drawable.car_publish_camera_icon);
                    video_text.setText("相机");
                }
                video_text.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.GONE);
                videoCover.setBackgroundDrawable(anim);
                anim.start();
            }
            // The second slot exists only when there are at least two rows. After this block,
            // currentImg and currentFrame point at slot 1 until a slot-0 tap retargets them.
            if (mImageList.size() > 1) {
                setImg(getItemPath(1), draweeView1);
                currentImg = selectImg1;
                currentFrame = layerFrame1;
                // Slot 1 checks selection against position + 1 and its tap reports position + 1;
                // binding position 0 marks slot 1 from row 1.
                setSelected(mSelectItemsPath.contains(getItemPath(position + 1)));
                selectImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnViewClickListener != null) {
                            currentImg = selectImg1;
                            currentFrame = layerFrame1;
                            mOnViewClickListener.onViewClick(selectImg1, position + 1, NoPhotoNorVideoVH.this);
                        }
                    }
                });
                MediaItem mediaItem1 = getItem(position + 1);
                if (durationTxt1 != null) {
                    if (isVideo(mediaItem1)) {
                        durationTxt1.setText(String.format(Locale.getDefault(), "%ds", mediaItem1.getDuration() / 1000));
                        durationTxt1.setVisibility(View.VISIBLE);
                    } else {
                        durationTxt1.setVisibility(View.GONE);
                    }
                }
            }
            // Slot containers follow the row count: 0 rows hides both, 1 row shows only the first,
            // and 2 or more show both.
            if (mImageList.size() == 0) {
                itemView.findViewById(R.id.select_rl_container).setVisibility(View.GONE);
                itemView.findViewById(R.id.select_rl_container1).setVisibility(View.GONE);
            } else if (mImageList.size() == 1) {
                itemView.findViewById(R.id.select_rl_container).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.select_rl_container1).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.select_rl_container).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.select_rl_container1).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                currentImg.setImageResource(R.drawable.car_publish_select_icon_pre);
                currentFrame.setBackgroundColor(Color.parseColor("#7fffffff"));
            } else {
                currentImg.setImageResource(R.drawable.car_publish_select_icon_nor);
                currentFrame.setBackgroundResource(R.color.car_transparent);
            }
        }

        public void getIndex() {
        }
    }

    /**
     * Plain media cell with a thumbnail, select icon, overlay frame and duration label. It is the
     * only holder that onCreateViewHolder creates.
     */
    class DefaultVH extends RecyclerView.ViewHolder {
        private final WubaSimpleDraweeView draweeView;
        private final RecycleImageView selectImg;
        private final View layerFrame;
        private TextView durationTxt;

        public DefaultVH(View view) {
            super(view);
            draweeView = (WubaSimpleDraweeView) view.findViewById(R.id.function_bg);
            selectImg = view.findViewById(R.id.select_image);
            layerFrame = view.findViewById(R.id.layer_frame);
            durationTxt = (TextView) view.findViewById(R.id.duration_tv);
        }

        /**
         * Each bind sets a new click listener that captures this position, which onViewClick hands
         * to the listener so it can pass it on to clickItem.
         */
        public void bindData(final int position) {
            setImg(getItemPath(position), draweeView);
            // Selection is recomputed from mSelectItemsPath on every bind, so a recycled holder
            // never keeps another row's mark.
            setSelected(mSelectItemsPath.contains(getItemPath(position)));
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(selectImg, position, DefaultVH.this);
                    }
                }
            });
            MediaItem mediaItem = getItem(position);
            if (isVideo(mediaItem)) {
                // Integer division drops the remainder, so a duration of 15800 shows as "15s".
                durationTxt.setText(String.format(Locale.getDefault(), "%ds", mediaItem.getDuration() / 1000));
                durationTxt.setVisibility(View.VISIBLE);
            } else {
                durationTxt.setVisibility(View.GONE);
            }
        }

        /**
         * Selected cells get the pressed icon and a half-transparent white layer (#7fffffff);
         * unselected cells get the normal icon and a transparent layer.
         */
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                selectImg.setImageResource(R.drawable.car_publish_select_icon_pre);
                layerFrame.setBackgroundColor(Color.parseColor("#7fffffff"));
            } else {
                selectImg.setImageResource(R.drawable.car_publish_select_icon_nor);
                layerFrame.setBackgroundResource(R.color.car_transparent);
            }
        }
    }

    /**
     * Empties the rows without notifying and leaves the selection unchanged.
     */
    public void clearData() {
        mImageList.clear();
    }

    public boolean getVideoSelect() {
        return hasVideoSelect;
    }

    /**
     * Null until a video PicItem is seen, and "" for a video that is neither from the network nor
     * from the camera.
     */
    public String getVideoPath() {
        return mVideoPath;
    }

    /**
     * Cover image of the chosen video: the PicItem's local path, or its server path when the local
     * one is empty.
     */
    private String videoCoverPath;

    /**
     * Clears the selection and rebuilds it from pathList in order. A row is prepended only when
     * its path is non-empty and not yet in the grid, so prepending one at a time reverses order:
     * [A, B] gives rows B, A, then the earlier rows. This method only ever sets hasVideoSelect to
     * true.
     */
    public void handleSelectedPics(ArrayList<PicItem> pathList) {
        mSelectItemsPath.clear();
        for (PicItem picItem : pathList) {
            MediaItem mediaItem = new MediaItem();

            if (PicItem.ITEM_TYPE_VIDEO == picItem.itemType) {
                hasVideoSelect = true;
                // Network videos use the server path and camera videos the local path. Any other
                // source leaves mVideoPath empty, so the tile stays in idle mode.
                if (picItem.fromType == PicItem.TYPE_NETWORK) {
                    mVideoPath = picItem.videoServerPath;
                    // Giving the row a video path makes isVideo true for it, so its duration label
                    // is shown.
                    mediaItem.setVideoPath(picItem.videoServerPath);
                } else if (picItem.fromType == PicItem.TYPE_CAMERA) {
                    mVideoPath = picItem.videoPath;
                    mediaItem.setVideoPath(picItem.videoPath);
                } else {
                    mVideoPath = "";
                }

                videoCoverPath = TextUtils.isEmpty(picItem.path) ? picItem.serverPath : picItem.path;
            }
            if (!TextUtils.isEmpty(picItem.path) && !hasImg(picItem.path)) {
                mediaItem.setPath(picItem.path);
                mediaItem.setPosition(picItem.getPosition());
                mImageList.add(0, mediaItem);
            }
            // Appended for every PicItem, video entries included, so each one counts toward the
            // selection size that clickItem compares with MAX_COUNT.
            mSelectItemsPath.add(picItem.path);
        }
    }

    /**
     * Linear scan by path; the only caller passes a non-empty path.
     */
    private boolean hasImg(String path) {
        for (int i = 0; i < mImageList.size(); i++) {
            if (path.equals(mImageList.get(i).getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * First removes each given path from the selection (LinkedList.remove drops only the first
     * match). Then it deletes every row carrying the from == 1 marker that addTakePics sets,
     * whether or not its path was in pathList. Nothing is notified here.
     */
    public void removeOldTakePics(ArrayList<PicItem> pathList) {
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        for (PicItem picItem : pathList) {
            if (mSelectItemsPath.contains(picItem.path)) {
                mSelectItemsPath.remove(picItem.path);
            }
        }
        // 删除拍照元素
        Iterator<MediaItem> iterator = mImageList.iterator();
        while (iterator.hasNext()) {
            MediaItem mediaItem = iterator.next();
            if (mediaItem.from == 1) {
                // Removing through the iterator avoids ConcurrentModificationException during the
                // scan.
                iterator.remove();
            }
        }
    }

    /**
     * Adds captured pictures that are not yet selected. Each path is appended to the selection and
     * a row marked from = 1 is prepended, so removeOldTakePics can find it later. Video entries
     * update mVideoPath and videoCoverPath as in handleSelectedPics, but the new row gets no video
     * path, so isVideo is false for it. Nothing is notified here.
     */
    public void addTakePics(ArrayList<PicItem> pathList) {
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        for (PicItem picItem : pathList) {
            if (PicItem.ITEM_TYPE_VIDEO == picItem.itemType) {
                hasVideoSelect = true;
                if (picItem.fromType == PicItem.TYPE_NETWORK) {
                    mVideoPath = picItem.videoServerPath;
                } else if (picItem.fromType == PicItem.TYPE_CAMERA) {
                    mVideoPath = picItem.videoPath;
                } else {
                    mVideoPath = "";
                }
                videoCoverPath = TextUtils.isEmpty(picItem.path) ? picItem.serverPath : picItem.path;
            }
            // Paths already selected are skipped, so repeating a call with the same pictures adds
            // nothing.
            if (!mSelectItemsPath.contains(picItem.path)) {
                mSelectItemsPath.add(picItem.path);
                MediaItem mediaItem = new MediaItem();
                mediaItem.from = 1;
                mediaItem.setPath(picItem.path);
                mImageList.add(0, mediaItem);
            }
        }
    }

    /**
     * Toggles the row at position and returns the resulting selection size. It returns 0 when
     * position is out of range or the selection ends up empty. Adding is refused once the size
     * reaches MAX_COUNT: with MAX_COUNT 9 and 9 selected, tapping an unselected row shows a toast
     * and returns 9, while tapping a selected row removes it and returns 8.
     */
    public int clickItem(RecyclerView.ViewHolder holder, int position) {
        if (mImageList != null && mImageList.size() > 0) {
            if (position >= 0 && position < mImageList.size()) {
                MediaItem mediaItem = mImageList.get(position);
                String path = mediaItem.getPath();
                if (mSelectItemsPath.contains(path)) {
                    mSelectItemsPath.remove(path);
                    imageSelect(holder, false);
                } else {
                    if (mSelectItemsPath.size() >= MAX_COUNT) {
                        ToastUtils.showToast(mContext, "图片数已经达到上限");
                        return mSelectItemsPath.size();
                    }
                    mSelectItemsPath.add(path);
                    imageSelect(holder, true);
                }
                // Flips only after an actual add or remove, since the capped case has already
                // returned.
                if (isVideo(mediaItem)) {
                    hasVideoSelect = !hasVideoSelect;
                }
                if (mSelectItemsPath != null && mSelectItemsPath.size() > 0) {
                    return mSelectItemsPath.size();
                }
            }
        }
        return 0;
    }

    /**
     * Same toggle, but the position comes from the holder. getAdapterPosition returns
     * RecyclerView.NO_POSITION (-1) for a holder that is not bound, and the range check rejects
     * it.
     */
    public int clickItem(RecyclerView.ViewHolder holder) {
        if (mImageList != null && mImageList.size() > 0) {
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < mImageList.size()) {
                MediaItem mediaItem = mImageList.get(holder.getAdapterPosition());
                String path = mediaItem.getPath();
                if (mSelectItemsPath.contains(path)) {
                    mSelectItemsPath.remove(path);
                    imageSelect(holder, false);
                } else {
                    if (mSelectItemsPath.size() >= MAX_COUNT) {
                        ToastUtils.showToast(mContext, "图片数已经达到上限");
                        return mSelectItemsPath.size();
                    }
                    mSelectItemsPath.add(path);
                    imageSelect(holder, true);
                }
                if (isVideo(mediaItem)) {
                    hasVideoSelect = !hasVideoSelect;
                }
                if (mSelectItemsPath != null && mSelectItemsPath.size() > 0) {
                    return mSelectItemsPath.size();
                }
            }
        }
        return 0;
    }

    /**
     * The cast requires a DefaultVH or a subclass. Dispatch then reaches the subclass override, so
     * NoPhotoNorVideoVH paints whichever slot its currentImg points at.
     */
    private void imageSelect(RecyclerView.ViewHolder holder, boolean isSelect) {
        ((DefaultVH) holder).setSelected(isSelect);
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter the adapter's
     * selection.
     */
    public LinkedList<String> getSelectedItems() {
        return mSelectItemsPath;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }

    private void setImg(String path, WubaSimpleDraweeView draweeView) {
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        //设置图像的缩放类型
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        path = "file://" + path;
        Uri uri = Uri.parse(path);
        if (draweeView != null) {
            if (uri == null) {
                //如果拿不到图片url，则显示默认占位图
                draweeView.setImageURI(uri);
            } else {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(mItemHeight, mItemHeight))
                        .build();
                //开始加载本地图片
                DraweeController draweeController = draweeView.getControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(draweeView.getController())
                        .build();
                draweeView.setController(draweeController);
            }
        }
    }

    /**
     * A row counts as a video when it has a non-empty video path; null rows are not videos.
     */
    private boolean isVideo(MediaItem mediaItem) {
        return mediaItem != null && !TextUtils.isEmpty(mediaItem.getVideoPath());
    }

}
