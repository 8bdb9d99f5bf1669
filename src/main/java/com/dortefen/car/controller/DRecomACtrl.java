/*
 * Drives a recommendation section whose logging depends on the tag name given to the constructor.
 * The controller itself renders only a title header. Through getSubItemCtrl it expands into child
 * controllers: one item controller per entry, a divider between neighbouring items, and a footer.
 * The footer's tap logs and then jumps to the bean's target. initAdapter builds one
 * ListDataAdapter over the bean's items and hands it to every item controller. For that reason,
 * attachBean must run before getSubItemCtrl.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.model.DRecomABean;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.view.LinearLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DRecomACtrl extends DCtrl {

    /**
     * mTagName is compared against these three values. The first two share the same logs, and the
     * third triggers the price logs.
     */
    public static final String TAG_RECOMMOND = "tj_area";
    public static final String TAG_RECOMMOND_JSON = "recom_area";
    public static final String TAG_PRICE_RECOMMOND = "tj_price_area";
    private String mTagName;
    private DRecomABean mBean;
    private ListDataAdapter mListAdapter;
    private TextView mTitleTextView;

    /**
     * The tag is fixed for the controller's lifetime. A tag other than the three constants gets no
     * show or footer logs, but the footer still navigates.
     */
    public DRecomACtrl(String tagName) {
        this.mTagName = tagName;
    }

    @Override
    public void attachBean(DBaseCtrlBean data) {
        mBean = (DRecomABean) data;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap extraCache) {
        return super.inflate(context, R.layout.car_detail_tj_area_layout, parent);
    }

    @Override
    public void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap extraCache, View fakeView, ViewHolder viewCache, int position, RecyclerView.Adapter parentAdapter, List allAdapters) {
        super.onBindView(context, jumpDetailBean, extraCache, fakeView, viewCache, position, parentAdapter, allAdapters);
        // The title is set on every bind, while the logs below are written only on the first bind.
        mTitleTextView = (TextView) getView(R.id.title);
        mTitleTextView.setText(mBean.title);
        if (isFirstBind()) {
            if (TAG_RECOMMOND.equals(mTagName) || TAG_RECOMMOND_JSON.equals(mTagName)) {
                CarActionLogUtils.writeActionLogWithTid(context, "detail", "checkrecommend", jumpDetailBean.full_path, JumpBeanUtils.getTID(jumpDetailBean), "-", null, "1");

                // The extra show log is written only when the bean carries a non-empty showLog.
                if (!TextUtils.isEmpty(mBean.showLog)) {
                    CarActionLogUtils.writeActionLogWithTid(context, "detail_recobrand", "show", "-", JumpBeanUtils.getTID(jumpDetailBean), "-", null, mBean.showLog, jumpDetailBean.full_path);
                }
            } else if (TAG_PRICE_RECOMMOND.equals(mTagName) && !TextUtils.isEmpty(mBean.showLog)) {
                ActionLogUtils.writeActionLogNC(context, "detail_recojiage", "show", mBean.showLog, jumpDetailBean.full_path);
                CarActionLogUtils.writeActionLogWithTid(context, "detail_recojiage", "show", "-", JumpBeanUtils.getTID(jumpDetailBean), "-", null, mBean.showLog, jumpDetailBean.full_path);
            }
        }
    }


    @Override
    public List<DCtrl> getSubItemCtrl(final Context context, final JumpDetailBean jumpBean, HashMap extraCache) {
        // The adapter is built before the loop because each item controller receives the same
        // instance.
        initAdapter(context);

        List<DCtrl> dCtrls = new ArrayList<>();

        DRecomAItemCtrl itemCtrl;
        // n items give n-1 dividers. For example, 3 items yield item, divider, item, divider,
        // item, then the footer, for 6 controllers. With no items, only the footer is returned.
        for (int i = 0; i < mBean.items.size(); i++) {
            itemCtrl = new DRecomAItemCtrl(context, mBean, i, mListAdapter, mTagName);
            dCtrls.add(itemCtrl);
            if (i != mBean.items.size() - 1) {
                dCtrls.add(new DividerCtrl());
            }
        }

        DRecomFooterCtrl footerCtrl = new DRecomFooterCtrl();
        footerCtrl.setOnClickListenter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TAG_RECOMMOND.equals(mTagName) || TAG_RECOMMOND_JSON.equals(mTagName)) {
                    // Here the jump bean itself is passed in the tid position, which selects a
                    // different writeActionLogWithTid overload.
                    CarActionLogUtils.writeActionLogWithTid(context, "detail", "recommendpinpaimore", jumpBean.full_path, jumpBean, "", null, "-1");
                } else if (TAG_PRICE_RECOMMOND.equals(mTagName)) {
                    CarActionLogUtils.writeActionLogWithTid(context, "detail", "recommendjiagemore", jumpBean.full_path, jumpBean, "", null, "-1");
                }
                // The click is logged before this check, so a footer without a target still
                // records the tap.
                if (mBean.transferBean == null) {
                    return;
                }
                PageTransferManager.jump(context, mBean.transferBean);
            }
        });
        dCtrls.add(footerCtrl);
        return dCtrls;
    }

    private void initAdapter(Context context) {
        // The adapter is created without a list view. It serves only as a shared data source for
        // the item controllers.
        mListAdapter = new ListDataAdapter(context, (LinearLayoutListView) null);
        ListDataBean data = new ListDataBean();
        HashMap<String, String> map = new HashMap<String, String>();
        // This meta entry is handed to the adapter together with the bean's items.
        map.put("show_thumb", "true");
        data.setMetaUpdateMap(map);
        data.setTotalDataList(mBean.items);
        mListAdapter.addData(data);
        mListAdapter.setAdapterType(ListDataAdapter.AdapterType.Detail);
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A controller without a bean that draws a thin line between recommendation items.
     */
    public static class DividerCtrl extends DCtrl {

        @Override
        public void attachBean(DBaseCtrlBean data) {

        }

        @Override
        public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap extraCache) {
            View divider = new View(context);
            // A height of 1 is in pixels, not dp, so the line stays one pixel thick on every
            // screen density. The 15dp margins inset it from both sides.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(DisplayUtil.dip2px(context, 15), 0, DisplayUtil.dip2px(context, 15), 0);
            divider.setLayoutParams(lp);
            // The color resource is loaded as a drawable and used as the line's background.
            divider.setBackgroundDrawable(context.getResources().getDrawable(R.color.tradeline_list_divider_common));
            return divider;
        }

        @Override
        protected boolean isSingleCtrl() {
            return false;
        }
    }
}
