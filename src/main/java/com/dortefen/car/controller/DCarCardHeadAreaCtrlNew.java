/*
 * Builds the header card of a car detail page on top of the inherited video and image browser
 * area. attachBean stores the DCarCardHeadBean, and getInflateView then inflates the card layout
 * and fills its parts in turn: guarantee badge, title row, tag flow, price-analysis entry and
 * price row. Each part hides its container when the bean has nothing for it. Tag taps open one
 * shared explanation dialog, and the price-analysis entry writes action logs when shown and
 * clicked. The bean must be attached before inflation, because every fill method except the badge
 * reads mBean without a null check.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.LineFlowAdapter;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DCarCardHeadBean;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.car.view.CarDetailHelpPopView;
import com.dortefen.car.view.dialog.CarDetailTagExpainDialog;
import com.dortefen.car.view.lineflow.FlowAdapter;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.wplayer.widget.WPlayerVideoView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DCarCardHeadAreaCtrlNew extends DCarVideoImageBrowseAreaCtrl {
    /**
     * Both tag constants hold the same string.
     */
    public static final String TAG_NAME = "car_card_area_new";
    public static final String TAG_NAME_JSON = "car_card_area_new";
    public static final String TAG = DCarCardHeadAreaCtrlNew.class.getName();
    /**
     * Set only by attachBean; read by every init method and by getImageCtrlBean.
     */
    private DCarCardHeadBean mBean;
    /**
     * Root of the inflated card layout; every lookup in the init methods searches it, so it must
     * be assigned before they run.
     */
    private View view;
    /**
     * Created on the first tag tap and reused after that, so repeated taps show the same dialog
     * instance.
     */
    private CarDetailTagExpainDialog detailTagExpainDialog;

    public DCarCardHeadAreaCtrlNew(WPlayerVideoView videoView, boolean hasVideoImgainView, int showFullScreenType, boolean shiftScreenRotation) {
        super(videoView, hasVideoImgainView, showFullScreenType, shiftScreenRotation);
    }

    @Override
    protected View getMiddleImageControllerView() {
        // The image list container is looked up in the inherited inflateView rather than in the
        // view field.
        return inflateView.findViewById(R.id.rl_card_img_list);
    }

    @Override
    protected View getInflateView(Context context, ViewGroup parent) {
        // The view field is assigned before the init calls because each of them reads it.
        view = inflate(context, R.layout.car_detail_card_head_new_layout, parent);
        init90DaysTagView();
        initTitles();
        initTags();
        initGujia();
        initPriceInfos();
        return view;
    }

    /**
     * 初始化90天的标签
     */
    private void init90DaysTagView() {
        WubaDraweeView iv90Days = view.findViewById(R.id.iv_guarantee_tag);
        // The badge shows only when the bean, its image bean and a non-empty bottom_img are all
        // present; otherwise GONE removes it from the layout.
        if ((mBean != null && mBean.imageCtrlBean != null && !TextUtils.isEmpty(mBean.imageCtrlBean.bottom_img))) {
            iv90Days.setVisibility(View.VISIBLE);
            iv90Days.setImageURL(mBean.imageCtrlBean.bottom_img);
        } else {
            iv90Days.setVisibility(View.GONE);
        }
    }

    private void initTitles() {
        RelativeLayout mTopBrandLl = view.findViewById(R.id.rl_car_card_top_brand);
        // The top row is hidden only when text and icon are both empty and there is no gujia_info,
        // so a price-analysis entry alone keeps the row visible.
        if (TextUtils.isEmpty(mBean.text) && TextUtils.isEmpty(mBean.icon) && mBean.gujia_info == null) {
            mTopBrandLl.setVisibility(View.GONE);
        } else {
            mTopBrandLl.setVisibility(View.VISIBLE);
        }

        TextView mText = view.findViewById(R.id.tv_car_card_title);
        // Empty text leaves the layout's own text in place; the view is not cleared.
        if (!TextUtils.isEmpty(mBean.text)) {
            mText.setText(mBean.text);
        }

        WubaDraweeView mIcon = view.findViewById(R.id.dv_car_card_car_icon);
        if (!TextUtils.isEmpty(mBean.icon)) {
            mIcon.setImageURL(mBean.icon);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        TextView mTitle = view.findViewById(R.id.tv_car_card_brand);
        if (!TextUtils.isEmpty(mBean.title)) {
            mTitle.setText(mBean.title);
        }
        // getDimension already returns pixels, so passing COMPLEX_UNIT_PX stops setTextSize from
        // scaling the value a second time; the full_path check only picks which of the two
        // dimensions is used.
        if (CarListBusinessUtils.isHuoCheFromFullPath(mJumpDetailBean.full_path)) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.huoche_title_textsize));
        } else {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.ercar_title_textsize));
        }
        TextView mPubTime = view.findViewById(R.id.tv_card_head_pub_time);
        if (!TextUtils.isEmpty(mBean.pub_time)) {
            mPubTime.setText(mBean.pub_time);
        }

        ImageView mIcYishou = view.findViewById(R.id.icon_yishou);
        // The isSaled flag alone decides whether the sold marker is shown.
        if (mBean.isSaled) {
            mIcYishou.setVisibility(View.VISIBLE);
        } else {
            mIcYishou.setVisibility(View.GONE);
        }
    }

    private void initTags() {
        final LineFlowLayout tagsView = (LineFlowLayout) view.findViewById(R.id.car_detail_head_tags);
        final RelativeLayout mTagLl = (RelativeLayout) view.findViewById(R.id.rl_car_card_tag);
        // A null or empty tag list hides both the tag row and the flow view.
        if (mBean.tags != null && mBean.tags.size() != 0) {
            mTagLl.setVisibility(View.VISIBLE);
            tagsView.setVisibility(View.VISIBLE);
            LineFlowAdapter adapter = new LineFlowAdapter(mContext, mBean.tags);
            tagsView.setAdapter(adapter);
            // Taps on the flow area and on a single tag lead to the same dialog, which lists the
            // tags rather than only the one tapped.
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
        } else {
            mTagLl.setVisibility(View.GONE);
            tagsView.setVisibility(View.GONE);
        }
    }

    private void initGujia() {
        final LinearLayout mGujiaLl = (LinearLayout) view.findViewById(R.id.ll_car_card_gujia);
        // The show event is logged each time the card is inflated with gujia_info present.
        if (mBean.gujia_info != null) {
            CarActionLogUtils.writeActionLog(mContext, "detail", "jiagefenxishow", "4,29", "", null);
            mGujiaLl.setVisibility(View.VISIBLE);
            WubaDraweeView mGujiaLeftPic = (WubaDraweeView) view.findViewById(R.id.dv_car_card_gujia_left);
            WubaDraweeView mGujiaRightPic = (WubaDraweeView) view.findViewById(R.id.dv_car_card_gujia_right);
            TextView mGujiaTitle = (TextView) view.findViewById(R.id.tv_car_card_gujia_text);
            if (!TextUtils.isEmpty(mBean.gujia_info.leftPic)) {
                mGujiaLeftPic.setVisibility(View.VISIBLE);
                mGujiaLeftPic.setImageURL(mBean.gujia_info.leftPic);
            } else {
                mGujiaLeftPic.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mBean.gujia_info.rightPic)) {
                mGujiaRightPic.setVisibility(View.VISIBLE);
                mGujiaRightPic.setImageURL(mBean.gujia_info.rightPic);
            } else {
                mGujiaRightPic.setVisibility(View.GONE);
            }
            // The title is set without an empty check, unlike the two pictures.
            mGujiaTitle.setText(mBean.gujia_info.title);

            mGujiaLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no action the click does nothing: no log and no jump.
                    if (mBean.gujia_info.action != null) {
                        CarActionLogUtils.writeActionLog(mContext, "detail", "jiagefenxiclick", "4,29", "",
                                null);
                        PageTransferManager.jump(mContext, mBean.gujia_info.action.getAction());
                    }

                }
            });
        } else {

            mGujiaLl.setVisibility(View.GONE);
        }
    }

    private void showTagExplainDialog(LineFlowLayout tagsView) {
        // The log is written before any check, so a tap is logged even when the dialog ends up not
        // shown.
        CarActionLogUtils.writeActionLog(mContext, "detail", "tag_explanation", "4,29", "", null);
        if (detailTagExpainDialog == null) {
            detailTagExpainDialog = new CarDetailTagExpainDialog(mContext);
        }
        // Collects only non-empty explanations; the list is used only to decide whether any tag
        // has one.
        List<String> notil = new ArrayList<>();
        if (mBean.tags != null && mBean.tags.size() > 0) {
            for (CarCommonTagBean tagBean : mBean.tags) {
                if (!TextUtils.isEmpty(tagBean.tag_explain)) {
                    notil.add(tagBean.tag_explain);
                }
            }
        }
        // When no tag carries an explanation, the dialog is not shown.
        if (notil.size() == 0) {
            return;
        }
        // A non-zero first-line count limits the dialog to the tags on the flow view's first line;
        // for example, 5 tags with 3 on the first line pass subList(0, 3). If the count exceeds
        // the list size, subList throws and the catch falls back to the full list.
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

    private void initPriceInfos() {
        // A null list hides the row; an empty list leaves it visible with no items.
        List<DCarCardHeadBean.PriceInfoBean> beanList = mBean.priceInfos;
        LinearLayout mLLinfo = (LinearLayout) view.findViewById(R.id.ll_info_layout);
        if (beanList == null) {
            mLLinfo.setVisibility(View.GONE);
            return;
        } else {
            mLLinfo.setVisibility(View.VISIBLE);
            // The weight sum equals the item count and each item gets weight 1, so items share the
            // width evenly; with 3 items the sum is 3.
            mLLinfo.setWeightSum(beanList.size());
        }
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < beanList.size(); i++) {
            View subView = View.inflate(mContext, R.layout.car_detail_head_area_price_item_new, null);
            final TextView mTitle = (TextView) subView.findViewById(R.id.text);
            TextView mPrice = (TextView) subView.findViewById(R.id.price);
            View mLine =  subView.findViewById(R.id.price_line);
            final ImageView iv_help = subView.findViewById(R.id.iv_help);
            // The divider is hidden on the last item only, so 3 items show dividers after the
            // first two.
            if (i == beanList.size() - 1) {
                mLine.setVisibility(View.GONE);
            } else {
                mLine.setVisibility(View.VISIBLE);
            }
            // The custom font appearance is applied only on API 23 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPrice.setTextAppearance(mContext, CommonUtils.getFont(mContext));
            }

            final DCarCardHeadBean.PriceInfoBean bean = beanList.get(i);
            //设置问号图标
            if (bean != null && !TextUtils.isEmpty(bean.questionStr)) {
                iv_help.setVisibility(View.VISIBLE);
                //问号点击事件
                iv_help.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CarDetailHelpPopView helpPopView = new CarDetailHelpPopView(iv_help, 0, 0, Gravity.BOTTOM, mJumpDetailBean);
                        helpPopView.setTvContent(bean.questionStr);
                        helpPopView.show();
                    }
                });
            } else {
                iv_help.setVisibility(View.GONE);
            }

            mTitle.setText(bean.text);
            // Only the first price is drawn in the highlight color; the rest keep the layout
            // color.
            if (i == 0) {
                mPrice.setTextColor(mContext.getResources().getColor(R.color.car_color_FF552E));
            }
            // Every item after the first gets its own params with a 20dp left margin; the first
            // uses the shared params with no margin.
            if (i > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.leftMargin = DisplayUtil.dip2px(mContext, 20);
                mLLinfo.addView(subView, params);
            } else {
                mLLinfo.addView(subView, mLayoutParams);
            }
            // The value and unit are joined with no separator.
            mPrice.setText(bean.p + bean.unit);

        }
    }

    @Override
    protected DCarImageAreaBean getImageCtrlBean() {
        // Supplies the inherited image browser with its data, so mBean must already be attached.
        return mBean.imageCtrlBean;
    }

    @Override
    public String getTitle() {
        // Returns an empty string when either the bean or its image bean is missing.
        if (mBean == null) {
            return "";
        }
        if (mBean.imageCtrlBean == null) {
            return "";
        }
        return mBean.imageCtrlBean.title;
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // The cast expects a DCarCardHeadBean; any other bean type throws ClassCastException.
        mBean = (DCarCardHeadBean) bean;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
