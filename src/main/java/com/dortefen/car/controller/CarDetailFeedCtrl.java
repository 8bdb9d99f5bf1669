/*
 * Drives a paged "recommended cars" feed shown on a car detail page. The controller fetches pages
 * from a recommend endpoint, walking through the bean's ordered list of recommendation actions,
 * and moves to the next action once one reports no more pages or fails. Fetched items pile up in
 * one list and become sub controllers: getSubItemCtrl builds them all up front, and after binding,
 * addDCtrl inserts only the new ones directly below this controller. If the very first request
 * fails or comes back empty, the whole block is hidden. Callers must attach the bean before any
 * request, because action selection and show logging read it.
 */
package com.dortefen.car.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.model.CarDetailFeedBean;
import com.dortefen.car.model.CarFeedItemBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.parser.CarDetailFeedNewParser;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.fragment.FooterViewChanger;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.utils.ListConstant;
import com.dortefen.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lives in the detail list as a header row whose recommended items are separate sibling rows, not
 * children of its own view.
 */
public class CarDetailFeedCtrl extends DCtrl{
    
    /**
     * Public key for this area; the shown code never reads it.
     */
    public static final String action = "feed_recom_area";
    private TextView mTitleView;
    private CarDetailFeedBean mCarDetailFeedBean;
    private Context mContext;
    private boolean mIsLoading;
    private FooterViewChanger mFooterViewChanger;
    private JumpDetailBean mJumpDetailBean;
    private String mInfoId;
    /**
     * Fallback action sent when the bean gives no order or the index has run past it; otherwise it
     * is overwritten with the current order entry before each request.
     */
    private String mAction = "brand";
    /**
     * Holds every item fetched so far, across all pages and actions, in arrival order; entries are
     * only ever appended.
     */
    private List<ListDataBean.ListDataItem> mData = new ArrayList<>();
    private boolean hasNext;
    private View mFootView;
    private ListConstant.LoadStatus mLoadStatus;
    /**
     * Position in the bean's recommend order; it only grows, and once it reaches the order's size
     * no further action is left.
     */
    private int mActionIndex = 0;
    private int currentIndex;
    private boolean mHasBindView;
    /**
     * Adapter position where the next batch of sub rows goes; it is set on bind and then moves
     * past each inserted batch.
     */
    private int mStartPos;
    /**
     * Makes sure the catch-up insert in requestFeed(String) runs only once.
     */
    private boolean mHasAdded;
    /**
     * Number of leading mData entries that already have sub controllers, so later inserts start
     * from here and do not duplicate rows.
     */
    private int mAddedCount;
    private String infoList = "{" +
            "\"infolist\":[" +
            "{" +
            "\"biz\":true," +
            "\"carTags\":[" +
            "{" +
            "\"imageUrl\":\"https:\\/\\/static-images.example\\/escstatic\\/fecar\\/pmuse\\/icon\\/youxuan.png\"," +
            "\"darkImageUrl\":\"https:\\/\\/static-images.example\\/escstatic\\/fecar\\/pmuse\\/icon\\/youxuan_dark.png\"," +
            "\"img_width\":\"27\"" +
            "}," +
            "{" +
            "\"text\":\"2019\u5317\u4eac\u4e2d\u578bSUV\u9500\u91cf\u699cTop2\"," +
            "\"stroke_color\":\"#FEF6E9\"," +
            "\"border_color\":\"\"," +
            "\"text_color\":\"#FF7A00\"" +
            "}" +
            "]," +
            "\"commenttag\":{" +
            "\"commentcount\":\"999+\"," +
            "\"pictag\":\"https:\\/\\/static-images.example\\/escstatic\\/fecar\\/pmuse\\/luying06\\/haoping.png\"," +
            "\"counttext\":\"\u6761\u8bc4\u4ef7\"," +
            "\"commentscore\":\"4.8\"," +
            "\"enterprisename\":\"\u793a\u4f8b\u4e8c\u624b\u8f66\"" +
            "}," +
            "\"countType\":\"14\"," +
            "\"darkTitle\":\"\u5409\u666e \u7267\u9a6c\u4eba 2014\u6b3e 3.6 \u624b\u81ea\u4e00\u4f53 \u9f99\u817e\u5178\u85cf\u7248\"," +
            "\"dataType\":\"youxin_info\"," +
            "\"dataTypeColor\":\"#AAAAAA\"," +
            "\"dataTypeDesc\":\"\u4eca\u5929\"," +
            "\"detailAction\":{" +
            "\"content\":{" +
            "\"recomInfo\":false," +
            "\"infolog\":{" +
            "\"clickfrom\":\"other\"," +
            "\"abtest255\":\"WBERSHOUCHE_255_1430764660\"," +
            "\"infoid\":\"40651583944967\"," +
            "\"cateid\":\"29\"," +
            "\"abtest252\":\"WBERSHOUCHE_252_2023084049\"," +
            "\"pgtid\":\"153603952207753219230764582\"," +
            "\"fxc_type\":\"feifangxinche\"," +
            "\"SFXSJ\":\"\"," +
            "\"userid\":\"61167139357956\"," +
            "\"reco_type\":\"feituijian\"," +
            "\"pos\":\"1\"," +
            "\"is_def_list\":\"1\"," +
            "\"discityname\":\"\u5317\u4eac\"," +
            "\"discityid\":\"1\"," +
            "\"dianpu_type\":\"feidianpu\"," +
            "\"TID\":\"6fae4240-5257-4d04-a2ea-70b540b6a297o1o1560000\"," +
            "\"page\":\"2\"," +
            "\"productid\":\"10038\"," +
            "\"page_id\":\"501\"," +
            "\"abtest249\":\"WBERSHOUCHE_249_1032877203\"," +
            "\"business_type\":\"youxin\"" +
            "}," +
            "\"use_cache\":true," +
            "\"infoID\":40651583944967," +
            "\"full_path\":\"4,29\"," +
            "\"infoSource\":\"6\"," +
            "\"pre_info\":\"\"," +
            "\"data_url\":\"https:\\/\\/mobile-api.example\\/api\\/detail\"," +
            "\"userID\":61167139357956," +
            "\"title\":\"\u8be6\u60c5\"," +
            "\"local_name\":\"bj\"," +
            "\"mAction\":\"pagetrans\"," +
            "\"pagetype\":\"detail\"," +
            "\"list_name\":\"ershouche\"," +
            "\"charge_url\":\"https:\\/\\/ad-tracking.example\\/cpaclick?target=pZwY0ZnlszqGIvRBmgKksWN3shPfUitfsL7dmyOMIytfugF1pAqdmv6-s1EkPWNQPH91rHEYrHmLXaO1pZwVUT7bsHDvuywWujFBsH01n1bVPAmOnzd6uHN3syRWuH7WnWbYrAc1PkDvnHDvP1D1rHndP1bdP9DKPjTvPHDdrjnOPjEOPW0KnHNvnjTknTDQPHmknjTkTHcOTHDKnHN3PHT1nHcLPj9knkDQTNRHEzdKN7TV0yIMUA-1ITDQTHDKTHcKrjm3rHnvnjnknH9QnHb3THDznW9YPWcOnHn1P1NLnHN1nW9KnTDzPHnOrW7tnMkvxjItnHDKnE7-nh7WPhN1PBYkuyuBsHE3mhmVrynOPaYkrH0zn1bvuANLnW9KnHczrjEvnWbQn19LrHT1nH9krTDQnWc3PjmzrHD1PjnYPjndPH9YTEDzrEDQTEDKsEDKTy6YIZK1rBtfIv-zuyQ-0Ln8PH98mvqVsv7kpiq_pgPYsvRz0v6fIyPCuHq_UvP6UAO6UyNqmhChpgPruyRbEyEqniuf01d6UhwzUv-bFhI-ULwO0ANqmh7GuZNhuhqzUy7Y5yG1Uv3h0A7zmyd15iNLEBNznhQG0Lwh0hqVFHczFHPKFHczuA7_uy-OuiNznBNLwauzuyR8IZFGugnqnHcLPWELnjEknWTLP1N1nWDOnHcYPWTQnHNOFhO-uywW0ZEqIZFduiuv5HDhmLRzRhRz5Hb8ra3kFh7k0D-b5HDhmyPYpyq85yI-IDQG0LwFUhufFhQfmv7Ypyq85HD-nbnQnHEzFHFjP1NdniukmyI-5HchIA7BpvRO5y7_UAPGIZbhuh-_IARzNA7zmyd15iNLEBNLwauMIA-b5HDdn1mkn1bdnWckP10dn1cQrHc1nj0vPjN3nBuWpyEqniuWpA78UhR_pyEqnHTQPiubpgF8myd-5yFJTEDznWn8nHTYsWn8P9DvnHD1njELnHTYPj9vrTDkTHD8P10LnHTkrjD3njbvPWb3wiYYTHE_nWbKXLYKnHTkn19KnHTknH9QPEDvuh7-PjcYnaYdnWNLsHwbnjEVmHF-miYLnAcdPjKBPhDzrHIfnytQPHmknjTkTEDkTEDdrD7ENTDkTEDkTHnknjEduAcOmHK6uANOPjT&tid=6fae4240-5257-4d04-a2ea-70b540b6a297o1o1560000&productid=10038&TID=6fae4240-5257-4d04-a2ea-70b540b6a297o1o1560000&page_id=501&slotid=1001815&dispcid=1&dispcname=bj\"," +
            "\"countType\":\"14\"" +
            "}," +
            "\"tradeline\":\"car\"," +
            "\"mAction\":\"pagetrans\"" +
            "}," +
            "\"infoID\":40651583944967," +
            "\"infoSource\":\"6\"," +
            "\"itemStyle\":\"newEdition\"," +
            "\"itemtype\":\"NOMAL_AA\"," +
            "\"miaoshu\":\"2014\u5e74\u4e0a\u724c\u00b77.47\u4e07\u516c\u91cc\"," +
            "\"picLowerTag\":{" +
            "\"text\":\"\u5168\u56fd\u8d2d\"," +
            "\"bdcolor\":\"#333333\"," +
            "\"color\":\"#FFFFFF\"," +
            "\"bgcolor\":\"#333333\"," +
            "\"url\":\"\"" +
            "}," +
            "\"picUrl\":\"https:\\/\\/photos.example\\/p1\\/big\\/n_v2ecca32c024594731a366f92dbff0388a_47b4def261ef7a54.jpg\"," +
            "\"price\":\"32.86\u4e07\"," +
            "\"priceTags\":[" +
            "{" +
            "\"text\":\"32.86\"," +
            "\"color\":\"#FF552E\"," +
            "\"picurl\":\"\"" +
            "}," +
            "{" +
            "\"text\":\"\u9996\u4ed83.29\u4e07 \u6708\u4f9b9731\u5143\"," +
            "\"color\":\"#FF552E\"," +
            "\"picurl\":\"\"" +
            "}" +
            "]," +
            "\"priceUnit\":\"\u4e07\"," +
            "\"shiPin\":true," +
            "\"sidDict\":{" +
            "\"TID\":\"6fae4240-5257-4d04-a2ea-70b540b6a297o1o1560000\"," +
            "\"gtid\":\"153603952207753219230764582\"," +
            "\"pgtid\":\"\"" +
            "}," +
            "\"title\":\"\u5409\u666e \u7267\u9a6c\u4eba 2014\u6b3e 3.6 \u624b\u81ea\u4e00\u4f53 \u9f99\u817e\u5178\u85cf\u7248\"," +
            "\"userID\":61167139357956" +
            "}\n" +
            "]\n" +
            "}";

    public CarDetailFeedCtrl(String infoId) {
        this.mInfoId = infoId;
    }

    /**
     * One-based page number within the current action, sent as the "page" parameter; it goes back
     * to 1 whenever the action changes.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Remembers a hide decision made before the view exists, so onCreateView can apply it later.
     */
    private boolean mDataIsEmpty;
    private View mRootView;

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        // The bean must be a CarDetailFeedBean, otherwise the cast throws; requests and sub
        // controllers read its recommend order and show log.
        mCarDetailFeedBean = (CarDetailFeedBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap allCateInfo) {
        this.mContext = context;
        mJumpDetailBean = jumpDetailBean;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.car_detail_feed_layout,parent,false);
        mTitleView = mRootView.findViewById(R.id.title_tv);
        // Covers the case where the first request failed before this view was inflated.
        if (mDataIsEmpty) {
            mRootView.setVisibility(View.GONE);
        }
        return mRootView;
    }

    @Override
    protected void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap allCateInfo, View contentView, ViewHolder holder, int position, RecyclerView.Adapter adapter, List ctrlList) {
        super.onBindView(context, jumpDetailBean, allCateInfo, contentView, holder, position, adapter, ctrlList);
        // sub items are inserted right after this ctrl
        mStartPos = position + 1;
        // From now on, newly arrived data is inserted straight into the adapter instead of waiting
        // for getSubItemCtrl.
        mHasBindView = true;
    }

    @Override
    public List<DCtrl> getSubItemCtrl(Context context, JumpDetailBean jumpDetailBean, HashMap allCateInfo) {
        if (mData == null)
            return null;
        List<DCtrl> list = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            ListDataBean.ListDataItem listDataItem = mData.get(i);
            // Items whose "itemtype" is "newcar" get the new-car row; any other value, or a
            // missing one, falls through to the regular feed row.
            if("newcar".equals(listDataItem.commonListData.get("itemtype"))){
                CarNewCarFeedSubCtrl newCarFeedSubCtrl = new CarNewCarFeedSubCtrl();
                newCarFeedSubCtrl.attachBean(listDataItem);
                list.add(newCarFeedSubCtrl);
            }else {
                CarDetailFeedSubCtrl subCtrl = new CarDetailFeedSubCtrl();
                subCtrl.attachBean(listDataItem);
                // Only regular rows get the bean's show log; new-car rows get none.
                subCtrl.setShowLog(mCarDetailFeedBean.getShowLog());
                list.add(subCtrl);
            }
        }
        // Marks every current item as handed out, so a later addDCtrl starts after them.
        mAddedCount = mData.size();
        return list;
    }

    /**
     * Issues one page request for the current action. The four arguments go straight into the
     * query; mAction, mActionIndex and mCurrentPageIndex decide which action and page come next.
     */
    public void requestFeed(String infoId,String tuiJianid, String page,String car_default_city_id) {
        if (mFooterViewChanger != null) {
            // Switches the footer to status 2 before the request starts, when a footer changer is
            // present.
            mFooterViewChanger.changeFooterStatus(2, null);
        }
        // Set before the call so that shouldLoad rejects overlapping requests while this one is in
        // flight.
        mIsLoading = true;
        HashMap<String, String> maps = new HashMap<>();
        // Takes the order entry at mActionIndex while the index is in range. With order ["a","b"]
        // and index 1 the action is "b"; at index 2 the previous mAction stays.
        if(mCarDetailFeedBean.getRecommOrder() != null
                && mCarDetailFeedBean.getRecommOrder().size()>0 && mActionIndex < mCarDetailFeedBean.getRecommOrder().size()){
                mAction = mCarDetailFeedBean.getRecommOrder().get(mActionIndex);
        }
        // The city comes from the app's current setting, not from the car_default_city_id
        // argument.
        maps.put("cityid", ActivityUtils.getSetCityId(mContext));
        maps.put("action", mAction);
        maps.put("infoid", infoId);
        maps.put("platform", "2");
        maps.put("sid", tuiJianid);
        maps.put("page", page);
        maps.put("catename", "ershouche");
        // The car_default_city_id argument is sent under the "version" key.
        maps.put("version",car_default_city_id);

        // The request runs on the IO scheduler, and results are delivered on the main thread,
        // where the views and the adapter are changed.
        CarHttpApi.httpGet(maps,new CarDetailFeedNewParser(),"https://car-service.example/info/detail/recommend")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarFeedItemBean>() {
                    @Override
                    public void onCompleted() {
                        mIsLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure on the first page of the first action means the block has
                        // nothing to show, so it is hidden.
                        if (mActionIndex == 0 && mCurrentPageIndex == 1) {
                            sendGoneEvent();
                            return;
                        } else {
                            // move on to the next recommendation action
                            mActionIndex ++;
                            // The next action starts again from page 1.
                            mCurrentPageIndex = 1;
                            // Once the index passes the last order entry, a "noresult" action log
                            // is written and the footer is hidden.
                            if(mCarDetailFeedBean.getRecommOrder() != null
                                    && mCarDetailFeedBean.getRecommOrder().size()>0 && mActionIndex >= mCarDetailFeedBean.getRecommOrder().size()){
                                ActionLogUtils.writeActionLog(mContext, "list", "noresult", "4,29");
                                if (mFooterViewChanger != null)
                                    mFooterViewChanger.changeFooterGoneStatus();
                            }
                        }
                        mIsLoading = false;
                    }

                    @Override
                    public void onNext(CarFeedItemBean entity) {
                        // Drops the result if the host activity is already finishing or destroyed,
                        // so no rows are added to a dead screen.
                        if (mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            if (activity.isDestroyed() || activity.isFinishing()) {
                                return;
                            }
                        }
                        if (entity != null) {
                            hasNext = entity.isHasNext();
                            // Moves the page forward before items are added. For example, page 1
                            // succeeds with hasNext true, so the next request asks for page 2.
                            mCurrentPageIndex++;
                            addData(entity.getInfoList());
                            // With order ["a","b"], "a" ending sets the index to 1 and page to 1,
                            // so the next request uses "b"; "b" ending sets the index to 2, which
                            // writes the log and hides the footer.
                            if (!hasNext) {
                                // current action is exhausted, switch to the next one
                                mActionIndex++;
                                mCurrentPageIndex =1;
                                if(mCarDetailFeedBean.getRecommOrder() != null
                                        && mCarDetailFeedBean.getRecommOrder().size()>0 && mActionIndex >= mCarDetailFeedBean.getRecommOrder().size()){
                                    ActionLogUtils.writeActionLog(mContext, "list", "noresult", "4,29");
                                    if (mFooterViewChanger != null)
                                        mFooterViewChanger.changeFooterGoneStatus();
                                }
                            }
                        } else {
                            // A null result on the very first request is treated like an empty
                            // feed and hides the block; a null result later changes nothing but
                            // the loading flag.
                            if (mActionIndex == 0 && mCurrentPageIndex == 1) {
                                sendGoneEvent();
                                return;
                            }
                        }
                        mIsLoading = false;
                    }
                });
    }
    /**
     * Hides the root view now if it exists, and the flag hides it in onCreateView if inflation
     * happens later.
     */
    private void sendGoneEvent() {
        mDataIsEmpty = true;
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Before binding, items are only collected and later reach the adapter through getSubItemCtrl
     * or the catch-up insert in requestFeed(String).
     */
    private void addData(List<ListDataBean.ListDataItem> mInfoList) {
        mData.addAll(mInfoList);
        if (mHasBindView) {
            addDCtrl();
        }
    }

    /**
     * Builds one sub ctrl per collected item not yet handed out and inserts them at mStartPos,
     * right below this ctrl. mStartPos then moves forward by the number of inserted items.
     */
    private void addDCtrl() {
        List<DCtrl> list = new ArrayList<>();
        for (int i = mAddedCount; i < mData.size(); i++) {
            ListDataBean.ListDataItem listDataItem = mData.get(i);
            if("newcar".equals(listDataItem.commonListData.get("itemtype"))){
                CarNewCarFeedSubCtrl newCarFeedSubCtrl = new CarNewCarFeedSubCtrl();
                newCarFeedSubCtrl.attachBean(listDataItem);
                list.add(newCarFeedSubCtrl);
            }else {
                CarDetailFeedSubCtrl subCtrl = new CarDetailFeedSubCtrl();
                subCtrl.attachBean(listDataItem);
                subCtrl.setShowLog(mCarDetailFeedBean.getShowLog());
                list.add(subCtrl);
            }
        }
        // Inserts the batch as one block at the current anchor.
        addCtrl(mStartPos, list);
        // Keeps later batches below earlier ones. If this controller sits at position 5, the
        // anchor starts at 6, and after 10 rows it becomes 16.
        mStartPos += list.size();
        // Everything collected so far now has a row, so the next call starts at the end of the
        // list.
        mAddedCount = mData.size();
    }


    /**
     * Entry point for loading more rows. It starts a request only when shouldLoad allows it and
     * keeps the current page and action.
     */
    public void requestFeed(String car_default_city_id) {
        if (shouldLoad()) {
            requestFeed(mInfoId, "", String.valueOf(mCurrentPageIndex),car_default_city_id);
        }
        // The first time this runs after binding, it inserts items collected before the bind that
        // did not already get rows through getSubItemCtrl.
        if (mHasBindView && !mHasAdded) {
            addDCtrl();
            mHasAdded = true;
        }
    }

    /**
     * Decides whether another page may be requested: never while a request is in flight or once
     * the host activity is going away.
     */
    private boolean shouldLoad() {
        if (mIsLoading)
            return false;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isDestroyed() || activity.isFinishing())
                return false;
        }
        // without an action order only the paging state counts
        if(mCarDetailFeedBean.getRecommOrder() == null || mCarDetailFeedBean.getRecommOrder().size() < 1)
            return hasNext;
        else {
            // More data may exist while an action is still unused or the current one has more
            // pages. With a 2-entry order and index 2, the answer depends only on hasNext.
            return mActionIndex < mCarDetailFeedBean.getRecommOrder().size() || hasNext;
        }
    }
}
