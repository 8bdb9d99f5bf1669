/*
 * FeedMVPPresenter for the hometown tab. It swaps in an adapter that knows four town layouts, adds
 * the stored town path to each page request, and refreshes on attach when FeedTownRefreshManager
 * reports a changed town. The path and the change flag live in that singleton, so whatever saves a
 * new path affects this tab's next attach and its next request.
 */
package com.dortefen.homepage.feed.town;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.homepage.data.HomePageFeedItemParserMatcher;
import com.dortefen.homepage.data.bean.FeedItemBaseBean;
import com.dortefen.homepage.data.bean.FeedTownBean;
import com.dortefen.homepage.data.bean.HomePageControllerTabBean;
import com.dortefen.homepage.feed.AbstractViewHolder;
import com.dortefen.homepage.feed.FeedAdapter;
import com.dortefen.homepage.feed.FeedMVPContract;
import com.dortefen.homepage.feed.FeedMVPPresenter;
import com.dortefen.homepage.feed.viewholder.TownNormalViewHolder;
import com.dortefen.homepage.feed.viewholder.TownOneImageViewHolder;
import com.dortefen.homepage.feed.viewholder.TownThreeImageViewHolder;
import com.dortefen.homepage.feed.viewholder.TownThreeLineViewHolder;
import com.dortefen.mainframe.R;

import java.util.ArrayList;

/**
 * The hometown ("jiaxiang") tab of the home feed: the feed of the user's hometown (its id path
 * goes with each request), with the town cards in their four layouts; a new hometown refreshes
 * the tab when it shows again.
 */
public class FeedTownMVPPresenter extends FeedMVPPresenter {

    public FeedTownMVPPresenter(FeedMVPContract.IView view, HomePageControllerTabBean.Tab tab) {
        // The view must be a Fragment, or this cast throws a ClassCastException.
        super(((Fragment) view).getContext(), tab);
    }

    @Override
    protected FeedAdapter createAdapter() {
        return new TownFeedAdapter(mContext, mFeedList, mTab);
    }

    @Override
    public void onAttachView(FeedMVPContract.IView view) {
        // The flag is consumed before super.onAttachView, so it is cleared on every attach, even
        // when no refresh follows.
        boolean townChanged = FeedTownRefreshManager.getInstance().consumeNeedRefresh();
        super.onAttachView(view);
        // Only a list already on screen needs this extra refresh. With an empty list, super has
        // started the load itself, or skipped it while the tab is hidden; a later load still reads
        // the current path in createRequest.
        if (townChanged && !mFeedList.isEmpty()) {
            refreshData();
        }
    }

    @Override
    protected RxRequest<String> createRequest(int page) {
        RxRequest<String> request = super.createRequest(page);
        String townPath = FeedTownRefreshManager.getInstance().getFullTownPath();
        // Without a saved path the request goes out with the base parameters only.
        if (!TextUtils.isEmpty(townPath)) {
            request.addParam("townpath", townPath);
        }
        return request;
    }

    /** The feed's cards plus the four town layouts. */
    static class TownFeedAdapter extends FeedAdapter {

        /**
         * View type ids of the town layouts; getViewHolder sends every other id to FeedAdapter, so
         * these must differ from the types FeedAdapter returns.
         */
        static final int TOWN_NORMAL = 100;
        static final int TOWN_ONE_IMAGE = 101;
        static final int TOWN_THREE_IMAGE = 102;
        static final int TOWN_THREE_LINE = 103;

        /**
         * The same list object the presenter fills, so adapter positions match the presenter's
         * items.
         */
        private final ArrayList<FeedItemBaseBean> mList;

        TownFeedAdapter(Context context, ArrayList<FeedItemBaseBean> list, HomePageControllerTabBean.Tab tab) {
            super(context, list, tab);
            mList = list;
        }

        @Override
        public int getFeedItemViewType(int position) {
            // Town layouts apply only to FeedTownBean items whose type is one of the four town
            // types; any other item, including a town bean with another type, falls back to
            // FeedAdapter.
            FeedItemBaseBean bean = mList.get(position);
            if (bean instanceof FeedTownBean) {
                String type = bean.getType();
                if (HomePageFeedItemParserMatcher.TOWN_NORMAL.equals(type)) {
                    return TOWN_NORMAL;
                } else if (HomePageFeedItemParserMatcher.TOWN_ONE_IMGE.equals(type)) {
                    return TOWN_ONE_IMAGE;
                } else if (HomePageFeedItemParserMatcher.TOWN_THREE_IMGE.equals(type)) {
                    return TOWN_THREE_IMAGE;
                } else if (HomePageFeedItemParserMatcher.TOWN_THREE_LINE.equals(type)) {
                    return TOWN_THREE_LINE;
                }
            }
            return super.getFeedItemViewType(position);
        }

        @Override
        public AbstractViewHolder getViewHolder(ViewGroup parent, int viewType) {
            // Unknown view types get FeedAdapter's holders.
            switch (viewType) {
                case TOWN_NORMAL:
                    return new TownNormalViewHolder(inflate(parent, R.layout.home_page_feed_town_normal_item));
                case TOWN_ONE_IMAGE:
                    return new TownOneImageViewHolder(inflate(parent, R.layout.home_page_feed_town_one_image_item));
                case TOWN_THREE_IMAGE:
                    return new TownThreeImageViewHolder(inflate(parent, R.layout.home_page_feed_town_three_image_item));
                case TOWN_THREE_LINE:
                    return new TownThreeLineViewHolder(inflate(parent, R.layout.home_page_feed_town_three_line_item));
                default:
                    return super.getViewHolder(parent, viewType);
            }
        }

        private static View inflate(ViewGroup parent, int layout) {
            // With attachToRoot false the parent supplies layout params, but the view is not added
            // to it here.
            return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
    }
}
