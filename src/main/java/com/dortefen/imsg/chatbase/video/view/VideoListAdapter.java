/*
 * Supplies a RecyclerView grid of local videos, each cell showing a square thumbnail decoded from
 * the file path and the duration as mm:ss. Items arrive through addDataList, which either replaces
 * the list or appends a page. selectPos holds a single selection that taps toggle and
 * getSelectItem reads, and every tap is reported to the SelectCallBack.
 */
package com.dortefen.imsg.chatbase.video.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.video.model.VideoItem;
import com.dortefen.live.utils.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoItemViewHolder> {

    private Context mContext;
    private List<VideoItem> mData;
    private SelectCallBack callBack;
    private int selectPos = -1;   //记录被选中的位置
    /**
     * Pixel size of 90 dp, used as both the target width and height when decoding thumbnails.
     */
    private int imgWidth;  //图片大小

    public VideoListAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<VideoItem>();
        imgWidth = DisplayUtil.dip2px(mContext, 90.0F);  //图片的宽度
    }

    public void setSelectCallBack(SelectCallBack callBack) {
        this.callBack = callBack;
    }

    //刷新数据
    public void addDataList(List<VideoItem> data, boolean add) {
        // With add, the new items are announced as a range starting at the old size, so 200 items
        // plus 150 more inserts positions 200 to 349. Without add, the list and selection are
        // cleared first and the range starts at 0.
        int insertStart = 0;
        if (add) {
            insertStart = mData.size();
        } else {
            mData.clear();
            selectPos = -1;
            notifyDataSetChanged();
        }
        mData.addAll(data);
        notifyItemRangeInserted(insertStart, data.size());
    }

    //返回被选中的item，看是否为空
    public VideoItem getSelectItem(){
        // Returns null when nothing is selected (-1) or the index no longer falls inside the data.
        if(selectPos < mData.size() && selectPos > -1)
            return mData.get(selectPos);
        return null;
    }

    @NonNull
    @Override
    public VideoItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_video_item_layout, parent, false);
        return new VideoItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoItemViewHolder holder, int position) {
        VideoItem localBean = mData.get(position);
        holder.timeTv.setText(parseTimeString(localBean.duration));
        // A null path is replaced with an empty string because the File constructor rejects null.
        holder.imgView.setResizeOptionsImageURI(Uri.fromFile
                (new File(localBean.videoPath == null ? "" : localBean.videoPath)), imgWidth, imgWidth);
        holder.selectView.setSelected(position == selectPos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap selects a cell and a tap on the selected cell clears it. A tap on
                // another cell while one is selected leaves selectPos unchanged. The callback
                // fires in all three cases with the tapped item.
                if (selectPos == -1) {  //之前没有选中
                    selectPos = position;
                } else if (selectPos == position) {  //点击的还是同一个位置
                    selectPos = -1;
                }
                if (callBack != null) {
                    callBack.videoSelected(mData.get(position), selectPos);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 解析时长
     * @param duration
     * @return
     */
    private String parseTimeString(long duration){
        // Duration is in milliseconds: 125500 becomes 125 s and "02:05". Minutes are not capped at
        // 59, so 3700 s gives "61:40".
        duration /= 1000;
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);
        return String.format(Locale.CHINA, "%02d", minute) + ":" + String.format(Locale.CHINA, "%02d", second);
    }


    public static class VideoItemViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTv;
        private WubaDraweeView imgView;
        private ImageView selectView;
        public VideoItemViewHolder(@NonNull View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.timeTv);
            imgView = itemView.findViewById(R.id.imageView);
            selectView = itemView.findViewById(R.id.selectImg);
        }
    }

    //回调被选中的视频及选中位置
    public interface SelectCallBack{
        void videoSelected(VideoItem item, int pos);
    }
}
