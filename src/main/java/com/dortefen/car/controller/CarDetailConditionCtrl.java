/*
 * Builds the vehicle-condition section of a detail page from the attached condition bean.
 * onCreateView stores the context and jump bean, inflates the layout, and then binds these parts
 * in turn: title, merchant, banner, inspection report, action button and guarantee tabs. The
 * guarantee part adds one tab view per non-null entry. It shows the first entry's content in a
 * shared panel below the tabs. Clicking a tab stores its index in mCurrentIndex, moves the
 * highlight line and rebinds that panel. Show and click logs include the jump bean's full_path, so
 * mContext and mJumpDetailBean must be set before any bind method runs.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.model.CarDetailConditionBean;
import com.dortefen.car.model.CarMerchantInfoBean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.youxin.utils.ScreenUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.ArrayList;
import java.util.HashMap;

public class CarDetailConditionCtrl extends DCtrl {
    private View mRoot;
    private CarDetailConditionBean mCarDetailConditionBean;
    private JumpDetailBean mJumpDetailBean;
    private String mCateId;
    private Context mContext;
    /**
     * Index of the highlighted guarantee tab, set by a tab's click listener and read by
     * notifyServiceContent. It starts at 0, so the first tab is highlighted on the first render.
     */
    private int mCurrentIndex = 0;

    /**
     * Container of the guarantee tabs, assigned in bindService; notifyServiceContent reads its
     * children to move the highlight.
     */
    private LinearLayout llServiceItem;
    public static final String ACTION_NAME = "car_chekuang_area";

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mCarDetailConditionBean = (CarDetailConditionBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup viewGroup, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        // These fields must be set before bindView, because every bind method and its click
        // listeners use mContext, and the log calls use mJumpDetailBean.full_path.
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
        mCateId = JumpBeanUtils.getCateId(mJumpDetailBean);
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.car_detail_condition_ctrl, viewGroup, false);
        bindView();
        return mRoot;
    }


    /**
     * Without a bean the inflated layout is returned unchanged. Otherwise each bind method checks
     * its own part of the bean and skips or hides only that part.
     */
    private void bindView() {
        if (mCarDetailConditionBean == null) {
            return;
        }
        // An empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mCarDetailConditionBean.getTitle())) {
            TextView tv_car_jc_title = mRoot.findViewById(R.id.tv_car_detail_condition_title);
            tv_car_jc_title.setText(mCarDetailConditionBean.getTitle());
        }

        bindMerchant();
        bindBanner();
        bindJianCe();
        bindAction();
        bindService();
    }

    private void bindMerchant() {
        RelativeLayout merchantView = (RelativeLayout) mRoot.findViewById(R.id.merchant_info_rl);
        // The merchant block is the one part that is explicitly hidden when its data is absent.
        if (mCarDetailConditionBean.getMerchantInfo() == null) {
            merchantView.setVisibility(View.GONE);
        } else {
            merchantView.setVisibility(View.VISIBLE);
            CarMerchantInfoBean.MerchantInfo merchantInfo = mCarDetailConditionBean.getMerchantInfo();

            WubaDraweeView merchantIcon = (WubaDraweeView) mRoot.findViewById(R.id.merchant_icon);
            TextView merchantName = (TextView) mRoot.findViewById(R.id.merchant_name);
            TextView merchantDesc = (TextView) mRoot.findViewById(R.id.merchant_desc_text);
            if (!TextUtils.isEmpty(merchantInfo.icon)) {
                merchantIcon.setImageURL(merchantInfo.icon);
            }
            if (!TextUtils.isEmpty(merchantInfo.name)) {
                merchantName.setText(merchantInfo.name);
            }
            if (!TextUtils.isEmpty(merchantInfo.desc)) {
                merchantDesc.setText(merchantInfo.desc);
            }
        }
    }

    //车况车售头部bannar
    private void bindBanner() {
        if (mCarDetailConditionBean.getChekuang_banner() == null) {
            return;
        }
        CarDetailConditionBean.BannerBean banner = mCarDetailConditionBean.getChekuang_banner();
        if (!TextUtils.isEmpty(banner.getImg())) {
            WubaDraweeView wdvHeader = mRoot.findViewById(R.id.wdv_car_detail_condition_header);
            wdvHeader.setImageURL(banner.getImg());
        }
        if (!TextUtils.isEmpty(banner.getContent())) {
            TextView tvHeaderTitle = mRoot.findViewById(R.id.tv_car_detail_condition_header_title);
            tvHeaderTitle.setText(banner.getContent());
        }
    }

    //检测报告
    private void bindJianCe() {
        // Content is bound before the result grid. Both re-read the inspection info and return if
        // it is null.
        if (mCarDetailConditionBean.getJianceInfo() == null) {
            return;
        }
        bindJianCeContent();
        bindJianCeItem();
    }

    private void bindJianCeItem() {
        CarDetailConditionBean.JianCeInfoBean jianceInfo = mCarDetailConditionBean.getJianceInfo();
        if (jianceInfo == null) {
            return;
        }
        CarDetailConditionBean.JianCeInfoBean.JianCeBean jiance = jianceInfo.getJiance();
        if (jiance == null) {
            return;
        }

        TextView tvJianceTitle = mRoot.findViewById(R.id.tv_car_detail_condition_jiance_title);
        if (!TextUtils.isEmpty(jiance.getTitle())) {
            tvJianceTitle.setText(jiance.getTitle());
        }

        TextView tvJianceDescTitle = mRoot.findViewById(R.id.tv_car_detail_condition_jiance_subtitle);
        if (!TextUtils.isEmpty(jiance.getDescTitle())) {
            tvJianceDescTitle.setText(jiance.getDescTitle());
        }

        // Results are laid out in two columns, so five results fill three rows. With no results
        // the grid is hidden.
        RecyclerView recyclerView = mRoot.findViewById(R.id.rv_car_detail_condition);
        ArrayList<CarDetailConditionBean.TextBean> resultList = jiance.getResultList();
        if (resultList != null && resultList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            CarDetailJianCeAdapter adapter = new CarDetailJianCeAdapter(resultList);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // The inspection show log is written once per bind, and only when the bean provides a log
        // value.
        if(!TextUtils.isEmpty(jiance.getShowlog())){
            CarActionLogUtils.writeActionLog(mContext, "detail", jiance.getShowlog(), mJumpDetailBean.full_path, "", null);
        }
    }

    /**
     * Adapter for the inspection result grid, with one cell per TextBean.
     */
    class CarDetailJianCeAdapter extends RecyclerView.Adapter<CarDetailJianCeAdapter.VH> {

        private ArrayList<CarDetailConditionBean.TextBean> data = new ArrayList<>();

        public CarDetailJianCeAdapter(ArrayList<CarDetailConditionBean.TextBean> data){
            // Replaces the initial empty list with the caller's list, which bindJianCeItem passes
            // only when it is non-null and non-empty.
            this.data = data;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.car_detail_jiance_item, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            CarDetailConditionBean.TextBean textBean = data.get(position);
            // A null entry is skipped, so the holder keeps whatever text and color it already had.
            if(textBean == null){
                return;
            }
            if(!TextUtils.isEmpty(textBean.getTitle())){
                holder.tvTitle.setText(textBean.getTitle());
            }
            if(!TextUtils.isEmpty(textBean.getContent())){
                holder.tvResult.setText(textBean.getContent());
            }
            if(!TextUtils.isEmpty(textBean.getColor())){
                // The color string must be in a form Color.parseColor accepts, such as "#RRGGBB",
                // or that call throws IllegalArgumentException.
                holder.tvResult.setTextColor(Color.parseColor(textBean.getColor()));
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Caches the title and result views of one grid cell so binding does not look them up
         * again.
         */
        public class VH extends RecyclerView.ViewHolder {
            TextView tvTitle;
            TextView tvResult;

            public VH(@NonNull View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_car_detail_condition_jiance_item_title);

                tvResult = (TextView) itemView.findViewById(R.id.tv_car_detail_condition_jiance_item_result);
            }
        }
    }

    private void bindJianCeContent() {
        CarDetailConditionBean.JianCeInfoBean jianceInfo = mCarDetailConditionBean.getJianceInfo();
        if (jianceInfo == null) {
            return;
        }
        CarDetailConditionBean.JianCeInfoBean.ContentBean content = jianceInfo.getContent();
        // The four views are looked up even when content is null, but they are changed only inside
        // the non-null branch.
        TextView tvJianceContent = mRoot.findViewById(R.id.tv_car_detail_condition_content);
        TextView tvJianceEndTime = mRoot.findViewById(R.id.tv_car_detail_condition_endtime);
        TextView tvJianceResultTitle = mRoot.findViewById(R.id.tv_car_detail_condition_reslut_title);
        TextView tvJianceResult = mRoot.findViewById(R.id.tv_car_detail_condition_reslut);

        if (content != null) {
            if (!TextUtils.isEmpty(content.getContent())) {
                tvJianceContent.setText(content.getContent());
            }
            if (!TextUtils.isEmpty(content.getEndtime())) {
                tvJianceEndTime.setText(content.getEndtime());
            }
            if (!TextUtils.isEmpty(content.getResultDesc())) {
                tvJianceResultTitle.setText(content.getResultDesc());
            }

            CarDetailConditionBean.TextBean result = content.getResult();
            // A missing result returns early and skips only the result row; the text set above is
            // kept.
            if (result == null) {
                return;
            }
            if (!TextUtils.isEmpty(result.getTitle())) {
                tvJianceResult.setText(result.getTitle());
            }
            if (!TextUtils.isEmpty(result.getColor())) {
                tvJianceResult.setTextColor(Color.parseColor(result.getColor()));
            }

        }
    }

    private void bindAction() {
        if (mCarDetailConditionBean.getJianceInfo() == null) {
            return;
        }
        final CarDetailConditionBean.JianCeInfoBean.ActionBean actionBean = mCarDetailConditionBean.getJianceInfo().getAction();
        TextView tvAction = mRoot.findViewById(R.id.tv_car_detail_condition_action);
        // With no action bean the button keeps its layout visibility, because this return comes
        // before either branch sets it.
        if (actionBean == null) {
            return;
        }
        // The string "{}" counts as no action, just like an empty string, and the button is then
        // hidden.
        if (!TextUtils.isEmpty(actionBean.getAction()) && !"{}".equals(actionBean.getAction())) {
            tvAction.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(actionBean.getTitle())) {
                tvAction.setText(actionBean.getTitle());
            }
            if (!TextUtils.isEmpty(actionBean.getShowlog())) {
                // The show log is written only when the button is actually shown.
                CarActionLogUtils.writeActionLog(mContext, "detail", actionBean.getShowlog(), mJumpDetailBean.full_path, "", null);
            }
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump happens first, and the click log is written only when the bean
                    // provides one.
                    PageTransferManager.jump(mContext, actionBean.getAction());
                    if (!TextUtils.isEmpty(actionBean.getClicklog())) {
                        CarActionLogUtils.writeActionLog(mContext, "detail", actionBean.getClicklog(), mJumpDetailBean.full_path, "", null);
                    }
                }
            });
        } else {
            tvAction.setVisibility(View.GONE);
        }
    }

    private void bindService() {
        if (mCarDetailConditionBean.getBaozhang() == null) {
            return;
        }
        LinearLayout llService = mRoot.findViewById(R.id.ll_car_detail_condition_service);
        // The service block is made visible only here. Without guarantee data the method returns
        // first and the block keeps its layout state.
        llService.setVisibility(View.VISIBLE);

        CarDetailConditionBean.BaoZhangBean baozhang = mCarDetailConditionBean.getBaozhang();
        TextView tvServiceTitle = mRoot.findViewById(R.id.tv_car_detail_condition_service_title);
        if (!TextUtils.isEmpty(baozhang.getTitle())) {
            tvServiceTitle.setText(baozhang.getTitle());
        }
        TextView tvServiceRightTitle = mRoot.findViewById(R.id.tv_car_detail_condition_service_desc);
        if (!TextUtils.isEmpty(baozhang.getRightTitle())) {
            tvServiceRightTitle.setText(baozhang.getRightTitle());
        }

        //车况车售保障子项
        llServiceItem = mRoot.findViewById(R.id.ll_car_detail_condition_jaince_service_container);
        // With an empty list the tab row is hidden and no content panel is bound, so the panel
        // keeps its layout state.
        if (baozhang.getList() == null || baozhang.getList().size() == 0) {
            llServiceItem.setVisibility(View.GONE);
            return;
        }
        llServiceItem.setVisibility(View.VISIBLE);
        for (int i = 0; i < baozhang.getList().size(); i++) {
            // The index passed is the child count before this tab is added. Null entries add no
            // view and so use no index: for [a, null, b], a gets 0 and b gets 1.
            View itemView = addServiceItem(llServiceItem, baozhang.getList().get(i), llServiceItem.getChildCount());
            if (itemView != null) {
                llServiceItem.addView(itemView);
            }
        }

        //展示第一项对应的内容
        for (CarDetailConditionBean.BaoZhangBean.BaoZhangItemBean firstItem : baozhang.getList()) {
            if (firstItem != null) {
                notifyServiceContent(firstItem.getContent());
                break;
            }
        }
    }

    /**
     * Returns a tab view for the entry, or null for a null entry; index is the tab's position among
     * the added tabs, used when the tab is clicked.
     */
    private View addServiceItem(ViewGroup parent, final CarDetailConditionBean.BaoZhangBean.BaoZhangItemBean itemBean, final int index) {
        if (itemBean == null) {
            return null;
        }

        View inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.car_detail_condition_service_item, parent, false);
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int contentPadding = ScreenUtils.dip2px(mContext, 40);
        // Each tab takes a third of the screen width less 40dp; for example, a 1080px screen at
        // density 3 gives (1080 - 120) / 3 = 320px. Integer division drops any remainder.
        int itemWidth = (screenWidth - contentPadding) / 3;
        llParams.width = itemWidth;
        inflate.setLayoutParams(llParams);

        WubaDraweeView icon = inflate.findViewById(R.id.wdv_car_detail_condition_service_item);
        TextView desc = inflate.findViewById(R.id.tv_car_detail_condition_service_item_desc);
        LinearLayout layoutContainer = inflate.findViewById(R.id.ll_car_detail_condition_service_icon);
        if (!TextUtils.isEmpty(itemBean.getIcon())) {
            icon.setImageURL(itemBean.getIcon());
        }
        if (!TextUtils.isEmpty(itemBean.getTitle())) {
            desc.setText(itemBean.getTitle());
        }
        if (!TextUtils.isEmpty(itemBean.getShowlog())) {
            // A tab's show log is written when the tab is built, not when it is selected.
            CarActionLogUtils.writeActionLog(mContext, "detail", itemBean.getShowlog(), mJumpDetailBean.full_path, "", null);
        }

        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is set before notifyServiceContent so that the highlight loop marks
                // the clicked tab.
                mCurrentIndex = index;
                notifyServiceContent(itemBean.getContent());
                if (!TextUtils.isEmpty(itemBean.getClicklog())) {
                    CarActionLogUtils.writeActionLog(mContext, "detail", itemBean.getClicklog(), mJumpDetailBean.full_path, "", null);
                }
            }
        });

        return inflate;
    }

    //切换刷新内容
    private void notifyServiceContent(final CarDetailConditionBean.BaoZhangBean.ListContentBean contentBean) {
        // The highlight is moved only when mCurrentIndex is within the child range: the tab at
        // that index shows its line and every other tab hides it.
        if (llServiceItem.getChildCount() > mCurrentIndex) {
            for (int i = 0; i < llServiceItem.getChildCount(); i++) {
                View child = llServiceItem.getChildAt(i);
                View line = child.findViewById(R.id.line_car_detail_condition_service_item);
                if (i == mCurrentIndex && line != null) {
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                }
            }
        }

        LinearLayout llContainer = mRoot.findViewById(R.id.ll_car_detail_condition_service_item_container);
        // Selecting a tab whose content is null hides the shared panel instead of leaving the
        // previous tab's text.
        if (contentBean == null) {
            llContainer.setVisibility(View.GONE);
            return;
        }
        llContainer.setVisibility(View.VISIBLE);

        // This show log is written each time content is shown: once on the initial bind and again
        // on every tab click, including a repeated click on the same tab.
        if (!TextUtils.isEmpty(contentBean.getShowlog())) {
            CarActionLogUtils.writeActionLog(mContext, "detail", contentBean.getShowlog(), mJumpDetailBean.full_path, "", null);
        }

        TextView tvTitle = mRoot.findViewById(R.id.tv_car_detail_condition_service_item_title);
        TextView tvSubTitle = mRoot.findViewById(R.id.tv_car_detail_condition_service_item_subtitle);
        ImageView viewRight = mRoot.findViewById(R.id.iv_car_detail_condition_service_item_arrow);

        if (contentBean != null) {
            llContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(contentBean.getTitle())) {
                tvTitle.setText(contentBean.getTitle());
            }
            if (!TextUtils.isEmpty(contentBean.getSubTitle())) {
                tvSubTitle.setText(contentBean.getSubTitle());
            }
            // Same "{}" rule as the action button: no action means no arrow and no click
            // listener.
            if (TextUtils.isEmpty(contentBean.getAction()) || "{}".equals(contentBean.getAction())) {
                viewRight.setVisibility(View.GONE);
                // The panel is shared by all tabs, so the listener must be cleared here.
                // Otherwise, after switching from a tab that has an action, the old jump would
                // still fire.
                llContainer.setOnClickListener(null);
            } else {
                viewRight.setVisibility(View.VISIBLE);
                llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageTransferManager.jump(mContext, contentBean.getAction());
                        if (!TextUtils.isEmpty(contentBean.getClicklog())) {
                            CarActionLogUtils.writeActionLog(mContext, "detail", contentBean.getClicklog(), mJumpDetailBean.full_path, "", null);
                        }
                    }
                });
            }
        } else {
            llContainer.setVisibility(View.GONE);
        }
    }
}
