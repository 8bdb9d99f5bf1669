/*
 * Feeds the rotating hot-news headline and handles clicks on it. Items come from setData or
 * bindHotView, and bindHotView falls back to one built-in item when the server list is empty;
 * whichever of the two ran last decides mData. getView hands out title TextViews, taking them
 * first from a pool that callers refill with addCacheView, and tags each one with its Hot item.
 * setCurrentPos wraps the index and logs a "show" event. The container's click listener clears the
 * red dot and opens the action of the headline currently shown in the title animator.
 */
package com.dortefen.homepage.section.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.home.utils.ActionLogUtils;
import com.dortefen.homepage.data.bean.HomePageNewsBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HotsAdapter {
    private final String TAG = "HotsAdapter";

    /**
     * Pool of title views for reuse. getView removes from the front, and addCacheView appends at
     * the back.
     */
    private ArrayList<TextView> mCacheViews = new ArrayList<>();
    private ArrayList<HomePageNewsBean.Hot> mData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Index of the headline on show. After setCurrentPos it lies in [0, count-1] whenever the list
     * is not empty.
     */
    private int mCurrentPos;

    public HotsAdapter(Context con) {
        mContext = con;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The list is replaced, not merged. data must be non-null because addAll reads it.
     */
    public void setData(ArrayList<HomePageNewsBean.Hot> data) {
        mData.clear();
        mData.addAll(data);
    }

    //获取默认的头条数据
    public HomePageNewsBean.HotNews getHotDefault() {
        // Builds a new one-item list on each call, with a fixed title and target action. It has no
        // icon and no red dot.
        HomePageNewsBean.HotNews hotNews = new HomePageNewsBean.HotNews();
        hotNews.list = new ArrayList<>();
        HomePageNewsBean.Hot hot = new HomePageNewsBean.Hot();
        hot.title = "这10条建议让你在30岁之前躺着挣";
        hot.targetAction = "wbmain://jump/RN/RN?params=%7B%22bundleid%22%3A%22166%22%2C%22params%22%3A%7B%22referrer%22%3A%2218%22%2C%22hideBar%22%3A%221%22%2C%22from%22%3A%22toutiao%22%2C%22id%22%3A%2284424707%22%2C%22nid%22%3A%2285841441%22%7D%2C%22extraParams%22%3A%7B%22referrer%22%3A%2218%22%2C%22from%22%3A%22toutiao%22%2C%22id%22%3A%2284424707%22%2C%22nid%22%3A%2285841441%22%7D%7D";
        hotNews.list.add(hot);
        return hotNews;
    }

    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Any index is allowed; an out-of-range index gives null instead of throwing.
     */
    public Object getItem(int i) {
        return mData != null && i >= 0 && i < mData.size() ? mData.get(i) : null;
    }

    public long getItemId(int i) {
        return i;
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    /**
     * Only one wrap step is applied. With 3 items, pos 3 becomes 0 and pos -1 becomes 2, while pos
     * 5 also becomes 0. With no items the index ends at 0 or -1, and actionLogShow then finds no
     * item and logs nothing.
     */
    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
        if (mCurrentPos >= getCount()) {
            mCurrentPos = 0;
        } else if (mCurrentPos < 0) {
            mCurrentPos = getCount() - 1;
        }
        actionLogShow(mCurrentPos);
    }

    private void actionLogShow(int pos) {
        Object item = getItem(pos);
        if (item == null)
            return;

        if (item instanceof HomePageNewsBean.Hot) {
            HomePageNewsBean.Hot data = (HomePageNewsBean.Hot) item;
            // Each change of the current position logs a "show" event with that headline's
            // wuxian_data.
            buriedHotNewsPoint(mContext, "show", data.wuxian_data);
        }
    }

    /**
     * A pooled view is used if there is one. If position is out of range, bindTitleView does
     * nothing, so a pooled view keeps its old text and tag.
     */
    public View getView(int position) {
        TextView cacheView = null;
        if (!mCacheViews.isEmpty()) {
            cacheView = mCacheViews.get(0);
        }
        TextView view = cacheView == null ? makeTextView() : cacheView;
        if (cacheView != null) {
            mCacheViews.remove(0);
        }
        HomePageNewsBean.Hot data = (HomePageNewsBean.Hot) getItem(position);
        bindTitleView(view, data);
        return view;
    }

    private void bindTitleView(TextView itemView, HomePageNewsBean.Hot data) {
        if (data == null)
            return;
        // The click listener reads this tag from the animator's current view to find which
        // headline to open.
        itemView.setTag(data);
        itemView.setText(data.title);
    }

    public void bindHotView(final HomePageNewsBean.HotNews data, View view) {
        HomePageNewsBean.HotNews data1 = data;
        // A null bean, a null list or an empty list all switch to the built-in item. Because the
        // result is reassigned to data1, the rest of the method and the click listener use the
        // fallback.
        if (data1 == null || data1.list == null || data1.list.isEmpty()) {
            data1 = getHotDefault();
        }
        WubaDraweeView iconImage = (WubaDraweeView) view.findViewById(R.id.iv_hottalk);
        iconImage.setNoFrequentImageWithDefaultId(UriUtil.parseUri(data1.bury_icon == null ? null : data1.bury_icon.icon), R.drawable.home_page_ic_hottalk);

        WubaDraweeView redPointView = (WubaDraweeView) view.findViewById(R.id.red_point);
        redPointView.setVisibility(data1.red_dot == 1 ? View.VISIBLE : View.GONE);

        // This overwrites whatever setData stored, so the animated titles follow the bound bean.
        mData.clear();
        mData.addAll(data1.list);
        // The listener reads the bean back from the tag, not from the captured parameter, so
        // rebinding the view with a new bean redirects clicks.
        view.setTag(data1); //data.list用于做动画，data存了数据
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageNewsBean.HotNews data = (HomePageNewsBean.HotNews) v.getTag();

                ViewAnimator animator = v.findViewById(R.id.title_animator);
                WubaDraweeView redPointView = (WubaDraweeView) v.findViewById(R.id.red_point);
                // red_dot is cleared in the bean itself, so the dot stays hidden if the same
                // object is bound again.
                data.red_dot = 0;
                redPointView.setVisibility(data.red_dot == 1 ? View.VISIBLE : View.GONE);
                // The red dot is cleared before this check, so it hides even when no headline can
                // be opened.
                if (animator == null || animator.getChildCount() <= 0)
                    return;

                View containView = animator.getCurrentView();
                Object tagObject = containView.getTag();
                if (tagObject == null || !(tagObject instanceof HomePageNewsBean.Hot))
                    return;

                HomePageNewsBean.Hot item = (HomePageNewsBean.Hot) tagObject;
                // The jump and the "click" log happen only when the headline has a target action.
                if (!TextUtils.isEmpty(item.targetAction)) {
                    PageTransferManager.jump(v.getContext(), item.targetAction);
                    buriedHotNewsPoint(mContext, "click", item.wuxian_data);
                }
            }
        });
    }

    /**
     * params is stored under the "json" key and logged under "mainhotnews" with point as the
     * action.
     */
    public void buriedHotNewsPoint(Context context, String point, JSONObject params) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("json", params);
        ActionLogUtils.writeActionLogWithMap(context, "mainhotnews", point, "-", paramsMap);
    }

    private TextView makeTextView() {
        TextView itemView = (TextView) mInflater.inflate(R.layout.home_page_news_text, null);
        // The title fills its FrameLayout parent.
        itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return itemView;
    }

    public void addCacheView(TextView view) {
        mCacheViews.add(view);
    }
}
