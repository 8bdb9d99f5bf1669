/*
 * Builds and fills a list row for a car valuation entry from a map of string fields. createView
 * inflates the layout and stores a GuchejiaADHolder as a view tag. bindView reads that holder
 * back, sets brand, price, retention rate, label and the valuation line, and uses gray placeholder
 * text where a value is missing. A touch anywhere on the row is forwarded to the ListView's own
 * item click listener, so this row is handled like a normal list item.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.view.ClickRelativeLayout;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.adapter.ViewHolder;

import java.util.HashMap;

public class NewGuchejiaAdView extends ListAdapterView{

    /**
     * Used only to forward taps. It must already have an OnItemClickListener when a row is tapped.
     */
    private ListView listView;

    public NewGuchejiaAdView(Context mContext, ListDataAdapter adapter, ListView listView) {
        super(mContext, adapter);
        this.listView = listView;
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_list_guchejia_ad, viewGroup, false);
        GuchejiaADHolder holder = new GuchejiaADHolder();
        holder.tvBrand = (TextView) view.findViewById(R.id.tv_car_list_guchejia_brand);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_car_list_guchejia_price);
        holder.tvTag = (TextView) view.findViewById(R.id.tv_car_list_guchejia_tag);
        holder.tvStable = (TextView) view.findViewById(R.id.tv_car_list_guchejia_stable);
        holder.tvGoldName = (TextView) view.findViewById(R.id.tv_car_list_guchejia_gold_name);
        holder.tvGoldTitle = (TextView) view.findViewById(R.id.tv_car_list_guchejia_gold_title);

        holder.tvStable = (TextView) view.findViewById(R.id.tv_car_list_guchejia_stable);
        holder.llGold = (LinearLayout) view.findViewById(R.id.ll_car_list_guchejia_gold);

        holder.rlRoot = (ClickRelativeLayout) view.findViewById(R.id.rl_gujia_root);
        holder.ivImg = (WubaDraweeView) view.findViewById(R.id.list_item_img);

        // bindView casts the tag under this key back to GuchejiaADHolder, so rows bound here must
        // come from this createView.
        view.setTag(R.integer.adapter_tag_viewholder_key, holder);

        return view;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, Object itemData) {

        GuchejiaADHolder holder = (GuchejiaADHolder) convertView.getTag(R.integer.adapter_tag_viewholder_key);

        HashMap<String, String> data = (HashMap<String, String>) itemData;
        convertView.setTag(R.integer.adapter_tag_metabean_key, data);

        String brand = data.get("brandAndseries");
        String price = data.get("price");
        String tag = data.get("label");
        String stable = data.get("stableRate");
        String goldInfo = data.get("goldEstimatorTitle");
        String goldName = data.get("goldEstimatorName");
        String img = data.get("img");


        // With an empty img the image view is left as it was.
        if(!TextUtils.isEmpty(img)) {
            holder.ivImg.setImageURL(img);
        }

        // Hidden only when both values are empty. If one is empty, that TextView is cleared.
        if(TextUtils.isEmpty(goldInfo) && TextUtils.isEmpty(goldName)){
            holder.llGold.setVisibility(View.GONE);
        } else{
            try {
                holder.llGold.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(goldName)) {
                    holder.tvGoldName.setText(goldName);
                } else {
                    holder.tvGoldName.setText("");
                }

                if (!TextUtils.isEmpty(goldInfo)) {
                    holder.tvGoldTitle.setText(goldInfo);
                } else {
                    holder.tvGoldTitle.setText("");
                }
            }catch (Exception e) {
                e.printStackTrace();
                holder.llGold.setVisibility(View.GONE);
            }
        }

        // An empty brand clears the text.
        if(!TextUtils.isEmpty(brand)){
            holder.tvBrand.setText(brand);
        }else{
            holder.tvBrand.setText("");
        }
        // Both branches set a color as well as text, so a recycled row that showed a placeholder
        // gets the price color back. An empty price shows gray placeholder text.
        if(!TextUtils.isEmpty(price)){
            holder.tvPrice.setText(price);
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.car_list_item_price_color));
        }else{
            holder.tvPrice.setText("暂无估价区间");
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.car_color_888888));
        }
        // Works the same way as price: a real rate gets the price color and an empty one gets gray
        // placeholder text.
        if(!TextUtils.isEmpty(stable)){
            holder.tvStable.setText(stable);
            holder.tvStable.setTextColor(mContext.getResources().getColor(R.color.car_list_item_price_color));
        }else{
            holder.tvStable.setText("暂无保值率");
            holder.tvStable.setTextColor(mContext.getResources().getColor(R.color.car_color_888888));
        }

        if(!TextUtils.isEmpty(tag)){
            holder.tvTag.setText(tag);
            holder.tvTag.setVisibility(View.VISIBLE);
        }else{
            holder.tvTag.setVisibility(View.GONE);
        }

        // Written on every bind, so scrolling a row back into view logs it again.
        ActionLogUtils.writeActionLog(mContext, "list", "guchejia-zsrk", adapter.getCateFullPath());

        // The listener is set again on each bind, so it captures this call's position and
        // convertView.
        holder.rlRoot.setClickListener(new ClickRelativeLayout.ClickListener() {
            @Override
            public void onTouchClick() {
                // ListView positions count header views, so the adapter position is shifted by
                // them. For example, position 3 with one header reaches the listener as 4. The id
                // passed is always 0.
                listView.getOnItemClickListener().onItemClick((AdapterView<?>)parent,convertView, position+listView.getHeaderViewsCount(),0);
            }
        });
    }

    /**
     * Child views of one valuation row, looked up once in createView and reused on every bind.
     */
    public class GuchejiaADHolder extends ViewHolder {

        WubaDraweeView ivImg;

        TextView tvBrand;

        TextView tvTag;

        TextView tvPrice;

        TextView tvStable;
        // 相关估车入口
        TextView tvGoldName;
        TextView tvGoldTitle;
        LinearLayout llGold;

        ClickRelativeLayout rlRoot;
    }
}
