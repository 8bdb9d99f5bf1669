/*
 * Drives the filter-history strip above a car listing: it shows the selected filter chips and a
 * horizontal quick-filter row, saves the current filter set as a recent search, and runs the
 * subscribe flow for that set. The host first passes in the current RecentSiftBean and FilterBean
 * through setFilterFlowLayout. Later save and subscribe calls read that shared state. Chip
 * deletions, resets and subscribe taps arrive through the FilterFlowLayout callbacks and go to
 * OnDeleteHistoryListener or subscribeMethod. Quick-filter taps build up a parameter map that is
 * sent as JSON in a Bundle, and onFront gates dialogs and cancels pending subscribe work.
 */
package com.dortefen.car.carfilter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.CarFastFilterAdapter;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarItemDecoration;
import com.dortefen.car.utils.Constants;
import com.dortefen.car.view.FilterFlowLayout;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.home.history.FilterRequestController;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.model.SubResultBean;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.service.SaveSiftService;
import com.dortefen.tradeline.fragment.ISiftLoadInterface;
import com.dortefen.tradeline.model.CarFastFilterItemBean;
import com.dortefen.tradeline.model.CarQuickFilterBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.JsonUtils;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.WubaDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.json.my.JSONArray;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CarSiftHistoryManager implements FilterFlowLayout.OnItemClickListener {

    /**
     * Container of the quick-filter row; only the constructor that takes an
     * OnDeleteHistoryListener assigns it, through initQuickFilterView.
     */
    private View rlQuickFilterLayout;
    private RecyclerView mQuickFilterRlv;

    /**
     * Value sent as "filterlevel" with quick-filter taps; it is seeded from CarQuickFilterBean and
     * bumped on each tap.
     */
    private int mQuickFilterLevel;
    private List<CarFastFilterItemBean> mQuickFilterList;
    /**
     * Quick-filter parameters keyed by tag id plus "cmcspid" and "filterlevel"; entries persist
     * across taps until clearQuickFilter empties the map.
     */
    private HashMap<String, String> mQuickparmsMap = new HashMap<>();
    private boolean mShowQuickFilter = true;

    public static final String FILTER_BRAND = "sideslipbrand";
    public static final String FILTER_JIAGE = "jiage";
    public static final String FILTER_LICHENG = "licheng";
    public static final String FILTER_CHELING = "cheling";
    public static final String FILTER_BAOZHANG = "baozhang";
    public static final String FILTER_PAILIANG = "pailiang";
    public static final String FILTER_LEIXING = "leixing";
    private static final String TAGS = "tags";
    private static final String PTITLE = "ptitle";
    private static final String OTHER = "other";
    /**
     * Filter types whose selected text goes into the title part of a subscription in
     * classifyFilterItems.
     */
    private static List<String> pTitleList = Arrays.asList(FILTER_BRAND, FILTER_JIAGE);
    /**
     * Parent types whose selections count as tags; FILTER_BAOZHANG and FILTER_LEIXING are in
     * neither this list nor pTitleList, so their items end up in the other group.
     */
    private static List<String> tagsList = Arrays.asList(FILTER_LICHENG, FILTER_CHELING, FILTER_PAILIANG);
    private static List<String> allList = Arrays.asList(FILTER_BRAND, FILTER_JIAGE, FILTER_BAOZHANG, FILTER_LICHENG, FILTER_CHELING, FILTER_PAILIANG);
    /**
     * Current browse state from the host; saveRecentSift, handleMeta, parseSubscribeBean and the
     * subscribe log calls all read it.
     */
    private RecentSiftBean mRecentBrowseBean;
    private FilterBean filterBean;
    /**
     * Being true, it makes classifyFilterItems merge the selected side-slip brands into the chip
     * list.
     */
    private static final boolean NEW_FILTER = true;

    private final Context mContext;
    private TextView mFilterSearchText;
    private ISiftLoadInterface mSiftInterface;
    private LinearLayout llFilterFlowLayout;
    private FilterFlowLayout filterFlowLayout;
    private RelativeLayout rlRoot;
    private View line;

    private static final String TAG = CarSiftHistoryManager.class.getSimpleName();
    private String mFullPath;
    private boolean mFirstInited = true;

    private WubaDialog mSubDialog;

    private int toastHeight;
    private TextView mToastView;
    private String mListName;

    private FilterProfession.OnFilterActionListener mFilterActionListener;

    private FilterRequestController mRequestController;

    private OnDeleteHistoryListener onDeleteHistoryListener;
    private String nSource;
    private String searchTxt;
    /**
     * Page-transfer action passed to PageTransferManager.jump from the already-subscribed dialog;
     * it opens the subscription list page.
     */
    private static final String JUMP_ACTION = "{\"content\":{\"title\":\"我的订阅\",\"top_right\":\"hide\",\"action\":\"loadpage\",\"pagetype\":\"subscription_list\",\"ABMark\":\"list_subscriber\",\"url\":\"https:\\/\\/app.company.example\\/api\\/sub\\/index?sf=list\"},\"tradeline\":\"core\",\"action\":\"pagetrans\"}";
    /**
     * Handle of the in-flight subscribe request; replaced on each subscribe and cancelled by
     * onFront(false).
     */
    private Subscription mSubscribe;
    private String logFullPath;

    /**
     * While false, showDialog and showSucDailog return without showing anything.
     */
    private boolean mIsOnFront = true;
    private boolean isShowSubscribe = true;

    /**
     * Receives chip removal and reset taps from the flow layout, as forwarded by onItemClick and
     * onResetClick.
     */
    public static interface OnDeleteHistoryListener {
        void deleteItem(FilterItemBean filterItemBean);

        void filterReset();
    }

    /**
     * Light constructor: it binds only the search title view and the request controller, and
     * firstInited is only logged. The flow layout, root, divider, toast and quick-filter views
     * stay unbound, so methods that touch them need the other constructor.
     */
    public CarSiftHistoryManager(Context context, ISiftLoadInterface siftLoadInterface,
                                 View view, boolean firstInited, boolean isShowSubscribe, String logFullPath) {
        LOGGER.d("TAG", "SiftHistoryManager init : " + firstInited);
        mContext = context;
        this.isShowSubscribe = isShowSubscribe;
        mSiftInterface = siftLoadInterface;
        //待搜索的文本
        mFilterSearchText = (TextView) view.findViewById(R.id.tradeline_filter_history_search_title);
        mRequestController = new FilterRequestController(mContext);
        this.logFullPath = logFullPath;
    }

    /**
     * Full constructor: binds the chip layout, root, divider and toast views, and registers this
     * object as the chip click listener. It then builds the quick-filter row.
     */
    public CarSiftHistoryManager(Context context, View view, String logFullPath,
                                 ISiftLoadInterface siftInterface, OnDeleteHistoryListener onDeleteHistoryListener) {
        mContext = context;
        //筛选项
        filterFlowLayout = (FilterFlowLayout) view.findViewById(R.id.car_filter_history_flowlayout);
        llFilterFlowLayout = (LinearLayout) view.findViewById(R.id.ll_car_filter_history_flowlayout);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_filter_root);
        line = view.findViewById(R.id.line_filter);// 筛选项下面分隔线
        mToastView = (TextView) view.findViewById(R.id.tv_filter_toast);
        filterFlowLayout.setOnItemClickListener(this);
        mSiftInterface = siftInterface;
        //待搜索的文本
        mFilterSearchText = (TextView) view.findViewById(R.id.tradeline_filter_history_search_title);
        mRequestController = new FilterRequestController(mContext);
        this.onDeleteHistoryListener = onDeleteHistoryListener;
        this.logFullPath = logFullPath;

        initQuickFilterView(context, view);
    }

    /**
     * Same as the light constructor with the subscribe option set to true.
     */
    public CarSiftHistoryManager(Context context, ISiftLoadInterface siftLoadInterface,
                                 View view, boolean firstInited, String logFullPath) {
        this(context, siftLoadInterface, view, firstInited, true, logFullPath);
    }

    /**
     * Sets up the quick-filter RecyclerView as a horizontal list. Its decoration gets negative
     * item margins and a 12dp top padding, converted to pixels for the screen density.
     */
    private void initQuickFilterView(Context context, View view) {
        rlQuickFilterLayout = view.findViewById(R.id.rl_filter_list);
        mQuickFilterRlv = (RecyclerView) rlQuickFilterLayout.findViewById(R.id.fast_recyclerview);
        mQuickFilterRlv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        CarItemDecoration carItemDecoration = new CarItemDecoration();
        carItemDecoration.setEnumType(Constants.RecyclerViewDecorationType.QUICK_FILTER_TAG);
        carItemDecoration.setItemMargin(-8, -10, 0, 0);
        carItemDecoration.setTopPadding(DisplayUtil.dip2px(context, 12));
        mQuickFilterRlv.addItemDecoration(carItemDecoration);
    }

    public void setFullPath(String fullPath) {
        mFullPath = fullPath;
    }

    public void setFirstInited(boolean state) {
        mFirstInited = state;
    }

    /**
     * Copies the browse bean into a new RecentSiftBean stamped with the current city dir, the
     * current time and logFullPath. It then stores it locally through SaveSiftService and sends it
     * through FilterRequestController. It returns false without saving when there is no bean or
     * its title is empty or only whitespace; for example, a title of "  " trims to "" and is
     * rejected.
     */
    public boolean saveRecentSift(String rn, String listname) {

        if (mRecentBrowseBean == null || TextUtils.isEmpty(mRecentBrowseBean.getTitle()) || TextUtils.isEmpty(mRecentBrowseBean.getTitle().trim())) {
            return false;
        }
        // Kept in a field because filterDupRecent queries stored searches by this list name.
        mListName = listname;
        LOGGER.d("TAG", "**saveRecentSift mRecentBrowseBean.getTitle():" + mRecentBrowseBean.getTitle());
        RecentSiftBean recent = new RecentSiftBean();
        recent.setTitle(mRecentBrowseBean.getTitle());
        recent.setListKey(mListName);
        recent.setContent(rn);
        recent.setUrl(mRecentBrowseBean.getUrl());
        recent.setParams(mRecentBrowseBean.getParams());
        recent.setFilterParams(mRecentBrowseBean.getFilterParams());
        recent.setSubParams(mRecentBrowseBean.getSubParams());
        recent.setCateName(mRecentBrowseBean.getCateName());
        recent.setCateID(mRecentBrowseBean.getCateID());
        recent.setCityDir(PublicPreferencesUtils.getCityDir());
        recent.setUpdateTime(System.currentTimeMillis());
        recent.setFullPath(logFullPath);
        // The meta action is set only when non-empty, because handleMeta returns "" when building
        // the link fails.
        String meaAction = handleMeta();//生成meta字段
        if (!TextUtils.isEmpty(meaAction)) {
            recent.setMetaAction(meaAction);
        }

        filterDupRecent();
        SaveSiftService.saveRecentSift(mContext, recent);
        mRequestController.executeFilterSaveRequest(recent);
        return true;
    }

    /**
     * The divider under the chips is shown only when asked for and no quick-filter items are
     * present; with quick filters it is always GONE.
     */
    public void showLine(boolean show) {
        line.setVisibility(show && !hasQuickFilter() ? View.VISIBLE : View.GONE);
    }

    private boolean hasQuickFilter() {
        if (mQuickFilterList == null || mQuickFilterList.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Opens the toast strip to 30dp and closes it again 3000 ms later. Empty text or a missing
     * toast view (the light constructor never binds it) make this a no-op.
     */
    public void showToast(String toastContent) {
        if (TextUtils.isEmpty(toastContent)) {
            return;
        }
        if (mToastView == null) {
            return;
        }

        mToastView.setText(toastContent);
        mToastView.setVisibility(View.VISIBLE);
        // Converted to pixels for the current density; the delayed close reads the same field as
        // its start value.
        toastHeight = DisplayUtil.dip2px(mContext, 30);
        animation(0, toastHeight, true);
        mToastView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mToastView != null) {
                    animation(toastHeight, 0, false);
                }
            }
        }, 3000);
    }

    /**
     * Animates the toast's layout height from start to end over 300 ms, calling requestLayout on
     * every frame so the parent measures it again. Showing uses an accelerating curve and hiding a
     * decelerating one. Only the hide run sets the view GONE when it ends, so a closed toast takes
     * no space.
     */
    private void animation(int start, int end, final boolean isShow) {
        ValueAnimator inAnim = ValueAnimator.ofInt(start, end);
        inAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer integer = (Integer) valueAnimator.getAnimatedValue();
                mToastView.getLayoutParams().height = integer;
                mToastView.requestLayout();
            }
        });

        inAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) {
                    mToastView.setVisibility(View.GONE);
                }
            }
        });

        inAnim.setDuration(300);
        //加速器
        if (isShow) {
            inAnim.setInterpolator(new AccelerateInterpolator());
        } else {
            inAnim.setInterpolator(new DecelerateInterpolator());
        }
        inAnim.start();
    }

    /**
     * Loads the recent searches stored under the current list name and city, then drops entries
     * without a meta action from that loaded list. With no list name it works on an empty list.
     */
    private void filterDupRecent() {
        List<RecentSiftBean> listBigSearch = new ArrayList<>();

        if (!TextUtils.isEmpty(mListName)) {
            listBigSearch = DataCore.getInstance().getSiftDAO().getRecentSiftListByKey(mListName, PublicPreferencesUtils.getCityDir());
        }

        Iterator<RecentSiftBean> iterator = listBigSearch.iterator();
        while (iterator.hasNext()) {
            RecentSiftBean recent = iterator.next();
            if (TextUtils.isEmpty(recent.getMetaAction())) {
                iterator.remove();
            }
        }
    }

    private String handleMeta() {
        String meta = "";
        try {
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams = JsonUtils.parseParams(mRecentBrowseBean.getParams());
            mapParams.put("nsource", "history");
            JSONObject root = new JSONObject();
            root.put("cateid", mRecentBrowseBean.getCateID());
            root.put("filterParams", mRecentBrowseBean.getFilterParams());
            root.put("action", "pagetrans");
            root.put("pagetype", "list");
            root.put("title", "二手车");
            root.put("list_name", mRecentBrowseBean.getListKey());
            root.put("meta_url", "https://app.company.example/api/list");
            root.put("params", JsonUtils.hashMapToJson(mapParams));

            // appendQueryParameter percent-encodes the JSON text, so its quotes and braces survive
            // inside the URI.
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("wbmain")
                    .authority("jump")
                    .path("car/list")
                    .appendQueryParameter("params", root.toString());
            Uri uri = builder.build();
            return uri.toString();
        } catch (Exception e) {
            LOGGER.e("CarSiftHistoryManager", e.getMessage());
        }
        return meta;
    }

    public void setSource(String mNsource) {
        nSource = mNsource;
    }

    private OnShowSiftHistoryListener mOnShowSiftHistoryListener;

    public void setOnShowSiftHistoryListener(OnShowSiftHistoryListener listener) {
        mOnShowSiftHistoryListener = listener;
    }

    public interface OnShowSiftHistoryListener {
        public void onShowSiftHistory();
    }

    /**
     * True only when the category string appears in the sub_black_list string-array resource.
     */
    private boolean isInSubBlackList(String cate) {
        String[] data = mContext.getResources().getStringArray(R.array.sub_black_list);
        if (data == null) {
            return false;
        }

        List<String> list = Arrays.asList(data);

        if (list.contains(cate)) {
            return true;
        }

        return false;
    }

    /**
     * Sends the subscribe request built by FilterManager.rxSubsribe on the IO scheduler and
     * handles the result on the main thread. A request still running is cancelled first, so only
     * the latest result can open a dialog. Null results are filtered out before onNext.
     */
    private void subscribe(String localName, String pcateId, String nsource, String pcntitle, String cityId, String params) {
        if (filterBean == null) {
            return;
        }
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
        mSubscribe = FilterManager.rxSubsribe(localName, nsource, pcateId, pcntitle, cityId, searchTxt, params).filter(new Func1<SubResultBean, Boolean>() {
            @Override
            public Boolean call(SubResultBean subResultBean) {
                if (subResultBean != null) {
                    return true;
                }
                return false;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<SubResultBean>() {
                    @Override
                    public void onNext(SubResultBean subResultBean) {
                        // Failure: codes 1 and 3 show the server message with a 查看 button that
                        // jumps to the returned action. Code 2 (already subscribed) also writes a
                        // "repeat" log, and logs "repeatview" when 查看 is tapped. Any other code
                        // shows nothing.
                        if ("false".equals(subResultBean.status)) {//订阅失败
                            if ("1".equals(subResultBean.code)) {
                                showDialog(subResultBean.msg, "查看", subResultBean.action, null);
                            } else if ("3".equals(subResultBean.code)) {
                                showDialog(subResultBean.msg, "查看", subResultBean.action, null);
                            } else if ("2".equals(subResultBean.code)) {
                                ActionLogUtils.writeActionLogNC(mContext, "subscribe", "repeat", mRecentBrowseBean.getCateID());
                                showDialog(subResultBean.msg, "查看", subResultBean.action, "repeatview", mRecentBrowseBean.getCateID());
                            }
                        } else if ("true".equals(subResultBean.status)) {//订阅成功
                            // On success only code 2 gives feedback: a success log and the success
                            // dialog; other success codes stay silent.
                            if ("2".equals(subResultBean.code)) {
                                ActionLogUtils.writeActionLogNC(mContext, "subscribe", "success", mRecentBrowseBean.getCateID(), appendFilterParams());
                                showSucDailog(subResultBean.msg);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors show a retry hint with no action, so that dialog has only a 确定
                        // button.
                        LOGGER.e(e.getMessage());
                        showDialog("网络不稳定,请重新订阅", "查看", null, null);
                    }
                });
    }


    /**
     * Shows the 订阅成功 dialog with one 我知道了 button that logs and dismisses. It is skipped when the
     * page is not in front, the message is empty, or the context is a finishing Activity.
     */
    private void showSucDailog(String msg) {

        if (!mIsOnFront) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);

        builder.setTitle("订阅成功");
        builder.setMessage(msg).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLogUtils.writeActionLogNC(mContext, "subscribe", "clickknow", mRecentBrowseBean.getCateID(), appendFilterParams());
                dialog.dismiss();
            }
        });
        // Kept in mSubDialog so onFront(false) can dismiss it.
        mSubDialog = builder.create();
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (mIsOnFront) {
            mSubDialog.show();
        }
    }

    /**
     * Builds a message dialog. With an action it offers 取消 plus sureContent, which jumps to the
     * action and logs sureLog with logParams when sureLog is non-empty. Without an action it has a
     * single 确定 button that only dismisses; for example, showDialog(msg, "查看", null, null) shows
     * just 确定.
     */
    private void showDialog(String msg, String sureContent, final String action, final String sureLog, final String... logParams) {
        if (!mIsOnFront) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);

        builder.setMessage(msg).setNegativeButton(TextUtils.isEmpty(action) ? "确定" : "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (!TextUtils.isEmpty(action)) {
            builder.setPositiveButton(sureContent, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PageTransferManager.jump(mContext, action);
                    //点击确认订阅日志打点
                    if (!TextUtils.isEmpty(sureLog)) {
                        ActionLogUtils.writeActionLogNC(mContext, "subscribe", sureLog, logParams);
                    }
                    dialog.dismiss();
                }
            });
        }
        mSubDialog = builder.create();
        if (mContext == null) {
            return;
        }
        // A dialog is not shown on an Activity that is finishing, since its window is going away.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        if (mIsOnFront) {
            mSubDialog.show();
        }
    }

    /**
     * Leaving the foreground cancels any pending subscribe request and dismisses an open dialog,
     * so no result can pop a dialog in the background. Passing true only turns dialogs back on.
     */
    public void onFront(boolean onfront) {
        mIsOnFront = onfront;
        if (!onfront) {
            if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
                mSubscribe.unsubscribe();
            }
            if (mSubDialog != null && mSubDialog.isShowing()) {
                mSubDialog.dismiss();
            }
        }
    }

    /**
     * Tapping a chip removes it: the item goes to the delete listener, which must have been set
     * through the full constructor or setOnDeleteHistoryListener.
     */
    @Override
    public void onItemClick(FilterItemBean filterItemBean) {
        if (filterItemBean == null) {
            return;
        }
        onDeleteHistoryListener.deleteItem(filterItemBean);
    }

    /**
     * The flow layout's subscribe button passes nsource "click" to subscribeMethod.
     */
    @Override
    public void onSubscribeClick() {
        subscribeMethod("click");
    }

    @Override
    public void onResetClick() {
        onDeleteHistoryListener.filterReset();

    }

    /**
     * If the filter set is already subscribed, shows the repeat dialog that links to the
     * subscription list. Otherwise it takes the local id from the "&"-separated sub condition,
     * builds title and tag text from the selected chips, and sends the request. The nsource
     * argument is used only in the action log; the request uses the nSource field, which defaults
     * to "shaixuan".
     */
    public void subscribeMethod(String nsource) {
        if (filterBean == null) {
            return;
        }
        if (filterBean.isHasSub()) {
            showDialog("您已订阅该条件，快去查看最新消息吧~", "查看", JUMP_ACTION, "repeatview", mRecentBrowseBean.getCateID(), appendFilterParams());
        } else {
            String localId = "";

            String ids = filterBean.getSubCondition();
            if (!StringUtils.isEmpty(ids)) {
                List<String> storesCat = Arrays.asList(ids.split("&"));
                for (String item : storesCat) {
                    if (item.contains("local")) {
                        // Keeps everything after the first six characters; for example "local=12"
                        // gives "12". If several parts contain "local", the last one wins.
                        localId = item.substring(6, item.length());
                    }
                }

            }

            // array[0] is the title text and array[1] the tag text, which is sent in the pcateid
            // position.
            String[] array = getPtitleAndTags(classifyFilterItems());
            String pcntitle = array[0];
            String pcateid = array[1];
            LOGGER.e("pcntitle为= " + pcntitle + "\t tags为 = " + pcateid);

            nSource = !StringUtils.isEmpty(nSource) ? nSource : "shaixuan";
            String params = parseSubscribeBean();
            // The whole sub condition goes in as the localName argument and the extracted local id
            // as cityId.
            subscribe(ids, pcateid, nSource, pcntitle, localId, params);
            ActionLogUtils.writeActionLog(mContext, "subscribe", nsource,
                    "4,29", mRecentBrowseBean.getCateID(), appendFilterParams());
        }
    }

    /**
     * Turns the sub params JSON array into the subscribe payload. Entries whose text is 不限 are
     * removed, then an entry with paramname localId, holding the current city id and city name, is
     * appended. Returns null when there are no sub params or parsing fails.
     */
    private String parseSubscribeBean() {
        if (mRecentBrowseBean == null || mRecentBrowseBean.getSubParams() == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(mRecentBrowseBean.getSubParams());
            // Walks from the end so that removing index i does not shift entries still to be
            // checked.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                if ("不限".equals(jsonArray.getJSONObject(i).optString("text"))) {
                    jsonArray.remove(i);
                }
            }
            //特殊处理列表,将localId拿出加入到tag中
            org.json.my.JSONObject JsonObj = new org.json.my.JSONObject();
            JsonObj.put("paramname", "localId");
            JsonObj.put("value", ActivityUtils.getSetCityId(mContext));
            JsonObj.put("text", PublicPreferencesUtils.getCityName());
            jsonArray.put(JsonObj);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns the three groups into [title, tags]. No title and no tags gives [other, 不限]; tags only
     * gives [tags, 不限]; tags plus other gives [tags, other]; title only gives [title, 不限]; title
     * plus other gives [title, other]; title plus tags gives [title, tags]. With all three, title
     * and other are joined for the first slot; for example title ["A"], tags ["T"], other ["B"]
     * gives ["A B", "T"].
     */
    private String[] getPtitleAndTags(HashMap<String, ArrayList<String>> stringArrayListHashMap) {

        ArrayList<String> ptitleList = stringArrayListHashMap.get(PTITLE);
        ArrayList<String> tagsList = stringArrayListHashMap.get(TAGS);
        ArrayList<String> otherList = stringArrayListHashMap.get(OTHER);
        String strPtitle = combineStr(ptitleList);
        String strTags = combineStr(tagsList);
        String strOther = combineStr(otherList);

        // classifyFilterItems always puts all three keys, so none of these lists is null here.
        if (ptitleList.isEmpty() && tagsList.isEmpty()) {//都没值
            return new String[]{strOther, "不限"};
        } else if (ptitleList.isEmpty() && !tagsList.isEmpty() && otherList.isEmpty()) {//属性为空 标签有值
            return new String[]{strTags, "不限"};
        } else if (ptitleList.isEmpty() && !tagsList.isEmpty() && !otherList.isEmpty()) {//属性为空 标签有值
            return new String[]{strTags, strOther};
        } else if (tagsList.isEmpty() && otherList.isEmpty()) {//标签为空 属性有值
            return new String[]{strPtitle, "不限"};
        } else if (tagsList.isEmpty() && !otherList.isEmpty()) {//标签为空 属性有值
            return new String[]{strPtitle, strOther};
        } else if (!tagsList.isEmpty() && otherList.isEmpty()) {
            return new String[]{strPtitle, strTags};
        } else {//都有值
            ArrayList<String> array = new ArrayList<>();
            array.addAll(ptitleList);
            array.addAll(otherList);
            return new String[]{combineStr(array), strTags};
        }

    }

    /**
     * Joins with single spaces and trims the trailing one; for example ["A", "B"] gives "A B",
     * while null or an empty list gives "".
     */
    private static String combineStr(ArrayList<String> strings) {
        StringBuilder stringBuilder = new StringBuilder();
        if (strings != null && !strings.isEmpty()) {
            for (String str : strings) {
                stringBuilder.append(str);
                stringBuilder.append(" ");
            }
        } else {
            return "";
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Sorts the selected chips' texts into title, tag and other groups by the type of the item,
     * its parent or its grandparent. The map always holds all three keys, even if every group is
     * empty.
     */
    private HashMap<String, ArrayList<String>> classifyFilterItems() {
        ArrayList<FilterItemBean> item = null;
        item = filterFlowLayout.getSelectData();
        // Selected brands from the side-slip brand item are added at the front and typed
        // FILTER_BRAND so they land in the title group. A brand is skipped when its text is 不限, it
        // is already a chip, or no chip is selected at all.
        if (NEW_FILTER && filterBean != null && filterBean.getTwoFilterItemBean() != null) {//如果是侧滑页，需要把品牌也加进来
            FilterItemBean carSlideBrandItemBean = filterBean.getTwoFilterItemBean();
            if (carSlideBrandItemBean.getSubMap() != null) {
                List<FilterItemBean> carBrandItemBeans = carSlideBrandItemBean.getSubMap();
                for (FilterItemBean carBrandItemBeanTemp : carBrandItemBeans) {
                    if (carBrandItemBeanTemp.isSelected()
                            && !item.isEmpty()
                            && !"不限".equals(carBrandItemBeanTemp.getSelectedText())
                            && !item.contains(carBrandItemBeanTemp)) {
                        carBrandItemBeanTemp.setType(FILTER_BRAND);
                        item.add(0, carBrandItemBeanTemp);
                    }
                }
            }
        }

        HashMap<String, ArrayList<String>> hashMap = new HashMap<>();
        hashMap.put(PTITLE, new ArrayList<String>());
        hashMap.put(TAGS, new ArrayList<String>());
        hashMap.put(OTHER, new ArrayList<String>());
        if (item != null) {
            for (FilterItemBean bean : item) {
                if (bean == null) {
                    LOGGER.w(TAG, "bean is null");
                } else {
                    // With a parent: the item goes to the title group when its parent's,
                    // grandparent's or own type is a title type. It goes to tags when the parent
                    // type is a tag type, and to other in every remaining case.
                    if (bean.getParentItemBean() != null) {
                        if (pTitleList.contains(bean.getParentItemBean().getType())) {
                            hashMap.get(PTITLE).add(bean.getSelectedText());
                        } else if (bean.getParentItemBean().getParentItemBean() != null
                                && pTitleList.contains(bean.getParentItemBean().getParentItemBean().getType())) {
                            hashMap.get(PTITLE).add(bean.getSelectedText());
                        } else {
                            if (pTitleList.contains(bean.getType())) {//查看是不是顶层属性为type的项，若是，直接添加
                                hashMap.get(PTITLE).add(bean.getSelectedText());
                            } else if (tagsList.contains(bean.getParentItemBean().getType())) {
                                hashMap.get(TAGS).add(bean.getSelectedText());
                            } else {
                                hashMap.get(OTHER).add(bean.getSelectedText());
                            }
                        }
                    } else {
                        // Without a parent only title types are recognised; everything else goes
                        // to other.
                        if (pTitleList.contains(bean.getType())) {//查看是不是已知属性，若是，直接添加
                            hashMap.get(PTITLE).add(bean.getSelectedText());
                        } else {
                            hashMap.get(OTHER).add(bean.getSelectedText());
                        }
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Empties the quick-filter parameters so the next tap sends only its own entries;
     * mQuickFilterLevel is not reset.
     */
    public void clearQuickFilter() {
        mQuickparmsMap.clear();
    }

    /**
     * The search text is stored even when the bean is null; otherwise the bean and filter bean are
     * stored and the chips filled. The root is hidden only when there are neither chips nor
     * quick-filter items.
     */
    public void setFilterFlowLayout(RecentSiftBean recentSiftBean, FilterBean filterBean, String searchTxt) {
        this.searchTxt = searchTxt;

        if (null == recentSiftBean) {
            return;
        }
        this.mRecentBrowseBean = recentSiftBean;
        this.filterBean = filterBean;
        filterFlowLayout.setData(filterBean);
        if (filterFlowLayout.getData() != null && filterFlowLayout.getData().size() > 0) {
            rlRoot.setVisibility(View.VISIBLE);
            llFilterFlowLayout.setVisibility(View.VISIBLE);
        } else {
            llFilterFlowLayout.setVisibility(View.GONE);
            if (mQuickFilterList == null || mQuickFilterList.size() == 0) {
                rlRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null bean is ignored and the previous one is kept.
     */
    public void setmRecentBrowseBean(RecentSiftBean recentSiftBean) {
        if (null == recentSiftBean) {
            return;
        }

        this.mRecentBrowseBean = recentSiftBean;

    }

    public void setFilterActionListener(FilterProfession.OnFilterActionListener filterActionListener) {
        mFilterActionListener = filterActionListener;
    }

    /**
     * Stores the quick-filter list and level. With no items it hides the row. Otherwise it shows
     * the row and root, hides the divider, and installs an adapter whose taps update
     * mQuickparmsMap and send it to the filter action listener.
     */
    public void setQuickFilterBean(CarQuickFilterBean carQuickFilterBean) {
        if (carQuickFilterBean == null) {
            return;
        }
        this.mQuickFilterList = carQuickFilterBean.getCarQuickFilterList();
        this.mQuickFilterLevel = carQuickFilterBean.getQuickFilterLevel();
        if (mQuickFilterList == null || mQuickFilterList.size() == 0) {
            rlQuickFilterLayout.setVisibility(View.GONE);
        } else {
            rlQuickFilterLayout.setVisibility(View.VISIBLE);
            rlRoot.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);

            CarFastFilterAdapter carFastFilterAdapter = new CarFastFilterAdapter(mContext, carQuickFilterBean);
            carFastFilterAdapter.setFilterLevel(carQuickFilterBean.getQuickFilterLevel());
            carFastFilterAdapter.setOnItemClickListener(new CarFastFilterAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position, CarFastFilterItemBean selectItemData, List<CarFastFilterItemBean> allAdapterData) {
                    Bundle bundle = new Bundle();
                    String clickingActionType = selectItemData.getActionType();
                    // A selected tag writes its value (or "" when it has none) and its cmcspid; a
                    // deselected tag sets both to "". Entries for other tag ids stay in the map.
                    if (selectItemData.isSelected()) {
                        mQuickparmsMap.put(selectItemData.getId(),
                                TextUtils.isEmpty(selectItemData.getValue()) ? "" : selectItemData.getValue());
                        mQuickparmsMap.put("cmcspid", selectItemData.getCmcspid());
                    } else {
                        mQuickparmsMap.put(selectItemData.getId(), "");
                        mQuickparmsMap.put("cmcspid", "");
                    }

                    // Each tap raises the level; for example, seeded at 1, two taps send 2 and
                    // then 3, while a tap on the tag with id "others" sends 0.
                    mQuickFilterLevel++;
                    //标签id为others时,filterlevel重置为0
                    if ("others".equals(selectItemData.getId())) {
                        mQuickFilterLevel = 0;
                    }

                    mQuickparmsMap.put("filterlevel", "" + mQuickFilterLevel);

                    CarActionLogUtils.writeActionLog(mContext,
                            "list", clickingActionType, "4,29", "",
                            null, selectItemData.getText());

                    // The whole map is sent as JSON under FILTER_SELECT_PARMS on every tap, and
                    // dropped when no filter action listener is set.
                    bundle.putString("FILTER_SELECT_PARMS", JsonUtils.hashMapToJson(mQuickparmsMap));
                    if (mFilterActionListener != null) {
                        mFilterActionListener.filterActionCallBack(bundle);
                    }
                }
            });
            mQuickFilterRlv.setAdapter(carFastFilterAdapter);
        }
    }

    public void setOnDeleteHistoryListener(OnDeleteHistoryListener onDeleteHistoryListener) {
        this.onDeleteHistoryListener = onDeleteHistoryListener;
    }

    public FilterFlowLayout getFilterFlowLayout() {
        return filterFlowLayout;
    }

    /**
     * 对所有筛选项进行拼接
     */
    private String appendFilterParams() {
        // Joins the flow layout's non-empty tags with spaces and trims the end; the result is used
        // as a parameter in the subscribe logs.
        StringBuilder stringBuilder = new StringBuilder();
        for (String tag : filterFlowLayout.getTags()) {
            if (!tag.isEmpty()) {
                stringBuilder.append(tag + " ");
            }
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Only stores the flag; it is read back through getQuickFilterShow and no view here reacts to
     * it.
     */
    public void setQuickFilterShow(boolean isShow) {
        mShowQuickFilter = isShow;
    }

    public boolean getQuickFilterShow() {
        return mShowQuickFilter;
    }
}
