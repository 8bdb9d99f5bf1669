/*
 * Shows marketing function cards from a FuncVos list supplied through setData. Each bind sets the
 * card margins from its position, fills in the title, intro and image, and tags the row with its
 * show-log key. It also wires a click to the listener with the row position, and writes a show
 * action log with the tid read once from the jump bean's infoLog.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarMarketInfoBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.youxin.widget.PurchaseServiceDialog;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.List;

public class CarMarketItemsAdapter extends RecyclerView.Adapter<CarMarketItemsAdapter.MarketVH> {
    private Context mContext;
    private JumpDetailBean mJumpBean;
    private RecyclerView.LayoutParams itemLp;
    private List<CarMarketInfoBean.FuncVos> list;
    private String tid;

    private OnItemClickListener onItemClickListener = null;
    private PurchaseServiceDialog dialog;

    public CarMarketItemsAdapter(Context context, JumpDetailBean jumpDetailBean) {
        this.mContext = context;
        this.mJumpBean = jumpDetailBean;
        // Computed once here, so mJumpBean and its infoLog are read only at construction.
        tid = JumpBeanUtils.getTID(mJumpBean.infoLog);
    }

    /**
     * Does not notify the adapter; the caller must refresh it after changing the list.
     */
    public void setData(List<CarMarketInfoBean.FuncVos> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MarketVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_detail_market_item_layout, parent, false);
        return new MarketVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MarketVH holder, final int position) {

        View convertView = holder.itemView;
        // This cast works only if contentLayout's params are RecyclerView.LayoutParams, which is
        // the case when it is the item's root view.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.contentLayout.getLayoutParams();

        // For example, with three items the margins are 20/0 dp at position 0, 10/0 at position 1
        // and 10/20 at position 2. A single item gets 20/20.
        lp.leftMargin = DisplayUtil.dip2px(mContext, position == 0 ? 20 : 10);
        // The right margin is 20dp for the last position and cleared for the others.
        if (position == getItemCount() - 1) {
            lp.rightMargin = DisplayUtil.dip2px(mContext, 20);
        } else {
            lp.rightMargin = 0;
        }

        // The params object is set again so the new margins are applied to the layout.
        holder.contentLayout.setLayoutParams(lp);

        final CarMarketInfoBean.FuncVos bean = list.get(position);

        //标题赋值
        if (!TextUtils.isEmpty(bean.funcName)) {
            holder.tv_market_item_title.setText(bean.funcName);
        } else {
            // Set to an empty string so a recycled row does not keep the previous card's title;
            // the intro below does the same.
            holder.tv_market_item_title.setText("");
        }
        //副标题赋值
        if (!TextUtils.isEmpty(bean.funcIntro)) {
            holder.tv_market_item_info.setText(bean.funcIntro);
        } else {
            holder.tv_market_item_info.setText("");
        }
        //图片赋值
        if (!TextUtils.isEmpty(bean.picUrlLight)) {
            holder.img_market_item.setImageURL(bean.picUrlLight);
            holder.img_market_item.setVisibility(View.VISIBLE);
        } else {
            // With no light image URL the image is hidden; its previous picture is not cleared.
            holder.img_market_item.setVisibility(View.GONE);
        }

        //item显示赋值
        convertView.setTag(bean.showLog);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reports the position captured when this row was bound.
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        // Runs on every bind, so a card scrolled back into view is logged again. The event name is
        // showLog followed by "show".
        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", bean.showLog + "show", mJumpBean.full_path, tid, "-", null);
    }


    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return list != null ? list.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MarketVH extends RecyclerView.ViewHolder {
        public TextView tv_market_item_title;
        public TextView tv_market_item_info;
        public WubaDraweeView img_market_item;
        public ConstraintLayout contentLayout;

        public MarketVH(@NonNull View itemView) {
            super(itemView);
            tv_market_item_title = itemView.findViewById(R.id.tv_market_item_title);
            tv_market_item_info = itemView.findViewById(R.id.tv_market_item_info);
            img_market_item = itemView.findViewById(R.id.img_market_item);
            contentLayout = itemView.findViewById(R.id.market_item_layout);
        }
    }
}
