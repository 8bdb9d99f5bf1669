/*
 * Grid adapter that shows video thumbnails with their durations and allows at most one selected
 * item. selectPos holds the single selected position, or -1 for none. Binding dims every other
 * item while one is selected, and clicks select, refuse a second choice with a toast, or deselect,
 * then report the new selectPos to the SelectCallBack. Callers append pages through addDataList
 * and read the choice through getSelectItem.
 */
package com.dortefen.hybrid.publish.activity.videoselect;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.hybrid.R;
import com.dortefen.live.utils.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoItemViewHolder> {

    private Context mContext;
    private List<VideoItem> mData;
    /**
     * -1 means nothing is selected; any other value is an index into mData.
     */
    private int selectPos = -1;
    /**
     * Thumbnail decode size in pixels, 90dp, used for both width and height.
     */
    private int imgWidth;

    private SelectCallBack callBack;


    public void setSelectCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
    }

    public VideoListAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<>();
        imgWidth = DisplayUtil.dip2px(context, 90.0f);
    }

    /**
     * Appends list after the current items. A false isLoadMore first empties the data and clears the
     * selection, so the call replaces the contents.
     */
    public void addDataList(List<VideoItem> list, boolean isLoadMore) {

        if (!isLoadMore) {
            mData.clear();
            selectPos = -1;
            notifyDataSetChanged();
        }

        // The size before adding is the first position of the inserted range.
        int count = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(count, list.size());
        notifyItemRangeChanged(count, list.size());
    }

    /**
     * Returns null while nothing is selected or when selectPos is outside the current data.
     */
    public VideoItem getSelectItem() {
        VideoItem item = null;
        if (selectPos < mData.size()
                && selectPos > -1) {
            item = mData.get(selectPos);
        }
        return item;
    }

    @Override
    public VideoListAdapter.VideoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoListAdapter.VideoItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.wb_video_item_layout, parent, false));

    }

    @Override
    public void onBindViewHolder(VideoListAdapter.VideoItemViewHolder holder, final int position) {
        VideoItem item = mData.get(position);
        holder.timeTv.setText(parseTimeString(item.duration));
        // A null videoPath is replaced by an empty path so a Uri can still be built.
        holder.imgView.setResizeOptionsImageURI(
                Uri.fromFile(new File(item.videoPath != null ? item.videoPath : "")),
                imgWidth, imgWidth);
        //selectView
        holder.selectView.setSelected(position == selectPos);
        // With no selection every item is fully opaque; with one, only the selected item stays
        // opaque and the rest drop to half alpha.
        if (selectPos == -1) {
            holder.itemView.setAlpha(1.0f);
        } else if (selectPos == position) {
            holder.itemView.setAlpha(1.0f);
        } else {
            holder.itemView.setAlpha(0.5f);
        }
        // The listener captures the bind-time position; every selection change calls
        // notifyDataSetChanged, so all items are rebound with fresh alpha and listeners.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: select when nothing is selected, refuse with a toast when another
                // item is already selected, and clear when the selected item is tapped again.
                if (selectPos == -1) {
                    selectPos = position;
                    notifyDataSetChanged();
                } else if (selectPos != position) {
                    ShadowToast.show(Toast.makeText(mContext, "仅能选择一个视频", Toast.LENGTH_LONG));
                } else if (selectPos == position) {
                    selectPos = -1;
                    notifyDataSetChanged();
                }
                // The callback always receives selectPos after the click, so it gets -1 after a
                // deselect and the unchanged earlier position after a refused click.
                if (callBack != null) {
                    callBack.videoSelected(selectPos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Treats time as milliseconds and formats whole seconds as mm:ss. Example: 125000 gives 125 s,
     * "02:05"; minutes are not capped, so 3725000 gives "62:05".
     */
    private String parseTimeString(long time) {
        time = time / 1000;
        int minute = (int) (time / 60);
        int second = (int) (time % 60);
        return String.format(Locale.CHINA, "%02d", minute) + ":" + String.format(Locale.CHINA, "%02d", second);
    }

    public static class VideoItemViewHolder extends RecyclerView.ViewHolder {

        private TextView timeTv;
        private WubaDraweeView imgView;
        private ImageView selectView;

        public VideoItemViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.timeTv);
            imgView = itemView.findViewById(R.id.imageView);
            selectView = itemView.findViewById(R.id.selectImg);
        }
    }

    public interface SelectCallBack{
        /**
         *
         * @param pos 选择状态，<0 表示没有被选择
         */
        void videoSelected(int pos);
    }
}
