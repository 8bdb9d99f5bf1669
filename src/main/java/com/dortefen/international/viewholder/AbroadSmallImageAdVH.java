/*
 * Shows a paging strip of small image ads with a line indicator, advancing one page every six
 * seconds while shown. createView sizes the pager and builds the adapter. bindData ties the
 * controller's start and stop callbacks to the auto-advance timer, then onBindData gives the bean
 * to the adapter, sets up the indicator and, on first show, reports the ads' display URLs. The
 * timer is a handler message that re-queues itself, and touch-down, hide and controller stop all
 * cancel it. bindData relies on createView having returned a view, since it uses the pager,
 * indicator and adapter created there.
 */
package com.dortefen.international.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.activity.home.widget.ad.LinePageIndicator;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.home.RecycleViewPager;
import com.dortefen.international.AbroadSmallAdPagerAdapter;
import com.dortefen.international.bean.AbroadSmallImageAdBean;
import com.dortefen.international.ctrl.AbroadSmallImageAdCtrl;
import com.dortefen.mainframe.R;

import java.util.ArrayList;

public class AbroadSmallImageAdVH extends AbroadHomeBaseVH<AbroadSmallImageAdBean> {
    public static final int START_ANIMATION = 0;

    private Context mContext;
    private RecycleViewPager mViewPager;
    private LinePageIndicator circlePageIndicator;
    private AbroadSmallImageAdBean mBean;
    private AbroadSmallAdPagerAdapter mAbroadSmallAdPagerAdapter;
    /**
     * Delay between automatic page advances, in milliseconds.
     */
    private static final long sTimeSpan = 6000;
    @Override
    public View createView(AbroadSmallImageAdBean bean, Context context, LayoutInflater inflater, ViewGroup parent) {
        // Without ad items no view is built and the fields stay unset.
        if (bean == null || bean.getInfoItems() == null || bean.getInfoItems().size() == 0) {
            return null;
        }
        mContext = context;
        View contentview = inflater.inflate(R.layout.home_abroad_small_ad_layout,
                null);
        mViewPager = contentview.findViewById(R.id.small_view_pager);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp;
        try {
            lp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Heights are dp scaled by densityDpi/160. At 480 dpi, 275dp gives 275*480/160 = 825
            // px and 65dp gives 195 px. The tall size is used only for page type "simplesl".
            if(bean!=null && !TextUtils.isEmpty(bean.getIndexpagetype())&&"simplesl".equals(bean.getIndexpagetype())){
                lp.height = 275 * dm.densityDpi / 160;
            }else{
                lp.height = 65 * dm.densityDpi / 160;
            }
        } catch (ClassCastException ex) {
            // If the pager's params are not FrameLayout params, the generic params get the short
            // height whatever the page type.
            lp = mViewPager.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = 65 * dm.densityDpi / 160;
        }
        mViewPager.setLayoutParams(lp);
        circlePageIndicator = contentview.findViewById(R.id.abroad_small_ad_indicator);
        mAbroadSmallAdPagerAdapter=new AbroadSmallAdPagerAdapter(mContext);
        return contentview;
    }

    @Override
    public void bindData(AbroadSmallImageAdBean bean, int position) {
        if (bean.getHomeBaseCtrl() != null) {
            bean.getHomeBaseCtrl().setOnLifeCycleListener(new AbroadSmallImageAdCtrl.OnLifeCycleListener() {
                @Override
                public void onStart() {
                    startAutoFlowTimer();
                }

                @Override
                public void onStop() {
                    stopAutoFlow();
                }
            });
        }
        onBindData(bean, position);
    }

    @Override
    public void updateView(AbroadSmallImageAdBean bean) {
        // Re-binds a new bean the same way as bindData but keeps the lifecycle listener already
        // set.
        onBindData(bean, position);
    }

    private void onBindData(AbroadSmallImageAdBean bean, int position) {
        // The adapter is detached before the bean changes so that setting it again makes the pager
        // rebuild its pages.
        mViewPager.setAdapter(null);
        mBean = bean;
        mAbroadSmallAdPagerAdapter.setAdBean(bean);
        mViewPager.setAdapter(mAbroadSmallAdPagerAdapter);
        mViewPager.setListener(mShowListener);
        mViewPager.setOnTouchListener(mOnTouchListener);
        if(mBean.getInfoItems()!=null){
            // More than one item shows one indicator mark per item and starts the timer; a single
            // item hides the indicator and starts nothing.
            if (mBean.getInfoItems().size() > 1) {
                circlePageIndicator.setVisibility(View.VISIBLE);
                circlePageIndicator.setCount(mBean.getInfoItems().size());
                mShowListener.onShow();
            } else {
                circlePageIndicator.setVisibility(View.GONE);
            }
        }

        // 设置viewpager和CirclePageIndicator
        circlePageIndicator.setViewPager(mViewPager, 0);
        circlePageIndicator.setOnPageChangeListener(mPageChangeListener);
        // Display URLs are reported only when the bean marks this as the ad's first showing.
        if(mBean.isAdFirstShow()){
            dealDisplayRequest();
        }

    }

    private WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            // Counts as finished when no context has been stored yet or the activity is finishing.
            if (mContext == null) {
                return true;
            } else {
                return mContext instanceof Activity && ((Activity) mContext).isFinishing();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_ANIMATION) {
                // Clears other queued ticks so this path leaves at most one. With one page or
                // fewer nothing is re-queued, which ends the loop.
                mHandler.removeMessages(START_ANIMATION);
                if (AbroadSmallImageAdVH.this.mAbroadSmallAdPagerAdapter != null && mAbroadSmallAdPagerAdapter.getCount() > 1) {
                    int value = mViewPager.getCurrentItem();
                    try {
                        // The index only grows, and onPageSelected maps it back with modulo the
                        // item count. A failure is logged and the next tick is still queued.
                        mViewPager.setCurrentItem(++value);
                    }catch (Exception e){
                        LOGGER.s("ad one java.lang.IndexOutOfBoundsException"+e.getMessage());
                    }
                    sendEmptyMessageDelayed(START_ANIMATION, sTimeSpan);
                }
            }
        }

    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (circlePageIndicator != null && mBean != null && mBean.getInfoItems() != null) {
                int count = mBean.getInfoItems().size();
                // With 3 items, position 7 marks item 7 % 3 = 1; with no items it marks 0.
                circlePageIndicator.setCurrentItem(count <= 0 ? 0 : position % count);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public void startAutoFlowTimer() {
        // Queues another tick without clearing earlier ones.
        mHandler.sendEmptyMessageDelayed(START_ANIMATION, sTimeSpan);
    }

    public void stopAutoFlow() {
        mHandler.removeMessages(START_ANIMATION);
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            // Touch-down stops auto-advance and nothing here restarts it. Returning false leaves
            // the pager free to handle the swipe.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoFlow();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
            }

            return false;
        }

    };

    RecycleViewPager.OnShowListener mShowListener = new RecycleViewPager.OnShowListener() {

        @Override
        public void onHide() {
            stopAutoFlow();
        }

        @Override
        public void onShow() {
            startAutoFlowTimer();
        }
    };

    /**
     * Flattens every item's displayUrl list, in order, into one list and sends it to the
     * controller as a SHOW action under the key "displayUrl".
     */
    private void dealDisplayRequest(){
        Bundle bundle = new Bundle();
        ArrayList<AbroadSmallImageAdBean.Ad1InfoItem> infoItems = mBean.getInfoItems();
        ArrayList<String> showLogList = new ArrayList<>();
        for (int i = 0; i < infoItems.size(); i++) {
            AbroadSmallImageAdBean.Ad1InfoItem item = infoItems.get(i);
            for (int j = 0; j < item.displayUrl.size(); j++) {
                showLogList.add(item.displayUrl.get(j));
            }
        }
        bundle.putStringArrayList("displayUrl", showLogList);
        mBean.getCtrl().pageAction(mContext, "SHOW", bundle);
    }
}
