/*
 * Shows recommended series entries in a RecyclerView when a list search has few results. Each
 * bound row shows the bean's title and icon from its content map. A click jumps to the page
 * described by a TransferBean built from that content, action and tradeline, then writes a click
 * log tagged with the category path given to the constructor.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.model.RelevantChexisBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Remarks : 无结果推荐列表数据
 */
public class RecommendCarAdapter extends RecyclerView.Adapter<RecommendCarAdapter.ViewHolder> {

    private Context mContext;
    private List<RelevantChexisBean> mData;
    /**
     * Category path passed unchanged to the click action log.
     */
    private String mCateFullPath ;

    public RecommendCarAdapter(Context context, List<RelevantChexisBean> data, String cateFullPath) {
        this.mContext = context;
        this.mData = data;
        mCateFullPath = cateFullPath;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_list_no_resluts_recommend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The text, icon and click listener are cleared first, so a reused holder never keeps
        // its previous values when content, title or icon is missing.
        final RelevantChexisBean bean = mData.get(position);
        holder.tvName.setText("");
        holder.wvIcon.setImageURI((Uri) null);
        holder.llItem.setOnClickListener(null);
        // Rows whose bean or content is null stay blank and unclickable because of the resets
        // above.
        if (bean != null && bean.getContent() != null) {
            if (!StringUtils.isEmpty(bean.getContent().get("title"))) {
                holder.tvName.setText(bean.getContent().get("title"));
            }
            if (!StringUtils.isEmpty(bean.getContent().get("icon"))) {
                holder.wvIcon.setImageURI(Uri.parse(bean.getContent().get("icon")));
            }
            final TransferBean transferBean = new TransferBean();
            // The whole content map is turned into a JSON string, so the target page receives
            // every content field, not only title and icon.
            transferBean.setContent(new JSONObject(bean.getContent()).toString());
            transferBean.setAction(bean.getAction());
            transferBean.setTradeline(bean.getTradeline());
            // The logged position is read at click time via getAdapterPosition, so it is the row's
            // current place after any list changes rather than the position at bind time.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转
                    PageTransferManager.jump(mContext, transferBean);
                    //埋点
                    ActionLogUtils.writeActionLog(mContext, "list", "fewresultclick", mCateFullPath, holder.getAdapterPosition()+"");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Finds the three row views once per created holder, so binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        WubaDraweeView wvIcon;
        LinearLayout llItem;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_car_list_no_results_recommend_name);
            llItem = view.findViewById(R.id.ll_car_list_no_results_recommend);
            wvIcon = view.findViewById(R.id.tv_car_list_no_results_recommend_icon);
        }
    }
}
