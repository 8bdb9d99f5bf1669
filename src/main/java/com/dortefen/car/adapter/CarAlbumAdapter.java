/*
 * Drives a three-column photo picker grid in a RecyclerView and tracks which local image paths are
 * selected, plus an optional selected video. Position 0 is a capture tile (CustomVH) that also
 * shows the first image, and each later position is a plain image cell. When DCIM browsing is off
 * or the list is empty, the grid collapses to a single NoDCIM capture tile. handleSelectedPics
 * rebuilds the selection and video fields from PicItem lists, and every holder's bindData reads
 * them; clickItem toggles one path up to MAX_COUNT and repaints only the tapped holder. Taps on
 * capture buttons and select markers are forwarded to the OnViewClickListener.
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

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.car.R;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.utils.PicItem;
import com.dortefen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CarAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Image paths in display order; index 0 is drawn by the capture tile, so the data and adapter
     * positions share the same index.
     */
    private List<String> mImageList = new ArrayList<>();
    private final int PIC_TYPE_NORMAL = 0;
    private final int PIC_TYPE_CUSTOM = 1;
    private final int PIC_TYPE_NODCIM = 2;
    private Context mContext;
    /**
     * Selected paths, compared with mImageList entries by String equality; it also holds the path
     * of a selected video item, so that entry counts toward MAX_COUNT.
     */
    private LinkedList<String> mSelectItems;
    private int MAX_COUNT;
    /**
     * Side length in pixels of one square cell, used as the decode size in setImg.
     */
    private int mItemHeight;
    /**
     * These three video fields are reset and refilled together in handleSelectedPics and are read
     * by both capture-tile holders.
     */
    private boolean hasVideoSelect;
    private String videoPath;
    private String videoCoverPath;
    private OnViewClickListener mOnViewClickListener;
    /**
     * When false, the grid shows only the NoDCIM tile, whatever mImageList holds.
     */
    private boolean mDcim = true;
    private boolean mShowVideo;
    private boolean mHaseImg;

    /**
     * selectedAarry must be non-null because handleSelectedPics iterates it directly; a null file
     * list just leaves the grid empty.
     */
    public CarAlbumAdapter(Activity context, List<String> file, ArrayList<PicItem> selectedAarry, int maxCount,
                           View.OnClickListener mClickListener, boolean showVideo) {
        mSelectItems = new LinkedList<String>();
        mContext = context;
        if (file != null) {
            mImageList.clear();
            mImageList.addAll(file);
        }
        handleSelectedPics(selectedAarry);
        // Screen width minus four 3dp gaps, split across three columns; for example, 1080px wide
        // at density 3 gives (1080 - 4*9) / 3 = 348px.
        mItemHeight = (DeviceInfoUtils.getScreenWidth(context) - DeviceInfoUtils.fromDipToPx(context, 3) * 4) / 3;
        this.MAX_COUNT = maxCount;
        this.mShowVideo = showVideo;
    }

    /**
     * file must be non-null; it replaces the whole list and triggers a full rebind.
     */
    public void setData(List<String> file) {
        mImageList.clear();
        mImageList.addAll(file);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // viewType comes from getItemViewType; the custom tile layout depends on mShowVideo, which
        // is fixed at construction.
        switch (viewType) {
            case PIC_TYPE_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.car_media_item, parent, false);
                holder = new DefaultVH(view);
                break;
            case PIC_TYPE_CUSTOM:
                if (mShowVideo) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.car_media_custom_item, parent, false);
                } else {
                    //不显示拍视频
                    view = LayoutInflater.from(mContext).inflate(R.layout.car_media_custom_novideo_item, parent, false);
                }
                holder = new CustomVH(view);
                break;
            case PIC_TYPE_NODCIM:
                view = LayoutInflater.from(mContext).inflate(R.layout.car_media_no_dcim, parent, false);
                holder = new NoDCIMVH(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case PIC_TYPE_NORMAL:
                DefaultVH vh = (DefaultVH) holder;
                vh.bindData(position);
                break;
            case PIC_TYPE_CUSTOM:
                CustomVH customVH = (CustomVH) holder;
                customVH.bindData(position);
                break;
            case PIC_TYPE_NODCIM:
                NoDCIMVH noDCIMVH = (NoDCIMVH) holder;
                noDCIMVH.bindData(position);
                break;
        }
    }

    /**
     * Returns an empty string instead of throwing for positions past the end, so bindData on an
     * out-of-range position loads an empty file path.
     */
    public String getItem(int position) {
        return position >= mImageList.size() ? "" : mImageList.get(position);
    }

    public void setDcim(boolean isDcim) {
        mDcim = isDcim;
    }

    @Override
    public int getItemViewType(int position) {
        // This check must match getItemCount so that the single fallback position is always typed
        // as NODCIM.
        if (!mDcim || mImageList.size() == 0) {
            return PIC_TYPE_NODCIM;
        }
        if (position == 0) {
            return PIC_TYPE_CUSTOM;
        }
        return PIC_TYPE_NORMAL;
    }

    /**
     * 最近拍摄
     */
    public void addDataListAtFirstPosition(List<String> file) {
        // Inserts after the leading entries (two when video capture is shown, one otherwise); the
        // list must already hold at least that many items, or addAll throws
        // IndexOutOfBoundsException.
        if (mShowVideo) {
            mImageList.addAll(2, file);
        } else {
            mImageList.addAll(1, file);
        }
        notifyDataSetChanged();
    }

    /**
     * @param isAddToTop false时先清空原有数据
     */
    public void addDataList(List<String> file, boolean isAddToTop) {
        // With isAddToTop true, the new paths are appended after the existing ones rather than
        // placed at the top.
        if (!isAddToTop) {
            mImageList.clear();
        }
        mImageList.addAll(file);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds selection and video state from the caller's list, then rebinds every cell so the
     * markers and video tile match.
     */
    public void refreshDataSource(ArrayList<PicItem> selectedItems) {
        handleSelectedPics(selectedItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Shows one NoDCIM tile when browsing is off or there are no images; otherwise shows one
        // cell per path, with the capture tile taking position 0.
        if (!mDcim || mImageList.size() == 0) {
            return 1;
        }
        return mImageList.size();
    }

    public int getMaxCnt() {
        return MAX_COUNT;
    }

    /**
     * Does not notify the RecyclerView; callers must refresh it themselves.
     */
    public void clearData() {
        mImageList.clear();
    }

    /**
     * 获取已选择的视频路径
     */
    public String getVideoPath() {
        return videoPath;
    }

    public boolean getVideoSelect() {
        return false;
    }

    public boolean checkVideoEnable() {
        return false;
    }

    /**
     * Clears the previous state first so that a selection list without a video also clears the
     * video fields.
     */
    private void handleSelectedPics(ArrayList<PicItem> selectedItems) {
        mSelectItems.clear();
        hasVideoSelect = false;
        videoPath = null;
        videoCoverPath = null;
        for (PicItem picItem : selectedItems) {
            // itemType 1 表示视频
            if (PicItem.ITEM_TYPE_VIDEO == picItem.itemType) {
                hasVideoSelect = true;
                // The video URL prefers the server path and falls back to the local one, while the
                // cover prefers the local path and falls back to the server one.
                videoPath = TextUtils.isEmpty(picItem.videoServerPath) ? picItem.videoPath : picItem.videoServerPath;
                videoCoverPath = TextUtils.isEmpty(picItem.path) ? picItem.serverPath : picItem.path;
            }
            // Every item's path is added, the video's included, which is why hasImg treats a lone
            // selected entry with a video as having no image.
            mSelectItems.add(picItem.path);
        }
    }

    /**
     * 判断是否添加过图片
     */
    public boolean hasImg() {
        // Returns false when nothing is selected or the single selected entry belongs to the selected video.
        if (mSelectItems != null && mSelectItems.size() > 0 && !(mSelectItems.size() == 1 && hasVideoSelect)) {
            return true;
        }
        return false;
    }

    /**
     * 媒体列表的点击事件，返回当前选中的图片数
     */
    public int clickItem(RecyclerView.ViewHolder holder) {
        // Returns the selection count after the toggle, or 0 if the tap cannot be mapped to an
        // image.
        if (mImageList == null || mImageList.size() <= 0) {
            return 0;
        }

        int position = holder.getAdapterPosition();
        // getAdapterPosition is NO_POSITION (-1) while the holder is detached or pending layout,
        // so such taps are ignored.
        if (position < 0 || position >= mImageList.size()) {
            return 0;
        }

        String path = mImageList.get(holder.getAdapterPosition());
        if (mSelectItems.contains(path)) {
            mSelectItems.remove(path);
            imageSelect(holder, false);
        } else {
            // When full, the tap is refused with a toast and the unchanged count is returned; for
            // example, with MAX_COUNT 9 and 9 selected, tapping an unselected cell returns 9,
            // while tapping a selected one removes it and returns 8.
            if (mSelectItems.size() >= MAX_COUNT) {
                ToastUtils.toastShort(mContext, "图片数已经达到上限");
                return mSelectItems.size();
            }
            mSelectItems.add(path);
            imageSelect(holder, true);
        }

        if (mSelectItems == null || mSelectItems.size() <= 0) {
            return 0;
        }
        return mSelectItems.size();
    }

    /**
     * Repaints only the tapped cell instead of notifying the adapter; NODCIM holders have no
     * selection marker, so they are not handled.
     */
    private void imageSelect(RecyclerView.ViewHolder holder, boolean isSelected) {
        switch (holder.getItemViewType()) {
            case PIC_TYPE_NORMAL:
                DefaultVH vh = (DefaultVH) holder;
                vh.setSelected(isSelected);
                break;
            case PIC_TYPE_CUSTOM:
                CustomVH customVH = (CustomVH) holder;
                customVH.setSelected(isSelected);
                break;
        }
    }

    public LinkedList<String> getSelectedItems() {
        return mSelectItems;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }

    /**
     * posi is -1 for capture-button taps and the adapter position for select-marker taps, which
     * lets one listener tell them apart.
     */
    public interface OnViewClickListener {
        /**
         * view:被点击的view
         * posi：数据源位置
         * viewholder：view所在的itemviewholder
         */
        void onViewClick(View view, int posi, RecyclerView.ViewHolder viewholder);
    }

    /**
     * 设置本地图片
     */
    private void setImg(String picPath, WubaSimpleDraweeView iv) {
        // Center-crops so that non-square photos fill the square cell.
        iv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The raw path is prefixed with the file scheme so Fresco loads it from local storage.
        Uri uri = Uri.parse("file://" + picPath);
        if (iv != null) {
            if (uri == null) {
                iv.setImageURI(uri);
            } else {
                // Resizing to the cell size decodes a small bitmap instead of the full photo.
                ImageRequest iRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(mItemHeight, mItemHeight))
                        .build();
                // Passing the old controller lets a recycled view reuse it when switching to the
                // new image request.
                DraweeController controller = iv.getControllerBuilder().setImageRequest(iRequest)
                        .setOldController(iv.getController()).build();
                iv.setController(controller);
            }
        }
    }

    /**
     * Cell for an ordinary image: a thumbnail, a select marker and an overlay frame that is tinted
     * while the cell is selected.
     */
    class DefaultVH extends RecyclerView.ViewHolder {
        private final WubaSimpleDraweeView draweeView;
        private final View layerFrame;
        private final RecycleImageView selectImg;

        public DefaultVH(View itemView) {
            super(itemView);
            draweeView = itemView.findViewById(R.id.function_bg);
            selectImg = itemView.findViewById(R.id.select_image);
            layerFrame = itemView.findViewById(R.id.layer_frame);
        }

        /**
         * Selection state is read from mSelectItems on each bind, so recycled views never keep a
         * stale marker.
         */
        public void bindData(final int position) {
            setImg(getItem(position), draweeView);
            setSelected(mSelectItems.contains(getItem(position)));
            // The listener captures the bind-time position, and a new listener replaces the old
            // one on each rebind.
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(selectImg, position, DefaultVH.this);
                    }
                }
            });
        }

        /**
         * Selected cells get a semi-transparent white overlay, and unselected cells return to a
         * transparent background.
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
     * Capture tile at position 0; it shows the first image with its select marker, plus photo and
     * video capture buttons and a video cover slot.
     */
    class CustomVH extends DefaultVH {
        private final View captureLayout;
        private final View videoCaptureLayout;
        private final WubaSimpleDraweeView videoCover;
        private final ImageView videoIcon;
        private final AnimationDrawable anim;
        /**
         * These fields hold their own references to the same views the superclass looks up, and
         * this class's setSelected uses them.
         */
        private final WubaSimpleDraweeView draweeView;
        private final View layerFrame;
        private final RecycleImageView selectImg;

        public CustomVH(View itemView) {
            super(itemView);
            draweeView = itemView.findViewById(R.id.function_bg);
            selectImg = itemView.findViewById(R.id.select_image);
            captureLayout = itemView.findViewById(R.id.capture_layout);
            videoCaptureLayout = itemView.findViewById(R.id.video_capture_layout);
            videoCover = itemView.findViewById(R.id.video_cover);
            videoIcon = itemView.findViewById(R.id.video_icon);
            layerFrame = itemView.findViewById(R.id.layer_frame);
            // Each holder inflates its own AnimationDrawable, so starting or stopping it affects
            // only this tile.
            anim = (AnimationDrawable) mContext.getResources().getDrawable(
                    R.drawable.car_publish_gif_bg);
            // Capture taps report position -1 because they are not tied to any image.
            captureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null)
                        mOnViewClickListener.onViewClick(captureLayout, -1, CustomVH.this);
                }
            });
            videoCaptureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null)
                        mOnViewClickListener.onViewClick(videoCaptureLayout, -1, CustomVH.this);
                }
            });
        }

        /**
         * Binds the image and marker as DefaultVH does, then switches the video slot between the
         * selected-video preview and the animated capture prompt.
         */
        public void bindData(final int position) {
            //第一个位是拍摄按钮
            setImg(getItem(position), draweeView);
            setSelected(mSelectItems.contains(getItem(position)));
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(selectImg, position, CustomVH.this);
                    }
                }
            });

            if (hasVideoSelect) {
                itemView.findViewById(R.id.video_text).setVisibility(View.GONE);
                videoIcon.setImageResource(R.drawable.web_business_play);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.VISIBLE);

                // The prompt animation is stopped before the cover is shown; remote covers
                // (starting with "http") go through UriUtil, and local ones through the resized
                // file loader.
                anim.stop();
                if (videoCoverPath.startsWith("http")) {
                    videoCover.setImageURI(UriUtil.parseUri(videoCoverPath));
                } else {
                    setImg(videoCoverPath, videoCover);
                }
                // Tapping the cover opens a video preview page, but only if a video URL was
                // resolved.
                videoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(videoPath)) {
                            //视频预览
                            JSONObject videoData = new JSONObject();
                            videoData.put("url", videoPath);
                            videoData.put("autoplay", true);
                            videoData.put("hideTitle", true);
                            videoData.put("hideRotateButton", true);
                            // The preview options (autoplay, hidden title and rotate button) are
                            // JSON-encoded into the params query parameter of a jump URI that
                            // PageTransferManager dispatches.
                            Uri uri = new Uri.Builder().scheme("wbmain").authority("jump").path("core/video")
                                    .appendQueryParameter("params", videoData.toJSONString()).build();
                            PageTransferManager.jump(mContext, uri);
                        }
                    }
                });
            } else {
                // With no video selected, the label and the capture icon are shown again and the
                // looping background animation is restarted.
                itemView.findViewById(R.id.video_text).setVisibility(View.VISIBLE);
                videoIcon.setImageResource(R.drawable.car_publish_video_icon);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.GONE);
                videoCover.setBackgroundDrawable(anim);
                anim.start();
            }
        }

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
     * Single fallback tile used when DCIM browsing is off or the image list is empty; it offers
     * only the capture buttons and the video slot.
     */
    class NoDCIMVH extends RecyclerView.ViewHolder {

        private final View videoCaptureLayout;
        private final WubaSimpleDraweeView videoCover;
        private final ImageView videoIcon;
        private final AnimationDrawable anim;
        private final View layerFrame;
        private final View captureLayout;

        public NoDCIMVH(View itemView) {
            super(itemView);
            captureLayout = itemView.findViewById(R.id.capture_layout);
            videoCaptureLayout = itemView.findViewById(R.id.video_capture_layout);
            videoCover = itemView.findViewById(R.id.video_cover);
            videoIcon = itemView.findViewById(R.id.video_icon);
            layerFrame = itemView.findViewById(R.id.layer_frame);
            anim = (AnimationDrawable) mContext.getResources().getDrawable(
                    R.drawable.car_publish_gif_bg);

            captureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null)
                        mOnViewClickListener.onViewClick(captureLayout, -1, NoDCIMVH.this);
                }
            });

            videoCaptureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnViewClickListener != null)
                        mOnViewClickListener.onViewClick(videoCaptureLayout, -1, NoDCIMVH.this);
                }
            });
        }

        /**
         * Same video-slot logic as CustomVH.bindData; position is unused because this tile shows
         * no image.
         */
        public void bindData(final int position) {
            if (hasVideoSelect) {
                itemView.findViewById(R.id.video_text).setVisibility(View.GONE);
                videoIcon.setImageResource(R.drawable.web_business_play);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.VISIBLE);

                anim.stop();
                if (videoCoverPath.startsWith("http")) {
                    videoCover.setImageURI(UriUtil.parseUri(videoCoverPath));
                } else {
                    setImg(videoCoverPath, videoCover);
                }
                videoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(videoPath)) {
                            //视频预览
                            JSONObject videoData = new JSONObject();
                            videoData.put("url", videoPath);
                            videoData.put("autoplay", true);
                            videoData.put("hideTitle", true);
                            videoData.put("hideRotateButton", true);
                            Uri uri = new Uri.Builder().scheme("wbmain").authority("jump").path("core/video")
                                    .appendQueryParameter("params", videoData.toJSONString()).build();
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

}
