/*
 * Shows hometown news as a tabbed pager whose tabs come from a presenter created in onAttach and
 * first asked for data in onActivityCreated. The presenter reports back through onLoading,
 * onRefresh, onEmpty, onError and onSelectHomeTown, and this fragment switches the loading view
 * and title bar to match. The city ids start from a JSON "protocol" argument and can be replaced
 * through HometownSlave, which clears the per-tab caches and requests again. Child tab fragments
 * share the list cache, the log flags and the RecycledViewPool that this class exposes through
 * INewsListDataCache.
 */
package com.dortefen.todaynews.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.personal.choose.HometownSlave;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.mainframe.R;
import com.dortefen.todaynews.adapter.NewsTabFragmentAdapter;
import com.dortefen.todaynews.model.NewsListBean;
import com.dortefen.todaynews.model.NewsListTabBean;
import com.dortefen.todaynews.model.TodayNewsRequestErrorException;
import com.dortefen.todaynews.mvpcontract.NewsHomeContract;
import com.dortefen.todaynews.presenter.NewsTabPresenter;
import com.dortefen.todaynews.widget.NewsPagerSlidingTabStrip;
import com.dortefen.todaynews.widget.NewsRequestLoadingWeb;
import com.dortefen.utils.PrivatePreferencesUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 家乡新闻首页，按tab展示新闻列表
 */
public class NewsHomeFragment extends Fragment implements NewsHomeContract.IView, View.OnClickListener, INewsListDataCache {
    private TitlebarHolder mTitlebarHolder;
    private NewsPagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private NewsTabFragmentAdapter mTabFragmentAdapter;
    private String mCityName;
    private String mFullHomeTownId;
    private String mCityId;
    private String mTownId;

    private NewsHomeContract.Presenter mPresenter;
    private NewsRequestLoadingWeb mLoadingView;
    /**
     * Created fresh on each town chooser launch and kept so onActivityResult can forward results
     * to it.
     */
    private HometownSlave mHometownSlave;
    /**
     * Set true only in onRefresh and false in onLoading, onEmpty and onError, so double tap does
     * nothing unless tabs are showing.
     */
    private boolean mIsUseDoubleClickTitle;//是否使用双击标题的监听
    /**
     * Used to reselect the same tab by category name after a reload, and as the category name in
     * action logs.
     */
    private NewsListTabBean.ResultBean.TabsBean mCurrentTabsBean;
    /**
     * Once true, getCityIdParams sends an empty city id and onSelectHomeTown shows the error state
     * instead of opening the chooser again.
     */
    private boolean mIsSelectTown;//是否进行了选择城市操作
    private boolean mIsSuccessLoadData;//是否成功加载数据时，成功加载过则提供切换按钮,否则只提供退出按钮

    /**
     * Tab list data keyed by the caller's key, cleared whenever a different town is saved.
     */
    private HashMap<String, NewsListBean> mListdatas = new HashMap<>();
    private HashMap<String, Boolean> mListLogdatas = new HashMap<>();
    /**
     * One pool is returned to every caller of getRecycledViewPool, so the tab lists can share
     * recycled item views.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool = new RecyclerView.RecycledViewPool();



    /**
     * Turns touches on the title bar into a double tap that scrolls the current tab to the top.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector keep getting the rest of the gesture,
            // which it needs to detect a double tap.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!mIsUseDoubleClickTitle) {
                return false;
            }
            // The tap is still consumed when the current page cannot scroll to top, but no log is
            // written.
            if (mTabFragmentAdapter != null && mTabFragmentAdapter.getCurrentPrimaryFragment() instanceof IScrolltoTopListener) {
                ((IScrolltoTopListener) mTabFragmentAdapter.getCurrentPrimaryFragment()).scrolltoTop();
                ActionLogUtils.writeActionLogNC(getContext(),"countryfeed","initial",mCurrentTabsBean == null ? "" : mCurrentTabsBean.getCateName());
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPresenter = new NewsTabPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so root layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.hy_news_fragment_home_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mLoadingView = new NewsRequestLoadingWeb(view);
        View childView = view.findViewById(R.id.hy_home_news_titlebar);
        mTitlebarHolder = new TitlebarHolder(childView);

        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setOnClickListener(this);

        childView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // The change-hometown button stays hidden until onRefresh succeeds.
        mTitlebarHolder.mRightBtn.setText(getString(R.string.hy_news_change_hometown_text));
        mTitlebarHolder.mRightBtn.setVisibility(View.GONE);
        mTitlebarHolder.mRightBtn.setOnClickListener(this);
        // Retry repeats the same request as the first load; the click is logged only when the
        // network is connected.
        mLoadingView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.requestData(getCityIdParams());
                if (NetUtils.isConnect(getContext())) {
                    ActionLogUtils.writeActionLogNC(getContext(),"countryfeed","errorclick");
                }
            }
        });

        mPagerSlidingTabStrip = (NewsPagerSlidingTabStrip) view.findViewById(R.id.hy_home_news_tab);
        mViewPager = (ViewPager) view.findViewById(R.id.hy_home_news_vp);
        // Keeps one page on each side of the current tab alive.
        mViewPager.setOffscreenPageLimit(1);
        mCityName = getString(R.string.hy_news_hometown_title_text);
        mTitlebarHolder.mTitleTextView.setText(mCityName);
        // Reads fulltownid, cityid, title and townid from the protocol JSON; optString gives an
        // empty string for a missing key, and an empty title falls back to the default hometown
        // title.
        if (getArguments() != null) {
            String tabs = getArguments().getString("protocol");
            if (!TextUtils.isEmpty(tabs)) {
                try {
                    JSONObject jsonObject = new JSONObject(tabs);
                    mFullHomeTownId = jsonObject.optString("fulltownid");
                    mCityId = jsonObject.optString("cityid");
                    mCityName = jsonObject.optString("title");
                    mTownId = jsonObject.optString("townid");
                    mTitlebarHolder.mTitleTextView.setText(TextUtils.isEmpty(mCityName) ? getString(R.string.hy_news_hometown_title_text) : mCityName);
                }catch (Exception e){
                    // On a parse failure the ids are blanked, but the title keeps the default text
                    // set just above.
                    mFullHomeTownId = "";
                    mCityId = "";
                    mTownId = "";
                    LOGGER.e(e);
                }
            }
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Logs "tabclick" when the pager was idle at the moment of selection and "slide"
            // otherwise, using the state saved by onPageScrollStateChanged.
            @Override
            public void onPageSelected(int position) {
                // The bounds check skips logging while the adapter or its tab list is missing.
                if(mTabFragmentAdapter != null && mTabFragmentAdapter.getTabsbean() != null && position < mTabFragmentAdapter.getTabsbean().size()){
                    mCurrentTabsBean = mTabFragmentAdapter.getTabsbean().get(position);
                    ActionLogUtils.writeActionLogNC(getContext(),"countryfeed",mState == ViewPager.SCROLL_STATE_IDLE ? "tabclick" : "slide",mCurrentTabsBean.getCateName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                this.mState = state;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First data request; it comes after onViewCreated, so the views the callbacks touch
        // already exist.
        mPresenter.requestData(getCityIdParams());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHometownSlave != null) {
            mHometownSlave.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取城市id
     */
    private String getCityIdParams() {
        if (mIsSelectTown) {
            return "";
        } else {
            return mCityId;
        }
    }

    @Override
    public void onRefresh(NewsListTabBean bean) {
        // A town id from the arguments or from the chooser takes priority; the response path fills
        // it only when it is still empty.
        if (TextUtils.isEmpty(mFullHomeTownId) && !TextUtils.isEmpty(bean.getResult().getCityFullPath())) {
            mFullHomeTownId = bean.getResult().getCityFullPath();
        }
        mIsSuccessLoadData = true;
        mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        String title = TextUtils.isEmpty(bean.getResult().getCityName()) ? getString(R.string.hy_news_hometown_title_text) : bean.getResult().getCityName();
        mTitlebarHolder.mTitleTextView.setText(title);
        List<NewsListTabBean.ResultBean.TabsBean> tabs = bean.getResult().getTabs();
        // Each refresh builds a new adapter, so child tab fragments are rebuilt for the new tab
        // list.
        mTabFragmentAdapter = new NewsTabFragmentAdapter(getChildFragmentManager(), bean);
        mViewPager.setAdapter(mTabFragmentAdapter);
        int position = 0;
        //进行显示上次用户停留的tab
        if (mCurrentTabsBean != null) {
            // Finds the tab whose category name matches the one last shown; for example, if it was
            // "Sports" and the new list has it at index 2, position becomes 2, and if there is no
            // match position stays 0.
            for (int index = 0; index < tabs.size(); index++) {
                if (!TextUtils.isEmpty(tabs.get(index).getCateName()) && tabs.get(index).getCateName().equals(mCurrentTabsBean.getCateName())) {
                    position = index;
                    break;
                }
            }
            // Position 0 here means either a match at index 0 or no match, and in both cases the
            // strip is told to select the first tab.
            if (position == 0) {
                mPagerSlidingTabStrip.setCurrSelectPos(position);
            }
        }
        mCurrentTabsBean = tabs.get(position);
        // The strip is bound only after the adapter is set, and the jump to the kept tab is made
        // without animation.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mViewPager.setCurrentItem(position, false);
        mIsUseDoubleClickTitle = true;
        mLoadingView.statuesToNormal();
    }

    @Override
    public void onEmpty() {
        mIsUseDoubleClickTitle = false;
        mLoadingView.statuesToEmpty();
        ActionLogUtils.writeActionLogNC(getContext(),"countryfeed","emptyshow");
    }

    @Override
    public void onError(Throwable e,String requestFlag) {
        mIsUseDoubleClickTitle = false;
        mLoadingView.statuesToError();
        sendErrorLog(e,requestFlag);
    }

    /**
     * Nothing is sent when offline, or when there is neither an exception nor a flag, as with
     * onSelectHomeTown's call onError(null, ""). With an exception the code is "1" and the message
     * is e.toString(), also sent as a crash report; with only a flag the code is "0" and the flag
     * is the message.
     */
    private void sendErrorLog(Throwable e,String requestFlag){
        if (!NetUtils.isConnect(getContext()))
            return;
        if(null == e && TextUtils.isEmpty(requestFlag))
            return;
        String errorCode = "0";
        String errorMsg = requestFlag;
        if(null != e){
            errorCode = "1";
            errorMsg = e.toString();
            CatchUICrashManager.getInstance().sendToBugly(new TodayNewsRequestErrorException("countryfeed","errorshow","tab",errorMsg));
        }
        ActionLogUtils.writeActionLogNC(getContext(),"countryfeed","errorshow","","tab",errorCode,errorMsg);
    }

    @Override
    public void onSelectHomeTown() {
        if (mIsSelectTown) {
            onError(null, "");
        } else {
            startPersonalChooseCityActivity(true);
        }
    }

    @Override
    public void onLoading() {
        mIsUseDoubleClickTitle = false;
        mLoadingView.statuesToInLoading();
    }

    @Override
    public void resetBeanCityData(NewsListTabBean.ResultBean bean) {
        bean.setCityId(mCityId);
        bean.setCityName(mCityName);
        bean.setTownId(mTownId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_btn) {
            ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "reviseclick");
            startPersonalChooseCityActivity(false);
        } else if (id == R.id.title_left_btn) {
            // The left title button closes the whole host activity.
            getActivity().finish();
        }
    }

    /**
     * 选择新城市
     */
    private void startPersonalChooseCityActivity(final boolean isAuto) {
        // The chooser's guide is shown only if this flag was never saved, and it is saved right
        // after the launch, so the guide appears on the first launch only.
        boolean isDialogShow = PrivatePreferencesUtils.getBoolean(getContext(), "NEWS_DIALOG_SHOW_KEY", false);
        mHometownSlave = new HometownSlave.Builder()
                .previousTownId(mFullHomeTownId)
                .refreshHome(true)
                .displayGuide(!isDialogShow)
                .startFromFragment(this, new HometownSlave.SaveCallback() {
                    @Override
                    public void onTownSaved(boolean canceled, @Nullable String hometownId, @Nullable String fullTownId, Intent data) {
                        // Cancelling before any successful load closes the activity, since there
                        // would be nothing to show; after a load it leaves the current tabs as
                        // they are.
                        if (canceled) {
                            if (!mIsSuccessLoadData) {
                                getActivity().finish();
                            }
                        } else if (!TextUtils.isEmpty(fullTownId) && (mFullHomeTownId == null || !mFullHomeTownId.equals(fullTownId))) {
                            if(isAuto){
                                ActionLogUtils.writeActionLogNC(getContext(), "main", "fillinhometownsuccess");
                            }
                            if(!isAuto){
                                ActionLogUtils.writeActionLogNC(getContext(), "countryfeed", "revisesuccess");
                            }
                            mIsSelectTown = true;
                            mFullHomeTownId = fullTownId;
                            // Cached lists and log flags belong to the old town's tabs, so both
                            // are emptied before the new request.
                            mListdatas.clear();
                            mListLogdatas.clear();
                            LOGGER.d("xyz","mhomeTownId:"+mFullHomeTownId);
                            mPresenter.requestData(getCityIdParams());
                        }
                    }
                });
        PrivatePreferencesUtils.saveBoolean(getContext(), "NEWS_DIALOG_SHOW_KEY", true);
    }

    @Override
    public void putData(String key, NewsListBean newsListBean) {
        mListdatas.put(key, newsListBean);
    }

    @Override
    public NewsListBean getData(String key) {
        return mListdatas.get(key);
    }

    @Override
    public void putLogFlag(String key, boolean flag) {
        mListLogdatas.put(key, flag);
    }

    @Override
    public boolean getLogFlag(String key) {
        // A key never stored reads as false.
        return mListLogdatas.containsKey(key) ? mListLogdatas.get(key) : false;
    }

    @Override
    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return mRecycledViewPool;
    }
}
