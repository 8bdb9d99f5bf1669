/*
 * Supplies the view for the home page news ticker, which holds at most one item. setData keeps the
 * newest notification, or the town news when there are no notifications. getView takes a cached
 * view for the item's view type or inflates one, then binds it as a notification or a town entry;
 * each kind has its own icon, texts, click target and action logs. Views go back to the cache
 * through addCacheView, keyed by the type found from the view's tag. setCurrentPos wraps the index
 * and logs a show event, and destroy releases the NewsTownHolder used for town jumps.
 */
package com.dortefen.homepage.section.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.home.utils.ActionLogUtils;
import com.dortefen.homepage.data.bean.HomePageNewsBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.town.databean.WubaTownBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter {


    private static final String TAG = "NewsAdapter";

    /**
     * VIEW_TYPE_INITIAL means no view: a null item or an unknown class. Both item classes share
     * VIEW_TYPE_1 and the same layout.
     */
    public static int VIEW_TYPE_INITIAL = -1; // 初始化值
    public static int VIEW_TYPE_1 = 0; // 最新消息 动画1

    /**
     * Holds one spare view per view type; appending under an existing type replaces the stored
     * view.
     */
    private SparseArray<View> mCacheViews = new SparseArray<>();
    /**
     * Holds HomePageNewsBean.Notification or TownNews objects, and at most one after setData.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private int mCurrentPos;
    /**
     * Created with the adapter, used by town item clicks and released in destroy.
     */
    private NewsTownHolder mTownHolder;

    public NewsAdapter(Context con) {
        mContext = con;
        mInflater = LayoutInflater.from(mContext);
        mTownHolder = new NewsTownHolder(con);
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int pos) {
        int size = mData.size();
        Object obj = null;
        if (size > 0 && pos >= 0 && pos < size) {
            obj = mData.get(pos);
        }
        return obj;
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    /**
     * With one item, both 1 and -1 become 0. With no items, -1 stays -1 and nothing is logged.
     */
    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
        if (mCurrentPos >= getCount()) //超过最后一个又重头开始
        {
            mCurrentPos = 0;
        } else if (mCurrentPos < 0) //小于第一个直接跳到最后一个
        {
            mCurrentPos = getCount() - 1;
        }
        actionLogShow(mCurrentPos);
    }

    /**
     * Notifications log "typetongzhishow" with listname and scene, and town news logs
     * "tongzhenshow" with its id. Other types are not logged.
     */
    private void actionLogShow(int pos) {
        Object item = getItem(pos);
        if (item == null) {
            return;
        }
        if (item instanceof HomePageNewsBean.Notification) {
            HomePageNewsBean.Notification data = (HomePageNewsBean.Notification) item;
            buriedNotificationPoint(mContext, "typetongzhishow", data.listname, data.scene);
        } else if (item instanceof HomePageNewsBean.TownNews) {
            ActionLogUtils.writeActionLog(mContext, "main", "tongzhenshow", "-",
                    ((HomePageNewsBean.TownNews) item).id);
        }
    }

    /**
     * Both callers pass the item's listname as businessName and its scene as listName. If putting
     * a value fails, the error is logged and the event is still written with the params built so
     * far.
     */
    public void buriedNotificationPoint(Context context, String point, String businessName, String listName) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            params.put("businessname", businessName);
            params.put("listname", listName);
        } catch (JSONException e) {
            LOGGER.e(TAG, "buriedNotificationPoint", e);
        }
        paramsMap.put("json", params);
        ActionLogUtils.writeActionLogWithMap(context, "main", point, "-", paramsMap);
    }

    /**
     * Returns null for an out-of-range position or an unknown item class. A cached view is removed
     * from the cache before it is bound, so the same view is never handed out twice. parent is
     * only passed on to bindView, which does not use it.
     */
    public View getView(int position, ViewGroup parent) {
        Object data = getItem(position);
        int viewType = getItemViewType(data);

        if (viewType == VIEW_TYPE_INITIAL) {
            return null;
        }

        View view = mCacheViews.get(getItemViewType(data));
        if (view == null)
            view = makeView(data);
        else
            mCacheViews.remove(viewType);
        bindView(data, view, parent);
        return view;
    }

    public View getAddView(ViewGroup parent) {
        // Points two items past the current one, wrapping. With 3 items, current 1 gives 3, which
        // equals the count, so item 0; current 2 gives 4, so item 1. With the single item setData
        // keeps, current 0 gives 2, which leads to getView(1) and returns null.
        int position = mCurrentPos + 2; //当前后2个
        if (position == getCount())
            return getView(0, parent);
        else if (position > getCount())
            return getView(1, parent);
        return getView(position, parent);
    }

    /**
     * Dispatches on the data's class. Any other class leaves the view unbound.
     */
    public void bindView(Object data, View view, ViewGroup parent) {
        if (data instanceof HomePageNewsBean.Notification)
            bindItemView((HomePageNewsBean.Notification) data, view);
        else if (data instanceof HomePageNewsBean.TownNews)
            bindTownView((HomePageNewsBean.TownNews) data, view);
    }

    public void addCacheView(int viewType, View view) {
        mCacheViews.append(viewType, view);
    }

    public void addCacheView(View view) {
        // The type comes from the view's tag, which the bind methods set to the bound item. An
        // untagged view is stored under VIEW_TYPE_INITIAL, which getView never reads.
        int viewType = getItemViewType(view.getTag());
        addCacheView(viewType, view);
    }

    /**
     * Only the two item classes get a view, and both use the same inflated layout.
     */
    private View makeView(Object data) {
        if (data == null)
            return null;

        if ((data instanceof HomePageNewsBean.Notification)
                || (data instanceof HomePageNewsBean.TownNews))
            return makeItemView();
        return null;
    }

    private int getItemViewType(Object data) {
        if (data == null)
            return VIEW_TYPE_INITIAL;
        if (data instanceof HomePageNewsBean.Notification ||
                data instanceof HomePageNewsBean.TownNews)
            return VIEW_TYPE_1;
        else
            return VIEW_TYPE_INITIAL;
    }


    /**
     * Null input is ignored and the old item stays. Otherwise the list is cleared, and a non-empty
     * notification list wins over town news, keeping only its first element. If neither is present
     * the list stays empty.
     */
    public void setData(HomePageNewsBean data) {

        if (data == null) {
            return;
        }

        mData.clear();

        if (data.notifications != null && !data.notifications.isEmpty()) {
            mData.add(data.notifications.get(0)); // 只保留最新消息
            return;
        }

        if (data.town_news != null) {
            mData.add(data.town_news);
        }


    }

    private View makeItemView() {
        View view = mInflater.inflate(R.layout.home_page_news_item, null);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void bindItemView(HomePageNewsBean.Notification data, View view) {
        if (data == null || view == null) {
            return;
        }
        WubaDraweeView iconImage = (WubaDraweeView) view.findViewById(R.id.iv_notification);
        iconImage.setNoFrequentImageWithDefaultId(UriUtil.parseUri(data.icon), R.drawable.home_page_news_default);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        String title = data.title;
        if (TextUtils.isEmpty(title))
            titleView.setVisibility(View.GONE);
        else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // An empty subtitle becomes INVISIBLE, so it keeps its space, while an empty title becomes
        // GONE. A subtitle longer than 10 characters shows its first 9 plus "...": 12 characters
        // become 9 plus "...".
        TextView subTitleView = (TextView) view.findViewById(R.id.sub_title);
        String sutTitle = data.subtitle;
        if (TextUtils.isEmpty(sutTitle)) {
            subTitleView.setText("");
            subTitleView.setVisibility(View.INVISIBLE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            if (sutTitle.length() > 10)
                sutTitle = sutTitle.substring(0, 9) + "...";
            subTitleView.setText(sutTitle);
        }
        // The tag is read by the click listener and by addCacheView to pick the view type.
        view.setTag(data);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object == null || !(object instanceof HomePageNewsBean.Notification))
                    return;

                HomePageNewsBean.Notification note = (HomePageNewsBean.Notification) object;
                // The jump and the click log happen only when the notification has an action.
                if (!TextUtils.isEmpty(note.action)) {
                    PageTransferManager.jump(v.getContext(), note.action);
                    buriedNotificationPoint(v.getContext(), "typetongzhiclick", note.listname, note.scene);
                }
            }
        });
    }

    public void bindTownView(HomePageNewsBean.TownNews data, View view) {

        if (data == null || view == null) {
            return;
        }

        WubaDraweeView iconImage = (WubaDraweeView) view.findViewById(R.id.iv_notification);
        // The icon is always this local drawable resource, not a URL from the data.
        String iconUri = "res:///" + R.drawable.home_page_ic_infor_zhen;
        iconImage.setNoFrequentImageWithDefaultId(UriUtil.parseUri(iconUri), R.drawable.notification_default);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(data.name);
        String title = data.name;
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // Unlike notifications, the town message is not shortened.
        TextView subTitleView = (TextView) view.findViewById(R.id.sub_title);
        String sutTitle = data.msg;
        if (TextUtils.isEmpty(sutTitle)) {
            subTitleView.setText("");
            subTitleView.setVisibility(View.INVISIBLE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(sutTitle);
        }
        view.setTag(data);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Object object = view.getTag();
                if (object == null || !(object instanceof HomePageNewsBean.TownNews))
                    return;

                HomePageNewsBean.TownNews note = (HomePageNewsBean.TownNews) object;
                // Builds the town jump target from the news item, with the current city id from
                // preferences as the origin city. It jumps through mTownHolder with wbcid and logs
                // "tongzhenclick" with the town id.
                WubaTownBean townBean = new WubaTownBean();

                townBean.id = note.id;
                townBean.dirname = note.dirname;
                townBean.name = note.name;
                townBean.pinyin = note.pyname;
                townBean.needback = note.needback;
                townBean.originCityId = PublicPreferencesUtils.getCityId();

                mTownHolder.jumpToTown(townBean, note.wbcid);
                ActionLogUtils.writeActionLog(mContext, "main", "tongzhenclick", "-", note.id);
            }
        });
    }


    /**
     * Releases the town holder. The views and data kept here are not cleared.
     */
    public void destroy() {
        if (mTownHolder != null) {
            mTownHolder.destroy();
        }
    }

    public long getItemId(int i) {
        return i;
    }
}
