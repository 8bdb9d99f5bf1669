/*
 * Backs a photo-and-video picker grid: a RecyclerView adapter over MediaItem entries that also
 * tracks which paths are selected. Each row's layout depends on mDcim, the publish-mode string and
 * the row position. Row 0 holds the capture buttons and video tile, later rows are plain
 * thumbnails, and a single placeholder row replaces everything when mDcim is false or the list is
 * empty in modes "0"/"1". In modes "4"/"5" row 0 carries two media cells, so the row count drops
 * by one and later rows bind data index row+1. The selection lives in mSelectItemsPath and the
 * video fields; handleSelectedPics seeds it from PicItem lists, clickItem changes it up to
 * MAX_COUNT, and holders read it on each bind and forward taps to the OnViewClickListener.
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
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.car.R;
import com.dortefen.car.database.MediaItem;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class NewCarAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list. The constructor, setData and addDataList copy entries into it rather than
     * keeping the caller's list.
     */
    private List<MediaItem> mImageList = new ArrayList<>();

    private Context mContext;

    private OnViewClickListener mOnViewClickListener;

    /**
     * View type ids returned by getItemViewType. onCreateViewHolder, onBindViewHolder and
     * imageSelect switch on these values together with PIC_TYPE_CUSTOM_NOVIDEO and
     * PIC_TYPE_CUSTOM_NODPHOTO below.
     */
    private final int PIC_TYPE_NORMAL = 0;
    private final int PIC_TYPE_CUSTOM = 1;
    private final int PIC_TYPE_NODCIM = 2;
    /**
     * Cap on the size of mSelectItemsPath, enforced by both clickItem overloads; a selected video
     * path counts toward it.
     */
    private int MAX_COUNT; // 最大图片数
    /**
     * Square decode size in pixels for thumbnails loaded through setImg, computed once in the
     * constructor.
     */
    private int mItemHeight;
    /**
     * Set by handleSelectedPics when the external selection contains a video, and toggled by
     * clickItem on video taps; read by getVideoSelect and hasImg.
     */
    public boolean hasVideoSelect;
    /**
     * Chooses the row-0 layout for PIC_TYPE_CUSTOM and the insert index used by
     * addDataListAtFirstPosition.
     */
    private boolean mShowVideo;
    /**
     * Compared against the string literals "0", "1", "4" and "5"; any other value gets the default
     * row-0 layout and no row shift.
     */
    private final String mPublishMode;

    /**
     * When false, getItemCount and getItemViewType reduce the adapter to a single PIC_TYPE_NODCIM
     * row, whatever the data.
     */
    private boolean mDcim = true;

    /**
     * Cover and playback paths of the selected video, both filled by handleSelectedPics. A
     * non-empty mVideoPath switches the video tiles from the animated record prompt to the cover
     * with a play icon.
     */
    private String videoCoverPath;
    private String mVideoPath;

    private final int PIC_TYPE_CUSTOM_NOVIDEO = 3;
    private final int PIC_TYPE_CUSTOM_NODPHOTO = 4;

    /**
     * Replaces the contents with a copy of list and redraws every row; list must not be null.
     */
    public void setData(List<MediaItem> list) {
        mImageList.clear();
        mImageList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Holder for plain thumbnail rows (PIC_TYPE_NORMAL).
     */
    class DefaultVH extends RecyclerView.ViewHolder {
        private final WubaSimpleDraweeView draweeView;
        private final View layerFrame;
        private final RecycleImageView selectImg;
        private TextView durationTxt;

        public DefaultVH(View itemView) {
            super(itemView);
            draweeView = (WubaSimpleDraweeView) itemView.findViewById(R.id.function_bg);
            selectImg = (RecycleImageView) itemView.findViewById(R.id.select_image);
            layerFrame = itemView.findViewById(R.id.layer_frame);
            durationTxt = itemView.findViewById(R.id.duration_tv);
        }

        /**
         * position is a data index into mImageList; in modes "4"/"5" onBindViewHolder has already
         * shifted it by one.
         */
        public void bindData(int position) {
            setImg(getItemPath(position), draweeView);
            // Selection is matched by path, so two entries with the same path always show the same
            // state.
            setSelected(mSelectItemsPath.contains(getItemPath(position)));
            // The listener is reattached on each bind so the captured position matches the current
            // data. The outer listener, not this holder, decides whether to call clickItem.
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 分发事件给上层
                    if(mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(selectImg, position, DefaultVH.this);
                    }
                }
            });

            MediaItem item = getItem(position);
            // The duration is in milliseconds and is truncated to whole seconds by integer
            // division, e.g. 15800 becomes "15s".
            if (isVideo(item)) {
                //是视频
                durationTxt.setText(String.format(Locale.getDefault(), "%ds", (item.getDuration() / 1000)));
                durationTxt.setVisibility(View.VISIBLE);
            } else {
                durationTxt.setVisibility(View.GONE);
            }
        }

        /**
         * #7fffffff is white at alpha 0x7f, about half opacity, laid over a selected thumbnail.
         * Deselecting resets the overlay to the transparent color resource.
         */
        public void setSelected(boolean selected) {
            if(selected) {
                selectImg.setImageResource(R.drawable.car_publish_select_icon_pre);
                layerFrame.setBackgroundColor(Color.parseColor("#7fffffff"));
                return;
            }
            selectImg.setImageResource(R.drawable.car_publish_select_icon_nor);
            layerFrame.setBackgroundResource(R.color.car_transparent);
        }
    }

    /**
     * Holder for row 0 in the default modes: a thumbnail cell plus capture buttons and, in the
     * video layout, a video tile. Its public view fields hide DefaultVH's private fields of the
     * same names, so this class's bindData and setSelected act on its own copies, which
     * NoPhotoNorVideoVH reassigns.
     */
    class CustomVH extends DefaultVH {

        public View layerFrame;
        public RecycleImageView selectImg;
        public WubaSimpleDraweeView draweeView;
        public TextView durationTxt;
        public View captureLayout;
        public View videoCaptureLayout;
        public WubaSimpleDraweeView videoCover;
        public ImageView videoIcon;
        public AnimationDrawable anim;

        public CustomVH(View view) {
            super(view);
            draweeView = (WubaSimpleDraweeView) view.findViewById(R.id.function_bg);
            selectImg = (RecycleImageView) view.findViewById(R.id.select_image);
            captureLayout = view.findViewById(R.id.capture_layout);
            videoCaptureLayout = view.findViewById(R.id.video_capture_layout);
            videoCover = (WubaSimpleDraweeView) view.findViewById(R.id.video_cover);
            videoIcon = (ImageView) view.findViewById(R.id.video_icon);
            layerFrame = view.findViewById(R.id.layer_frame);
            durationTxt = itemView.findViewById(R.id.duration_tv);
            // Each holder loads its own AnimationDrawable. It runs while no video is selected and
            // is stopped once one is.
            anim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.car_publish_gif_bg);
            // The null checks let this holder serve both row-0 layouts, which need not contain
            // every view. Taps report position -1 because they are not tied to a media entry.
            if(captureLayout != null){
                captureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnViewClickListener != null){
                            mOnViewClickListener.onViewClick(captureLayout, -1, CustomVH.this);
                        }
                    }
                });
            }

            if(videoCaptureLayout != null){
                videoCaptureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnViewClickListener != null){
                            mOnViewClickListener.onViewClick(videoCaptureLayout, -1, CustomVH.this);
                        }
                    }
                });
            }

        }

        public void bindData(int position) {
            setImg(getItemPath(position), draweeView);
            setSelected(mSelectItemsPath.contains(getItemPath(position)));
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 分发事件给上层
                    if(mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(selectImg, position, CustomVH.this);
                    }
                }
            });

            MediaItem item = getItem(position);
            // durationTxt is null-checked because the row-0 layouts may not contain it.
            if (durationTxt != null) {
                if (isVideo(item)) {
                    //是视频
                    durationTxt.setText(String.format(Locale.getDefault(), "%ds", (item.getDuration() / 1000)));
                    durationTxt.setVisibility(View.VISIBLE);
                } else {
                    durationTxt.setVisibility(View.GONE);
                }
            }

            // If the layout has no video tile, nothing video-related is bound.
            if (videoCover == null) {
                return;
            }
            // A non-empty mVideoPath means a video is already part of the selection.
            if (!TextUtils.isEmpty(mVideoPath)) {
                itemView.findViewById(R.id.video_text).setVisibility(View.GONE);
                videoIcon.setImageResource(R.drawable.web_business_play);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.VISIBLE);
                // Tapping the selected-video mark only shows a toast saying that just one video is
                // allowed and the old one must be removed first; the selection does not change.
                itemView.findViewById(R.id.video_select_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            ToastUtils.showToast(mContext, "只能选择一个视频哦~请先返回图片视频管理删除原视频");
                        }
                    }
                });
                anim.stop();
                // Network covers, which start with "http", go straight to the view. Anything else
                // is treated as a local file path and decoded at thumbnail size through setImg.
                if (!TextUtils.isEmpty(videoCoverPath) && videoCoverPath.startsWith("http")) {
                    videoCover.setImageURI(UriUtil.parseUri(videoCoverPath));
                } else {
                    setImg(videoCoverPath, videoCover);
                }
                videoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            // Builds the play request: the video path plus flags to autoplay and
                            // to hide the title and rotate button. It is serialized as JSON into
                            // the params query of a URI with scheme wbmain, authority jump and
                            // path core/video, which PageTransferManager opens.
                            JSONObject object = new JSONObject();
                            object.put("url", mVideoPath);
                            object.put("autoplay", true);
                            object.put("hideTitle", true);
                            object.put("hideRotateButton", true);

                            Uri uri = new Uri.Builder()
                                    .scheme("wbmain")
                                    .authority("jump")
                                    .path("core/video")
                                    .appendQueryParameter("params", object.toJSONString())
                                    .build();
                            PageTransferManager.jump(mContext, uri);
                        }
                    }
                });
            } else {
                // No video selected yet: show the label and record icon, hide the selected mark
                // and run the animated background.
                itemView.findViewById(R.id.video_text).setVisibility(View.VISIBLE);
                videoIcon.setImageResource(R.drawable.car_publish_video_icon);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.GONE);
                videoCover.setBackgroundDrawable(anim);
                anim.start();
            }
        }

        public void setSelected(boolean selected) {
            if(selected) {
                selectImg.setImageResource(R.drawable.car_publish_select_icon_pre);
                layerFrame.setBackgroundColor(Color.parseColor("#7fffffff"));
                return;
            }
            selectImg.setImageResource(R.drawable.car_publish_select_icon_nor);
            layerFrame.setBackgroundResource(R.color.car_transparent);
        }
    }

    /**
     * 获得Item 图片路径
     *
     * @param position position
     * @return item 图片路径
     */
    public String getItemPath(int position) {
        // Positions past the end return "" instead of throwing, which lets row-0 holders bind
        // against an empty list. Negative positions are not guarded.
        return position >= mImageList.size() ? "" : mImageList.get(position).getPath();
    }

    /**
     * 获得Item
     *
     * @param position position
     * @return item
     */
    public MediaItem getItem(int position) {
        // Uses the same bound as getItemPath but returns null, which isVideo accepts.
        return position >= mImageList.size() ? null : mImageList.get(position);
    }

    /**
     * Does not notify the adapter, so callers must refresh before the new item count and view
     * types take effect.
     */
    public void setDcim(boolean b) {
        mDcim = b;
    }

    @Override
    public int getItemViewType(int position) {
        // The order of checks matters: the placeholder cases win before any position test. A false
        // mDcim or an empty list in modes "0"/"1" therefore yields the placeholder for the single
        // row that getItemCount reports, while an empty list in other modes still gets a row-0
        // capture layout.
        if(!mDcim)
            return PIC_TYPE_NODCIM;
        // 列表为空且模式为0或1时返回无数据页面
        if(mImageList.size() == 0 && ("0".equals(mPublishMode) || "1".equals(mPublishMode))) {
            return PIC_TYPE_NODCIM;
        }
        // Row 0 holds the capture controls. Modes "4" and "5" use the two-cell layout and all
        // other modes use the single-cell custom layout.
        if(position == 0) {
            if ("4".equals(mPublishMode)) {
                return PIC_TYPE_CUSTOM_NOVIDEO;//没视频
            }
            if ("5".equals(mPublishMode)) {
                return PIC_TYPE_CUSTOM_NODPHOTO;//无图选品+视频
            }
            return PIC_TYPE_CUSTOM;
        }
        return PIC_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Types 3 and 4 share one layout and holder; NoPhotoNorVideoVH tells them apart through
        // mPublishMode. An unknown type would leave the holder null, but getItemViewType returns
        // only these five values.
        switch (viewType) {
            case PIC_TYPE_NORMAL:
                View view = LayoutInflater.from(mContext).inflate(R.layout.car_media_item, parent, false);
                viewHolder = new DefaultVH(view);
                break;
            case PIC_TYPE_CUSTOM:
                view = LayoutInflater.from(mContext).inflate(mShowVideo ? R.layout.car_media_custom_item : R.layout.car_media_custom_novideo_item, parent, false);
                viewHolder = new CustomVH(view);
                break;
            case PIC_TYPE_NODCIM:
                view = LayoutInflater.from(mContext).inflate(R.layout.car_media_no_dcim, parent, false);
                viewHolder = new NoDCIMVH(view);
                break;
            case PIC_TYPE_CUSTOM_NOVIDEO:
                view = LayoutInflater.from(mContext).inflate(R.layout.car_media_custom_only_video_or_photo_item, parent, false);
                viewHolder = new NoPhotoNorVideoVH(view);
                break;
            case PIC_TYPE_CUSTOM_NODPHOTO:
                view = LayoutInflater.from(mContext).inflate(R.layout.car_media_custom_only_video_or_photo_item, parent, false);
                viewHolder = new NoPhotoNorVideoVH(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In modes "4"/"5" row 0 shows data items 0 and 1, so later rows are shifted by one. For
        // example, with five items the count is four, row 1 binds item 2 and row 3 binds item 4;
        // row 0 keeps position 0.
        if (position > 0 && ("5".equals(mPublishMode) || "4".equals(mPublishMode))) {
            position++;
        }
        // Dispatch uses the holder's own type, which matches the layout it was created with.
        switch (holder.getItemViewType()) {
            case PIC_TYPE_NORMAL:
                ((DefaultVH)holder).bindData(position);
                break;
            case PIC_TYPE_CUSTOM:
                ((CustomVH)holder).bindData(position);
                break;
            case PIC_TYPE_NODCIM:
                ((NoDCIMVH)holder).bindData(position);
                break;
            case PIC_TYPE_CUSTOM_NOVIDEO:
            case PIC_TYPE_CUSTOM_NODPHOTO:
                ((NoPhotoNorVideoVH)holder).bindData(position);
                break;
            default:
                break;
        }
    }

    /**
     * Inserts after the leading one or two entries: index 2 when mShowVideo is set, otherwise 1.
     * For example, [a,b,c] with mShowVideo false and [x] becomes [a,x,b,c]. The list must already
     * hold at least that many entries, or List.addAll throws IndexOutOfBoundsException.
     */
    public void addDataListAtFirstPosition(List<MediaItem> list) {
        if (mShowVideo) {
            mImageList.addAll(2, list);
        } else {
            mImageList.addAll(1, list);
        }
        notifyDataSetChanged();
    }

    /**
     * With needLeadPic false the list is replaced; with true the new entries are appended after
     * the current ones.
     */
    public void addDataList(List<MediaItem> list, boolean needLeadPic) {
        if (!needLeadPic) {
            mImageList.clear();
        }
        mImageList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 根据外部已选数据刷新列表
     */
    public void refreshDataSource(ArrayList<PicItem> mSelectItems) {
        // The video fields are reset as well, so a new selection without a video returns the video
        // tiles to their record state on the redraw.
        this.handleSelectedPics(mSelectItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row stands for either the placeholder or the empty row-0 layout. In modes "4"/"5"
        // with two or more items, row 0 carries two items, so one row fewer is needed; with
        // exactly one item the count stays 1.
        if (!mDcim || mImageList.size() == 0) {
            return 1;
        } else {
            if ("5".equals(mPublishMode) || "4".equals(mPublishMode)) {
                if (mImageList.size() > 1) {
                    return mImageList.size() - 1;
                }
            }
            return mImageList.size();
        }
    }

    public int getMaxCnt() {
        return MAX_COUNT;
    }

    /**
     * Does not notify the adapter, so rows stay on screen until a later refresh.
     */
    public void clearData() {
        mImageList.clear();
    }

    public boolean getVideoSelect() {
        return hasVideoSelect;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    /**
     * Copies the initial items, then rebuilds the selection from selectedPics, which must not be
     * null, before storing the cap, the video flag and the mode.
     */
    public NewCarAlbumAdapter(Activity context, List<MediaItem> mediaItemList, ArrayList<PicItem> selectedPics,
                              int max_count, boolean showVideo, String publishMode) {
        this.mContext = context;

        if (mediaItemList != null) {
            mImageList.clear();
            mImageList.addAll(mediaItemList);
        }
        //通过已选则picitems来初始化已选列表
        handleSelectedPics(selectedPics);

        // Three columns separated by four 3dp gaps. On a 1080px-wide screen at density 3, a gap is
        // 9px and each thumbnail is (1080 - 9*4)/3 = 348px.
        mItemHeight = (DeviceInfoUtils.getScreenWidth(context) - DeviceInfoUtils.fromDipToPx(context,
                3) * 4) / 3;
        MAX_COUNT = max_count;
        mShowVideo = showVideo;
        mPublishMode = publishMode;
    }

    /**
     * Selected paths in the order they were selected, exposed as the live list by
     * getSelectedItems. Field initializers run before the constructor body, so this list already
     * exists when the constructor calls handleSelectedPics.
     */
    private LinkedList<String> mSelectItemsPath = new LinkedList<>();

    /**
     * This rebuilds the selected paths from the given items, which must not be null. Every item's
     * path is recorded, the video's included, so the video counts toward MAX_COUNT.
     * hasVideoSelect, mVideoPath and videoCoverPath are reset first, and set again only when a
     * video item (itemType 1) is present.
     */
    private void handleSelectedPics(ArrayList<PicItem> items) {
        mSelectItemsPath.clear();
        hasVideoSelect = false;
        mVideoPath = null;
        videoCoverPath = null;
        // Only one video path and cover are kept, so a later video item in items overwrites an
        // earlier one.
        for (PicItem item : items) {
            // itemType 1 为视频
            if (PicItem.ITEM_TYPE_VIDEO == item.itemType) {
                hasVideoSelect = true;
                // The playback path depends on the source: the server path for network items, the
                // local path for camera items and "" otherwise, which keeps the video tiles in
                // their record state.
                if (item.fromType == PicItem.TYPE_NETWORK) {
                    mVideoPath = item.videoServerPath;
                } else if (item.fromType == PicItem.TYPE_CAMERA) {
                    mVideoPath = item.videoPath;
                } else {
                    mVideoPath = "";
                }
                // The cover falls back to the server path when the item has no local path.
                videoCoverPath = TextUtils.isEmpty(item.path) ? item.serverPath : item.path;
            }
            mSelectItemsPath.add(item.path);
        }
    }

    /**
     * Returns false only when the selection is a single path and a video is selected, meaning the
     * lone entry is the video. An empty selection yields true.
     */
    public boolean hasImg() {
        return mSelectItemsPath != null && (mSelectItemsPath.size() != 1 || !hasVideoSelect);
    }

    /**
     * 点击指定位置的条目
     */
    public int clickItem(RecyclerView.ViewHolder holder, int position) {
        // Toggles the entry at data index position: removes it if selected, otherwise adds it
        // while below MAX_COUNT. Returns the new selection size, or 0 when the list is empty, the
        // index is out of range or nothing stays selected. At the cap it shows a toast and returns
        // the unchanged size, e.g. 9 when MAX_COUNT is 9 and 9 are selected.
        if (mImageList != null && mImageList.size() > 0) {

            if (position < 0 || position >= mImageList.size()) {
                return 0;
            }

            MediaItem item = mImageList.get(position);
            String itemPath = item.getPath();
            if (isVideo(item)) {
                // The video flag flips on every tap of a video item that changes the selection.
                if (mSelectItemsPath.contains(itemPath) || mSelectItemsPath.size() < MAX_COUNT) {
                    hasVideoSelect = !hasVideoSelect;
                }
            }
            if (mSelectItemsPath.contains(itemPath)) { // 删除已选的图片
                mSelectItemsPath.remove(itemPath);
                // imageSelect updates only this holder's overlay; other rows pick up the change on
                // their next bind.
                imageSelect(holder, false);
            } else {
                if (mSelectItemsPath.size() < MAX_COUNT) {
                    mSelectItemsPath.add(itemPath);
                    imageSelect(holder, true);
                } else {
                    ToastUtils.showToast(mContext, "图片数已经达到上限");
                    return mSelectItemsPath.size();
                }
            }
            if (mSelectItemsPath != null && mSelectItemsPath.size() > 0) {
                return mSelectItemsPath.size();
            }
        }
        return 0;
    }

    /**
     * 点击条目，可以选择 MAX_COUNT 张图片
     *
     * @param holder
     * @return
     */
    public int clickItem(RecyclerView.ViewHolder holder) {
        // Same toggle as the other overload, but the index is the holder's adapter position, used
        // directly as the mImageList index.
        if (mImageList != null && mImageList.size() > 0) {

            int position = holder.getAdapterPosition();
            if (position < 0 || position >= mImageList.size()) {
                return 0;
            }

            MediaItem item = mImageList.get(holder.getAdapterPosition());
            String itemPath = item.getPath();
            if (isVideo(item) && (mSelectItemsPath.contains(itemPath) || mSelectItemsPath.size() < MAX_COUNT)) {
                hasVideoSelect = !hasVideoSelect;
            }
            if (mSelectItemsPath.contains(itemPath)) { // 删除已选的图片
                mSelectItemsPath.remove(itemPath);
                imageSelect(holder, false);
            } else {
                if (mSelectItemsPath.size() < MAX_COUNT) {
                    mSelectItemsPath.add(itemPath);
                    imageSelect(holder, true);
                } else {
                    ToastUtils.showToast(mContext, "图片数已经达到上限");
                    return mSelectItemsPath.size();
                }
            }
            if (mSelectItemsPath != null && mSelectItemsPath.size() > 0) {
                return mSelectItemsPath.size();
            }
        }
        return 0;
    }

    /**
     * Routes to the setSelected of the holder's own class. Placeholder rows have no selection
     * state, so their type does nothing here.
     */
    private void imageSelect(RecyclerView.ViewHolder holder, boolean selected) {
        switch (holder.getItemViewType()) {
            case PIC_TYPE_NORMAL:
                ((DefaultVH)holder).setSelected(selected);
                break;
            case PIC_TYPE_CUSTOM:
                ((CustomVH)holder).setSelected(selected);
                break;
            case PIC_TYPE_CUSTOM_NOVIDEO:
            case PIC_TYPE_CUSTOM_NODPHOTO:
                ((NoPhotoNorVideoVH)holder).setSelected(selected);
                break;
        }
    }

    public LinkedList<String> getSelectedItems() {
        return mSelectItemsPath;
    }

    public void setOnViewClickListener(OnViewClickListener mOnViewClickListener) {
        this.mOnViewClickListener = mOnViewClickListener;
    }

    /**
     * position is a data index for thumbnail taps and -1 for capture buttons. The holder is passed
     * so the listener can hand it back to clickItem.
     */
    public interface OnViewClickListener {
        void onViewClick(View v, int position, RecyclerView.ViewHolder holder);
    }


    private void setImg(String imagePathTemp, WubaSimpleDraweeView draweeView) {
        draweeView.getHierarchy()
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        Uri uri = Uri.parse("file://" + imagePathTemp);

        if (draweeView != null) {
            if (uri == null) {
                draweeView.setImageURI(uri);
            } else {
                int dimension = mItemHeight;
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(dimension, dimension)).build();
                draweeView.setController(draweeView.getControllerBuilder().setImageRequest(request)
                        .setOldController(draweeView.getController()).build());
            }
        }
    }

    /**
     * Placeholder row shown instead of the grid, holding only the two capture buttons and the
     * video tile.
     */
    class NoDCIMVH extends RecyclerView.ViewHolder {
        private final WubaSimpleDraweeView videoCover;
        private final View captureLayout;
        private final View videoCaptureLayout;
        private final AnimationDrawable anim;
        private final ImageView videoIcon;
        private final View layerFrame;

        public NoDCIMVH(View itemView) {
            super(itemView);
            captureLayout = itemView.findViewById(R.id.capture_layout);
            videoCaptureLayout = itemView.findViewById(R.id.video_capture_layout);
            videoCover = (WubaSimpleDraweeView) itemView.findViewById(R.id.video_cover);
            videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
            layerFrame = itemView.findViewById(R.id.layer_frame);
            anim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.car_publish_gif_bg);

            // Capture taps report -1 because no media entry is involved. Unlike CustomVH, this
            // holder expects both views to be present in its layout.
            captureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnViewClickListener != null){
                        mOnViewClickListener.onViewClick(captureLayout, -1, NoDCIMVH.this);
                    }
                }
            });

            videoCaptureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnViewClickListener != null){
                        mOnViewClickListener.onViewClick(videoCaptureLayout, -1, NoDCIMVH.this);
                    }
                }
            });
        }

        /**
         * The position argument is not used; the row depends only on the video fields.
         */
        public void bindData(final int position) {

            if (!TextUtils.isEmpty(mVideoPath) ) {
                itemView.findViewById(R.id.video_text).setVisibility(View.GONE);
                videoIcon.setImageResource(R.drawable.web_business_play);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.VISIBLE);
                anim.stop();
                if(videoCoverPath.startsWith("http")) {
                    videoCover.setImageURI(UriUtil.parseUri(videoCoverPath));
                } else {
                    setImg(videoCoverPath, videoCover);
                }
                videoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            JSONObject object = new JSONObject();
                            object.put("url", mVideoPath);
                            object.put("autoplay", true);
                            object.put("hideTitle", true);
                            object.put("hideRotateButton", true);

                            Uri uri = new Uri.Builder()
                                    .scheme("wbmain")
                                    .authority("jump")
                                    .path("core/video")
                                    .appendQueryParameter("params", object.toJSONString())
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
     * Row-0 holder for modes "4" and "5": a capture button, the video tile and two media cells for
     * data items 0 and 1. currentImg and currentFrame name the cell that setSelected changes,
     * which is how the shared imageSelect path reaches the right one of the two cells.
     */
    class NoPhotoNorVideoVH extends CustomVH {
        private RecycleImageView selectImg1;
        WubaSimpleDraweeView draweeView1;
        RecycleImageView currentImg;
        View currentFrame;
        View layerFrame1;
        TextView durationTxt1;
        TextView durationTxt;
        TextView video_text;
        private final View capture_layout_new;
        private int currentIndex;

        public NoPhotoNorVideoVH(View itemView) {
            super(itemView);
            // Reassigns CustomVH's fields to the first cell's views, whose ids end in 0, so the
            // inherited video and selection code acts on cell 0.
            selectImg = (RecycleImageView) itemView.findViewById(R.id.select_image0);
            selectImg1 = (RecycleImageView) itemView.findViewById(R.id.select_image1);
            draweeView = (WubaSimpleDraweeView) itemView.findViewById(R.id.function_bg0);
            draweeView1 = (WubaSimpleDraweeView) itemView.findViewById(R.id.function_bg1);
            layerFrame = itemView.findViewById(R.id.layer_frame0);
            layerFrame1 = itemView.findViewById(R.id.layer_frame1);
            durationTxt = itemView.findViewById(R.id.duration_tv0);
            durationTxt1 = itemView.findViewById(R.id.duration_tv1);
            video_text = itemView.findViewById(R.id.video_text);
            capture_layout_new = itemView.findViewById(R.id.capture_layout_new);
            // This layout's capture button also reports position -1.
            capture_layout_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onViewClick(capture_layout_new, -1, NoPhotoNorVideoVH.this);
                    }
                }
            });
        }

        public void bindData(final int position) {
            // This holder is bound only at row 0, where onBindViewHolder passes position 0, so
            // cell 0 shows item 0.
            setImg(getItemPath(0), draweeView);
            currentImg = selectImg;
            currentFrame = layerFrame;
            currentIndex = 0;
            // Points setSelected at cell 0 before applying its state. Later in this method the
            // pointers move to cell 1.
            setSelected(mSelectItemsPath.contains(getItemPath(position)));
            selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 分发事件给上层
                    if (mOnViewClickListener != null) {
                        // The pointers are set before forwarding, so a clickItem call made by the
                        // listener updates this cell.
                        currentImg = selectImg;
                        currentFrame = layerFrame;
                        mOnViewClickListener.onViewClick(selectImg, position, NoPhotoNorVideoVH.this);
                    }
                }
            });

            MediaItem item = getItem(position);
            if (durationTxt != null) {
                if (isVideo(item)) {
                    //是视频
                    durationTxt.setText(String.format(Locale.getDefault(), "%ds", (item.getDuration() / 1000)));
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
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            ToastUtils.showToast(mContext, "只能选择一个视频哦~请先返回图片视频管理删除原视频");
                        }
                    }
                });
                anim.stop();
                if (!TextUtils.isEmpty(videoCoverPath) && videoCoverPath.startsWith("http")) {
                    videoCover.setImageURI(UriUtil.parseUri(videoCoverPath));
                } else {
                    setImg(videoCoverPath, videoCover);
                }
                videoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            JSONObject object = new JSONObject();
                            object.put("url", mVideoPath);
                            object.put("autoplay", true);
                            object.put("hideTitle", true);
                            object.put("hideRotateButton", true);

                            Uri uri = new Uri.Builder()
                                    .scheme("wbmain")
                                    .authority("jump")
                                    .path("core/video")
                                    .appendQueryParameter("params", object.toJSONString())
                                    .build();
                            PageTransferManager.jump(mContext, uri);
                        }
                    }
                });
            } else {
                videoIcon.setImageResource(R.drawable.car_publish_video_icon);
                // Mode "4" turns the tile into a camera entry, with the camera icon and the label
                // meaning camera.
                if ("4".equals(mPublishMode)) {
                    videoIcon.setImageResource(R.drawable.car_publish_camera_icon);
                    video_text.setText("相机");
                }

                video_text.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.video_select_image).setVisibility(View.GONE);
                videoCover.setBackgroundDrawable(anim);
                anim.start();
            }
            // The second cell is bound only when item 1 exists; the container visibility below
            // hides it otherwise.
            if (mImageList.size() > 1) {
                // 第二个条目
                setImg(getItemPath(1), draweeView1);
                currentImg = selectImg1;
                currentFrame = layerFrame1;
                // After this line currentImg and currentFrame stay on cell 1 until a tap on cell 0
                // moves them back.
                setSelected(mSelectItemsPath.contains(getItemPath(position + 1)));
                selectImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 分发事件给上层
                        if (mOnViewClickListener != null) {
                            currentImg = selectImg1;
                            currentFrame = layerFrame1;
                            // Reports position + 1, which is data index 1 for this row.
                            mOnViewClickListener.onViewClick(selectImg1, position + 1, NoPhotoNorVideoVH.this);
                        }
                    }
                });
                MediaItem item1 = getItem(position + 1);
                if (durationTxt1 != null) {
                    if (isVideo(item1)) {
                        //是视频
                        durationTxt1.setText(String.format(Locale.getDefault(), "%ds", (item1.getDuration() / 1000)));
                        durationTxt1.setVisibility(View.VISIBLE);
                    } else {
                        durationTxt1.setVisibility(View.GONE);
                    }
                }
            }
            // Cells are shown by list size: none for 0 items, the first for 1 item, and both for 2
            // or more.
            if (mImageList.size() == 0) {
                // 没有图片或视频
                itemView.findViewById(R.id.select_rl_container).setVisibility(View.GONE);
                itemView.findViewById(R.id.select_rl_container1).setVisibility(View.GONE);
            } else if (mImageList.size() == 1) {
                // 只有一项
                itemView.findViewById(R.id.select_rl_container).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.select_rl_container1).setVisibility(View.GONE);
            } else {
                // 至少两项
                itemView.findViewById(R.id.select_rl_container).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.select_rl_container1).setVisibility(View.VISIBLE);
            }
        }

        public void getIndex() {

        }

        /**
         * Acts on whichever cell currentImg and currentFrame point to, not on a fixed cell.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                currentImg.setImageResource(R.drawable.car_publish_select_icon_pre);
                currentFrame.setBackgroundColor(Color.parseColor("#7fffffff"));
                return;
            }
            currentImg.setImageResource(R.drawable.car_publish_select_icon_nor);
            currentFrame.setBackgroundResource(R.color.car_transparent);
        }
    }

    /**
     * An entry is a video when it has a non-empty video path; a null entry is not treated as a
     * video.
     */
    private boolean isVideo(MediaItem item) {
        return item != null && !TextUtils.isEmpty(item.getVideoPath());
    }
}
