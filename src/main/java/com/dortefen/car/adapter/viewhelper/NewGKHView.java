/*
 * Builds and fills one kind of car list row from a map of string fields. createView inflates the
 * row, looks up its child views once into a ListDataAdapter.ListDataViewHolder and stores that
 * holder as a view tag. bindView reads the holder back, so the view it gets must come from
 * createView. bindView then shows or hides each part of the row by whether its map key is empty,
 * parses the JSON held in operateTag and picTag, and passes part of the work to the owning
 * adapter. A tap on the shop button goes through enterShop, which opens the shop page, sends an
 * optional charge request on a pool thread and logs the click.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.utils.ChargeUtils;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.commoncode.network.toolbox.DefultJsonParser;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.view.EnhanceWordWrapTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGKHView extends ListAdapterView {
    public NewGKHView(Context mContext, ListDataAdapter adapter) {
        super(mContext, adapter);
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup, int position) {
        // attachToRoot is false so the list attaches the row itself, while viewGroup still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.car_list_item_view_huoche_new, viewGroup, false);
        ListDataAdapter.ListDataViewHolder holder = new ListDataAdapter.ListDataViewHolder();

        holder.mItemImg = (WubaDraweeView) view.findViewById(R.id.list_item_img);
        holder.mVideoImg = (RecycleImageView) view.findViewById(R.id.video_play_icon);
        holder.mTagmg = (WubaDraweeView) view.findViewById(R.id.tv_pic_2_tag);
        holder.mTitle = (EnhanceWordWrapTextView) view.findViewById(R.id.list_item_title);
        // The title is capped at two lines, whatever the layout sets.
        holder.mTitle.setMaxLines(2);
        holder.mTagImg = (WubaDraweeView) view.findViewById(R.id.tag_img);
        holder.mArea = (TextView) view.findViewById(R.id.list_item_area);
        holder.mPrice = (TextView) view.findViewById(R.id.list_item_price);
        holder.mTime = (TextView) view.findViewById(R.id.list_item_time);
        // ss飙新和精选
        holder.mTopJingIcon = (TextView) view.findViewById(R.id.list_item_icon_b);
        holder.mTimeLay = (LinearLayout) view.findViewById(R.id.list_item_three_line1);

        holder.mTags = (LineFlowLayout) view.findViewById(R.id.tags);
        holder.mExtendTag = (TextView) view.findViewById(R.id.list_item_extend_tag);
        holder.mPicTag = (TextView) view.findViewById(R.id.tv_pic_tag);
        holder.llOperate = (LinearLayout) view.findViewById(R.id.ll_operate);
        holder.mOperateImg = (WubaDraweeView) view.findViewById(R.id.iv_operate_icon);
        holder.operateTitle = (TextView) view.findViewById(R.id.tv_operate_title);
        holder.operateDesc = (TextView) view.findViewById(R.id.tv_operate_desc);

        holder.mShopLine = (RelativeLayout) view.findViewById(R.id.list_item_four_line);
        holder.mShopName = (TextView) view.findViewById(R.id.list_item_shop_name);
        holder.mShopButton = (TextView) view.findViewById(R.id.list_item_shop_button);

        // bindView casts the tag under this same key, so both methods must use one key for the
        // holder.
        view.setTag(R.integer.adapter_tag_viewholder_key, holder);
        return view;
    }

    @Override
    public void bindView(final int position, View view, final ViewGroup parent, Object itemData) {

        ListDataAdapter.ListDataViewHolder holder = (ListDataAdapter.ListDataViewHolder) view.getTag(R.integer.adapter_tag_viewholder_key);
        HashMap<String, String> data = (HashMap<String, String>) itemData;
        // The item map is kept on the row under the metabean key, so code that only has the view
        // can reach the item.
        view.setTag(R.integer.adapter_tag_metabean_key, data);
        // 标题信息
        holder.mTitle.setText(data.get("title"));
        // 价格信息
        holder.mPrice.setText(data.get("price"));
        // The int-only setTextAppearance exists from API 23, so older devices keep the price style
        // from the layout.
        if (Build.VERSION.SDK_INT >= 23) {
            holder.mPrice.setTextAppearance(CommonUtils.getFont(mContext));
        }

        // Kept in a final local because it drives both the badge here and the corner rounding of
        // the thumbnail further down.
        final String youXuanPicUrl = data.get("youXuanPicUrl");
        // Both branches check mTagImg for null, so a layout without tag_img just skips the badge.
        if (!TextUtils.isEmpty(youXuanPicUrl) && holder.mTagImg != null) {
            holder.mTagImg.setVisibility(View.VISIBLE);
            holder.mTagImg.setImageURL(youXuanPicUrl);
        } else if (holder.mTagImg != null) {
            holder.mTagImg.setVisibility(View.GONE);
        }

        String type = data.get("itemtype");
        String score = data.get("templateDataSur");
        String dataType = data.get("dataType");
        String dataTypeName = data.get("dataTypeDesc");
        String dataTypeFont = data.get("dataTypeColor");

        String operateTagStr = data.get("operateTag");

        // The block is shown before parsing, so it stays visible even if the JSON is malformed. An
        // empty icon is hidden, and an empty title or desc is cleared.
        if (!TextUtils.isEmpty(operateTagStr)) {
            holder.llOperate.setVisibility(View.VISIBLE);
            try {
                JSONObject operateObject = new JSONObject(operateTagStr);
                String iconUrl = operateObject.optString("icon");
                String operateTitle = operateObject.optString("title");
                String operateDesc = operateObject.optString("desc");

                if (!TextUtils.isEmpty(iconUrl)) {
                    holder.mOperateImg.setVisibility(View.VISIBLE);
                    holder.mOperateImg.setImageURL(iconUrl);
                } else {
                    holder.mOperateImg.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(operateTitle)) {
                    holder.operateTitle.setText(operateTitle);
                } else {
                    holder.operateTitle.setText("");
                }

                if (!TextUtils.isEmpty(operateDesc)) {
                    holder.operateDesc.setText(operateDesc);
                } else {
                    holder.operateDesc.setText("");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            holder.llOperate.setVisibility(View.GONE);
        }

        // The whole shop line hangs on shopName. The button inside it is shown or hidden
        // separately, by shopdetailAction.
        if (!TextUtils.isEmpty(data.get("shopName"))) {
            holder.mShopLine.setVisibility(View.VISIBLE);
            holder.mShopName.setText(data.get("shopName"));
        } else {
            holder.mShopLine.setVisibility(View.GONE);
        }
        // Final so the click listener below can capture it.
        final String shopAction = data.get("shopdetailAction");
        if (!TextUtils.isEmpty(shopAction)) {
            holder.mShopButton.setVisibility(View.VISIBLE);
            // Each bind sets a new listener, which replaces the one from a recycled row, so a tap
            // always uses this item's action.
            holder.mShopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterShop(shopAction);
                }
            });
        } else {
            holder.mShopButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dataTypeName)) {
            holder.mTopJingIcon.setVisibility(View.VISIBLE);
            holder.mTopJingIcon.setText(dataTypeName);
            try {
                // parseColor throws on an unknown format and on null. The catch covers both, and
                // the label then keeps whatever text color it already had.
                int color = Color.parseColor(dataTypeFont);
                holder.mTopJingIcon.setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.mTopJingIcon.setVisibility(View.GONE);
        }
        // ss飙新和精选

        holder.mTags.setVisibility(View.GONE);

        // The owning adapter fills further holder fields from the same map. Which fields it sets
        // is decided there.
        adapter.setViewType1(data, holder);

        // 设置标题文字点击效果
        if (adapter.getClickItemList().containsKey(position)) {
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            holder.mArea.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
        } else {
            // 这里需要把字体颜色初始化
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.car_list_item_title_color));
            holder.mArea.setTextColor(mContext.getResources().getColor(R.color.car_color_888888));
        }

        // The item url is kept on the row under its own tag key, next to the holder and the data
        // map.
        view.setTag(R.integer.adapter_tag_url_key, data.get("url"));

        // 展示图片
        if (adapter.isShowThub()) {
            holder.mItemImg.setVisibility(View.VISIBLE);
            // A new RoundingParams is made on each bind, so corners from the previous item never
            // carry over.
            RoundingParams roundingParams = new RoundingParams();
            // Null or empty counts as "no badge" here, like the isEmpty check above. A non-empty URL
            // rounds just the top corners.
            if (!TextUtils.isEmpty(youXuanPicUrl)) {
                // Radii are in the order top-left, top-right, bottom-right, bottom-left, so (3dp,
                // 3dp, 0, 0) rounds only the top. This leaves the bottom square where the badge
                // sits.
                roundingParams.setCornersRadii(DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3), 0, 0);
            } else {
                roundingParams.setCornersRadii(DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3));
            }

            // The hierarchy is taken from the view, changed and set back, so the new rounding
            // applies to the image already attached.
            GenericDraweeHierarchy hierarchy = holder.mItemImg.getHierarchy();
            hierarchy.setRoundingParams(roundingParams);
            holder.mItemImg.setHierarchy(hierarchy);
            // The image is decoded at about 120 by 90 dp, not at its full size.
            holder.mItemImg.setResizeOptionsImageURI(UriUtil.parseUri(data.get("picUrl")), DisplayUtil.dip2px(mContext, 120), DisplayUtil.dip2px(mContext, 90));
        } else {
            holder.mItemImg.setVisibility(View.GONE);
        }
        // The constant goes first so a missing shiPin key gives false instead of throwing. Any
        // value other than "true" hides the play icon.
        if ("true".equals(data.get("shiPin"))) {
            holder.mVideoImg.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoImg.setVisibility(View.GONE);
        }

        String picTag = data.get("picTag");
        if (TextUtils.isEmpty(picTag)) {
            holder.mPicTag.setVisibility(View.GONE);
            holder.mTagmg.setVisibility(View.GONE);
        } else {
            try {
                JSONObject object = new JSONObject(picTag);
                String tag = object.optString("text");
                String tagType = object.optString("type");
                // A type of "2" shows the 40 by 40 dp icon from iconUrl and hides the text tag.
                // Any other type, including a missing one, shows the text. optString gives "" for
                // a missing key, so that case shows an empty but visible label.
                if (!TextUtils.isEmpty(tagType) && "2".equals(tagType)) {
                    holder.mTagmg.setVisibility(View.VISIBLE);
                    holder.mTagmg.setResizeOptionsImageURI(UriUtil.parseUri(object.optString("iconUrl")), DisplayUtil.dip2px(mContext, 40), DisplayUtil.dip2px(mContext, 40));
                    holder.mPicTag.setVisibility(View.GONE);
                } else {
                    holder.mPicTag.setText(tag);
                    holder.mPicTag.setVisibility(View.VISIBLE);
                    holder.mTagmg.setVisibility(View.GONE);
                }
            } catch (JSONException je) {
                // Malformed picTag JSON hides both tag views instead of leaving a recycled row's
                // tag on screen.
                holder.mPicTag.setVisibility(View.GONE);
                holder.mTagmg.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Opens the page for shopAction first. If parseCahrgeURL gets a URL out of the action, it also
     * sends a GET to that URL on a pool thread and ignores the reply. It logs the shop click last,
     * whether or not a charge URL was found.
     */
    private void enterShop(String shopAction) {
        if (!StringUtils.isEmpty(shopAction)) {
            PageTransferManager.jump(mContext, shopAction);
            final String url = ChargeUtils.parseCahrgeURL(shopAction);
            if (!StringUtils.isEmpty(url)) {
                // newInstance is called before addExecuteTask, which this code relies on to set up
                // the pool first.
                ThreadPoolManager.newInstance();
                ThreadPoolManager.addExecuteTask(new Runnable() {
                    @Override
                    public void run() {
                        JsonRequest jsonRequest = new JsonRequest<>(url, null, new DefultJsonParser());
                        try {
                            // Redirects are switched off, so only the charge URL itself is hit.
                            // Any network failure is only logged and never reaches the UI.
                            jsonRequest.setRedirectsTimes(0);
                            jsonRequest.closeAutoRedirects();
                            NetWorkFactory.getInstance().getNetWorkApi().request(jsonRequest);
                        } catch (Exception e) {
                            LOGGER.e("TradeLineHttpApi", "sendChargeUrl", e);
                        }
                    }
                });
            }
            ActionLogUtils.writeActionLog(mContext, "list", "jrdp", "4292", "A_list", "4292", adapter.getCateFullPath());
        }
    }
}
