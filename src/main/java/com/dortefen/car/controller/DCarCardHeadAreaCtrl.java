/*
 * Builds the header card of a car detail page from a DCarCardHeadBean: an ad banner, title,
 * reassurance icon, tag flow, comment count, price row, valuation link, cost-performance row and
 * phone row. It extends the video/image browse controller and supplies it the image list container
 * and image bean. attachBean must run before getInflateView, which reads mBean without a null
 * check and stores the inflated root in the inflate field that initPriceInfos and
 * getShareCardTapsBitmap later search. A CallPhoneManager is created on the first phone click, and
 * after that it receives the onStart and onDestroy calls.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.LineFlowAdapter;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DCarCardHeadBean;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.car.utils.BitmapUtils;
import com.dortefen.car.utils.CallPhoneManager;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarJsonUtils;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.utils.PushLogManager;
import com.dortefen.car.view.dialog.CarDetailTagExpainDialog;
import com.dortefen.car.view.lineflow.FlowAdapter;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCarCardHeadAreaCtrl extends DCarVideoImageBrowseAreaCtrl {

    public static final String TAG = DCarCardHeadAreaCtrl.class.getName();
    public static final String TAG_NAME = "car_card_area";
    public static final String TAG_NAME_JSON = "car_card_area";

    /**
     * Root of the card layout, set at the start of getInflateView; it stays null until then, so
     * the helpers that look up children through it depend on that call having happened.
     */
    private View inflate;
    private DCarCardHeadBean mBean;
    private CallPhoneManager callPhoneManager;
    /**
     * Cached once on first request and never rebuilt, so later changes to the tag view are not
     * reflected in it.
     */
    private Bitmap shareCardTapsBitmap;
    /**
     * Created on the first tag click and then reused, so repeated clicks reopen the same dialog
     * instance with fresh tags.
     */
    private CarDetailTagExpainDialog detailTagExpainDialog;

    public DCarCardHeadAreaCtrl(WPlayerVideoView playerVideoView, boolean isSellCar, int historyListSize,
                                boolean isFangShow) {
        super(playerVideoView, isSellCar, historyListSize, isFangShow);
    }

    @Override
    protected View getMiddleImageControllerView() {
        // Supplies the parent class with the container for the middle image list inside this
        // card's layout.
        return inflateView.findViewById(R.id.rl_card_img_list);
    }

    @Override
    protected View getInflateView(Context context, ViewGroup viewGroup) {
        // Assigned to the field first because initPriceInfos, called further down, reads the field
        // rather than a parameter.
        inflate = inflate(context, R.layout.car_detail_card_head_layout, viewGroup);

        // The banner is shown only when the ad bean exists and has a non-empty image URL;
        // otherwise the view is hidden.
        final DCarCardHeadBean.CardADAreaBean cardADArea = mBean.cardADArea;
        final WubaDraweeView adView = (WubaDraweeView) inflate.findViewById(R.id.dv_car_card_ad);
        if (cardADArea != null && !StringUtils.isEmpty(cardADArea.img)) {
            // Written on every build of the view that shows an ad, not on actual display.
            ActionLogUtils.writeActionLog(context, "detail", "topadbannershow", mJumpDetailBean.full_path);
            adView.setVisibility(View.VISIBLE);

            adView.setImageURL(cardADArea.img);

            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarActionLogUtils
                            .writeActionLogWithTid(context, "detail", "topadbannerclick", mJumpDetailBean.full_path,
                                    mJumpDetailBean, "", null);
                    // Reads the ad action from mBean at click time rather than from the captured
                    // local, so the bean present at click time decides the target.
                    PageTransferManager.jump(context, mBean.cardADArea.actionBean);
                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }

        //标题
        TextView titleView = (TextView) inflate.findViewById(R.id.tv_car_card_title);
        //放心车标识
        ImageView relieveCarView = (ImageView) inflate.findViewById(R.id.dv_car_card_relieve_car);
        //标签
        final LineFlowLayout tagsView = (LineFlowLayout) inflate.findViewById(R.id.car_detail_head_tags);
        //评论数量
        final TextView commentNumsView = (TextView) inflate.findViewById(R.id.tv_car_detail_tag_comment_nums);

        //为标题绑定数据
        titleView.setText(mBean.titleInfo.title);

        //设置放心车标识显示状态
        if (!StringUtils.isEmpty(mBean.titleInfo.isfxc)) {
            relieveCarView.setVisibility(View.VISIBLE);
            relieveCarView.setImageResource(R.drawable.car_careless_car_icon);
        } else {
            relieveCarView.setVisibility(View.GONE);
        }

        // Null and empty tag lists are treated alike and hide the flow layout.
        if (mBean.tags == null || mBean.tags.size() == 0) {
            tagsView.setVisibility(View.GONE);
        } else {
            tagsView.setVisibility(View.VISIBLE);
            tagsView.setAdapter(new LineFlowAdapter(context, mBean.tags));
            // A click on the layout background and a click on a single tag both open the same
            // explanation dialog.
            tagsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTagExplainDialog(tagsView);
                }
            });

            tagsView.setOnItemClickListener(new FlowAdapter.OnTagItemClickListener<CarCommonTagBean>() {
                @Override
                public boolean onItemClick(View view, CarCommonTagBean bean) {
                    showTagExplainDialog(tagsView);
                    return false;
                }
            });
        }

        // 评论数
        if (mBean.commentTagBean == null) {
            commentNumsView.setVisibility(View.GONE);
        } else {
            commentNumsView.setVisibility(View.VISIBLE);
            // Text and color are applied separately, each only when non-empty, so a missing value
            // leaves the layout's default in place.
            if (!TextUtils.isEmpty(mBean.commentTagBean.text)) {
                commentNumsView.setText(mBean.commentTagBean.text);
            }
            if (!TextUtils.isEmpty(mBean.commentTagBean.color)) {
                // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for strings it cannot parse.
                int color = Color.parseColor(mBean.commentTagBean.color);
                commentNumsView.setTextColor(color);
            }
        }

        // Must come after the inflate field is set, since initPriceInfos finds its row through
        // that field.
        initPriceInfos(mBean.priceInfos);

        final DCarCardHeadBean.PhoneInfo phoneInfo = mBean.phoneInfo;
        final DCarCardHeadBean.CostPerformance costPerformance = mBean.costPerformance;

        View mLineCarDetailCostAndPhone = inflate.findViewById(R.id.line_car_detail_cost_and_phone);

        // 告知电话为空的时候，将分割线隐藏
        if (phoneInfo == null || TextUtils.isEmpty(phoneInfo.phonenum)) {
            mLineCarDetailCostAndPhone.setVisibility(View.GONE);
        } else {
            mLineCarDetailCostAndPhone.setVisibility(View.VISIBLE);
        }

        // Without valuation info nothing here touches rl_gujia_link, so it keeps the visibility
        // set in the layout.
        if (mBean.gujia_info != null) {
            WubaDraweeView guJiaIcon = (WubaDraweeView) inflate.findViewById(R.id.gujia_icon);
            TextView guJiaText = (TextView) inflate.findViewById(R.id.gujia_text);
            TextView guJiaAnalyse = (TextView) inflate.findViewById(R.id.gujia_analyse);
            inflate.findViewById(R.id.rl_gujia_link).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mBean.gujia_info.picUrl)) {
                guJiaIcon.setVisibility(View.VISIBLE);
                guJiaIcon.setImageURL(mBean.gujia_info.picUrl);
            } else {
                guJiaIcon.setVisibility(View.GONE);
            }
            guJiaText.setText(mBean.gujia_info.xingjiabi_text);
            guJiaAnalyse.setText(mBean.gujia_info.title);
            inflate.findViewById(R.id.rl_gujia_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is checked when clicked; a null action makes the click do
                    // nothing.
                    if (mBean.gujia_info.action != null) {
                        PageTransferManager.jump(mContext, mBean.gujia_info.action.getAction());
                    }
                }
            });
        }

        setCostPerformanceView(inflate, costPerformance);

        setPhoneView(context, inflate, phoneInfo);

        return inflate;
    }

    /**
     * 显示标签说明弹窗
     */
    private void showTagExplainDialog(final LineFlowLayout tagsView) {

        // Logged on every attempt to open the dialog, whether from the layout or from an item.
        CarActionLogUtils.writeActionLog(mContext, "detail", "tag_explanation", "4,29", "", null);

        if (detailTagExpainDialog == null) {
            detailTagExpainDialog = new CarDetailTagExpainDialog(mContext);
        }

        // Shows only the tags that fit on the first line, e.g. 7 tags with 4 on line one gives
        // subList(0, 4); a count of zero, or a count larger than the list that makes subList
        // throw, falls back to the full list.
        if (tagsView.getmFirstLineCount() != 0) {
            try {
                detailTagExpainDialog.setTags(mBean.tags.subList(0, tagsView.getmFirstLineCount()));
            } catch (Exception e) {
                LOGGER.e(e);
                detailTagExpainDialog.setTags(mBean.tags);
            }
        } else {
            detailTagExpainDialog.setTags(mBean.tags);
        }

        detailTagExpainDialog.show();
    }

    private void initPriceInfos(List<DCarCardHeadBean.PriceInfoBean> priceInfos) {
        // A null list leaves the price row as laid out; an empty list sets a weight sum of 0 and
        // adds nothing.
        if (priceInfos == null) {
            return;
        }

        LinearLayout infoLayout = (LinearLayout) inflate.findViewById(R.id.ll_info_layout);
        // Each item has weight 1 against a sum equal to the item count, so with 3 items the free
        // width is split equally three ways.
        infoLayout.setWeightSum(priceInfos.size());
        // This shared params object is used only for the first item; each later item gets its own
        // params carrying a 20dp left margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, 1);

        for (int i = 0; i < priceInfos.size(); i++) {
            View item = View.inflate(mContext, R.layout.car_detail_head_area_price_item, null);
            TextView text = (TextView) item.findViewById(R.id.text);
            TextView price = (TextView) item.findViewById(R.id.price);

            // The two-argument setTextAppearance is called only on API 23 and above; older devices
            // keep the layout's text style.
            if (Build.VERSION.SDK_INT >= 23) {
                int font = CommonUtils.getFont(mContext);
                price.setTextAppearance(mContext, font);
            }

            DCarCardHeadBean.PriceInfoBean bean = priceInfos.get(i);
            text.setText(bean.text);

            // Only the first entry's price gets the highlight color; the rest keep the item
            // layout's color.
            if (i == 0) {
                price.setTextColor(mContext.getResources().getColor(R.color.car_color_FF552E));
            }

            if (i > 0) {
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT, 1);
                itemParams.leftMargin = DisplayUtil.dip2px(mContext, 20);
                infoLayout.addView(item, itemParams);
            } else {
                infoLayout.addView(item, params);
            }

            // Value and unit are joined without a separator, e.g. p "12.5" and unit "k" give
            // "12.5k".
            price.setText(bean.p + bean.unit);
        }
    }

    @Override
    protected DCarImageAreaBean getImageCtrlBean() {
        return mBean.imageCtrlBean;
    }

    @Override
    public String getTitle() {
        // Returns an empty title while no bean is attached; otherwise the title comes from the
        // image area bean.
        if (mBean == null) {
            return "";
        }
        return mBean.imageCtrlBean.title;
    }

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {
        // The controller only works with a DCarCardHeadBean; any other subtype fails the cast with
        // ClassCastException.
        mBean = (DCarCardHeadBean) dBaseCtrlBean;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager exists only after the first phone click, hence the null check here and in
        // onDestroy.
        if (callPhoneManager != null) {
            callPhoneManager.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callPhoneManager != null) {
            callPhoneManager.onDestroy();
        }
    }


    private void setPhoneView(Context context, View inflate, DCarCardHeadBean.PhoneInfo phoneInfo) {
        ConstraintLayout phoneRL = (ConstraintLayout) inflate.findViewById(R.id.ll_phone_info);

        // When an A/B test value and an infoLog string are both present, the value is merged into
        // the infoLog JSON and written back, so later logs and the CallPhoneManager built from
        // mJumpDetailBean carry it; a carshow log is then written with infoLog wrapped in a JSON
        // array and, when available, the push origin protocol.
        if (phoneInfo != null && !TextUtils.isEmpty(phoneInfo.directShowABTest) && null != mJumpDetailBean &&
                !TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
            try {
                JSONObject object = new JSONObject(mJumpDetailBean.infoLog);
                object.put("directShowABTest", phoneInfo.directShowABTest);
                mJumpDetailBean.infoLog = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, Object> logdata = new HashMap<>();
            if (!TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(CarJsonUtils.getMapValue(mJumpDetailBean.infoLog));
                    logdata.put("carinfolog", jsonArray);
                    String protocol = PushLogManager.getInstance().getProtocol();
                    if (!TextUtils.isEmpty(protocol)) {
                        logdata.put("origin", protocol);
                    }

                    CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "carshow", mJumpDetailBean.full_path
                            , JumpBeanUtils.getTID(mJumpDetailBean.infoLog), "-", logdata);
                } catch (Exception e) {
                }
            }
        }

        // The row is shown only with a non-empty phone number, which matches the divider rule in
        // getInflateView.
        if (phoneInfo != null && !TextUtils.isEmpty(phoneInfo.phonenum)) {
            phoneRL.setVisibility(View.VISIBLE);

            //打印告知电话展现日志
            CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "telzhixianshow", mJumpDetailBean.full_path
                    , JumpBeanUtils.getTID(mJumpDetailBean.infoLog), "-", null);

            TextView infoText = (TextView) inflate.findViewById(R.id.tv_info_text);
            TextView infoPhone = (TextView) inflate.findViewById(R.id.tv_info_phone);
            WubaDraweeView phoneIcon = (WubaDraweeView) inflate.findViewById(R.id.phone_pic);

            phoneIcon.setImageURL(phoneInfo.picUrl);
            infoPhone.setText(phoneInfo.phonenum);
            infoText.setText(phoneInfo.title);

            phoneRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "telzhixian", mJumpDetailBean
                            .full_path, JumpBeanUtils.getTID(mJumpDetailBean.infoLog), "-", null);
                    // Built on the first click with the current mSidDict and jump bean, then
                    // reused for later clicks.
                    if (callPhoneManager == null) {
                        callPhoneManager = new CallPhoneManager(mContext, mSidDict, mJumpDetailBean);
                    }

                    callPhoneManager.phoneClick(mJumpDetailBean.infoID);
                }
            });
        } else {
            phoneRL.setVisibility(View.GONE);
        }
    }

    private void setCostPerformanceView(View inflate, final DCarCardHeadBean.CostPerformance costPerformance) {
        LinearLayout costPerformLL = (LinearLayout) inflate.findViewById(R.id.ll_cost_performance);
        ImageView arrowImg = (ImageView) inflate.findViewById(R.id.iv_cost_performance_arrow);

        // Container visibility depends on the title, while the arrow below depends only on the
        // action, so a titled row without an action shows no arrow.
        if (costPerformance != null && !TextUtils.isEmpty(costPerformance.title)) {
            costPerformLL.setVisibility(View.VISIBLE);
            TextView costPerformTitle = (TextView) inflate.findViewById(R.id.tv_cost_performance_title);
            TextView costPerformTag = (TextView) inflate.findViewById(R.id.tv_cost_performance_tag);

            costPerformTitle.setText(costPerformance.title);

            setTagText(costPerformance.tag, costPerformTag);

            // The show-log action name is taken from the bean rather than fixed here.
            ActionLogUtils.writeActionLog(mContext, "detail", costPerformance.showLog, mJumpDetailBean.full_path);
        } else {
            costPerformLL.setVisibility(View.GONE);
        }

        if (costPerformance != null && costPerformance.action != null) {
            arrowImg.setVisibility(View.VISIBLE);
        } else {
            arrowImg.setVisibility(View.GONE);
        }

        // The listener is always attached, but a click only logs and jumps when an action is
        // present; otherwise it does nothing.
        costPerformLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (costPerformance != null && costPerformance.action != null) {
                    CarActionLogUtils.writeActionLogWithTid(mContext, "detail", costPerformance.clickLog,
                            mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean.infoLog), "", null);

                    PageTransferManager.jump(mContext, costPerformance.action);
                }
            }
        });
    }

    private void setTagText(CarCommonTagBean tag, TextView textView) {
        // A null tag leaves whatever text the view already had.
        if (tag != null) {
            textView.setText(tag.text);
        }
    }

    /**
     * 分享卡片使用的标签view
     */
    public Bitmap getShareCardTapsBitmap() {
        // Requires getInflateView to have run; the bitmap is taken from the tag view as drawn at
        // the first call and returned unchanged afterwards.
        if (shareCardTapsBitmap == null) {
            shareCardTapsBitmap = BitmapUtils.getBitmapFromView(inflate.findViewById(R.id.car_detail_head_tags));
        }
        return shareCardTapsBitmap;
    }

}
