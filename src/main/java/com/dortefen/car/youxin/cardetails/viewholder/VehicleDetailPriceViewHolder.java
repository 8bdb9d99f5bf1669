/*
 * Fills the price block of a car detail page from a DetailCarViewBean: the car name, a model-trait
 * label, coloured tag chips, a list of buy-car services, the down-payment and monthly-payment
 * line, and a special-description row. setData is the entry point. It stores the context, bean and
 * server time in fields, then calls the private helpers, which read those fields. The helpers
 * therefore give correct results only after setData has assigned them. When there is no usable
 * data, a placeholder image is shown in place of the whole description container. Tag colours come
 * from a JSON config string, with a fixed table per tag type as the fallback.
 */
package com.dortefen.car.youxin.cardetails.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dortefen.car.R;
import com.dortefen.car.utils.TransferBeanUtils;
import com.dortefen.car.youxin.base.YxBaseViewHolder;
import com.dortefen.car.youxin.bean.CouponData;
import com.dortefen.car.youxin.bean.DetailCarViewBean;
import com.dortefen.car.youxin.bean.MarketItemTagColor;
import com.dortefen.car.youxin.cardetails.adapter.DetailsServiceAdapter;
import com.dortefen.car.youxin.gloabal.U2Gson;
import com.dortefen.car.youxin.utils.FingerPrintConfig;
import com.dortefen.car.youxin.utils.ScreenUtils;
import com.dortefen.car.youxin.utils.StringUtils;
import com.dortefen.car.youxin.utils.TypeConversionUtils;
import com.dortefen.car.youxin.widget.EllipsizeLayout;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 车辆详情-价格
 */
public class VehicleDetailPriceViewHolder extends YxBaseViewHolder {

    // 服务点击回调
    private SupportCallback mSupportCallback;
    // 服务器时间
    private String mServerTime;

    /**
     * Set in setData. Helpers that inflate views or resolve resources use it, so they work only
     * after a successful setData.
     */
    private Context mContext;
    // 接口数据
    private DetailCarViewBean mDetailCarViewBean;

    /**
     * Last name written to the title view. setData compares against it to skip a setText when the
     * name is unchanged.
     */
    private String mOldCarName = null;
    private String mOldLevelScoreImg = null;

    // 特色看点
    private RelativeLayout rlSpecialDesc;
    private TextView tvSpecialDesc;

    // 车辆标签
    private EllipsizeLayout llVehicelTipsContainer;

    // 首付
    private RelativeLayout rlVehicleDetailHalfPrice;
    /**
     * Gets the outer click listener in the constructor. Its styled text is built by refreshPrice.
     */
    private TextView tvDownPayment;
    // 车辆标签特点
    private TextView tv_model_character;
    // 车辆描述
    private ConstraintLayout ll_detail_description_container;
    private TextView tvVehicleDetailsCarName;
    // 服务信息
    private RecyclerView rv_details_service;
    private ImageView iv_description;
    // 服务器时间与本地时间的差值
    private long diffBetweenServerTime;
    // 上一次服务器中的时间
    private long lastServerTime;

    /**
     * The outer listener is wired only to the down-payment text. The callback may be null (the
     * subclass passes null); it is handed to the service adapter and to the trait label's click.
     */
    public VehicleDetailPriceViewHolder(View itemView, View.OnClickListener mOnClickListener, SupportCallback mSupportCallback) {
        super(itemView);

        this.mSupportCallback = mSupportCallback;

        rlSpecialDesc = (RelativeLayout) itemView.findViewById(R.id.rl_special_desc);
        tvSpecialDesc = (TextView) itemView.findViewById(R.id.tv_special_desc);

        llVehicelTipsContainer = (EllipsizeLayout) itemView.findViewById(R.id.ll_detail_vdpvh_vehiceltipscontainer);
        rlVehicleDetailHalfPrice = (RelativeLayout) itemView.findViewById(R.id.rl_detail_vdpvh_halfprice);
        tvDownPayment = (TextView) itemView.findViewById(R.id.tv_detail_vdpvh_downpayment);
        tv_model_character = itemView.findViewById(R.id.tv_model_character);
        tvDownPayment.setOnClickListener(mOnClickListener);
        ll_detail_description_container = (ConstraintLayout) itemView.findViewById(R.id.ll_detail_description_container);
        tvVehicleDetailsCarName = (TextView) itemView.findViewById(R.id.tv_detail_vehicledetailprice_carname);
        rv_details_service = itemView.findViewById(R.id.rv_details_service);
        iv_description = itemView.findViewById(R.id.iv_description);
    }

    /**
     * 设置数据
     * 1、标签
     * 2、价格
     * 3、车辆描述
     * 4、服务
     */
    public void setData(Context context, DetailCarViewBean detailCarViewBean, String serverTime) {
        // A null bean, or a non-cached bean (isCache 0) with an empty price, shows the placeholder
        // and returns early. Fields from any earlier bind then stay as they were.
        if (detailCarViewBean == null || (detailCarViewBean.getIsCache() == 0 && TextUtils.isEmpty
                (detailCarViewBean.getPrice()))) {
            iv_description.setVisibility(View.VISIBLE);
            ll_detail_description_container.setVisibility(View.GONE);
            return;
        }
        this.mContext = context;
        this.mDetailCarViewBean = detailCarViewBean;
        this.mServerTime = serverTime;
        // The trait label shows only when both the trait object and its label are non-empty.
        if (mDetailCarViewBean.getModel_trait() != null &&
                !StringUtils.isEmpty(mDetailCarViewBean.getModel_trait().label)) {
            tv_model_character.setVisibility(View.VISIBLE);
            tv_model_character.setText(mDetailCarViewBean.getModel_trait().label);
            tv_model_character.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean is read from the field at click time, so the click reflects the
                    // latest bind. A URL jump takes precedence over the type callback; if both are
                    // empty, the click does nothing.
                    if (!StringUtils.isEmpty(mDetailCarViewBean.getModel_trait().url)) {
                        String url = mDetailCarViewBean.getModel_trait().url;
                        PageTransferManager.jump(mContext, TransferBeanUtils.getTransFromUrl(url, false));
                    } else if (!StringUtils.isEmpty(mDetailCarViewBean.getModel_trait().type)) {
                        mSupportCallback.onClick(mDetailCarViewBean.getModel_trait().type,
                                mDetailCarViewBean.getModel_trait().label);
                    }
                }
            });
        } else {
            tv_model_character.setVisibility(View.GONE);
        }
        iv_description.setVisibility(View.GONE);
        ll_detail_description_container.setVisibility(View.VISIBLE);
        String carName = detailCarViewBean.getCarname();
        // A null name is always written. Any other name is written only when it differs from the
        // cached one.
        if (carName == null || !carName.equals(mOldCarName)) {
            mOldCarName = carName;
            tvVehicleDetailsCarName.setText(carName);
        }
        List<DetailCarViewBean.BuyCarService.BuyCarDes> supports = detailCarViewBean.getSupports();
        if (supports != null && supports.size() > 0) {
            rv_details_service.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are created on every bind, so the list always shows
            // the current supports list.
            rv_details_service.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rv_details_service.setAdapter(new DetailsServiceAdapter(mContext, supports, mSupportCallback));
        } else {
            rv_details_service.setVisibility(View.GONE);
        }

        /* 价格 */
        if ("1".equals(detailCarViewBean.getMortgage())) {
            // 低首付显示
            showDownPayment(context);
        } else if (!TextUtils.isEmpty(detailCarViewBean.getMortgage_price())) {
            // The row is shown when mortgage is "1" or a mortgage price exists. refreshPrice hides
            // it again when the mortgage price is empty, so mortgage "1" with no price ends up
            // hidden.
            showDownPayment(context);
        } else {
            dismissDownPayment();
        }
        // Both helpers read mDetailCarViewBean, so they must run after the assignments above.
        setTips();
        setSpecialDescVisibility();

        // 让布局重绘
        itemView.requestLayout();
    }

    /**
     * Builds a grey, 12dp, single-line, end-ellipsized label with 10dp right padding and an arrow
     * drawable on its left, separated from the text by 5dp.
     */
    private View generateServiceView(String text) {
        TextView supportItemTitle = new TextView(mContext);
        supportItemTitle.setText(text);
        supportItemTitle.setTextColor(mContext.getResources().getColor(R.color.car_yx_color_999999));
        supportItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        supportItemTitle.setLines(1);
        supportItemTitle.setEllipsize(TextUtils.TruncateAt.END);
        supportItemTitle.setPadding(0, 0, ScreenUtils.dip2px(mContext, 10), 0);
        // 箭头图标放在文字左侧
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.car_detail_right_arrow);
        // setCompoundDrawables draws with the drawable's own bounds, so without this call the
        // arrow would have empty bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        supportItemTitle.setCompoundDrawablePadding(ScreenUtils.dip2px(mContext, 5));
        supportItemTitle.setCompoundDrawables(drawable, null, null, null);
        return supportItemTitle;
    }

    // 特色看点
    private void setSpecialDescVisibility() {
        // Hidden when there is no bean or its special description is empty. Otherwise the text is
        // shown.
        if (mDetailCarViewBean == null || StringUtils.isEmpty(mDetailCarViewBean.getSpecial_desc())) {
            rlSpecialDesc.setVisibility(View.GONE);
        } else {
            rlSpecialDesc.setVisibility(View.VISIBLE);
            tvSpecialDesc.setText(mDetailCarViewBean.getSpecial_desc());
        }
    }

    /**
     * 初始化标签信息
     */
    private void setTips() {
        // Clearing first keeps a rebind from appending a second set of tag chips.
        llVehicelTipsContainer.removeAllViews();
        if (mDetailCarViewBean.getTag_lists() != null && mDetailCarViewBean.getTag_lists().size() > 0) {
            llVehicelTipsContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < mDetailCarViewBean.getTag_lists().size(); i++) {
                GradientDrawable tagBackground = new GradientDrawable();
                tagBackground.setCornerRadius(ScreenUtils.dip2px(mContext, 2));

                // Each tag gets its own inflated TextView and its own rounded 2dp background.
                final TextView tv = (TextView) View.inflate(mContext, R.layout.car_yx_marketbase_item_right_tag, null);
                // Only the chip at index 2 (the third one) ellipsizes its text at the end.
                if (i == 2) {
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                }
                String type = mDetailCarViewBean.getTag_lists().get(i).getType();
                // Tags with an empty type are skipped entirely, so they add no chip.
                if (!TextUtils.isEmpty(type)) {
                    String[] colorArray = getColorArrayFromConfig(type);
                    // Config colours are tried first. If no key matched, the array holds nulls,
                    // Color.parseColor throws, and the catch falls back to the fixed table.
                    if (colorArray != null && colorArray.length == 2) {
                        String bgColorStr = colorArray[0];
                        String textColorStr = colorArray[1];
                        try {
                            tagBackground.setColor(Color.parseColor(bgColorStr));
                            tv.setTextColor(Color.parseColor(textColorStr));
                        } catch (Exception e) {
                            setDefaultTagColor(tagBackground, tv, type);
                        }
                    } else {
                        setDefaultTagColor(tagBackground, tv, type);
                    }
                    // An empty name leaves whatever text the inflated layout already has.
                    if (!TextUtils.isEmpty(mDetailCarViewBean.getTag_lists().get(i).getName())) {
                        tv.setText(mDetailCarViewBean.getTag_lists().get(i).getName());
                    }
                    tv.setBackgroundDrawable(tagBackground);
                    llVehicelTipsContainer.addView(tv);
                }
            }
        } else {
            llVehicelTipsContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Returns {background, text} colour strings for a tag type from the JSON map in
     * FingerPrintConfig. It always returns a two-slot array, whose slots stay null when the config
     * is empty or no key matches. The JSON is parsed again on each call, which means once per tag.
     */
    private String[] getColorArrayFromConfig(String type) {
        String[] colorArray = new String[2];
        String mMarketItemTagColor = FingerPrintConfig.getMarketItemTagColor();
        if (!TextUtils.isEmpty(mMarketItemTagColor)) {
            HashMap<String, MarketItemTagColor> colorHashMap = U2Gson.getInstance().fromJson(mMarketItemTagColor, new TypeToken<HashMap<String, MarketItemTagColor>>() {
            }.getType());
            if (colorHashMap != null) {
                Set<String> keys = colorHashMap.keySet();
                // key 中下划线后的部分与标签类型一致时，取该 key 对应的颜色值
                for (String key : keys) {
                    // Keys are matched on the segment after the first underscore: a key such as
                    // "x_5_y" splits into ["x", "5", "y"] and matches type "5". If several keys
                    // match, the last one in map iteration order wins.
                    if (key.contains("_")) {
                        String[] split = key.split("_");
                        if (split != null && split.length > 1) {
                            if (type.equals(split[1])) {
                                MarketItemTagColor itemTagColor = colorHashMap.get(key);
                                String bgcolor = itemTagColor.getBgcolor();
                                String textcolor = itemTagColor.getNamecolor();
                                colorArray[0] = bgcolor;
                                colorArray[1] = textcolor;
                            }
                        }
                    }
                }
            }
        }
        return colorArray;
    }

    /**
     * Fixed colour pairs by tag type. Types 6 through 13 share one pair. An unlisted type leaves
     * the background uncoloured and the text colour as inflated.
     */
    private void setDefaultTagColor(GradientDrawable tagBackground, TextView tv, String type) {
        switch (type) {
            case "1":
                tagBackground.setColor(Color.parseColor("#e9f2ff"));
                tv.setTextColor(Color.parseColor("#599FFD"));
                break;
            case "4":
                tagBackground.setColor(Color.parseColor("#19cc9238"));
                tv.setTextColor(Color.parseColor("#c9a672"));
                break;
            case "5":
                tagBackground.setColor(Color.parseColor("#fdf1df"));
                tv.setTextColor(Color.parseColor("#F19D27"));
                break;
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
            case "11":
            case "12":
            case "13":
                tagBackground.setColor(Color.parseColor("#199ba7be"));
                tv.setTextColor(Color.parseColor("#8A99B5"));
                break;
            case "14":
                tagBackground.setColor(Color.parseColor("#19ff4800"));
                tv.setTextColor(Color.parseColor("#ffff4800"));
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏"首付"
     */
    private void dismissDownPayment() {
        rlVehicleDetailHalfPrice.setVisibility(View.GONE);
    }

    /**
     * 显示"首付"
     */
    private void showDownPayment(Context context) {
        // Shows the row before building its text. refreshPrice may hide it again.
        rlVehicleDetailHalfPrice.setVisibility(View.VISIBLE);
        refreshPrice(context, mDetailCarViewBean.getMortgage_price(), mDetailCarViewBean.getMonth_price());
    }

    /**
     * 特殊文案格式化
     */
    private void setSpannable(String text, String contains, TextView downpayment_data) {
        // Example: text "首付3万" with contains "万" becomes "首付3 万". The first "万" is at index 4, so
        // indices 3 to 5 (the space and "万") get 12dp text. Every occurrence gains a space, but
        // only the first is resized.
        if (!TextUtils.isEmpty(text)) {
            // 在 contains 前插入空格，并缩小空格及其后一个字符的字号
            String result = text.replace(contains, " " + contains);
            SpannableString real = new SpannableString(result);
            int realIndex = result.indexOf(contains);
            if (realIndex == -1) {
                downpayment_data.setText(result);
                return;
            }

            // When contains starts at index 0 or 1, no text is set and the view keeps its previous
            // content. Empty text clears the view.
            if (realIndex > 1) {
                real.setSpan(new AbsoluteSizeSpan(12, true), realIndex - 1, realIndex + 1, Spannable
                        .SPAN_INCLUSIVE_INCLUSIVE);
                downpayment_data.setText(real);
            }
        } else {
            downpayment_data.setText("");
        }
    }

    /**
     * Receives the trait type and label when the model-trait label is clicked without a URL; it is
     * also passed to the service adapter.
     */
    public interface SupportCallback {
        void onClick(String type, String label);
    }

    /**
     * 刷新价格
     */
    private void refreshPrice(Context cxt, String refreshData, String tenderPrice) {
        // An empty down payment hides the whole row, so the text below always includes the down
        // payment.
        if (TextUtils.isEmpty(refreshData)) {
            rlVehicleDetailHalfPrice.setVisibility(View.GONE);
            return;
        }
        if (mDetailCarViewBean != null) {
            TextUtils.isEmpty(mDetailCarViewBean.getDyad_icon());
        }
        String dyad_s = "首付低至";
        String full_result = "";
        // The prefix is "首付低至" unless is_show_fyc is "1", which switches it to "一成首付".
        if (mDetailCarViewBean != null && "1".equals(mDetailCarViewBean.getIs_show_fyc())) {
            dyad_s = "一成首付";
        }
        if (TextUtils.isEmpty(tenderPrice)) {
            if (TextUtils.isEmpty(refreshData)) {
                // 都没有不显示
                full_result = "";
            } else {
                // 无月供，仅有首付
                full_result = dyad_s + refreshData;
            }
        } else {
            if (TextUtils.isEmpty(refreshData)) {
                // 有月供，无首付
                full_result = "月供" + tenderPrice;
            } else {
                // 两者都有，正常显示
                full_result = dyad_s + refreshData + " 月供" + tenderPrice;
            }
        }

        // Example: prefix "首付低至", down payment "3.2万" and monthly "2000" give "首付低至3.2万 月供2000"
        // (15 chars). The first span runs from 4 to 4+4-1=7, and the monthly span from 9+2=11 to
        // 15-1=14.
        SpannableString spannableString = new SpannableString(full_result);
        if (full_result.contains(dyad_s)) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4800")), dyad_s
                    .length(), full_result.indexOf(refreshData) + refreshData.length() - 1, Spannable
                    .SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (full_result.contains("月供")) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4800")), full_result
                    .indexOf("月供") + 2, full_result.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvDownPayment
                .setText(spannableString);

    }

    /**
     * 检查活动价格是否已经过了时间
     */
    private long getCountDownTime(CouponData couponData) {
        // Returns milliseconds until the coupon end time, using the server clock. It returns 0 if
        // the coupon has ended or a time string does not parse.
        long countDownTime = 0;
        String endTime = couponData.getEnd_time();
        long activityTime = TypeConversionUtils.string2Long(endTime, 0);
        long serverTime = TypeConversionUtils.string2Long(mServerTime, 0);
        // 初始化时间误差
        if (lastServerTime == 0 || lastServerTime != serverTime) {
            lastServerTime = serverTime;
            diffBetweenServerTime = lastServerTime - System.currentTimeMillis();
        }
        serverTime = System.currentTimeMillis() + diffBetweenServerTime;
        // 活动还未结束
        if (activityTime > serverTime) {
            countDownTime = activityTime - serverTime;
        }

        return countDownTime;
    }
}
