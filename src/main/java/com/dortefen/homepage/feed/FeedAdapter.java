/*
 * Home feed adapter over a caller-supplied list of FeedItemBaseBean. Each bean's type string
 * selects one of twelve view types, and each type has a factory that inflates its layout and
 * builds the matching holder with the tab config or its key. It inherits the footer and empty rows
 * from AbsFeedAdapter and does not override getHeaderViewHolder, so there is no header row and a
 * list index equals its adapter position. Holders given this adapter as OnDataChangedListener
 * delete their row through remove, which updates the list and the RecyclerView together.
 */
package com.dortefen.homepage.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.homepage.data.bean.FeedEmptyBean;
import com.dortefen.homepage.data.bean.FeedItemBaseBean;
import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.homepage.feed.viewholder.BannerAdViewHolder;
import com.dortefen.homepage.feed.viewholder.BusinessNoPicViewHolder;
import com.dortefen.homepage.feed.viewholder.BusinessOnePicViewHolder;
import com.dortefen.homepage.feed.viewholder.CateringViewHolder;
import com.dortefen.homepage.feed.viewholder.FunctionEnterViewHolder;
import com.dortefen.homepage.feed.viewholder.HotpostNewsViewHolder;
import com.dortefen.homepage.feed.viewholder.HotpostPoViewHolder;
import com.dortefen.homepage.feed.viewholder.LiveViewHolder;
import com.dortefen.homepage.feed.viewholder.TownEnterViewHolder;
import com.dortefen.homepage.feed.viewholder.TownPostViewHolder;
import com.dortefen.homepage.feed.viewholder.TribeTopicViewHolder;
import com.dortefen.homepage.feed.viewholder.TribeViewHolder;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class FeedAdapter extends AbsFeedAdapter<FeedItemBaseBean, Void, String, FeedEmptyBean> implements AbstractViewHolder.OnDataChangedListener {
    private Context mContext;
    /**
     * Stored by reference, not copied: remove() changes the caller's list, and changes made
     * elsewhere need their own notify calls on this adapter.
     */
    private ArrayList<FeedItemBaseBean> mFeedBeanList;
    private HomePageControllerTabBean.Tab mTabConfig;

    @IntDef({ViewType.BUSINESS_NO_PIC, ViewType.BUSINESS_ONE_PIC, ViewType.TRIBE, ViewType.LIVE, ViewType.HOTPOST_NEWS, ViewType.HOTPOST_PO, ViewType.BANNER, ViewType.FUNCTION_ENTER, ViewType.TOWN_ENTER,
            ViewType.TRIBE_TOPIC, ViewType.CATERING, ViewType.TOWN_POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
        // Values start at 1, so none collides with AbsFeedAdapter's reserved 0 to -3; those values
        // are routed before getViewHolder is reached.
        int BUSINESS_NO_PIC = 1;
        int BUSINESS_ONE_PIC = 2;
        int TRIBE = 3;
        int LIVE = 4;
        int HOTPOST_NEWS = 5;
        int HOTPOST_PO = 6;
        int BANNER = 7;
        int FUNCTION_ENTER = 8;
        int TOWN_ENTER = 9;
        int TRIBE_TOPIC = 10;
        int TOWN_POST = 11;
        int CATERING = 12;
    }

    public FeedAdapter(Context context, ArrayList<FeedItemBaseBean> feedBeanList, HomePageControllerTabBean.Tab tab) {
        super(context);
        mContext = context;
        mFeedBeanList = feedBeanList;
        mTabConfig = tab;
    }

    @Override
    public int getFeedItemCount() {
        return mFeedBeanList.size();
    }

    @Override
    public FeedItemBaseBean getFeedItem(int position) {
        return mFeedBeanList.get(position);
    }

    @Override
    public int getFeedItemViewType(int position) {
        // A type string matching none of the literals below, including null (equals on the literal
        // returns false), stays DEFAULT and is drawn by the base DefaultViewHolder with a null
        // bean.
        @ViewType
        int itemViewType = DEFAULT;
        if ("business_nopic".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.BUSINESS_NO_PIC;
        } else if ("business_onepic".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.BUSINESS_ONE_PIC;
        } else if ("tribe".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.TRIBE;
        } else if ("live".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.LIVE;
        } else if ("hotpost_news".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.HOTPOST_NEWS;
        } else if ("hotpost".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.HOTPOST_PO;
        } else if ("banner_ad".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.BANNER;
        } else if ("function_onepic".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.FUNCTION_ENTER;
        } else if ("town_enter".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.TOWN_ENTER;
        } else if ("tribe_topic".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.TRIBE_TOPIC;
        } else if ("town".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.TOWN_POST;
        } else if ("catering".equals(mFeedBeanList.get(position).getType())) {
            itemViewType = ViewType.CATERING;
        }
        return itemViewType;
    }

    @Override
    public AbstractViewHolder getViewHolder(ViewGroup parent, @ViewType int viewType) {
        switch (viewType) {
            case ViewType.FUNCTION_ENTER:
                return getFunctionEnterViewHolder(parent);
            case ViewType.BUSINESS_NO_PIC:
                return getBusinessNoPicViewHolder(parent);
            case ViewType.LIVE:
                return getLiveViewHolder(parent);
            case ViewType.BANNER:
                return getBannerViewHolder(parent);
            case ViewType.TRIBE_TOPIC:
                return getTribeTopicViewHolder(parent);
            case ViewType.TRIBE:
                return getTribeViewHolder(parent);
            case ViewType.BUSINESS_ONE_PIC:
                return getBusinessOnePicViewHolder(parent);
            case ViewType.HOTPOST_NEWS:
                return getHotpostNewsViewHolder(parent);
            case ViewType.HOTPOST_PO:
                return getHotpostPoViewHolder(parent);
            case ViewType.TOWN_ENTER:
                return getTownEnterViewHolder(parent);
            case ViewType.TOWN_POST:
                return getTownPostViewHolder(parent);
            case ViewType.CATERING:
                return getCateringViewHolder(parent);
            default:
                // getFeedItemViewType only produces the twelve handled values or DEFAULT, so other
                // values land here. In non-release builds the exception is caught and logged by
                // AbsFeedAdapter.onCreateViewHolder, which then returns the empty holder; release
                // builds return that holder directly below.
                if (!WubaSettingCommon.IS_RELEASE_PACKAGE) {
                    throw new RuntimeException("ViewHolder不存在 viewType = " + viewType);
                }
        }
        return getEmptyViewHolder(parent);
    }

    private BusinessNoPicViewHolder getBusinessNoPicViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_feed_nopic_item, parent, false);
        return new BusinessNoPicViewHolder(view, mTabConfig, this);
    }

    private BusinessOnePicViewHolder getBusinessOnePicViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_feed_onepic_item, parent, false);
        return new BusinessOnePicViewHolder(view, mTabConfig, this);
    }

    private TribeViewHolder getTribeViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_feed_tribe_item, parent, false);
        // mTabConfig.key is read here and in several other factories, so the tab given to the
        // constructor must be non-null for these types; otherwise creation fails and the base
        // class substitutes an empty holder.
        return new TribeViewHolder(mContext, view, this, mTabConfig.key);
    }

    private LiveViewHolder getLiveViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_feed_live_item, parent, false);
        return new LiveViewHolder(mContext, view, this, mTabConfig.key);
    }

    private TribeTopicViewHolder getTribeTopicViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_feed_tribe_topic, parent, false);
        return new TribeTopicViewHolder(mContext, view, mTabConfig.key);
    }

    private HotpostNewsViewHolder getHotpostNewsViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_feed_hotpost_news_item, parent, false);
        return new HotpostNewsViewHolder(mContext, view, this, mTabConfig.key);
    }

    private HotpostPoViewHolder getHotpostPoViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_feed_hotpost_po_item, parent, false);
        return new HotpostPoViewHolder(mContext, view, this, mTabConfig.key);
    }

    private BannerAdViewHolder getBannerViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_feed_banner_item, parent, false);
        // The height is (screen width − 30dp) divided by the 345:80 aspect ratio, plus 4dp. For
        // example, on a 1080 px screen where dip2px yields 90 and 12, this is 990 / 4.3125 + 12 =
        // 241.56, truncated to 241 px.
        float adHeight = ((float) (ScreenUtils.getScreenWidth(parent.getContext()) - ScreenUtils.dip2px(parent.getContext(), 30))) / (345f / 80f) + ScreenUtils.dip2px(parent.getContext(), 4);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (adHeight)));
        return new BannerAdViewHolder(view, mTabConfig.key);
    }

    private FunctionEnterViewHolder getFunctionEnterViewHolder(ViewGroup parent) {
        WubaDraweeView view = (WubaDraweeView) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_function_enter_item, parent, false);
        // Integer math with the multiply before the divide keeps the 375:131 ratio; for example,
        // 1080 × 131 / 375 = 377 px.
        int height = ScreenUtils.getScreenWidth(parent.getContext()) * 131 / 375;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new FunctionEnterViewHolder(view, mTabConfig.key);


    }

    private TownEnterViewHolder getTownEnterViewHolder(ViewGroup parent) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_town_enter, parent, false);
        // Unlike the banner and function rows, this height is a fixed 131dp regardless of screen
        // width.
        int height = ScreenUtils.dip2px(parent.getContext(), 131);
        contentView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new TownEnterViewHolder(mContext, contentView);
    }

    private TownPostViewHolder getTownPostViewHolder(ViewGroup parent) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.home_page_feed_town_post_item, parent, false);
        return new TownPostViewHolder(contentView, this, mTabConfig.key);
    }

    private CateringViewHolder getCateringViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_page_feed_catering_item, parent, false);
        return new CateringViewHolder(view, mTabConfig, this);
    }

    @Override
    public void remove(int position) {
        // Out-of-range positions are ignored, so a stale holder asking to delete past the end does
        // nothing.
        if (position >= mFeedBeanList.size()) {
            return;
        }
        mFeedBeanList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up and keep holders bound with their old positions, so
        // they are rebound. For example, removing index 2 of 5 leaves 4 items and refreshes
        // positions 2 to 3; removing the last item gives range 0 and skips the refresh.
        int range = mFeedBeanList.size() - position;
        if (range > 0) {
            //如果删除的不是最后一项 其余position刷新
            notifyItemRangeChanged(position, range);
        }
    }

}
