/*
 * Shows the category page's top area: an auto-playing banner pager with its indicator row, a
 * search bar and an optional background image. onCreateView inflates the layout and keeps
 * references to these views; the public setters change them later and quietly skip when a view is
 * not there yet. initBannerData binds the items and turns each item's click into either a tab
 * change through the caller's listener or a page jump. The category id, given by the constructor
 * or by setCateId, goes to the pager and into the click logs. Loop control needs items in mDatas
 * and a live pager; onDestroy drops the pager.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.hybrid.action.ChangeTabCtrl;
import com.dortefen.car.model.DCarBannerItemBean;
import com.dortefen.car.view.AutoPlayViewPager;
import com.dortefen.car.view.CarBaseViewPagerAdapter;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DCarCategoryBannerCtrl extends DCtrl {
    public static final String TAG = DCarCategoryBannerCtrl.class.getName();
    private AutoPlayViewPager viewPager;
    private RelativeLayout rl_banner_layout;
    private WubaDraweeView mBannerDraweeView;


    private String mCateId;

    /**
     * Copy of the last non-empty list passed to initBannerData; setViewPagerLoop uses it to decide
     * whether there is anything to scroll.
     */
    private List<DCarBannerItemBean> mDatas = new ArrayList<>();

    private LinearLayout ll_yuan;

    private Context mContext;

    private RelativeLayout car_category_search_layout;
    private TextView car_category_searchTips;
    /**
     * Read at click time, so it may be set before or after onCreateView.
     */
    private View.OnClickListener onClickListener;

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> brcState) {
        mContext = context;
        View view = inflateView(mContext, parent);

        mBannerDraweeView = (WubaDraweeView) view.findViewById(R.id.view_banner_bg);

        viewPager = (AutoPlayViewPager) view.findViewById(R.id.my_pager);
        ll_yuan = (LinearLayout) view.findViewById(R.id.ll_yuan);
        car_category_search_layout = (RelativeLayout) view.findViewById(R.id.car_category_search_layout);
        car_category_searchTips = (TextView) view.findViewById(R.id.car_category_searchTips);

        rl_banner_layout = (RelativeLayout) view.findViewById(R.id.rl_banner_layout);
        if (car_category_search_layout != null) {
            car_category_search_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search bar forwards its click to whatever listener is held at that
                    // moment; without one the tap is ignored.
                    if(onClickListener != null){
                        onClickListener.onClick(v);
                    }
                }
            });
        }

        // An id given to the constructor reaches the pager here; an id set later goes straight to
        // the pager in setCateId.
        if (!TextUtils.isEmpty(mCateId)) {
            viewPager.setCateId(mCateId);
        }
        // The pager receives the indicator row here; initBannerData later calls notifyYuanLayout
        // with the item count.
        viewPager.setYuanLayout(ll_yuan);

        return view;
    }

    public DCarCategoryBannerCtrl() {
    }

    public DCarCategoryBannerCtrl(String cateId) {
        mCateId = cateId;
    }

    private View inflateView(Context context, ViewGroup parent) {
        View view = super.inflate(context, R.layout.car_layout_pager_banner, parent);
        return view;
    }

    public void setSearchTips(String tips) {
        // Ignored for empty tips or before onCreateView; the tip is placed after the fixed search
        // prefix.
        if (!TextUtils.isEmpty(tips) && car_category_searchTips != null) {
            car_category_searchTips.setText(String.format("搜索%s", tips));
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {

    }

    public void initBannerData(List<DCarBannerItemBean> datas, final ChangeTabCtrl.ChangeTabListener listener) {
        // mDatas is replaced only by a non-empty list; null or empty input keeps the earlier
        // items, while the adapter still receives the new argument.
        if (datas != null && !datas.isEmpty()) {
            mDatas.clear();
            mDatas.addAll(datas);
        }
        viewPager.setAdapter(new CarBaseViewPagerAdapter<DCarBannerItemBean>(datas, R.layout.car_category_banner_item) {
            @Override
            public void getView(View view, final DCarBannerItemBean itemBean, final int position) {
                RelativeLayout mPicLl = (RelativeLayout) view.findViewById(R.id.rl_category_banner_item);
                WubaDraweeView deaw = view.findViewById(R.id.imageView);
                deaw.setImageURI(UriUtil.parseUri(itemBean.getPicUrl()));

                // 设置默认的跳转或者得到changetab的实体内容
                if (itemBean.getNativecontent() != null) {
                    itemBean.setActionFlag(itemBean.getAction());
                    itemBean.setChangeTabBean(itemBean.getNativecontent());
                } else {
                    itemBean.setActionFlag(itemBean.parseAction());
                    if ("changetab".equals(itemBean.getActionFlag())) {
                        itemBean.setChangeTabBean(itemBean.parseChangeBean());
                    }
                }

                mPicLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Positions are logged one-based, so the first banner logs
                        // "topbannerclick1".
                        ActionLogUtils.writeActionLog(mContext, "carindex", "topbannerclick" + (position + 1), mCateId);

                        if (!TextUtils.isEmpty(itemBean.getActionFlag())) {
                            // Only "changetab" and "pagetrans" do anything; a tab change also
                            // needs both a listener and a bean.
                            if ("changetab".equals(itemBean.getActionFlag())) {
                                if (listener != null && itemBean.getChangeTabBean() != null) {
                                    listener.changTabByAction(itemBean.getChangeTabBean());
                                }
                            } else if ("pagetrans".equals(itemBean.getActionFlag())) {
                                PageTransferManager.jump(mContext, itemBean.getAction());
                            }
                        }
                    }
                });
            }
        });
        // A null list counts as zero items.
        viewPager.notifyYuanLayout(datas == null ? 0 : datas.size());

    }

    /**
     * 在获取viewPager自动滚动的状态
     */
    public boolean getViewPagerLoop() {
        // Returns false when there is no pager, before onCreateView or after onDestroy.
        if (viewPager != null) {
            return viewPager.isLoop();
        }
        return false;
    }

    /**
     * 设置viewPager是否自动滚动
     */
    public void setViewPagerLoop(boolean autoScroll) {
        if (viewPager != null && mDatas != null && !mDatas.isEmpty()) {
            // The XOR is true only when the current state differs from the request, so setLoop
            // runs only on a change; for example, current true and request true give false and no
            // call.
            if (getViewPagerLoop() ^ autoScroll) {
                viewPager.setLoop(autoScroll);
            }
        }
    }

    @Override
    public void onDestroy() {
        // With the pager dropped, the loop getter and setter do nothing afterwards.
        if (viewPager != null) viewPager = null;
        super.onDestroy();
    }

    public void setCateId(String cateId) {
        // An empty id leaves the stored one unchanged.
        if (!TextUtils.isEmpty(cateId)) {
            mCateId = cateId;
            if (viewPager != null) {
                viewPager.setCateId(mCateId);
            }
        }
    }

    public void setBannerBg(String bgUrl,View.OnClickListener listener) {
        // Needs both the view and a non-empty URL; a null listener keeps any earlier listener in
        // place.
        if (mBannerDraweeView != null && !TextUtils.isEmpty(bgUrl)) {
            mBannerDraweeView.setImageURI(UriUtil.parseUri(bgUrl));
            mBannerDraweeView.setVisibility(View.VISIBLE);
            if(listener != null){
                mBannerDraweeView.setOnClickListener(listener);
            }
        }

    }

    public void hideSearchView(boolean hideSearch) {
        // Passing false changes nothing, and nothing hidden earlier is restored.
        if (hideSearch) {
            if (car_category_search_layout != null) {
                car_category_search_layout.setVisibility(View.GONE);
            }
            if (rl_banner_layout != null) {
                // On API 21 and later the banner gets new match-parent params with a 10dp margin
                // on the left, top and right and none at the bottom, and it is clipped to its
                // outline.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    int margin = DisplayUtil.dip2px(mContext,10);
                    layoutParams.setMargins(margin,margin,margin,0);
                    rl_banner_layout.setLayoutParams(layoutParams);
                    rl_banner_layout.setClipToOutline(true);
                }
            }
            if(ll_yuan != null){
                // The cast requires the indicator row's parent to be a RelativeLayout; its bottom
                // margin becomes 8dp.
                RelativeLayout.LayoutParams ll_layoutParams = (RelativeLayout.LayoutParams) ll_yuan.getLayoutParams();
                ll_layoutParams.bottomMargin = DisplayUtil.dip2px(mContext,8);
                ll_yuan.setLayoutParams(ll_layoutParams);
            }
        }
    }
}
