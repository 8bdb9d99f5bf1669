/*
 * Shows a search bar pinned to the top of the screen once the host page has scrolled far enough,
 * sliding it in as scrolling continues. The host feeds scroll offsets into onOffSetChanged, which
 * toggles visibility, translates the bar and reports through OnStickyListener when the bar reaches
 * or leaves its pinned position. As a listener of the search section and header, it mirrors the
 * city name, search hint, rotating default keywords and sign-up red dot onto its own views. Taps
 * on the city, the search group and the sign-up icon are forwarded to listeners that the host must
 * set before the first click or pinned-state change.
 */
package com.dortefen.homepage.header.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.homepage.header.HeaderComponent;
import com.dortefen.homepage.section.search.SearchComponent;
import com.dortefen.homepage.utils.HolderUtils;
import com.dortefen.homepage.view.AnimateImageView;
import com.dortefen.mainframe.R;
import com.dortefen.car.search.bean.SearchDefaultWordBean;
import com.dortefen.utils.ScreenUtils;
import com.dortefen.views.MarqueeRecyclerView;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.ArrayList;

public class SearchStickyLayout extends ConstraintLayout implements View.OnClickListener,
        SearchComponent.OnSearchContentChangeListener, HeaderComponent.OnCityChangeListener {
    private static final String TAG = "SearchStickyLayout";
    /**
     * 吸顶搜索条跟随页面滚动时的移动比率
     */
    private static final float SEARCH_MOVE_RATE = 0.9444444f;

    private TextView mStickyCityTv;
    private TextView mStickySearchTv;
    private AnimateImageView mStickySignup;
    // 红点，仅仅在登陆状态才显示
    private ImageView mStickySignupRed;
    // 吸顶搜索条是否显示
    private boolean showSticky = false;
    /**
     * True once the bar has travelled its full height and is pinned; it makes onFullSticky fire
     * only when the state changes, not on every scroll event.
     */
    private boolean isFullSticky = false;
    // 开始显示吸顶搜索条的滚动距离
    private int startShowSerach;
    // 搜索框高度
    private int stickSearchHeight;
    /**
     * Called without a null check when the pinned state changes, so it must be set before the page
     * scrolls past the full-sticky point.
     */
    private OnStickyListener mStickyListener;
    /**
     * Receives search and sign-up taps; like the city listener below, it is called without a null
     * check and must be set before the first tap.
     */
    private ISearchSticky.OnStickySearchListener mStickySearchListener;
    private ISearchSticky.OnStickyCityClickListener mStickyCityClickListener;
    // Marquee
    private SearchDefaultDataAdapter mAdapter;
    private MarqueeRecyclerView marqueeRecyclerView;

    public SearchStickyLayout(Context context) {
        super(context);
    }

    public SearchStickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchStickyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStickyCityTv = findViewById(R.id.tv_sticky_city);
        mStickySearchTv = findViewById(R.id.tv_sticky_search);
        marqueeRecyclerView = findViewById(R.id.tv_sticky_search_marquee_view);
        mStickySignup = findViewById(R.id.iv_sticky_home_signup);
        mStickySignupRed = findViewById(R.id.iv_sticky_home_signup_red);

        View stickyGroup = findViewById(R.id.search_sticky_group);

        // The group is made visible and clickable here so a tap anywhere on it reaches the search
        // callback in onClick.
        stickyGroup.setVisibility(VISIBLE);
        stickyGroup.setOnClickListener(this);

        mStickyCityTv.setOnClickListener(this);
        mStickySignup.setOnClickListener(this);

        // 拦截，防止点击穿透
        setOnClickListener(this);

        // 计算搜索条位置
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // The status bar height becomes top padding so the bar's content is laid out below the
        // status bar.
        setPadding(0, statusBarHeight, 0, 0);
        // Full height including the status bar; the top margin starts the bar at minus this value,
        // fully above the screen, so translating by exactly this amount brings it flush with the
        // top.
        stickSearchHeight = HolderUtils.getSearchHeight(getContext()) + statusBarHeight;
        // Scroll distance after which the bar starts to appear: 186 dp converted to pixels plus
        // the status bar height.
        startShowSerach = ScreenUtils.dip2px(getContext(), 186) + statusBarHeight;
        // 默认为-吸顶高度，即最开始不显示
        ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = -stickSearchHeight;
    }

    /**
     * 监听点击
     */
    @Override
    public void onClick(View v) {
        // The root view also listens to stop taps passing through; its id matches none of these
        // branches, so such taps are consumed with no action. The sign-up icon plays its animation
        // first and calls onStickySignupClick only from the animation callback.
        if (v.getId() == R.id.tv_sticky_city) {
            mStickyCityClickListener.onStickyCityClick();
        } else if (v.getId() == R.id.tv_sticky_search || v.getId() == R.id.search_sticky_group) {
            mStickySearchListener.onStickySearchClick();
        } else if (v.getId() == R.id.iv_sticky_home_signup) {
            ((AnimateImageView) v).startAnimation(() -> mStickySearchListener.onStickySignupClick());
        }
    }

    /**
     * Expects a negative offset as the page scrolls up, so disTop is the distance scrolled from
     * the top.
     */
    public void onOffSetChanged(int verticalOffset) {
        int disTop = -verticalOffset;
        if (disTop > startShowSerach) {
            showSticky = true;
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
            // Past the threshold the bar moves at 0.9444444 of the scroll speed. Example with
            // startShowSerach 600 and stickSearchHeight 200: disTop 700 gives 100 * 0.944 ≈ 94.4,
            // so the bar follows; disTop 812 gives about 200.2, which reaches the full height and
            // pins it.
            float translation = (disTop - startShowSerach) * SEARCH_MOVE_RATE;
            if (translation < stickSearchHeight) {
                // 跟随搜索框移动
                setTranslationY(translation);
                if (isFullSticky) {
                    mStickyListener.onFullSticky(false);
                    isFullSticky = false;
                }
            } else {
                // Translation is set only on the transition into the pinned state, clamping it to
                // stickSearchHeight even when one scroll event overshoots; later events leave it
                // untouched.
                if (!isFullSticky) {
                    mStickyListener.onFullSticky(true);
                    isFullSticky = true;
                    // 移动到指定的位置顶部固定搜索条
                    setTranslationY(stickSearchHeight);
                }
            }
        } else {
            // Below the threshold the bar is hidden once; showSticky keeps repeated events from
            // calling setVisibility again.
            if (showSticky) {
                showSticky = false;
                setVisibility(View.GONE);
            }
        }
    }

    public boolean isFullSticky() {
        return isFullSticky;
    }

    @Override
    public void setCityName(String cityName) {
        mStickyCityTv.setText(cityName);
    }

    /**
     * The red dot shows only for a logged-in user who has not signed up: (false, true) shows it,
     * every other combination hides it.
     */
    public void setSignup(boolean hasSignup, boolean isLogin) {
        mStickySignupRed.setVisibility(isLogin && !hasSignup ? VISIBLE : GONE);
    }

    public void setStickySearchListener(ISearchSticky.OnStickySearchListener listener) {
        mStickySearchListener = listener;
    }

    public void setStickyListener(OnStickyListener stickyListener) {
        mStickyListener = stickyListener;
    }

    public void setStickyCityClickListener(ISearchSticky.OnStickyCityClickListener stickyCityClickListener) {
        this.mStickyCityClickListener = stickyCityClickListener;
    }

    @Override
    public void onSearchHintChange(String hint) {
        mStickySearchTv.setText(hint);
    }

    @Override
    public void searchTextDataChange(int index, ArrayList<SearchDefaultWordBean.BeanData> searchTextData) {
        // Ignored until inflation has found the marquee view, and for null lists.
        if (marqueeRecyclerView == null || searchTextData == null) {
            return;
        }
        // The first list creates the adapter. After that, a different list object replaces the
        // data and stops the marquee, ignoring index, while the same list object only moves the
        // marquee to index; object identity, not content, decides which.
        if (mAdapter == null) {
            mAdapter = new SearchDefaultDataAdapter(searchTextData);
            marqueeRecyclerView.setAdapter(mAdapter);
        } else {
            if (searchTextData != mAdapter.searchTextData) {
                mAdapter.notifyDataChanged(searchTextData);
                marqueeRecyclerView.stop();
            } else {
                // 吸顶条未显示时，没有动画
                if (!showSticky) {
                    // While the bar is hidden, jump straight to index instead of animating.
                    marqueeRecyclerView.scrollToPositionV2(index);
                } else {
                    marqueeRecyclerView.smoothScrollToPositionV2(index);
                }
            }
        }
    }

    @Override
    public void onSignupChange(boolean hasSignup) {
        // Login state is read at call time, so the dot reflects the login state when the sign-up
        // state arrives.
        setSignup(hasSignup, LoginPreferenceUtils.isLogin());
    }

    // 数据适配器
    class SearchDefaultDataAdapter extends RecyclerView.Adapter<SearchDefaultDataHolder> {
        /**
         * Compared by identity in searchTextDataChange to tell a new list from a repeat of the
         * current one.
         */
        private ArrayList<SearchDefaultWordBean.BeanData> searchTextData;

        public SearchDefaultDataAdapter(ArrayList<SearchDefaultWordBean.BeanData> searchTextData) {
            this.searchTextData = searchTextData;
        }

        public void notifyDataChanged(ArrayList<SearchDefaultWordBean.BeanData> searchTextData) {
            this.searchTextData = searchTextData;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SearchDefaultDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_search_item, parent, false);
            return new SearchDefaultDataHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchDefaultDataHolder holder, int position) {
            // Each row shows the keyword of the item at its position.
            holder.itemView.setText(searchTextData.get(position).getKeyWord());
        }

        @Override
        public int getItemCount() {
            return searchTextData.size();
        }
    }

    private static class SearchDefaultDataHolder extends RecyclerView.ViewHolder {
        /**
         * Typed as TextView so binding needs no cast; it refers to the same view as the base
         * holder's itemView.
         */
        private TextView itemView;

        public SearchDefaultDataHolder(@NonNull TextView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * onFullSticky(true) fires when the bar reaches its pinned position, and false when scrolling
     * back makes it follow the page again.
     */
    public interface OnStickyListener {
        /**
         * 滚动到达吸顶位置
         */
        void onFullSticky(boolean sticky);
    }
}
