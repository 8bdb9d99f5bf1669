/*
 * Shows a history page with four sections: recent filter searches, favorites, call records and
 * browse records, each backed by its own adapter and grouped in one HistoryAdapter. On every
 * onStart a background thread reads the filter, dial and browse rows from the local database, then
 * posts a message whose handler builds all sections on the main thread and sets the list adapter.
 * One second later a runnable asks the request controller for fresh filter entries and, when the
 * user is logged in, starts a task that fetches favorites from the server and caches the returned
 * JSON in private preferences. Content observers reload the cached lists when the database
 * changes, and onDestroyView releases observers, the login callback, tasks and adapters.
 */
package com.dortefen.home.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.personal.BrowseSiftActivity;
import com.dortefen.activity.personal.CollectActivity;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.Constant;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.RecentSiftBean;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.CacheGroup;
import com.dortefen.model.HistoryCollectBean;
import com.dortefen.parsers.HistoryCollectParser;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.views.PinnedSectionListView;
import com.dortefen.views.WubaDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;

public class HistoryFragment extends Fragment {

    /**
     * Sent by the query thread only after all three local lists are loaded; handleMessage ignores
     * every other code.
     */
    private static final int MSG_READ_CACHE_FINISHED = 1;

    private PinnedSectionListView mListView;

    private FilterRequestController mRequestController;

    /**
     * Assigned from the query thread, the filter observer and the controller's update listener;
     * initFilterSection hands whatever it holds at that moment to the adapter.
     */
    private ArrayList<RecentSiftBean> mFilterList;
    private FilterAdapter mFilterAdapter;

    /**
     * Raw favorites JSON read from the "collect_json" preference; it is only read when the user is
     * logged in, and it is replaced or removed by CollectInfoTask.
     */
    private String mCollectCache;
    private CollectAdapter mCollectAdapter;
    private CollectInfoTask mCollectInfoTask;

    private ArrayList<BrowseBean> mDialList;
    private DialAdapter mDialAdapter;

    private ArrayList<BrowseBean> mBrowseList;
    private BrowseAdapter mBrowseAdapter;

    private HistoryAdapter mHistoryAdapter;

    /**
     * Set by the login callback after a successful login and cleared by mRequestRunnable, so only
     * the first favorites fetch after a login shows the loading state.
     */
    private boolean mIsFromLogin;

    private QueryDataBaseTask mQueryDataBaseTask;

    /**
     * Declared before the three observers on purpose: field initializers run in order, and each
     * observer is built with this handler's underlying Handler, which must already exist.
     */
    private WubaHandler mWubaHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            // Reports finished when the fragment has no activity or that activity is finishing.
            if (getActivity() == null) {
                return true;
            }
            return getActivity().isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's thread, so the sections and list adapter are built there; any
            // exception while building is logged instead of propagating out of the handler.
            if (msg.what == MSG_READ_CACHE_FINISHED) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    try {
                        initData();
                    } catch (Exception e) {
                        LOGGER.e("maolei","init failed", e);
                    }
                }
            }
        }
    };

    /**
     * Reads the three lists one after another on its own thread and only then posts the message,
     * so initData sees all three fields filled (or null if a DAO returned null).
     */
    private class QueryDataBaseTask extends Thread {

        @Override
        public void run() {
            mFilterList = DataCore.getInstance().getSiftDAO().getRecentSiftListByTime(2, PublicPreferencesUtils.getCityDir());
            LOGGER.d("maolei","History-->getRecentSiftListByTimeEnd");
            mDialList = DataCore.getInstance().getDialDAO().getDialList(5);
            LOGGER.d("maolei","History-->getDialListEnd");
            mBrowseList = DataCore.getInstance().getBrowseDAO().getBrowseList(3);
            LOGGER.d("maolei","History-->getBrowseListEnd");

            mWubaHandler.obtainMessage(MSG_READ_CACHE_FINISHED).sendToTarget();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created in onAttach so the controller exists before initData registers its listener and
        // before mRequestRunnable or onDestroyView use it.
        mRequestController = new FilterRequestController(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGGER.d("maolei","History-->onCreateView");

        View view = inflater.inflate(R.layout.home_tab_history, container, false );

        mListView = (PinnedSectionListView)view.findViewById(R.id.history_list);
        mListView.setShadowVisible(false);
        // Footer is inflated with no parent and then attached to the list as its footer view.
        View foot = inflater.inflate(R.layout.history_foot_view, null);
        mListView.addFooterView(foot);

        TextView titleTV = (TextView) view.findViewById(R.id.title);
        titleTV.setText("我的足迹");
        ImageButton historyBack = (ImageButton) view.findViewById(R.id.title_left_btn);
        historyBack.setVisibility(View.VISIBLE);
        historyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // Paired with unregisterObserver in onDestroyView, so the observers live exactly as long
        // as the view.
        registerObserver();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A new thread on every onStart, so returning to the page rereads the database and
        // rebuilds every section through initData.
        mQueryDataBaseTask = new QueryDataBaseTask();
        mQueryDataBaseTask.start();
    }

    private HistoryAdapter.Section initFilterSection() {
        LOGGER.d("maolei","History-->initFilterSection");

        final Context context = getActivity();

        mFilterAdapter = new FilterAdapter(context);
        mFilterAdapter.setList(mFilterList);

        // Each refresh replaces the filter list, logs a show event with the state of each entry,
        // then updates the adapter; for example a list of two entries logs "two" with both states,
        // while an empty list or three or more entries logs nothing.
        mRequestController.setUpdateListener(new FilterRequestController.onUpdateListener() {
            @Override
            public void update(ArrayList<RecentSiftBean> list) {
                mFilterList = list;
                if (mFilterList != null) {
                    int length = mFilterList.size();
                    if (length == 1) {
                        ActionLogUtils.writeActionLogNC(context, "discovery", "sxnewsshow", "one", mFilterAdapter.getState(mFilterList.get(0)));
                    } else if (length == 2) {
                        ActionLogUtils.writeActionLogNC(context, "discovery", "sxnewsshow", "two", mFilterAdapter.getState(mFilterList.get(0)), mFilterAdapter.getState(mFilterList.get(1)));
                    }
                }
                mFilterAdapter.setList(list);
            }

            @Override
            public void redPointOn() {}

        });

        // The confirm dialog's positive button empties the adapter first so the list clears at
        // once, then deletes the stored rows and sends "delete_all_history" through the network
        // factory.
        View.OnClickListener clearListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(context, "discovery", "sxemptyclick");
                WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setMessage("清空就没有啦，操作要谨慎哟");
                builder.setPositiveButton("清空",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActionLogUtils.writeActionLogNC(context, "discovery", "sxemptyboxsure");
                                mFilterAdapter.clearList();
                                DataCore.getInstance().getSiftDAO().clearRecentSift();
                                NetWorkFactory.getInstance().onActionInTradeline(context, "delete_all_history", null);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActionLogUtils.writeActionLogNC(context, "discovery", "sxemptyboxcancel");
                                dialog.dismiss();
                            }
                        });
                Dialog dialog = builder.create();
                // Only the two buttons can close the dialog; touching outside does nothing.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        };

        HistoryAdapter.Header header = new HistoryAdapter.Header(R.drawable.home_tab_history_filter_header, "筛选记录", "清空", clearListener);

        // Numbered 1; the collect, dial and browse sections use 2, 3 and 4, matching the order
        // initData adds them.
        return new HistoryAdapter.Section(1, header, HistoryAdapter.HistoryViewType.FILTER_RECORD, mFilterAdapter);
    }

    private HistoryAdapter.Section initCollectSection() {
        LOGGER.d("maolei","History-->initCollectSection");

        final Activity context = getActivity();

        mCollectAdapter = new CollectAdapter(context);

        // When logged in, cached favorites are shown right away, before the network refresh; a
        // JSONException from the parser leaves the adapter with no list. Logged out, the adapter
        // is put in its LOGIN state instead.
        if (LoginClient.isLogin(getActivity())) {
            mCollectCache = PrivatePreferencesUtils.getString(getActivity(), "collect_json");
            if (!TextUtils.isEmpty(mCollectCache)) {
                try {
                    CacheGroup<HistoryCollectBean> list = new HistoryCollectParser().parse(mCollectCache);
                    mCollectAdapter.setList(list);
                } catch (JSONException e) {}
            }
        } else {
            mCollectAdapter.setState(CollectAdapter.State.LOGIN);
        }

        View.OnClickListener viewAllClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(context, "discovery", "scviewallclick");
                Intent intent = new Intent(context, CollectActivity.class);
                startActivity(intent);
                ActivityUtils.acitvityTransition(context, R.anim.slide_in_right, R.anim.slide_out_right);
            }
        };

        mCollectAdapter.setLoginListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(context, "discovery", "sclogin");
                // Registered before launching login so the result reaches mLoginCallback;
                // onDestroyView unregisters it.
                LoginClient.register(mLoginCallback);
                LoginClient.launch(getActivity(), 1);
                ActivityUtils.acitvityTransition(context, R.anim.slide_in_bottom, R.anim.slide_out_top);
            }
        });

        mCollectAdapter.setErrorListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry after an error passes true, so the adapter shows LOADING again and returns
                // to ERROR if the fetch fails once more.
                mCollectInfoTask = new CollectInfoTask(true);
                mCollectInfoTask.execute();
            }
        });

        HistoryAdapter.Header header = new HistoryAdapter.Header(R.drawable.history_collect_header_icon, "我的收藏", "查看全部>", viewAllClickListener);

        return new HistoryAdapter.Section(2, header, HistoryAdapter.HistoryViewType.COLLECT_RECORD, mCollectAdapter);
    }

    private HistoryAdapter.Section initDialSection() {
        LOGGER.d("maolei","History-->initDialSection");

        final Activity context = getActivity();
        mDialAdapter = new DialAdapter(context);
        mDialAdapter.setList(mDialList);

        View.OnClickListener viewAllClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(context, "discovery", "callviewall");
                // Opens the web history page of type "dial" with an empty third argument; the
                // browse section does the same with "browse".
                BrowseSiftActivity.startWebHistoryPage(context, "dial", "");
            }
        };

        HistoryAdapter.Header header = new HistoryAdapter.Header(R.drawable.history_dial_header_icon, "拨打记录", "查看全部>", viewAllClickListener);

        return new HistoryAdapter.Section(3, header, HistoryAdapter.HistoryViewType.CALL_RECORD, mDialAdapter);
    }

    private HistoryAdapter.Section initBrowseSection() {
        LOGGER.d("maolei","History-->initBrowseSection");

        final Activity context = getActivity();
        mBrowseAdapter = new BrowseAdapter(context);
        mBrowseAdapter.setList(mBrowseList);

        View.OnClickListener viewAllClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(context, "discovery", "viewall");
                BrowseSiftActivity.startWebHistoryPage(context, "browse", "");
            }
        };

        HistoryAdapter.Header header = new HistoryAdapter.Header(R.drawable.history_browse_header_icon, "浏览记录", "查看全部>", viewAllClickListener);
        return new HistoryAdapter.Section(4, header, HistoryAdapter.HistoryViewType.BROWSE_RECORD, mBrowseAdapter);
    }

    /**
     * Builds all four sections in a fixed order with a new HistoryAdapter each time, then delays
     * the network refresh by 1000 ms so local data is shown first.
     */
    private void initData() {
        ArrayList<HistoryAdapter.Section> sectionList = new ArrayList<>();
        sectionList.add(initFilterSection());
        sectionList.add(initCollectSection());
        sectionList.add(initDialSection());
        sectionList.add(initBrowseSection());
        mHistoryAdapter = new HistoryAdapter(getActivity());
        mHistoryAdapter.setSections(sectionList);
        LOGGER.d("maolei","History-->setAdapter");
        mListView.setAdapter(mHistoryAdapter);
        mWubaHandler.postDelayed(mRequestRunnable, 1000);
    }

    /**
     * A successful login clears the login-once flag and marks mIsFromLogin; the next onStart
     * reloads the page, and its delayed runnable then fetches favorites with the loading state.
     */
    private LoginCallback mLoginCallback = new SimpleLoginCallback() {

        @SuppressLint("SwitchIntDef")
        @Override
        public void onLogin58Finished(boolean isSuccess, String loginType, @Nullable LoginSDKBean sdkBean) {
            super.onLogin58Finished(isSuccess, loginType, sdkBean);
            if (isSuccess) {
                PublicPreferencesUtils.saveLoginOnceFlag(false);
                mIsFromLogin = true;
            }
        }
    };

    private final Runnable mRequestRunnable = new Runnable() {

        @Override
        public void run() {
            // The fragment may have been detached during the one-second delay.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            mRequestController.executeFilterUpdateRequest(true);
            // Favorites are fetched only when logged in: right after a login with the loading
            // state, otherwise quietly, keeping the cached items on screen until the result
            // arrives.
            if (LoginClient.isLogin(getActivity().getApplicationContext())) {
                if (mIsFromLogin) {
                    mIsFromLogin = false;
                    mCollectInfoTask = new CollectInfoTask(true);
                    mCollectInfoTask.execute();
                } else {
                    mCollectInfoTask = new CollectInfoTask(false);
                    mCollectInfoTask.execute();
                }
            }
        }
    };

    /**
     * Fetches favorites off the main thread; onPreExecute and onPostExecute run on the main thread
     * and update the collect adapter before and after the request.
     */
    private class CollectInfoTask extends ConcurrentAsyncTask<Void, Void, CacheGroup<HistoryCollectBean>> {

        private boolean needLoading;

        public CollectInfoTask(boolean needLoading) {
            this.needLoading = needLoading;
        }

        @Override
        protected void onPreExecute() {
            // Skips setting LOADING when it is already set, e.g. when retry is tapped twice.
            if (needLoading && mCollectAdapter.getState() != CollectAdapter.State.LOADING) {
                mCollectAdapter.setState(CollectAdapter.State.LOADING);
            }
        }

        @Override
        protected CacheGroup<HistoryCollectBean> doInBackground(Void... params) {
            CacheGroup<HistoryCollectBean> data = null;
            try {
                // Any failure in the API call leaves data null, which onPostExecute treats as an
                // error.
                data = AppHelper.getAppApi().getCollectInfo();
            } catch (Exception e) {
            }

            try {
                // Runs whether or not the fetch succeeded, so doInBackground always takes at least
                // 500 ms and a LOADING state stays visible at least that long.
                Thread.sleep(500);
            } catch (Exception e) {
            }

            return data;
        }

        @Override
        protected void onPostExecute(CacheGroup<HistoryCollectBean> list) {
            // onDestroyView cancels this task, and the activity may be gone; in either case the
            // result is dropped.
            if (getActivity() == null || getActivity().isFinishing() || isCancelled()) {
                return;
            }
            if (list != null) {
                // An empty result clears both the list and the cached JSON, so the next
                // initCollectSection shows nothing; a non-empty one is shown and its JSON saved
                // for the next start.
                if (list.size() == 0) {
                    mCollectAdapter.setList(null);
                    PrivatePreferencesUtils.removePreference(getActivity(),  "collect_json");
                } else {
                    mCollectAdapter.setList(list);
                    PrivatePreferencesUtils.saveString(getActivity(), "collect_json", list.getDataJson());
                }
            } else {
                // A null result only shows ERROR when loading was shown; a quiet refresh keeps the
                // cached view as it was.
                if (needLoading) {
                    mCollectAdapter.setState(CollectAdapter.State.ERROR);
                }
            }
        }
    }

    /**
     * Tears down in this order: observers, login callback, loading animation, adapters, the list's
     * adapter, the pending refresh, the favorites task and the controller's tasks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterObserver();
        LoginClient.unregister(mLoginCallback);

        if (mCollectAdapter != null) {
            mCollectAdapter.stopLoadingAnim();
        }

        if (mFilterAdapter != null) {
            mFilterAdapter.clearCache();
            mFilterAdapter = null;
        }

        if (mBrowseAdapter != null) {
            mBrowseAdapter.clearCache();
            mBrowseAdapter = null;
        }

        if (mHistoryAdapter != null) {
            mHistoryAdapter = null;
        }
        if (mListView != null) {
            mListView.setAdapter(null);
        }

        if (mWubaHandler != null && mRequestRunnable != null) {
            // Without this the delayed refresh could still run after the view is destroyed.
            mWubaHandler.removeCallbacks(mRequestRunnable);
        }

        if (mCollectInfoTask != null) {
            AsyncTaskUtils.cancelTaskInterrupt(mCollectInfoTask);
        }

        if (mRequestController != null) {
            mRequestController.cancelAllTask();
        }
    }

    private void registerObserver(){
        // All three URIs sit under the package's user-action base URI ("recent/sift", "dial",
        // "browse"); passing true also reports changes to paths below them.
        Uri filterUri = Uri.withAppendedPath(Constant.UserActionDB.getBaseURI(getContext().getPackageName()), "recent/sift");
        getActivity().getContentResolver().registerContentObserver(filterUri, true, mFilterObserver);
        Uri dialUri = Uri.withAppendedPath(Constant.UserActionDB.getBaseURI(getContext().getPackageName()), "dial");
        getActivity().getContentResolver().registerContentObserver(dialUri, true, mDialObserver);
        Uri browseUri = Uri.withAppendedPath(Constant.UserActionDB.getBaseURI(getContext().getPackageName()), "browse");
        getActivity().getContentResolver().registerContentObserver(browseUri, true, mBrowseObserver);
    }

    private void unregisterObserver(){
        getActivity().getContentResolver().unregisterContentObserver(mFilterObserver);
        getActivity().getContentResolver().unregisterContentObserver(mDialObserver);
        getActivity().getContentResolver().unregisterContentObserver(mBrowseObserver);
    }

    /**
     * Only reassigns the field from the database; the visible list is rebuilt from it at the next
     * initData, not here.
     */
    private ContentObserver mFilterObserver = new ContentObserver(mWubaHandler.getHandler()) {
        @Override
        public void onChange(boolean selfChange) {
            if(getActivity() != null) {
                mFilterList = DataCore.getInstance().getSiftDAO().getRecentSiftListByTime(2, PublicPreferencesUtils.getCityDir());
            }
        }
    };

    private ContentObserver mDialObserver = new ContentObserver(mWubaHandler.getHandler()) {
        @Override
        public void onChange(boolean selfChange) {
            if(getActivity() != null) {
                // Same pattern as the filter observer, reloading dial records with the same
                // argument the query thread uses.
                mDialList = DataCore.getInstance().getDialDAO().getDialList(5);
            }
        }
    };

    private ContentObserver mBrowseObserver = new ContentObserver(mWubaHandler.getHandler()) {
        @Override
        public void onChange(boolean selfChange) {
            if(getActivity() != null) {
                // Reloads browse records with the same argument the query thread uses; the adapter
                // keeps its old list until initData runs again.
                mBrowseList = DataCore.getInstance().getBrowseDAO().getBrowseList(3);
            }
        }
    };

    /**
     * Uses reflection to null the Fragment superclass's private mChildFragmentManager field after
     * detach; if the field is missing or cannot be set, the exception is ignored and detach still
     * completes.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            // 不必处理
        }
    }
}
