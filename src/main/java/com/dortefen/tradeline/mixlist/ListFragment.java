/*
 * Shows a paged list of mixed listing results under a filter bar, with load state kept in this
 * fragment and requests made through ListDataHandler. refresh() requests page 1, updates the
 * filter bar, fills the adapter and at once requests page 2 when more pages exist. paging()
 * appends later pages, either when the user stops scrolling at the bottom or when the failed-load
 * footer is tapped. mCurrentPage, isPreLoading, isLastPage and mLoadStatus are shared by these
 * paths and decide when another page may be requested. A filter choice parses its JSON off the
 * main thread, updates the handler's locale and category, then calls refresh() again.
 */
package com.dortefen.tradeline.mixlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.tradeline.R;
import com.dortefen.car.carfilter.FilterController;
import com.dortefen.car.carfilter.FilterProfession;
import com.dortefen.tradeline.filter.GetFilterController;
import com.dortefen.tradeline.fragment.FooterViewChanger;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.model.MixListResponse;
import com.dortefen.tradeline.model.TemplateListBean;
import com.dortefen.tradeline.page.IPage;
import com.dortefen.tradeline.title.CommonTitleHandler;
import com.dortefen.tradeline.utils.ListConstant;
import com.dortefen.views.RequestLoadingWeb;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The configBottom, showPub and search methods of the title and page interfaces have empty bodies
 * here; getFilterController exposes the filter bar's controller.
 */
public class ListFragment extends Fragment implements CommonTitleHandler, IPage, GetFilterController {

    private static final String TAG = "MixList";

    /**
     * Created in onCreate from the fragment arguments; it holds the query parameters that refresh,
     * paging and the filter callback all read or change.
     */
    private ListDataHandler mDataHandler;

    private RequestLoadingWeb mRequestLoading;
    private View mLoadingView;
    private ListView mListView;
    private View mPagingFooter;
    private FooterViewChanger mFooterViewChanger;
    private ListAdapter mAdapter = new ListAdapter();
    /**
     * The last page number requested: refresh() sets it to 1 and each automatic load increments it
     * before requesting, so a retry after an error asks for the same number again.
     */
    private int mCurrentPage;
    /**
     * True while a page request is in flight; the scroll listener checks it so it never starts a
     * second request at the same time.
     */
    private boolean isPreLoading;
    private boolean isLastPage;
    /**
     * Stays null until the first paging result; ERROR stops automatic loading until the footer is
     * tapped.
     */
    private ListConstant.LoadStatus mLoadStatus;
    /**
     * The filter bar height, used to push the loading view below the bar when an empty result
     * still returns filter data.
     */
    private int mTopMargin;
    private View mFilterDividerView;
    private FilterProfession mFilterProfession;
    private String mSource;

	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataHandler = new ListDataHandler(getContext());
        mDataHandler.parseArgument(getArguments());

		// The "from" value is written into every list log event and passed to the filter bar as
		// its source.
		mSource = getArguments().getString("from");

		ActionLogUtils.writeActionLog(getContext(), "list", "mixshow", "-", mSource);
		mTopMargin = (int) getResources().getDimension(R.dimen.tradeline_filter_layout_height);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tradeline_layout_mix_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingView = view.findViewById(R.id.loading_view);
        mRequestLoading = new RequestLoadingWeb(view);
        // Retrying from the full-page error view restarts at page 1 and does not resume paging.
        mRequestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        View mFilterLayout = view.findViewById(R.id.filter_layout);
        // The filter bar is seeded with the handler's current parameters; user selections come
        // back through mFilterActionListener.
        mFilterProfession = new FilterProfession(getActivity(), mFilterLayout, mFilterActionListener, FilterProfession.filterCascadeBundle("", null, mSource, mDataHandler.parameters(), null), null, false);

        mFilterDividerView = view.findViewById(R.id.filter_cate_one_div);
        hideDivider();

        mListView = (ListView) view.findViewById(R.id.list_data_list);

        // The footer is added before setAdapter, as older ListView versions require, and starts
        // hidden.
        mPagingFooter = View.inflate(getActivity(), R.layout.tradeline_next_page_info_foot, null);
        mFooterViewChanger = new FooterViewChanger(getActivity(), mPagingFooter, mRequestLoading, 25);
        mPagingFooter.setVisibility(View.GONE);
        mListView.addFooterView(mPagingFooter);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A footer tap only acts after a failed page load; it requests mCurrentPage again,
                // which was already advanced when that load started.
                if (view == mPagingFooter) {
                    if (mLoadStatus == ListConstant.LoadStatus.ERROR) {
                        mFooterViewChanger.changeFooterStatus(5, null);
                        paging(mCurrentPage);
                    }
                    return;
                }

                TemplateListBean infoItem = mAdapter.getItem(position);
                if (infoItem == null) {
                    return;
                }
                String pagetype = infoItem.list_name; // 列表类型
                String infoid = infoItem.info_id; // 信息id

                // When the item has no action, or the jump returns false, a failure event is
                // logged; the click event and the read marker are written in every case.
                boolean actionFlag = false;
                if (infoItem.action != null) {
                    actionFlag = PageTransferManager.jump(getActivity(), infoItem.action);
                }

                if (!actionFlag) {
                    ActionLogUtils.writeActionLogWithSid(getContext(), "detail", "mixhunpaifail", infoItem.full_path,
                                infoItem.sidDict, infoid, pagetype);
                }

                ActionLogUtils.writeActionLogWithSid(getContext(), "list", "mixclick", infoItem.full_path, infoItem.sidDict, mSource, position +"", pagetype, infoid);
                mAdapter.notifyRead(view, position);
            }
        });

        refresh();
    }

    private void hideDivider() {
        if (mFilterDividerView != null) {
            mFilterDividerView.setVisibility(View.GONE);
        }
    }

    private void refresh() {
        showLoading();

        // Reset before the request, so a paging result that is still on its way cannot leave an
        // older page number in place.
        mCurrentPage = 1;

        mDataHandler.listWithFilter(new RxWubaSubsriber<MixListResponse>() {
            @Override
            public void onNext(MixListResponse response) {
                if (response == null) {
                    mRequestLoading.statuesToError();
                    return;
                }

                // 处理筛选数据
                if (response.filterBean != null) {
                    mFilterProfession.refreshSiftView(response.filterBean);
                    hideDivider();
                }

                // 处理列表数据
                if (response.listData == null || response.listData.infoList == null || response.listData.infoList.isEmpty()) {
                    // With filter data the error view is moved down by mTopMargin so the filter
                    // bar stays visible; without it the margin is 0.
                    updatePosition(response.filterBean != null ? mTopMargin : 0);

                    String cate = mDataHandler.getCateId();
                    String dispatchCate = mDataHandler.parameters().get("catelist");
                    String key =  mDataHandler.parameters().get("key");
                    String localName = PublicPreferencesUtils.getCityId();
                    ActionLogUtils.writeActionLog(getActivity(), "search", "noresult", "-", cate, localName, dispatchCate, key);
                    mRequestLoading.statuesToError(getResources().getString(R.string.request_loading_new_nodata));
                    return;
                }
                mRequestLoading.statuesToNormal();
                mCurrentPage = 1;

                // Example: if page 1 reports lastPage false, paging(++mCurrentPage) requests page
                // 2 and leaves mCurrentPage at 2.
                isLastPage = response.listData.lastPage;
                mAdapter.setData(response.listData.infoList);
                // A new result starts with a selectable footer again, so its retry click works.
                mListView.removeFooterView(mPagingFooter);
                mListView.addFooterView(mPagingFooter);

                if (!isLastPage) {
                    paging(++mCurrentPage);
                }
                // A single-page result gets the non-clickable end footer here at once.
                checkLastPage();


            }

            @Override
            public void onError(Throwable e) {
                LOGGER.w(TAG, e);
                // A failed first request shows no filter bar, so the error view goes back to the
                // top.
                updatePosition(0);
                mRequestLoading.statuesToError();
            }
        });
    }

    /**
     * Only changes the margin when the loading view sits in a RelativeLayout; other layout params
     * are left unchanged.
     */
    private void updatePosition(int topMargin) {
        if (mLoadingView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
            params.setMargins(0, topMargin, 0, 0);
        }
    }

    /**
     * Success appends rows and clears the error state; failure sets ERROR and turns the footer
     * into a tap-to-retry message.
     */
    private void paging(int nextPage) {
        isPreLoading = true;

        mFooterViewChanger.changeFooterStatus(5, null);
        mDataHandler.paging(nextPage, new RxWubaSubsriber<MixListResponse>() {
            @Override
            public void onNext(MixListResponse response) {
                mFooterViewChanger.stopLoadingAnim();
                isPreLoading = false;
                // The status is set before the null check, so a null response still resumes
                // automatic loading without changing isLastPage.
                mLoadStatus = ListConstant.LoadStatus.SUCCESSED;

                if (response == null) {
                    return;
                }

                if (response.listData != null) {
                    isLastPage = response.listData.lastPage;
                    if (response.listData.infoList != null) {
                        mAdapter.append(response.listData.infoList);
                    }
                    checkLastPage();
                }
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.w(TAG, e);
                // ERROR makes the scroll listener skip automatic loads; only the footer click in
                // onViewCreated retries.
                mLoadStatus = ListConstant.LoadStatus.ERROR;
                isPreLoading = false;
                mFooterViewChanger.changeFooterStatus(7, "加载失败，点击重试");
            }
        });
    }

    /**
     * The footer is re-added with isSelectable false so taps on the end marker do not reach the
     * item click listener.
     */
    private void checkLastPage() {
        if (isLastPage) {
            mListView.removeFooterView(mPagingFooter);
            mListView.addFooterView(mPagingFooter, null, false);
            mFooterViewChanger.changeFooterStatus(11, null);
        }
    }

    private void showLoading() {
        // Skips the switch when the view is already in its loading state, for example when a
        // filter change and a retry both call refresh().
        if (mRequestLoading != null && mRequestLoading.getStatus() != RequestLoadingWeb.STATUS_IN_LOADING) {
            mRequestLoading.statuesToInLoading();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The data handler's requests are unsubscribed together with the view, since their
        // callbacks touch the list and loading views.
        mDataHandler.unsubscribe();
    }

    @Override
    public FilterController getFilterController() {
        // Returns null until onViewCreated has built the filter bar.
        return mFilterProfession != null ? mFilterProfession.getFilterController() : null;
    }

    @Override
    public void configBottom(ListBottomEnteranceBean remindInfo) {

    }

    @Override
    public void showPub() {

    }

    @Override
    public void search() {

    }

    /**
     * Loads the next page only when scrolling stops, no request is running, more pages exist, the
     * last load did not fail, and the final adapter row is visible. Example: 20 rows plus the
     * footer give a count of 21, so loading starts only when position 20, the footer, is visible.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != SCROLL_STATE_IDLE) {
                return;
            }

            if (isPreLoading || isLastPage) {
                return;
            }
            if (mLoadStatus == ListConstant.LoadStatus.ERROR) {//上次加载失败，不去自动加载
                return;
            }
            if (view.getLastVisiblePosition() != view.getCount() - 1) {
                return;
            }

            paging(++mCurrentPage);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    FilterProfession.OnFilterActionListener mFilterActionListener = new FilterProfession.OnFilterActionListener() {
        @Override
        public void filterActionCallBack(Bundle filterBundle) {
            String filterParamsJson = filterBundle.getString("FILTER_SELECT_PARMS");
            // When this flag is set the area text is updated, using the display text and falling
            // back to the raw text if it is empty; the select column becomes 0, otherwise it is 1.
            boolean isCategoryChanged = filterBundle.getBoolean("FILTER_SELECT_AREA_KEY");
            if (isCategoryChanged) {
                String areaDisplayText = filterBundle.getString("FILTER_SELECT_TEXT");
                if (TextUtils.isEmpty(areaDisplayText)) {
                    areaDisplayText = filterBundle.getString("FILTER_SELECT_TEXT_RAW");
                }
                mDataHandler.updateSelectedArea(areaDisplayText);
            }
            mDataHandler.setSelectColumn(isCategoryChanged ? 0 : 1);
            LOGGER.w(TAG, "filterActionListener filter params=" + filterParamsJson);

            // The JSON is parsed on the computation scheduler and the result comes back on the
            // main thread, where the handler is updated and refresh() runs.
            Observable.just(filterParamsJson)
                    .map(new Func1<String, Pair<String, String>>() {
                        @Override
                        public Pair<String, String> call(String s) {
                            String filterLocal = "";
                            String filterCate = "";
                            // Missing keys give empty strings through optString; malformed JSON is
                            // only logged, so both values stay empty and the list still refreshes.
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                filterLocal = jsonObject.optString("filterLocal");
                                filterCate = jsonObject.optString("filtercate");
                            }catch (JSONException e) {
                                LOGGER.w(TAG, "parse filter failed", e);
                            }
                            return new Pair<>(filterLocal, filterCate);
                        }
                    }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<Pair<String, String>>() {
                        @Override
                        public void onNext(Pair<String, String> s) {
                            String locate = s.first;
                            String cate = s.second;

                            // getContext() is null once the fragment is detached; only the log
                            // call is skipped in that case.
                            Context context = getContext();
                            if (context != null) {
                                ActionLogUtils.writeActionLog(context, "list","mixoldsiftclick", locate, cate);
                            }

                            mDataHandler.updateLocale(locate);
                            mDataHandler.updateCate(cate);
                            refresh();
                        }
                    });
        }

        @Override
        public void filterNavCallBack(Bundle bundle) {
            // the mixed list shows no navigation area in its filter bar
        }
    };
}
