/*
 * Shows a grid or row of share targets built from the comma-separated codes in a ShareInfoBean.
 * setData filters the codes into mDatas, and the holder maps each code to an icon and a label. A
 * click passes the raw code and its position to the registered listener. The long-screenshot flag
 * is read only while setData builds the list, so setLongCutEnable has to be called before setData
 * to change what is shown.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.frame.parse.beans.ShareInfoBean;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.VH> {
    private final Context mContext;
    private ArrayList<String> mDatas = new ArrayList<>();
    private ShareInfoBean mShareInfoBean;
    private OnItemClickListener mItemClickListener;
    /**
     * Keeps the full split of extshareto, including codes that setData filtered out of mDatas. It
     * is only written in setData.
     */
    private String[] strings;
    /**
     * Starts as true, so LONGCUT is kept unless it is turned off before setData.
     */
    private boolean mLongCutEnable = true;


    public ShareAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Rebuilds the list from scratch, so repeated calls never pile up entries. The bean and its
     * extshareto must be non-null. SINA is dropped when running in the com.norsafen package, and
     * LONGCUT is dropped when long screenshots are off. For example, "QQ,SINA,LONGCUT" with long
     * screenshots off gives [QQ, SINA], or [QQ] in com.norsafen. Duplicate codes are kept. This
     * method does not notify the adapter.
     */
    public void setData(ShareInfoBean shareInfoBean) {
        this.mShareInfoBean = shareInfoBean;
        mDatas.clear();
        String extshareto = mShareInfoBean.getExtshareto();
        strings = extshareto.split(",");
        for (String s : strings) {
            if ("com.norsafen".equals(mContext.getPackageName()) && "SINA".equals(s)) {
            } else {
                if (!mLongCutEnable && "LONGCUT".equals(s)) {
                } else {
                    mDatas.add(s);
                }
            }
        }

    }

    /**
     * 设置是否支持长截图分享 默认支持
     *
     * @param enable
     */
    public void setLongCutEnable(boolean enable) {
        mLongCutEnable = enable;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with a null root, so the layout_ attributes on the XML root are not
        // applied against the RecyclerView parent.
        View inflate = View.inflate(mContext, R.layout.car_detail_share_item, null);
        VH vh = new VH(inflate);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    private int getResId(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }


    /**
     * type is the raw code from extshareto, such as "WEIXIN", not the shown label. position is the
     * one captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(String type, int position);
    }

    class VH extends RecyclerView.ViewHolder {

        private final TextView nameTv;

        private final ImageView iv;

        public VH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name);
            iv = itemView.findViewById(R.id.iv);
        }

        public void bindData(int pos) {
            // A code outside this chain sets neither icon nor text, so a recycled view keeps what
            // it showed before. FRIENDS and FRIENDS_LONG share one icon and label, but the
            // listener still gets the distinct code.
            final String name = mDatas.get(pos);
            if ("QQ".equals(name)) {
                iv.setImageResource(R.drawable.car_share_qq);
                nameTv.setText("QQ好友");
            } else if ("SINA".equals(name)) {
                iv.setImageResource(R.drawable.car_share_sina);
                nameTv.setText("新浪微博");
            } else if ("WEIXIN".equals(name)) {
                iv.setImageResource(R.drawable.car_share_wx);
                nameTv.setText("微信好友");
            } else if ("FRIENDS".equals(name) || "FRIENDS_LONG".equals(name)) {
                iv.setImageResource(R.drawable.car_share_zone);
                nameTv.setText("微信朋友圈");
            } else if ("COPY".equals(name)) {
                iv.setImageResource(R.drawable.car_share_copy);
                nameTv.setText("复制链接");
            } else if ("LONGCUT".equals(name)) {
                iv.setImageResource(R.drawable.car_share_jietu);
                nameTv.setText("截长图分享");
            }
            // The listener field is read at click time, so a listener set after binding still gets
            // clicks. name and pos are fixed when the row is bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {

                        mItemClickListener.onItemClick(name, pos);
                    }
                }
            });
        }
    }
}
