/*
 * Binds an ad row in a list from a HashMap of strings. The row shows an image, title and
 * description, an optional button styled from a JSON "button" string, and "moreinfo" text shown
 * only when no button is visible. When "actiontype" is present, each bind also writes a show log.
 * createView stores the holder under adapter_tag_viewholder_key, and bindView reads it back.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.adapter.ViewHolder;

import java.util.HashMap;

import org.json.JSONObject;

public class EscADView extends ListAdapterView {

    public EscADView(Context context, ListDataAdapter adapter) {
        super(context, adapter);
    }

    /**
     * Filled once per row in createView and then reused on each bind.
     */
    class EscADVH extends ViewHolder {

        WubaDraweeView imageView;
        TextView titleView;
        TextView descView;
        TextView moreView;
        TextView buttonView;
    }

    @Override
    public View createView(Context context, ViewGroup parent, int layoutResourceId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.car_list_item_esc_ad, parent, false);

        EscADVH viewHolder = new EscADVH();

        viewHolder.imageView = itemView.findViewById(R.id.list_item_img);
        viewHolder.titleView = itemView.findViewById(R.id.tv_item_title);
        viewHolder.descView = itemView.findViewById(R.id.tv_item_desc);
        viewHolder.moreView = itemView.findViewById(R.id.tv_item_more_info);
        viewHolder.buttonView = itemView.findViewById(R.id.tv_item_button);

        itemView.setTag(R.integer.adapter_tag_viewholder_key, viewHolder);

        return itemView;
    }

    @Override
    public void bindView(int postion, View convetView, ViewGroup parent, Object itemData) {
        EscADVH holder = (EscADVH) convetView.getTag(R.integer.adapter_tag_viewholder_key);
        HashMap itemDataMap = (HashMap) itemData;

        // Stores the item currently shown on the row, replacing the previous one.
        convetView.setTag(R.integer.adapter_tag_metabean_key, itemDataMap);

        String picUrl = (String) itemDataMap.get("picUrl");
        // The image is only set when non-empty. An empty value leaves the view's current image as
        // it is. An empty title or description clears the text.
        if (!TextUtils.isEmpty(picUrl)) {
            holder.imageView.setImageURL(picUrl);
        }

        String title = (String) itemDataMap.get("title");
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
        } else {
            holder.titleView.setText("");
        }

        String desc = (String) itemDataMap.get("miaoshu");
        if (!TextUtils.isEmpty(desc)) {
            holder.descView.setText(desc);
        } else {
            holder.descView.setText("");
        }

        // The button is hidden on every bind so that a recycled row does not keep an earlier
        // item's button. It becomes visible only when the JSON has both a title and a bgcolor.
        holder.buttonView.setVisibility(View.GONE);
        String button = (String) itemDataMap.get("button");
        if (!TextUtils.isEmpty(button)) {
            try {
                JSONObject object = new JSONObject(button);
                String bottonTitle = object.optString("title");
                String buttonBgColor = object.optString("bgcolor");
                String buttonTitleColor = object.optString("titlecolor");

                // For example, {"title":"Call","bgcolor":"#FF5500"} shows a rounded button with
                // that fill. A title with no bgcolor leaves the button hidden.
                if (!TextUtils.isEmpty(bottonTitle) && !TextUtils.isEmpty(buttonBgColor)) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    // GradientDrawable takes the corner radius in pixels.
                    gradientDrawable.setCornerRadius(60.0F);
                    gradientDrawable.setColor(Color.parseColor(buttonBgColor));
                    holder.buttonView.setVisibility(View.VISIBLE);
                    holder.buttonView.setText(bottonTitle);
                    holder.buttonView.setBackground(gradientDrawable);
                }

                // The text color is applied even when the button stays hidden. Without titlecolor,
                // the color from an earlier bind stays.
                if (!TextUtils.isEmpty(buttonTitleColor)) {
                    holder.buttonView.setTextColor(Color.parseColor(buttonTitleColor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.moreView.setVisibility(View.GONE);
        String moreInfo = (String) itemDataMap.get("moreinfo");
        // This has to run after the button block because it tests the button's visibility. For
        // example, with a visible button the "moreinfo" text stays hidden.
        if (!TextUtils.isEmpty(moreInfo) && holder.buttonView.getVisibility() == View.GONE) {
            holder.moreView.setText(moreInfo);
            holder.moreView.setVisibility(View.VISIBLE);
        }

        String actiontype = (String) itemDataMap.get("actiontype");
        if(!TextUtils.isEmpty(actiontype)){
            // The event name is actiontype with "show" appended, so "banner" logs "bannershow"
            // under "carindex" with the adapter's category id. It is written on every bind,
            // including when a row scrolls back into view.
            CarActionLogUtils.writeActionLog(mContext, "carindex", actiontype + "show", adapter.getmCateId(), "", null);
        }

    }
}
