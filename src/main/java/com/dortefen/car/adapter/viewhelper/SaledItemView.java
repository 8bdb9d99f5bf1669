/*
 * Builds and fills a list row for a sold item: a rounded thumbnail with an optional video badge, a
 * title, a description, a price label, a price, and an optional button read from an infoButton
 * JSON object. createView caches the child views in a holder under a view tag, and bindView reads
 * that holder back. Taps on the row container open the infoButton action when there is one;
 * otherwise they are passed to the ListView's own item click listener, which is why the ListView
 * is passed in at construction. Rows whose position is in the adapter's clicked list get muted
 * text colors.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.view.ClickRelativeLayout;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.adapter.ViewHolder;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaledItemView extends ListAdapterView {
    /**
     * Used at tap time to reach the item click listener and the header count.
     */
    private ListView listView;

    public SaledItemView(Context mContext, ListDataAdapter adapter , ListView  listView) {
        super(mContext, adapter);
        this.listView = listView;
    }

    @Override
    public View createView(Context mContext, ViewGroup parent, int position) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.car_list_item_saled,
                parent, false);
        VH holder = new VH();
        holder.car_list_item_history = rootView.findViewById(R.id.car_list_item_history);
        holder.list_item_img = rootView.findViewById(R.id.list_item_img);
        holder.video_play_icon = rootView.findViewById(R.id.video_play_icon);
        holder.list_item_img_tag = rootView.findViewById(R.id.list_item_img_tag);
        holder.list_item_title = rootView.findViewById(R.id.list_item_title);
        holder.list_item_miaoshu = rootView.findViewById(R.id.list_item_miaoshu);
        holder.car_list_item_pricedesc = rootView.findViewById(R.id.car_list_item_pricedesc);
        holder.car_list_item_price = rootView.findViewById(R.id.car_list_item_price);
        holder.crl_saled = rootView.findViewById(R.id.crl_saled);
        rootView.setTag(R.integer.adapter_tag_viewholder_key, holder);
        return rootView;
    }
    @Override
    public void bindView(int position, View view, ViewGroup parent, Object bean) {
        final VH holder = (VH) view.getTag(R.integer.adapter_tag_viewholder_key);
        final HashMap<String, String> metaBean = (HashMap<String, String>) bean;
        view.setTag(R.integer.adapter_tag_metabean_key, metaBean);
        String src = metaBean.get("picUrl");
        RoundingParams roundingParams = new RoundingParams();
        // Gives all four corners the same 3dp radius.
        roundingParams.setCornersRadii(DisplayUtil.dip2px(mContext,3),DisplayUtil.dip2px(mContext,3),DisplayUtil.dip2px(mContext,3),DisplayUtil.dip2px(mContext,3));
        // A new hierarchy is built on every bind, using the same drawable as both the placeholder
        // and the failure image.
        GenericDraweeHierarchy gdh = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources()).setRoundingParams(roundingParams).build();
        gdh.setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.tradeline_list_item_image_bg_err));
        gdh.setFailureImage(mContext.getResources().getDrawable(R.drawable.tradeline_list_item_image_bg_err));
        holder.list_item_img.setHierarchy(gdh);
        // The picture is requested resized to 120x90 dp.
        holder.list_item_img.setResizeOptionsImageURI(UriUtil.parseUri(src),DisplayUtil.dip2px(mContext,120),DisplayUtil.dip2px(mContext,90));
        // Only the exact string "true" shows the video icon; any other value, including a missing
        // one, hides it with GONE.
        if ("true".equals(metaBean.get("shiPin"))) {
            holder.video_play_icon.setVisibility(View.VISIBLE);
        } else {
            holder.video_play_icon.setVisibility(View.GONE);
        }
        String title = metaBean.get("title");
        if (!TextUtils.isEmpty(title)) {
            // Html.fromHtml turns markup and entities into text, and toString drops any styling,
            // so only plain text is shown.
            holder.list_item_title.setText(Html.fromHtml( StringUtils.nvl(title) ).toString());
        } else {
            // Each text field is set to "" when its value is empty, so a reused row does not keep
            // the previous row's text.
            holder.list_item_title.setText("");
        }
        String miaoShu = metaBean.get("miaoshu");
        if (!TextUtils.isEmpty(miaoShu)) {
            holder.list_item_miaoshu.setText(miaoShu);
        } else {
            holder.list_item_miaoshu.setText("");
        }
        String priceTitle = metaBean.get("price_title");
        if (!TextUtils.isEmpty(priceTitle)) {
            holder.car_list_item_pricedesc.setText(priceTitle);
        } else {
            holder.car_list_item_pricedesc.setText("");
        }
        String priceValue = metaBean.get("price");
        if (!TextUtils.isEmpty(priceValue)) {
            holder.car_list_item_price.setText(priceValue);
        } else {
            holder.car_list_item_price.setText("");
        }

        try {
            String infoButton = metaBean.get("infoButton");
            if (!TextUtils.isEmpty(infoButton)) {
                // optString returns "" for any key the object lacks, so a missing title or action
                // counts as empty below.
                JSONObject json = new JSONObject(metaBean.get("infoButton"));
                holder.car_list_item_history.setVisibility(View.VISIBLE);
                String  infoButtonTitle = json.optString("title");
                if(!TextUtils.isEmpty(infoButtonTitle)){
                    holder.car_list_item_history.setText(infoButtonTitle);
                }
                final String action =json.optString("action");
                if(!TextUtils.isEmpty(action)){
                    // The listener captures the action read on this bind.
                    holder.car_list_item_history.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PageTransferManager.jump(mContext, action);
                        }
                    });
                } else {
                    // With no action, the button loses its listener and stops being clickable, so
                    // it shows text only.
                    holder.car_list_item_history.setOnClickListener(null);
                    holder.car_list_item_history.setClickable(false);
                }
            } else {
                holder.car_list_item_history.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The container listener parses infoButton again when tapped, reading from the metaBean
        // captured for this bind.
        holder.crl_saled.setClickListener(new ClickRelativeLayout.ClickListener() {
            @Override
            public void onTouchClick() {
                try{
                    String action = "";
                    String infoButton = metaBean.get("infoButton");
                    if (!TextUtils.isEmpty(infoButton)) {
                        JSONObject json = new JSONObject(metaBean.get("infoButton"));
                        action = json.optString("action");
                    }
                    if(!TextUtils.isEmpty(action)){
                        PageTransferManager.jump(mContext, action);
                    }else{
                        // Without an action, the tap goes to the ListView's item listener with the
                        // position shifted by the header count, because ListView positions include
                        // headers. For example, row 2 under one header is reported as 3, and the
                        // id passed is 0.
                        listView.getOnItemClickListener().onItemClick((AdapterView<?>) parent, view, position + listView.getHeaderViewsCount(), 0);
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The adapter's clicked items are keyed by adapter position, not by ListView position.
        if(adapter.getClickItemList().containsKey(position)){
            holder.list_item_title.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            holder.list_item_miaoshu.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
        }else{
            holder.list_item_title.setTextColor(mContext.getResources().getColor(R.color.car_list_item_title_color));
            holder.list_item_miaoshu.setTextColor(mContext.getResources().getColor(R.color.car_color_888888));
        }
    }


    class VH extends ViewHolder {
        TextView car_list_item_history;
        WubaDraweeView list_item_img;
        RecycleImageView video_play_icon;
        TextView list_item_img_tag;
        TextView list_item_title;
        TextView list_item_miaoshu;
        TextView car_list_item_pricedesc;
        TextView car_list_item_price;
        ClickRelativeLayout crl_saled;
    }
}
