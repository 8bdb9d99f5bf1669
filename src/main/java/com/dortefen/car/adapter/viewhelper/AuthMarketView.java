/*
 * Builds and binds a list row for a market item given as a HashMap of strings. The row shows an
 * image, title, sale text and an optional jump action. A JSON "data" string supplies the
 * background, the icon and two one-line tag rows. createView stores the holder on the row under
 * adapter_tag_viewholder_key and bindView reads it back, so each row must come from createView
 * before it is bound.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.LineFlowAdapter;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.detailjsonparser.common.CommonParser;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.adapter.ViewHolder;

import java.util.HashMap;
import com.dortefen.car.model.CarCommonTagBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthMarketView extends ListAdapterView {

    public AuthMarketView(Context context, ListDataAdapter adapter) {
        super(context, adapter);
    }

    /**
     * Each field is looked up once in createView and reused on every bind.
     */
    public static class AuthMarketViewHolder extends ViewHolder {

        public LinearLayout parentLayout;
        public WubaDraweeView bgDV, itemDV, topTitleDV;
        public TextView marketNameTV, saleCountTV;
        public LineFlowLayout topTagLayout, tagLayout;
    }

    @Override
    public View createView(Context context, ViewGroup parent, int layoutResourceId) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.car_list_item_view_auth_market, parent, false);

        AuthMarketViewHolder viewHolder = new AuthMarketViewHolder();
        viewHolder.parentLayout = itemView.findViewById(R.id.ll_item_hc);
        viewHolder.bgDV = itemView.findViewById(R.id.dv_bg);
        viewHolder.topTitleDV = itemView.findViewById(R.id.dv_item_desc);
        viewHolder.itemDV = itemView.findViewById(R.id.list_item_img);
        viewHolder.marketNameTV = itemView.findViewById(R.id.list_item_title);
        viewHolder.saleCountTV = itemView.findViewById(R.id.tv_sale_count);
        viewHolder.topTagLayout = itemView.findViewById(R.id.top_tags);
        viewHolder.tagLayout = itemView.findViewById(R.id.tags);
        // The holder is stored on the row so that bindView can reach the child views without
        // calling findViewById again.
        itemView.setTag(R.integer.adapter_tag_viewholder_key, viewHolder);

        return itemView;
    }

    @Override
    public void bindView(int postion, View convetView, ViewGroup parent, Object itemData) {
        final AuthMarketViewHolder holder = (AuthMarketViewHolder) convetView.getTag(R.integer.adapter_tag_viewholder_key);

        final HashMap itemDataMap = (HashMap) itemData;
        // Stores the item currently shown on the row, replacing the one from any earlier bind.
        convetView.setTag(R.integer.adapter_tag_metabean_key, itemDataMap);

        holder.itemDV.setImageURL((String) itemDataMap.get("picUrl"));
        holder.marketNameTV.setText((CharSequence) itemDataMap.get("title"));
        holder.saleCountTV.setText((CharSequence) itemDataMap.get("miaoshu"));

        // With no action, the listener is removed and the layout made non-clickable. Otherwise a
        // recycled row would keep jumping to the previous item's action.
        if (!TextUtils.isEmpty((CharSequence) itemDataMap.get("action"))) {
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is read from the captured map when the click happens.
                    PageTransferManager.jump(mContext, (String) itemDataMap.get("action"));
                }
            });
        } else {
            holder.parentLayout.setOnClickListener(null);
            holder.parentLayout.setClickable(false);
        }

        JSONObject object;
        try {
            // If "data" does not parse, the catch only logs it. The background, icon and both tag
            // rows then keep whatever an earlier bind set.
            object = new JSONObject((String) itemDataMap.get("data"));
            // optString returns "" for a missing key, so a missing background or icon is passed on
            // as an empty URL.
            holder.bgDV.setImageURL(object.optString("background"));
            holder.topTitleDV.setImageURL(object.optString("icon"));

            // "funcs" fills the lower tag row and "items" fills the top row. Each row gets a line
            // count of 1 before its adapter is attached.
            String tags = object.optString("funcs");
            if (!TextUtils.isEmpty(tags)) {
                List<CarCommonTagBean> tagStrings = CommonParser.parseTags(tags);
                holder.tagLayout.setVisibility(View.VISIBLE);
                holder.tagLayout.setmLineCount(1);
                holder.tagLayout.setAdapter(new LineFlowAdapter(mContext, tagStrings));
            } else {
                // Hiding the row keeps an empty tag row from taking space and from showing a
                // recycled row's old tags.
                holder.tagLayout.setVisibility(View.GONE);
            }

            String topTags = object.optString("items");
            if (!TextUtils.isEmpty(topTags)) {
                List<CarCommonTagBean> tagStrings = CommonParser.parseTags(topTags);
                holder.topTagLayout.setVisibility(View.VISIBLE);
                holder.topTagLayout.setmLineCount(1);
                holder.topTagLayout.setAdapter(new LineFlowAdapter(mContext, tagStrings));
            } else {
                holder.topTagLayout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
