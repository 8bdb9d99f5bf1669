/*
 * RecyclerView adapter that shows local videos as square thumbnails, four across the screen width.
 * Each bind shows the cover and duration, then either a selection indicator or a mask depending on
 * isAvailable. Before drawing the indicator it asks the OnCheckedListener to settle isChecked.
 * Clicks reach the owner through a listener built per bind that carries the position. A shared
 * enabled flag, toggled with a full refresh, enables or disables every item at once.
 */
package com.dortefen.tribe.publish.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.picture.fresco.UriUtil;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AddVideoAdapter extends RecyclerView.Adapter<AddVideoAdapter.ViewHolder> {

    /**
     * getItems returns this same list, so changes made through it bypass the adapter's notify
     * calls.
     */
    private ArrayList<VideoInfoBean> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnCheckedListener mOnCheckedListener;
    private Context mContext;
    private int mItemWidth;
    private boolean mIsAllItemEnabled = true;

    public AddVideoAdapter(Context context) {
        mContext = context;
        computeItemWidth();
    }

    /**
     * If isFirst is true, items are appended: with 8 present and 5 added, the insert covers
     * positions 8 to 12. If isFirst is false, the list is cleared and refreshed first, so the
     * insert starts at 0.
     */
    public void addDataList(List<VideoInfoBean> datas, boolean isFirst) {
        if (!isFirst) {
            mDatas.clear();
            notifyDataSetChanged();
        }
        int size = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(size, datas.size());
    }

    /**
     * An empty list returns silently; otherwise the position must be in range or ArrayList.set
     * throws.
     */
    public void setData(int position, VideoInfoBean bean) {
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        mDatas.set(position, bean);
        notifyItemChanged(position);
    }

    /**
     * Example: a screen 1080 px wide at density 3 loses 9 px for the 3dp, and 1071 / 4 gives 267
     * px, because integer division drops the remainder.
     */
    private void computeItemWidth() {
        //屏幕内放4个item
        mItemWidth = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 3.0F)) / 4;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Width and height both take mItemWidth, so each cell is square and four cells fill a row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tribe_pub_item, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mItemWidth;
        layoutParams.height = mItemWidth;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Returns early when there is no data.
        if (getItemCount() == 0 || position > getItemCount()) {
            return;
        }
        VideoInfoBean item = mDatas.get(position);
        if (item == null) {
            return;
        }
        // mOnCheckedListener is called without a null check, so it must be set before any
        // available item binds. It runs before isChecked is read, so it can change the flag that
        // picks the drawable.
        if (item.isAvailable) {
            mOnCheckedListener.onJudgeChecked(item);
            holder.ivMask.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectView.setBackgroundResource(item.isChecked ? R.drawable.tribe_pub_item_selected : R.drawable.tribe_pub_item_unselected);
            holder.selectView.setEnabled(mIsAllItemEnabled);
        } else {
            holder.ivMask.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.GONE);
        }
        String path = item.getPath();
        if (!TextUtils.isEmpty(path) && !TextUtils.equals(holder.path, path)) {
            String uri = item.isEditData ? item.poster : "file://" + path;
            Uri coverUri = UriUtil.parseUri(uri);
            holder.wbCover.setResizeStaticAnimImageURI(coverUri, mItemWidth, mItemWidth);
            holder.path = path;
        }
        holder.durationView.setText(item.duration);
        // A new listener is made on every bind and holds the position as it was at bind time.
        OnClickListener onClickListener = new OnClickListener(mOnItemClickListener, position);
        holder.itemView.setOnClickListener(onClickListener);
        holder.itemView.setEnabled(mIsAllItemEnabled);
    }

    @Override
    public int getItemCount() {
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
    }

    /**
     * Returns null for an empty list or a position past the end, instead of throwing.
     */
    public VideoInfoBean getItem(int position) {
        if (mDatas == null || mDatas.isEmpty() || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    public ArrayList<VideoInfoBean> getItems() {
        return mDatas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 封面
         */
        public WubaDraweeView wbCover;
        /**
         * 选中标志
         */
        public ImageView selectView;
        /**
         * 播放时长
         */
        public TextView durationView;
        /**
         * 视频路径
         */
        public String path;

        /**
         * Shown over videos whose isAvailable is false, in place of the selection indicator.
         */
        public ImageView ivMask;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            wbCover = itemView.findViewById(R.id.tribe_wb_cover);
            selectView = itemView.findViewById(R.id.tribe_pub_select);
            durationView = itemView.findViewById(R.id.tribe_duration);
            ivMask = itemView.findViewById(R.id.iv_mask);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * onClick calls the stored listener directly, so setOnItemClickListener must be called before
     * any item is clicked.
     */
    public static class OnClickListener implements View.OnClickListener {
        private OnItemClickListener onItemClickListener;
        private int position;

        public OnClickListener(OnItemClickListener onItemClickListener, int position) {
            this.position = position;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position);
        }
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnCheckedListener {
        public void onJudgeChecked(VideoInfoBean bean);
    }

    public void setOnCheckedListener(final OnCheckedListener onCheckedListener) {
        mOnCheckedListener = onCheckedListener;
    }

    /**
     * The full refresh rebinds every holder, so each itemView and selection view takes up the new
     * enabled flag.
     */
    public void disableAllItem() {
        mIsAllItemEnabled = false;
        notifyDataSetChanged();
    }

    public void enableAllItem() {
        mIsAllItemEnabled = true;
        notifyDataSetChanged();
    }

    public boolean isAllItemEnabled() {
        return mIsAllItemEnabled;
    }

}
