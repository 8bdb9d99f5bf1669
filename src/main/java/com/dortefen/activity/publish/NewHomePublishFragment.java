/*
 * Shows a publish screen: a list of publish entries plus either a "tribe" block or an older UGC
 * topic block, picked by a persisted flag. On start, if no data is held yet, GetPublishDataTask
 * first shows cached JSON as progress. It then fetches fresh data with the cached version, caches
 * it when it has entries, and applies it in onPostExecute. An item click appends location
 * parameters to the item's url, then jumps directly or first routes through LoginClient, with
 * mLoginSource telling the callback what to do after login or phone binding. In tribe theme "1",
 * two auto-scrolling rows start in onResume and stop in onPause.
 */
package com.dortefen.activity.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.personal.PersonalPublishActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.home.CommonJsonReader;
import com.dortefen.tradeline.searcher.utils.CommonJsonWriter;
import com.dortefen.home.HomeBaseFragment;
import com.dortefen.hybrid.WeakActivityLoginCallback;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.HomePublishBean;
import com.dortefen.model.NewHomeBean;
import com.dortefen.model.PublishBean;
import com.dortefen.model.PublishGroupBean;
import com.dortefen.model.PublishTribeBean;
import com.dortefen.model.PublishUgcBean;
import com.dortefen.parsers.PublishParser;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.ScreenUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.view.AutoPollRecyclerView;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.RequestLoadingWeb;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The root view is inflated once and reused across view recreations, so state set up in initView,
 * initClickListener and the hasInit flags lives as long as the fragment instance, not the view.
 */
public class NewHomePublishFragment extends HomeBaseFragment {

    public static final String TAG = NewHomePublishFragment.class.getSimpleName();
    private Button btn_join;
    private LinearLayout ll_topic, ll_tribe;
    /**
     * Static, so it outlives this instance; it holds the action chosen before a login so the login
     * callback can jump to it once login or phone binding succeeds.
     */
    private static String mJumpAction = "";
    private TextView tv_tribe_subtitle, tv_tribe_tips, tv_tribe_desc, tv_topic, tv_title, tv_content;
    private RelativeLayout rl_topic;
    private Activity activity;
    private LoginCallback mLoginCallback;
    /**
     * Set to 132 when login is launched for a logged-out user, 257 when only phone binding is
     * launched, and 0 after a direct jump; the login callback switches on it.
     */
    private int mLoginSource = -1;

    private HomePublishAdapter homePublishAdapter;

    /**
     * 动画的时间
     */
    private static final int duration = 200;
    /**
     * resetLayout measures the space left for content as mRootview height minus ll_bottom height.
     */
    private LinearLayout ll_bottom, mRootview;
    /**
     * 混合列表首页发布页的混合列表，显示的数据列表
     */
    private Group<PublishBean> publishBeans;
    public static final String ACTION = "action";
    /**
     * 点击叉号的控件
     */
    private ImageView control;

    private RequestLoadingDialog mTelDialog;
    /**
     * 网络加载的异步task
     */
    private GetPublishDataTask getPublishDataTask;
    /**
     * startTime is taken in onCreateView and endTime in onResume; their difference is only logged.
     */
    private long startTime;
    private long endTime;
    private RequestLoadingWeb mRequestLoading;
    private ListView listView;
    private TextView tv_quick;
    private LinearLayout ll_content;
    private ImageView iv_video;
    private ImageView iv_picture;
    private ImageView iv_camera;
    private WubaDraweeView wdv_tribe_icon;
    private PublishTribeBean mTribeBean;
    /**
     * True while ll_tribe sits directly in mRootview at index 1, false while it is in its inflated
     * position or in ll_content; resetLayout uses it so each move happens only once per change of
     * side.
     */
    private boolean inContainerView;
    private AutoPollRecyclerView recyclerViewOne;
    private AutoPollRecyclerView recyclerViewTwo;
    private TextView tv_tribe_title;
    private PublishTribeAdapter tribeAdapterOne;
    private PublishTribeAdapter tribeAdapterTwo;
    private TribeOnScrollListener onScrollListenerOne;
    private TribeOnScrollListener onScrollListenerTwo;
    /**
     * Set from the network result only, so a cached tribe may show, but a fresh result without a
     * tribe keeps ll_tribe hidden in resetLayout.
     */
    private boolean mTribeCanShow = true;

    /**
     * Stores the bean for tribeLog, hides the block on null, and otherwise binds texts and four
     * click targets, each logged with its own click type. Only called when the tribe flag is set,
     * because the tribe views are only looked up in that branch of initView.
     */
    private void configTribe(PublishTribeBean tribe) {
        mTribeBean = tribe;
        if (tribe == null) {
            ll_tribe.setVisibility(View.GONE);
            return;
        }
        // The first non-null tribe logs the block exposure once per instance; exposures on later
        // resumes come from tribeLog.
        if (!hasInitZero) {
            hasInitZero = true;
            ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "blpublishshow", getJsonLog());
        }
        tv_tribe_title.setText(tribe.title);
        wdv_tribe_icon.setImageURL(tribe.icon);
        tv_tribe_subtitle.setText(tribe.subtitle);
        tv_tribe_desc.setText(tribe.description);
        tv_tribe_tips.setText(tribe.tips);
        tv_tribe_tips.setOnClickListener(v -> tribeClick(tribe.tipsAction, "written"));
        iv_camera.setOnClickListener(v -> tribeClick(tribe.cameraAction, "camera"));
        iv_picture.setOnClickListener(v -> tribeClick(tribe.albumAction, "photo"));
        iv_video.setOnClickListener(v -> tribeClick(tribe.videoAction, "video"));
        configStyle(tribe);
        // Posted so resetLayout runs after the next layout pass, when getHeight returns sizes that
        // include the new texts; called directly, heights could be stale or zero.
        mRootview.post(() -> resetLayout());
    }

    /**
     * Theme "1" shows two scrolling rows and theme "2" three fixed topics; each hides the other
     * style first, and any other theme changes neither. Setup and exposure logging happen only on
     * the first call per style; later calls just rebind data, as when network data replaces cached
     * data.
     */
    private void configStyle(PublishTribeBean tribe) {
        if ("1".equals(tribe.theme)) {
            hideStyleTwo();
            // Both rows must have items; if either is null or empty the whole style is hidden, and
            // hideStyleOne also stops any running scroll.
            if (tribe.lineOne == null || tribe.lineOne.size() == 0) {
                hideStyleOne();
                return;
            }
            if (tribe.lineTwo == null || tribe.lineTwo.size() == 0) {
                hideStyleOne();
                return;
            }
            // Guards the ViewStub inflate: a ViewStub removes itself on inflation, so a second
            // findViewById for vs_one would return null.
            if (!hasInitOne) {
                ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hotpicshow", getJsonLog("bl_event_type", "module"));
                hasInitOne = true;
                ((ViewStub) mRootview.findViewById(R.id.vs_one)).inflate();
                recyclerViewOne = mRootview.findViewById(R.id.rv_one);
                recyclerViewOne.setHasFixedSize(false);
                recyclerViewOne.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                recyclerViewOne.addItemDecoration(new TribeItemDecoration(getActivity()));
                // Intercepts only while the row reports SCROLL_STATE_DRAGGING; the same instance
                // is attached to both rows.
                RecyclerView.SimpleOnItemTouchListener disallow = new RecyclerView.SimpleOnItemTouchListener() {

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        return rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
                    }
                };
                recyclerViewOne.addOnItemTouchListener(disallow);
                // An item click passes the topic's action and id to topicItemClick, which logs the
                // id and jumps.
                tribeAdapterOne = new PublishTribeAdapter(getActivity(), tribe.lineOne, (topic, position) -> topicItemClick(topic.action, topic.id));
                recyclerViewOne.setAdapter(tribeAdapterOne);
                // Logs a hotpicshow event for each topic id it reports; tribeLog calls clearLog on
                // it when the page is shown again so that logging starts over.
                onScrollListenerOne = new TribeOnScrollListener(tribe.lineOne, topicId -> {
                    ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hotpicshow", getJsonLog("bl_event_type", "theme", "bl_topicid", topicId));
                });
                recyclerViewOne.addOnScrollListener(onScrollListenerOne);
                // Starts the automatic scrolling; onPause and hideStyleOne stop it, and
                // startTopicAnim restarts it on resume.
                recyclerViewOne.start();
                recyclerViewTwo = mRootview.findViewById(R.id.rv_two);
                recyclerViewTwo.setHasFixedSize(false);
                recyclerViewTwo.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                recyclerViewTwo.addItemDecoration(new TribeItemDecoration(getActivity()));
                recyclerViewTwo.addOnItemTouchListener(disallow);
                tribeAdapterTwo = new PublishTribeAdapter(getActivity(), tribe.lineTwo, (topic, position) -> topicItemClick(topic.action, topic.id));
                recyclerViewTwo.setAdapter(tribeAdapterTwo);
                onScrollListenerTwo = new TribeOnScrollListener(tribe.lineTwo, topicId -> {
                    ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hotpicshow", getJsonLog("bl_event_type", "theme", "bl_topicid", topicId));
                });
                recyclerViewTwo.addOnScrollListener(onScrollListenerTwo);
                recyclerViewTwo.start();
            } else {
                // Adapters already exist from the first call, so fresh lines only replace their
                // data, with no new views or listeners.
                tribeAdapterOne.setDataList(tribe.lineOne);
                tribeAdapterTwo.setDataList(tribe.lineTwo);
            }
        } else if ("2".equals(tribe.theme)) {
            hideStyleOne();
            // Needs at least three topics and uses only the first three: a list of four ignores
            // the fourth, and a list of two hides the style.
            if (tribe.styleTwo == null || tribe.styleTwo.size() < 3) {
                hideStyleTwo();
                return;
            }
            PublishTribeBean.TribeTopic topicOne = tribe.styleTwo.get(0);
            PublishTribeBean.TribeTopic topicTwo = tribe.styleTwo.get(1);
            PublishTribeBean.TribeTopic topicThree = tribe.styleTwo.get(2);
            // Inflates the stub and logs the module plus the three topic exposures only once. The
            // texts and click listeners below are rebound on every call so fresher data replaces
            // cached data.
            if (!hasInitTwo) {
                hasInitTwo = true;
                ((ViewStub) mRootview.findViewById(R.id.vs_two)).inflate();
                ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hottopshow", getJsonLog("bl_event_type", "module"));
                ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hottopshow", getJsonLog("bl_event_type", "tribe", "bl_tribeid", topicOne.id));
                ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hottopshow", getJsonLog("bl_event_type", "tribe", "bl_tribeid", topicTwo.id));
                ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hottopshow", getJsonLog("bl_event_type", "tribe", "bl_tribeid", topicThree.id));
            }
            mRootview.findViewById(R.id.ll_tribe_one).setOnClickListener(v -> topicClick(topicOne));
            ((TextView) mRootview.findViewById(R.id.tv_tribe_title_one)).setText(topicOne.title);
            ((TextView) mRootview.findViewById(R.id.tv_tribe_subtitle_one)).setText(topicOne.subtitle);
            mRootview.findViewById(R.id.ll_tribe_two).setOnClickListener(v -> topicClick(topicTwo));
            ((TextView) mRootview.findViewById(R.id.tv_tribe_title_two)).setText(topicTwo.title);
            ((TextView) mRootview.findViewById(R.id.tv_tribe_subtitle_two)).setText(topicTwo.subtitle);
            mRootview.findViewById(R.id.ll_tribe_three).setOnClickListener(v -> topicClick(topicThree));
            ((TextView) mRootview.findViewById(R.id.tv_tribe_title_three)).setText(topicThree.title);
            ((TextView) mRootview.findViewById(R.id.tv_tribe_subtitle_three)).setText(topicThree.subtitle);
        }
    }

    /**
     * Once-per-instance guards: hasInitZero for the tribe exposure log, hasInitOne and hasInitTwo
     * for inflating and logging each style.
     */
    private boolean hasInitZero;
    private boolean hasInitOne;
    private boolean hasInitTwo;

    /**
     * The style views exist only after their stub was inflated, so a null lookup just means there
     * is nothing to hide.
     */
    private void hideStyleTwo() {
        View styleTwo = mRootview.findViewById(R.id.ll_style_two);
        if (styleTwo != null) {
            styleTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding style one also stops both scrolling rows, so they do not keep polling while
     * invisible.
     */
    private void hideStyleOne() {
        View styleOne = mRootview.findViewById(R.id.ll_style_one);
        if (styleOne != null) {
            styleOne.setVisibility(View.GONE);
        }
        stopAnim();
    }

    /**
     * Builds the log payload: a fixed neirong_flag plus extras read as key/value pairs, wrapped in
     * a map under "json". Example: ("bl_event_type", "tribe", "bl_tribeid", "7") adds two keys.
     * With ("a", "b", "c") the unpaired "c" is dropped by the bounds check.
     */
    private HashMap<String, Object> getJsonLog(String... extras) {
        JSONObject json = new JSONObject();
        try {
            json.put("neirong_flag", "neirong,tribe_all,tribe");
            // extras are key/value pairs
            for (int i = 0; i < extras.length; i += 2) {
                if (i + 1 >= extras.length) {
                    break;
                }
                json.put(extras[i], extras[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("json", json);
        return hashMap;
    }

    /**
     * Logs the click type for the tribe block, then jumps to the action parsed as a Uri; unlike
     * the UGC clicks it does not close the page.
     */
    private void tribeClick(String action, String type) {
        ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "blpublishclick", getJsonLog("bl_clicktype", type));
        PageTransferManager.jump(getActivity(), Uri.parse(action));
    }

    /**
     * The second parameter carries the topic id and is logged as bl_topicid.
     */
    private void topicItemClick(String action, String type) {
        ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hotpicclick", getJsonLog("bl_event_type", "theme", "bl_topicid", type));
        PageTransferManager.jump(getActivity(), Uri.parse(action));
    }

    private void topicClick(PublishTribeBean.TribeTopic topic) {
        ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hottopclick", getJsonLog("bl_event_type", "tribe", "bl_tribeid", topic.id));
        PageTransferManager.jump(getActivity(), Uri.parse(topic.action));
    }

    /**
     * Places the tribe block by whether all content fits above the bottom bar. Example: root 1800
     * and bar 200 give remain 1600; list 900 + quick text 60 + 20dp (60 at density 3) + tribe 400
     * = 1420, which fits, so ll_tribe moves into mRootview at index 1. Content of 1700 would move
     * it into ll_content after the list.
     */
    private void resetLayout() {
        int remain = mRootview.getHeight() - ll_bottom.getHeight();
        int height = listView.getHeight() + tv_quick.getHeight() + ScreenUtils.dip2px(getActivity(), 20) + ll_tribe.getHeight();
        LOGGER.d("ywg mRemainHeight=" + remain + " contentHeight=" + height);
        if (height < remain) {
            if (!inContainerView) {
                inContainerView = true;
                ((ViewGroup) ll_tribe.getParent()).removeView(ll_tribe);
                mRootview.addView(ll_tribe, 1);
            }
        } else {
            if (inContainerView) {
                inContainerView = false;
                ((ViewGroup) ll_tribe.getParent()).removeView(ll_tribe);
                ll_content.addView(ll_tribe);
            }
        }
        // Visibility is only ever turned on here, after placement, so the block does not flash in
        // its old position.
        if(mTribeCanShow){
            ll_tribe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used only when the tribe flag is off. A null bean leaves ll_topic as it is, and empty
     * strings keep the layout's own texts. Both click handlers log first, return if their action
     * is empty, and otherwise jump and close the page with the rotation animation.
     */
    private void configUgc(PublishUgcBean bean) {
        if (bean != null) {
            ActionLogUtils.writeActionLog("publish", "topicshow", bean.getUgcid());
            ll_topic.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getTopic())) {
                tv_topic.setText(bean.getTopic());
            }
            if (!TextUtils.isEmpty(bean.getTitle())) {
                tv_title.setText(bean.getTitle());
            }
            if (!TextUtils.isEmpty(bean.getContent())) {
                tv_content.setText(bean.getContent());
            }
            if (!TextUtils.isEmpty(bean.getButton())) {
                btn_join.setText(bean.getButton());
            }
            rl_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionLogUtils.writeActionLog("publish", "topicclick", bean.getUgcid());
                    if (TextUtils.isEmpty(bean.getAction())) {
                        return;
                    }
                    PageTransferManager.jump(getActivity(), Uri.parse(bean.getAction()));
                    finishWithAinm();
                }
            });
            btn_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionLogUtils.writeActionLog("publish", "topicpost", bean.getUgcid());
                    if (TextUtils.isEmpty(bean.getButtonaction())) {
                        return;
                    }
                    PageTransferManager.jump(getActivity(), Uri.parse(bean.getButtonaction()));
                    finishWithAinm();
                }
            });
        }
    }


    /**
     * Caches the host activity for later callbacks and builds the login callback that completes a
     * jump deferred by the login gate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mLoginCallback = new WeakActivityLoginCallback(getActivity()) {
            @Override
            @SuppressLint("SwitchIntDef")
            public void onLogin58Finished(boolean mSuccess, String mMessage, @Nullable LoginSDKBean bean) {
                super.onLogin58Finished(mSuccess, mMessage, bean);
                // On success with a valid activity, source 132 jumps if the phone is already
                // bound; otherwise it switches to 257 and launches binding, keeping the callback
                // registered for onBindPhoneFinished. Source 133 refreshes the personal publish
                // screen.
                if (activityValid() && mSuccess) {
                    switch (mLoginSource) {
                        case 132:
                            if (LoginClient.isPhoneBound(getActivity())) {

                                PageTransferManager.jump(getActivity(), mJumpAction);
                                LoginClient.unregister(this);
                            } else {

                                mLoginSource = 257;
                                LoginClient.register(this);
                                LoginClient.launch(getActivity(), 3);
                            }
                            break;
                        case 133:
                            PersonalPublishActivity.showRefresh(getActivity());
                            LoginClient.unregister(this);
                            break;
                        default:
                            LoginClient.unregister(this);
                            break;
                    }
                } else if (mSuccess || (bean != null && 101 == bean.getCode())) {
                    LoginClient.unregister(this);
                }
            }

            @Override
            public void onBindPhoneFinished(boolean mSuccess, String msg) {
                super.onBindPhoneFinished(mSuccess, msg);
                if (activityValid() && mSuccess) {
                    if (mLoginSource == 257) {
                        PageTransferManager.jump(getActivity(), mJumpAction);
                    }
                }
                LoginClient.unregister(this);
            }
        };
    }

    /**
     * Inflates once; on later calls the kept root is detached from its previous parent, since a
     * view can have only one parent. initView and initClickListener therefore run once per
     * instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        if (mRootview == null) {
            mRootview = (LinearLayout) inflater.inflate(
                    R.layout.home_publish_layout, null);
            initView(mRootview);
            initClickListener();
        }
        ViewGroup parent = (ViewGroup) mRootview.getParent();
        if (parent != null) {
            parent.removeView(mRootview);
        }
        return mRootview;
    }


    /**
     * 混合列表首页发布页布局控件的初始化
     */
    private void initView(View view) {

        // Wires the list, dialogs and retry view, then inflates exactly one of two stubs based on
        // the persisted tribe flag; only that branch's fields are assigned, and the rest stay
        // null.
        listView = view.findViewById(R.id.publish_listview);
        ll_content = view.findViewById(R.id.ll_content);
        tv_quick = view.findViewById(R.id.tv_quick);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        // If data was already loaded before this view existed, it is handed to the new adapter at
        // once.
        homePublishAdapter = new HomePublishAdapter(activity);
        if (publishBeans != null) {
            homePublishAdapter.setPublishBeans(publishBeans);
        }
        listView.setAdapter(homePublishAdapter);
        control = view.findViewById(R.id.img_control);

        // Rotates the close icon open shortly after setup; the pending runnable is removed in
        // onDestroy.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startAnim();
            }
        }, 10);
        // Clicking retry on this loading view runs againListener, which starts a new load.
        mRequestLoading = new RequestLoadingWeb(view, againListener);
        mTelDialog = new RequestLoadingDialog(activity);

        // The load path checks the same flag again to pick configTribe or configUgc, which use
        // only the fields assigned in the matching branch here.
        if (WubaPersistentUtils.getHomePublishTribe(activity)) {
            ((ViewStub) view.findViewById(R.id.vs_new)).inflate();
            ll_tribe = view.findViewById(R.id.ll_tribe);
            tv_tribe_title = view.findViewById(R.id.tv_tribe_title);
            wdv_tribe_icon = view.findViewById(R.id.wdv_tribe_icon);
            tv_tribe_subtitle = view.findViewById(R.id.tv_tribe_subtitle);
            tv_tribe_desc = view.findViewById(R.id.tv_tribe_desc);
            tv_tribe_tips = view.findViewById(R.id.tv_tribe_tips);
            iv_video = view.findViewById(R.id.iv_video);
            iv_picture = view.findViewById(R.id.iv_picture);
            iv_camera = view.findViewById(R.id.iv_camera);

        } else {
            ((ViewStub) view.findViewById(R.id.vs_old)).inflate();
            ll_topic = view.findViewById(R.id.ll_topic);
            tv_topic = view.findViewById(R.id.tv_topic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            btn_join = view.findViewById(R.id.btn_join);
            rl_topic = view.findViewById(R.id.rl_topic);
        }
    }

    /**
     * 混合列表首页发布页面中各个控件的事件初始化
     */
    private void initClickListener() {
        // Saves the clicked list name and time, rewrites a JSON action's url with location
        // parameters, then either jumps or sends the user to login first.
        homePublishAdapter.setClickListener(new HomePublishAdapter.OnPublishItemClickListener() {
            @Override
            public void onClick(HomePublishBean publishBean) {
                // An empty action ends the click here, after it has already overwritten the stored
                // mJumpAction.
                mJumpAction = publishBean.getAction();
                if (TextUtils.isEmpty(mJumpAction)) {
                    return;
                }
                PublicPreferencesUtils.saveHomePublishRecentClickType(publishBean.getListName());
                PublicPreferencesUtils.saveHomePublishRecentClickTime(System.currentTimeMillis());
                // A non-JSON action throws, is logged, and is then used unchanged; a JSON action
                // without "url" is also left as it is.
                try {
                    JSONObject jsonObject = new JSONObject(mJumpAction);
                    if (jsonObject.has("url")) {
                        String url = jsonObject.getString("url");

                        // 根据参数和value拼凑出url为“xxx?localid=0&location=xx,xx&geotype=1&geoia=xx&formatsource=home”格式的值
                        url = getPublishUrl(url, activity);

                        jsonObject.put("url", url);

                        mJumpAction = jsonObject.toString();
                    }
                } catch (JSONException e) {
                    LOGGER.e("HomePublishFragment", "JSON格式转换发生异常", e);
                }

                // The gate applies only to entries that need login, and then when the user is
                // logged out or has no bound phone. Logged out goes to login (source 132); logged
                // in without a phone goes straight to binding (source 257).
                if ((!LoginClient.isLogin(getActivity()) || !LoginClient.isPhoneBound(getActivity()))
                        && publishBean.isNeedLogin()) {
                    if (!LoginClient.isLogin(getActivity())) {

                        // Registered before launch so the result reaches mLoginCallback, which
                        // reads mLoginSource to finish the jump.
                        LoginClient.register(mLoginCallback);
                        mLoginSource = 132;
                        LoginClient.launch(getActivity(), 1);
                        ActivityUtils.acitvityTransition(getActivity(),
                                R.anim.slide_in_bottom, R.anim.slide_out_top);
                    } else {
                        LoginClient.register(mLoginCallback);
                        mLoginSource = 257;
                        LoginClient.launch(getActivity(), 3);
                    }
                } else {
                    //用户已登录或者无需登录
                    PageTransferManager.jump(getActivity(), mJumpAction);
                    // Source 0 sends any later callback to the default branch, which only
                    // unregisters.
                    mLoginSource = 0;
                }
            }

            @Override
            public void onPhoneCallClick() {
                // Shows the stored phone number in the dialog and also passes it as the param that
                // onLeft dials.
                String mTelDialogStr = WubaPersistentUtils.getMyPopuPhone(activity);
                mTelDialog.stateToResult(mTelDialogStr, mTelDialogStr,
                        getString(R.string.tel_dialog_ok), getString(R.string.dialog_cancel));
            }
        });

        control.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithAinm();
            }
        });

        // onLeft opens the dialer and onRight only closes; both return the dialog to its normal
        // state.
        mTelDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {

            @Override
            public void onRight(RequestLoadingDialog.State state, Object param) {
                mTelDialog.stateToNormal();
            }

            @Override
            public void onLeft(RequestLoadingDialog.State state, Object param) {
                ActionLogUtils.writeActionLogNC(activity, "publish", "400dial");
                String mTelDialogStr = (String) param;
                // ACTION_DIAL opens the dialer with the number filled in, so no call is placed
                // here. A missing dialer, a SecurityException or any other failure becomes a
                // toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + mTelDialogStr));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LOGGER.e("HomePublishFragment", "the activity responsed to android.intent.action.DIALis not found", e);
                    ToastUtils.showToast(activity, "您的设备不支持拨打电话");
                } catch (SecurityException e) {
                    LOGGER.e("HomePublishFragment", "没有拨打电话权限", e);
                    ToastUtils.showToast(activity, "没有拨打电话权限");
                } catch (Exception e) {
                    LOGGER.e("HomePublishFragment", "您的设备不支持拨打电话", e);
                    ToastUtils.showToast(activity, "您的设备不支持拨打电话");
                }
                mTelDialog.stateToNormal();
            }

        });
    }

    /**
     * Rotates the close icon back from 45 to 0 degrees over the shared duration, then finishes the
     * activity when the animation ends.
     */
    private void finishWithAinm() {
        // 180 / 4 is integer division, giving 45 degrees, pivoting on the view's center.
        RotateAnimation rotate = new RotateAnimation(180 / 4, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setDuration(duration);
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finishActivity();
            }
        });
        control.startAnimation(rotate);
    }

    /**
     * Loads only while nothing is held, so coming back to a page that already has data does not
     * refetch.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (publishBeans == null) {
            // 启动网络加载
            getPublishDataTask = new GetPublishDataTask();
            getPublishDataTask.execute();
        }
    }

    /**
     * Skips the first onResume log, because the first data load already logs exposures in
     * configTribe and configStyle.
     */
    private boolean fistShow = true;

    /**
     * Resets the persisted flags, logs how long the screen took from view creation, restarts the
     * scrolling rows and repeats exposure logs on return visits.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPublishView();
        endTime = System.currentTimeMillis();
        LOGGER.d(TAG, "times=" + (endTime - startTime));
        startTopicAnim();
        tribeLog();
    }

    /**
     * On resumes after the first, repeats the block exposure and the module exposure for the
     * current theme. Theme "2" repeats the three topic logs and returns early with fewer than
     * three topics, as configStyle does.
     */
    private void tribeLog() {
        if (fistShow) {
            fistShow = false;
            return;
        }
        if (mTribeBean == null) {
            return;
        }
        ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "blpublishshow", getJsonLog());
        if ("1".equals(mTribeBean.theme)) {
            ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hotpicshow", getJsonLog("bl_event_type", "module"));
            if (onScrollListenerOne != null) {
                onScrollListenerOne.clearLog();
            }
            if (onScrollListenerTwo != null) {
                onScrollListenerTwo.clearLog();
            }
        } else if ("2".equals(mTribeBean.theme)) {
            if (mTribeBean.styleTwo == null || mTribeBean.styleTwo.size() < 3) {
                return;
            }
            PublishTribeBean.TribeTopic topicOne = mTribeBean.styleTwo.get(0);
            PublishTribeBean.TribeTopic topicTwo = mTribeBean.styleTwo.get(1);
            PublishTribeBean.TribeTopic topicThree = mTribeBean.styleTwo.get(2);
            ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hottopshow", getJsonLog("bl_event_type", "module"));
            ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hottopshow", getJsonLog("bl_event_type", "tribe", "bl_tribeid", topicOne.id));
            ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hottopshow", getJsonLog("bl_event_type", "tribe", "bl_tribeid", topicTwo.id));
            ActionLogUtils.writeActionLogNCWithMap(getActivity(), "publish", "hottopshow", getJsonLog("bl_event_type", "tribe", "bl_tribeid", topicThree.id));
        }
    }

    /**
     * Restarts scrolling only while style one is visible, so rows hidden by hideStyleOne stay
     * stopped.
     */
    private void startTopicAnim() {
        View styleOne = mRootview.findViewById(R.id.ll_style_one);
        if (styleOne != null && styleOne.getVisibility() == View.VISIBLE) {
            if (recyclerViewOne != null) {
                recyclerViewOne.start();
            }
            if (recyclerViewTwo != null) {
                recyclerViewTwo.start();
            }
        }
    }

    /**
     * Stops the scrolling rows while the page is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAnim();
    }

    private void stopAnim() {
        if (recyclerViewOne != null) {
            recyclerViewOne.stop();
        }
        if (recyclerViewTwo != null) {
            recyclerViewTwo.stop();
        }
    }

    /**
     * While logged out, each persisted show flag that is set is cleared and the list redrawn; once
     * cleared, later resumes skip the redraw.
     */
    private void refreshPublishView() {
        if (!LoginClient.isLogin(activity)
                && WubaPersistentUtils.getShowMyPopu(activity)) {
            WubaPersistentUtils.saveShowMyPopu(activity, false);

            homePublishAdapter.notifyDataSetChanged();
        }

        if (!LoginClient.isLogin(activity)
                && WubaPersistentUtils.getShowCustomerBar(activity)) {
            WubaPersistentUtils.saveShowCustomerBar(activity, false);

            homePublishAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据参数和value拼凑出url为“xxx?localid=0&location=xx,xx&geotype=1&geoia=xx&formatsource=home”格式的值
     */
    private String getPublishUrl(String url, Context context) {
        String location = PublicPreferencesUtils.getLocationCityId();
        String localid = ActivityUtils.getSetCityId(context);
        String businessareaid = PublicPreferencesUtils.getLocationBusinessareaId();
        String regionid = PublicPreferencesUtils.getLocationRegionId();
        String geoia = PublicPreferencesUtils.getLat()
                + "," + PublicPreferencesUtils.getLon();
        String geotype = PublicPreferencesUtils.getOwner();
        geotype = TextUtils.isEmpty(geotype)?"baidu":geotype ;

        String extra = "localid=" + localid + "&" + "location=" + location + "," + regionid
                + "," + businessareaid + "&" + "geotype=" + geotype + "&" + "geoia=" + geoia
                + "&" + "formatsource=home";
        url = url + (url.contains("?") ? ("&" + extra) : ("?" + extra));
        LOGGER.d("00000000", "getPublishUrl url=" + url);
        return url;
    }

    /**
     * 叉号的动画
     */
    private void startAnim() {
        RotateAnimation rotate = new RotateAnimation(0, 180 / 4,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setDuration(duration);
        rotate.setFillAfter(true);

        control.startAnimation(rotate);
    }

    /**
     * overridePendingTransition(0, 0) suppresses the exit transition, so only the icon rotation
     * marks the close.
     */
    private void finishActivity() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 异步加载网络数据
     */
    private class GetPublishDataTask extends ConcurrentAsyncTask<Void, PublishGroupBean, PublishGroupBean> {

        /**
         * json holds the cached text: onPostExecute changes the loading view only when it was
         * empty, because otherwise cached data is already on screen. exception records a parse or
         * network failure for that check.
         */
        String json;
        Exception exception;

        @Override
        protected PublishGroupBean doInBackground(Void... params) {
            // Reads the cache for the current city dir, shows it at once through publishProgress,
            // and sends its version to the server. Example: cached version "12" sends "12"; no
            // cache or no version sends "0". A null response or empty homeJson returns null.
            CommonJsonReader reader = new CommonJsonReader(activity, CommonJsonWriter.CacheType.CACHE_PUBLISH, PublicPreferencesUtils.getCityDir());
            json = reader.readTextFile();
            try {
                PublishGroupBean jBean = null;
                String version = "0";
                if (!TextUtils.isEmpty(json)) {
                    jBean = PublishParser.parsejson(json);
                    publishProgress(jBean);
                    if (!TextUtils.isEmpty(jBean.getVersion())) {
                        version = jBean.getVersion();
                    }
                }
                NewHomeBean newHomeBean = AppHelper.getAppApi().getPublishData(PublicPreferencesUtils.getCityDir(), version, AppCommonInfo.sVersionCodeStr);
                if (newHomeBean == null) {
                    return null;
                }
                String homeJson = newHomeBean.getHomeJson();

                if (TextUtils.isEmpty(homeJson)) {
                    return null;
                }

                // Server data is written to the cache only when it has entries, so an empty list
                // leaves the previous cache in place while still being returned for display.
                jBean = PublishParser.parsejson(homeJson);
                Group<PublishBean> beans = jBean.getBeans();

                if (beans != null && beans.size() > 0) {
                    CommonJsonWriter writer = new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_PUBLISH, PublicPreferencesUtils.getCityDir());
                    writer.writeData(homeJson);
                }
                return jBean;
            } catch (Exception e) {
                exception = e;
                LOGGER.e("HomePublishFragment", "解析发布页数据发生异常：", e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(PublishGroupBean... values) {
            if (values != null && values.length > 0) {
                publishBeans = values[0].getBeans();
                homePublishAdapter.setPublishBeans(publishBeans);
                if (WubaPersistentUtils.getHomePublishTribe(activity)) {
                    configTribe(values[0].getTribe());
                }
            }
        }

        @Override
        protected void onPostExecute(PublishGroupBean result) {
            if (!isVisible() || activity == null || activity.isFinishing()) {
                return;
            }
            if (result != null) {
                // 发布页数据加载
                publishBeans = result.getBeans();
                homePublishAdapter.setPublishBeans(publishBeans);
                if (WubaPersistentUtils.getHomePublishTribe(activity)) {
                    mTribeCanShow = result.getTribe() != null;
                    configTribe(result.getTribe());
                } else {
                    configUgc(result.getUgc());
                }
            }

            if (TextUtils.isEmpty(json)) {
                if (exception != null || result == null) {
                    publishBeans = null;
                    mRequestLoading.statuesToError();
                } else {
                    mRequestLoading.statuesToNormal();
                }
            }
        }
    }

    /**
     * Starts a new load task rather than reusing the previous one.
     */
    private View.OnClickListener againListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getPublishDataTask = new GetPublishDataTask();
            getPublishDataTask.execute();
        }
    };

    /**
     * isFinished always returns false; the handler only carries the delayed startAnim.
     */
    private WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            return false;
        }

    };

    /**
     * Resets the dialog and drops any pending startAnim runnable before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        LOGGER.d(TAG, "onDestroy");
        // 销毁对话框
        mTelDialog.stateToNormal();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
