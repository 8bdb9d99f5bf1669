/*
 * Shows the list of publish categories for the current city and sends a tapped item to its target
 * page, going through login or phone binding first when the item needs it. GetPublishDataTask
 * first shows the JSON cached for the city, then asks the server for newer data using the cached
 * version, caches it and shows it. A tapped item's action gets location parameters added to its
 * url. mLoginSource and the static mJumpAction store which flow is in progress and where to go, so
 * the shared login callback can continue the right flow once login or binding ends.
 */
package com.dortefen.activity.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.personal.PersonalPublishActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.CheckPackageUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.home.ChangeCityWatcher;
import com.dortefen.home.CommonJsonReader;
import com.dortefen.tradeline.searcher.utils.CommonJsonWriter;
import com.dortefen.home.HomeBaseFragment;
import com.dortefen.home.activity.HomeActivity;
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
import com.dortefen.parsers.PublishParser;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.RequestLoadingWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePublishFragment extends HomeBaseFragment implements View.OnClickListener {

    public static final String TAG = HomePublishFragment.class.getSimpleName();

    /** JSON数据的 action 字段标示 */
    public static final String ACTION = "action";

    /** 判断来自哪里 HomePublishActivity 还是 HomeActivity */
    public static final String FREOM_HOMEPUBLISHACTIVITY = "FREOM_HOMEPUBLISHACTIVITY";

    /**
     * startTime is set in onCreateView and endTime in onResume; their difference is logged as the
     * time from view creation to resume.
     */
    long startTime;
    long endTime;

    private RequestLoadingWeb mRequestLoading;
    private RequestLoadingDialog mTelDialog;
    private ListView listView;
    /**
     * Stays null until the cached or server data is parsed, and is set back to null when loading
     * fails with no cache. onStart reloads whenever it is null.
     */
    private Group<PublishBean> publishBeans;
    private HomePublishAdapter homePublishAdapter;
    private View mRootview;

    /**
     * Only the most recent task is kept here; each load or retry creates a new task object.
     */
    private GetPublishDataTask getPublishDataTask;
    /**
     * Registered with HomeActivity in onAttach; its change flag makes onStart reload the list for
     * the new city.
     */
    private ChangeCityWatcher changeCityWatcher = new ChangeCityWatcher();

    /** 接收登录与绑定手机的回调 */
    private LoginCallback mLoginCallback;
    /** 记录登录起点：132 发布项登录，133 个人发布登录，257 绑定手机 */
    private int mLoginSource = -1;

    /**
     * Static, so every instance shares it. It holds the action of the last tapped item, with its
     * url already extended, and the login callback reads it to finish the jump after login or
     * phone binding.
     */
    private static String mJumpAction ="";




    /** 重新加载 */
    View.OnClickListener againListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Retry from the error view uses a new task object instead of running a finished one
            // again.
            getPublishDataTask = new GetPublishDataTask();
            getPublishDataTask.execute();
        }
    };

    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register calls made when a login or binding flow starts from this
        // fragment.
        LoginClient.unregister(mLoginCallback);
    }

    public void onAttach(Activity activity) {
        LOGGER.d(TAG, "onAttach");
        super.onAttach(activity);
        // The city watcher is added only under HomeActivity; under any other host, onStart reloads
        // only while publishBeans is null.
        if(activity instanceof HomeActivity) {
            ((HomeActivity) activity).addCityWatchObserver(changeCityWatcher);
        }
    }

    public void onStart() {
        super.onStart();
        // The change flag is cleared before loading so that later onStart calls don't reload again
        // for the same city change.
        if (publishBeans == null || changeCityWatcher.isChangeCity()) {
            changeCityWatcher.setChangeCity(false);
            getPublishDataTask = new GetPublishDataTask();
            getPublishDataTask.execute();
        } else {
            // Without a reload, the list already held is bound to the adapter again, because the
            // kept root view may be attached to a new container.
            homePublishAdapter.setPublishBeans(publishBeans);
            listView.setAdapter(homePublishAdapter);
        }
    }

    public void onResume() {
        super.onResume();
        refreshPublishView();
        endTime = System.currentTimeMillis();
        LOGGER.d(TAG, "times="+(endTime-startTime));
    }

    /**
     * 刷新发布页展现
     */
    private void refreshPublishView() {
        // Each persisted flag is cleared the first time it is found set while the user is logged
        // out. The adapter is redrawn only at that moment, not on every resume.
        if (!isLogin() && WubaPersistentUtils.getShowMyPopu(getActivity())) {
            WubaPersistentUtils.saveShowMyPopu(getActivity(), false);
            homePublishAdapter.notifyDataSetChanged();
        }

        if (!isLogin() && WubaPersistentUtils.getShowCustomerBar(getActivity())) {
            WubaPersistentUtils.saveShowCustomerBar(getActivity(), false);
            homePublishAdapter.notifyDataSetChanged();
        }

    }
    /**
     * 是否登录
     * */
    private boolean isLogin() {
        return LoginClient.isLogin(getActivity());
    }

    public void onDestroy() {
        LOGGER.d(TAG, "onDestroy");
        // Puts the dialing dialog back to its normal state before the fragment is destroyed.
        mTelDialog.stateToNormal();
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One callback serves all three flows. mLoginSource, set just before each launch, decides
        // what a successful result does: 132 is an item tap, 133 is the personal publish page, and
        // 257 is phone binding.
        mLoginCallback = new WeakActivityLoginCallback(getActivity()) {
            @Override
            @SuppressLint("SwitchIntDef")
            public void onLogin58Finished(boolean isSuccessful, String reason, @Nullable LoginSDKBean bean) {
                super.onLogin58Finished(isSuccessful, reason, bean);
                if (activityValid() && isSuccessful) {
                    switch (mLoginSource) {
                        case 132:
                            // After a login started from an item, the jump happens only if a phone
                            // is bound. Otherwise the flow switches to binding (mode 3) and stays
                            // registered so that onBindPhoneFinished can finish the jump.
                            if (LoginClient.isPhoneBound(HomePublishFragment.this.getActivity())) {
                                PageTransferManager.jump(HomePublishFragment.this.getActivity(), mJumpAction);
                                LoginClient.unregister(this);
                            } else {
                                // 未绑定手机，继续进入绑定手机
                                mLoginSource = 257;
                                LoginClient.register(this);
                                LoginClient.launch(HomePublishFragment.this.getActivity(), 3);
                            }
                            break;
                        case 133:
                            PersonalPublishActivity.showRefresh(HomePublishFragment.this.getActivity());
                            LoginClient.unregister(this);
                            break;
                        default:
                            LoginClient.unregister(this);
                            break;
                    }
                    return;
                }
                // When the activity is no longer valid or login failed, the callback is removed
                // only on success or when the bean reports code 101. Other failures leave it
                // registered.
                if (isSuccessful || (bean != null && 101 == bean.getCode())) {
                    LoginClient.unregister(this);
                }
            }

            @Override
            public void onBindPhoneFinished(boolean isSuccessful, String reason) {
                super.onBindPhoneFinished(isSuccessful, reason);
                // The jump is made only when binding was started for an item tap. The callback is
                // removed whatever the outcome.
                if (activityValid() && isSuccessful && mLoginSource == 257) {
                    PageTransferManager.jump(HomePublishFragment.this.getActivity(), mJumpAction);
                }
                LoginClient.unregister(this);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        // The root view is built once and reused. It is detached from any earlier parent first,
        // because a view can have only one parent.
        if (mRootview == null) {
            mRootview = initView(inflater);
        }
        ViewGroup parent = (ViewGroup) mRootview.getParent();
        if (parent != null) {
            parent.removeView(mRootview);
        }
        return mRootview;
    }

    private View initView(LayoutInflater inflater) {

        // Inflated without a parent; the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.home_publish_layout, null);
        Button myPublishButton = (Button) rootView.findViewById(R.id.title_right_btn);
        myPublishButton.setVisibility(View.VISIBLE);
        myPublishButton.setText(R.string.personal_my_publish);
        myPublishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
        myPublishButton.setTextColor(getResources().getColor(R.color.sift_text_normal));
        myPublishButton.setOnClickListener(this);

        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(R.string.select_publish_cate);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize34));
        title.setTextColor(Color.BLACK);

        listView = (ListView) rootView.findViewById(R.id.publish_listview);
        homePublishAdapter = new HomePublishAdapter(getActivity());
        if (publishBeans !=null) {
            homePublishAdapter.setPublishBeans(publishBeans);
        }
        // The back button is shown and wired only when the arguments carry
        // FREOM_HOMEPUBLISHACTIVITY set to true.
        if (getArguments() != null && getArguments().getBoolean(FREOM_HOMEPUBLISHACTIVITY)) {
            View btnView = rootView.findViewById(R.id.title_left_btn);
            btnView.setVisibility(View.VISIBLE);
            btnView.setOnClickListener(this);
        }
        listView.setAdapter(homePublishAdapter);

        homePublishAdapter.setClickListener(itemClickListener);
        // Wraps the root view in loading and error states; the error state's retry calls
        // againListener.
        mRequestLoading = new RequestLoadingWeb(rootView, againListener);
        mTelDialog = new RequestLoadingDialog(getActivity());
        // The right button only closes the dialog. The left button opens the dialer with the
        // number held in the dialog's data.
        mTelDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {

            @Override
            public void onRight(RequestLoadingDialog.State currentstate, Object objData) {
                mTelDialog.stateToNormal();
            }

            @Override
            public void onLeft(RequestLoadingDialog.State currentstate, Object objData) {
                ActionLogUtils.writeActionLogNC(getActivity(),"publish","400dial");
                // The cast is outside the try, so the catches below cover only building and
                // starting the dial intent.
                String phoneNum = (String) objData;
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call. A
                    // null number gives "tel:null".
                    Intent telIntent =
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    startActivity(telIntent);
                } catch (ActivityNotFoundException e) {
                    // android.content.ActivityNotFoundException: the activity
                    // responsed to android.intent.action.DIAL is not found
                    LOGGER.e(TAG, "the activity responsed to "
                            + "android.intent.action.DIAL" + "is not found", e);
                    ToastUtils.showToast(getActivity(), "您的设备不支持拨打电话");
                } catch (SecurityException e) {
                    // java.lang.SecurityException: requires CALL_PHONE permission
                    // java.lang.SecurityException: message security
                    LOGGER.e(TAG, "没有拨打电话权限", e);
                    ToastUtils.showToast(getActivity(), "没有拨打电话权限");
                } catch (Exception e) {
                    LOGGER.e(TAG, "您的设备不支持拨打电话", e);
                    ToastUtils.showToast(getActivity(), "您的设备不支持拨打电话");
                }
                // Runs after success and after every caught failure, so the dialog always closes.
                mTelDialog.stateToNormal();
            }
        });
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    HomePublishAdapter.OnPublishItemClickListener itemClickListener = new HomePublishAdapter.OnPublishItemClickListener() {

        @Override
        public void onClick(HomePublishBean publishBean) {
            // Stored before the empty check, so an item with an empty action still replaces the
            // previously stored action.
            mJumpAction = publishBean.getAction();
            // 无效的数据
            if (TextUtils.isEmpty(mJumpAction)) {
                return;
            }

            // 拼接URL参数
            try {
                // An action that is a JSON object with a url gets that url extended with location
                // parameters and is serialized again. A non-JSON action is logged and used
                // unchanged.
                JSONObject jb = new JSONObject(mJumpAction);
                if (jb.has("url")) {
                    String url = jb.getString("url");
                    // 增加参数
                    jb.put("url",getPublishUrl(url, getActivity()));
                    mJumpAction = jb.toString();
                }
            } catch (JSONException e) {
               LOGGER.e(TAG, "JSON格式转换发生异常", e);
            }

            // && binds tighter than ||. The jump happens when the user is both logged in and
            // phone-bound, or when the item needs no login. Otherwise a logged-out user gets login
            // (mode 1, source 132), and a logged-in user without a bound phone gets binding (mode
            // 3, source 257).
            if (LoginClient.isLogin(getActivity()) && LoginClient.isPhoneBound(getActivity()) ||
                        !publishBean.isNeedLogin()) {
                PageTransferManager.jump(getActivity(), mJumpAction);
            } else if (!LoginClient.isLogin(getActivity())) {
                // 登录
                LoginClient.register(mLoginCallback);
                mLoginSource = 132;
                LoginClient.launch(getActivity(), 1);
                ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_bottom, R.anim.slide_out_top);
            } else {
                // 已登录但未绑定手机
                LoginClient.register(mLoginCallback);
                mLoginSource = 257;
                LoginClient.launch(getActivity(), 3);
            }
        }

        @Override
        public void onPhoneCallClick() {
            // The persisted number is passed as both the dialog text and its data; onLeft then
            // dials it.
            String dialNum = WubaPersistentUtils.getMyPopuPhone(getActivity());
            mTelDialog.stateToResult(dialNum, dialNum, getString(R.string.tel_dialog_ok),
                    getString(R.string.dialog_cancel));
        }
    };

    /**
     * 功能描述：添加定位信息
     *
     * @param url 跳转URL
     * @return 拼接定位参数后的URL
     */
    private String getPublishUrl(String url, Context context) {

        // Values are concatenated without URL encoding, and a null value appears as "null". For
        // example, "pub/post" with city 1, region 2, business area 3, latitude 39.9 and longitude
        // 116.4 becomes "pub/post?localid=<set
        // city>&location=1,2,3&geotype=baidu&geoia=39.9,116.4&formatsource=home".
        String cityId = PublicPreferencesUtils.getLocationCityId();
        String localCityId = ActivityUtils.getSetCityId(context);
        String businessAreaId = PublicPreferencesUtils.getLocationBusinessareaId();
        String areaId = PublicPreferencesUtils.getLocationRegionId();
        String mGeoLatitude = PublicPreferencesUtils.getLat();
        String mGeoLongitude = PublicPreferencesUtils.getLon();
        String mGeoType = PublicPreferencesUtils.getOwner();
        // An empty location source defaults to "baidu" for the geotype parameter.
        if (TextUtils.isEmpty(mGeoType)) {
            mGeoType = "baidu";
        }

        // localid=当前城市ID
        // location=城市ID,地区ID,板块ID
        // geotype=GPS或者baidu
        // geoia=经度数值,纬度数值
        // 拼接位置信息
        String location = "localid=" + localCityId + "&location=" + cityId + "," + areaId+ "," + businessAreaId + "&geotype=" + mGeoType
                + "&geoia=" + mGeoLatitude + "," + mGeoLongitude + "&formatsource=home";
        // Uses "&" when the url already has a query string and "?" otherwise, so the parameters
        // join the query correctly.
        if (url.contains("?")) {
            //拼接
            url += "&";
        } else {
            url += "?";
        }

        url += location;
        LOGGER.d("00000000","getPublishUrl url="+url);
        return url;
    }

    private void goToPublic() {
        // Logged-in users go straight to the personal publish page. Otherwise login is launched
        // with source 133, and the callback opens that page once login succeeds.
        if (LoginClient.isLogin(getActivity())) {
            // 进入个人发布页
            PersonalPublishActivity.showRefresh(getActivity());
            ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_right, R.anim.slide_out_right);
        }else {
            // 登录
            mLoginSource = 133;
            LoginClient.register(mLoginCallback);
            LoginClient.launch(getActivity(), 1);
            ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_bottom, R.anim.slide_out_top);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onClick(View v) {
        // The left button gets this listener only when the back button was enabled in initView.
        if(v.getId() == R.id.title_right_btn){
            // 个人发布
            ActionLogUtils.writeActionLogNC(getActivity(),"publish","mypublish");
            goToPublic();
        } else if (v.getId() == R.id.title_left_btn) {
            getActivity().finish();
        }
    }

    // 获取 M 站发布页数据
    private class GetPublishDataTask extends ConcurrentAsyncTask<Void, Group<PublishBean>, PublishGroupBean> {
        /**
         * Left non-empty only when the cached JSON was read and parsed. onPostExecute uses this to
         * tell whether the list is already showing cached data.
         */
        String json;
        Exception exception;

        @Override
        protected PublishGroupBean doInBackground(Void... params) {
            // Reads the cache for the current city's directory. A parse failure resets json to
            // null and keeps localVersion at "0", so the server is asked as if nothing were
            // cached.
            json = new CommonJsonReader(getActivity(), CommonJsonWriter.CacheType.CACHE_PUBLISH, PublicPreferencesUtils.getCityDir()).readTextFile();
            try {
                String localVersion = "0";
                if (!TextUtils.isEmpty(json)) {
                    try {
                        PublishGroupBean g = PublishParser.parsejson(json);
                        // Shows cached data immediately, through onProgressUpdate on the UI
                        // thread, before the network request starts.
                        publishProgress(g.getBeans());
                        if (!TextUtils.isEmpty(g.getVersion())) {
                            localVersion = g.getVersion();
                        }
                    } catch (Exception e) {
                        LOGGER.e(TAG, "解析发布页数据发生异常：", e);
                        json = null;
                    }
                }

                // 判断版本，请求 M 站版本数据
                NewHomeBean result;
                // The package check picks one of two endpoints. Both get the city directory, the
                // cached version and the app version code.
                if (CheckPackageUtil.isGanjiPackage()) {
                    result = AppHelper.getAppApi().getGanjiPublishData(PublicPreferencesUtils.getCityDir(), localVersion, AppCommonInfo.sVersionCodeStr);
                } else {
                    result = AppHelper.getAppApi().getPublishData(PublicPreferencesUtils.getCityDir(), localVersion, AppCommonInfo.sVersionCodeStr);
                }
                if (result != null) {
                    // 解析M站发布页数据
                    String newjson = result.getHomeJson();
                    if (!TextUtils.isEmpty(newjson)) {
                        // The new JSON is parsed before it is written, so JSON that fails to parse
                        // throws before it reaches the cache. A null result or empty JSON returns
                        // null, and the cached list stays on screen.
                        PublishGroupBean g = PublishParser.parsejson(newjson);
                        // 保存解析成功的数据
                        CommonJsonWriter writer = new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_PUBLISH, PublicPreferencesUtils.getCityDir());
                        writer.writeData(newjson);
                        return g;
                    }
                }
            } catch (Exception e) {
                // Kept so that onPostExecute can show the error state when no cached data was
                // shown.
                exception = e;
                LOGGER.e(TAG, "解析发布页数据发生异常：", e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Group<PublishBean>... values) {
            if (values != null && values.length > 0) {
                // Runs on the UI thread with the cached list and makes it the current list.
                publishBeans = values[0];
                homePublishAdapter.setPublishBeans(values[0]);
            }
        }

        @Override
        protected void onPostExecute(PublishGroupBean data) {
            // The result is dropped if the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Fresh server data replaces both the held list and the cached one shown by the
            // adapter.
            if (data != null) {
                publishBeans = data.getBeans();
                homePublishAdapter.setPublishBeans(publishBeans);
            }

            // The loading view changes only when no cache was shown. A failure or missing data
            // sets it to error and clears publishBeans so the next onStart retries; otherwise it
            // is set to normal. When a cache was shown, the loading view is left as it was.
            if (TextUtils.isEmpty(json)) {
                // 异常：解析异常，数据异常
                if (exception != null || data == null) {
                    publishBeans = null;
                    mRequestLoading.statuesToError();
                } else {
                    mRequestLoading.statuesToNormal();
                }
            }
        }
    }
}
