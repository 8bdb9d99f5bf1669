/*
 * Shows a third-party web page described by a page-jump bean taken from the launch data.
 * initDataFromIntent reads the bundle, picks a city id and marks the bean invalid when it is null
 * or has no URL. An invalid bean makes onCreate finish the activity, and most callbacks return
 * early. When the bean asks for location (demand 1 or 2), loading is deferred: fine-location
 * permission is requested, a granted request starts a one-shot location observer that calls
 * loadUrl with coordinates, and a denial or failure loads with empty coordinates. The fragment
 * also records a footprint and an encrypted login cookie at creation, maps web action types to
 * controllers, steps back through web history on back presses and logs residence time on destroy.
 */
package com.dortefen.thirdapps.link;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.taskcenter.CoinTaskReceiver;
import com.dortefen.aes.AesUtils;
import com.dortefen.android.web.delegate.WubaBrowserInterface;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.internal.WubaUri;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.RecentFootBean;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.ctrl.ShareCtrl;
import com.dortefen.frame.parse.ctrls.PublishSelectActionCtrl;
import com.dortefen.frame.parse.ctrls.PublishTimeWheelCtrl;
import com.dortefen.frame.parse.ctrls.WebPageUpCtrl;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.mainframe.R;
import com.dortefen.model.FinanceLoginBean;
import com.dortefen.service.SaveRecentFootService;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.CookiesManager;
import com.dortefen.utils.CookiesUtil;
import com.dortefen.walle.Response;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationObserable;
import com.dortefen.walle.ext.share.ShareReceiver;
import com.dortefen.walle.ext.share.ShareUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.my.JSONObject;

/**
 * 第三方的url
 */
public class ThirdWebFragment extends MessageBaseFragment{

    public static final String TAG = "ThirdWebFragment";
    //标识是否从厂商文件夹进入
    private boolean mFromThirdFolder;
    //传入进来的String类型的协议
    private String mProtocal;
    //当前city的ID
    private String mCityID;
    //跳转的页面协议
    private PageJumpBean mThirdJumpBean;
    //标识当前的启动数据是否合法
    private boolean mIsValidBean = true;
    /**
     * Created lazily in initTaskRegister and nulled when unregistered.
     */
    private CoinTaskReceiver mCoinTaskReceiver;
    /**
     * A one-shot share receiver that unregisters itself after its first result.
     */
    private ShareReceiver mReceiver;
    /**
     * Holds the first valid fix. A value of 0 means no fix yet; once set, later fixes do not
     * reload the page.
     */
    private float oldlon;
    private float oldlat;

    /**
     * Reset on each finished page, so residence time counts from the last page finish.
     */
    private long mInitTime;
    private final String user_key = "YOUR_AES_KEY";
    //控制是否需要强制返回
    private boolean mForceBack = false;

    /**
     * Holds the fragment only weakly; see PermissionsAction.
     */
    private PermissionsAction mPermissionAction = new PermissionsAction(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOGGER.d("onjs ", "onCreate");
        LOGGER.d(TAG,"onCreate()");
        super.onCreate(savedInstanceState);
        // mIsValidBean starts true and only initDataFromIntent clears it. An invalid bean skips
        // the footprint and the cookie, which both read bean data.
        if(!mIsValidBean){
            getActivity().finish();
            return;
        }
        saveFootprint();
        saveThirdCookie();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // needLocate is false for an invalid bean, so no permission is requested then.
        if(needLocate()){
            PermissionsManager
                    .getInstance()
                    .requestPermissionsIfNecessaryForResult(this,
                            new String[] {
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            },mPermissionAction);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is ignored, and the manager dispatches the result to mPermissionAction.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(),permissions,grantResults);
    }

    private void locateBeforeLoadUrl() {
        final LocationObserable locationObserable = LocationObserable.getInstance(getActivity());
        locationObserable.requestLocationUpdates();
        // The observer removes itself on the terminal states 2, 3 and 4, so only one of these
        // events leads to a load. Any other state keeps it waiting.
        locationObserable.addLocationObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Updates that arrive after the activity is gone or finishing are ignored.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ILocation.WubaLocationData mData = (ILocation.WubaLocationData) arg;
                switch (mData.state) {
                    case 2:// 定位失败
                        locationObserable.removeLocationObserver(this);
                        onLocateFail();
                        break;
                    case 3:// 定位成功
                    case 4:
                        locationObserable.removeLocationObserver(this);
                        // A success state without location data loads nothing.
                        if (mData != null && mData.location != null) {
                            loadUrl(mData.location.lon, mData.location.lat,mData.location.owner);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void onLocateFail() {
        // Empty coordinates skip loadUrl's duplicate check, so the page loads with empty lon and
        // lat parameters.
        loadUrl("","","baidu");
    }

    @Override
    public void configWebViewInAdvance(View startView) {
        super.configWebViewInAdvance(startView);
        if (!mIsValidBean) return;

        // Zoom is enabled only when the bean allows it; otherwise the web settings are left as
        // they are.
        if(mThirdJumpBean.isSupportZoom()){
            getWubaWebView().getWubaWebSetting().enableZoomSurpport();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.ta_third_web_screen;
    }

    @Override
    public void initDataFromIntent(Bundle bundle) {
        super.initDataFromIntent(bundle);
        if(null != bundle){
            mFromThirdFolder = bundle.getBoolean("third_folder_shortcut_intent");
            // The city extra is read only for the folder-shortcut entry. If it is absent or empty,
            // the configured city id is used below.
            if(mFromThirdFolder){
                mCityID = bundle.getString("pre_key_third_folder_city_id");
            }
            // The complete protocol string is kept for the footprint record.
            mProtocal = PageTransferManager.getCompleteProtocol(bundle).toString();
        }
        if(TextUtils.isEmpty(mCityID)){
            mCityID = ActivityUtils.getSetCityId(getActivity());
        }
        mThirdJumpBean = getPageJumpBean();
        //判断启动数据是否是合法数据（即判断获取的bean是否为空，或者是否携带有URL属性）
        mIsValidBean = mThirdJumpBean != null && !TextUtils.isEmpty(mThirdJumpBean.getUrl());
        LOGGER.d(TAG,"protocal = " + mProtocal);
    }

    @Override
    public void initLayout(View startView) {
        super.initLayout(startView);
        initTitleBar();
        getWubaWebView().hideScrollBar();
    }

    public void initTitleBar() {
        // Both branches show the left button, whether or not the bean is valid.
        if(!mIsValidBean){
            getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
            return;
        }
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    private void registerShareResultReceiver() {
        // Any earlier receiver is dropped first, so mReceiver is always null below and each share
        // action gets a fresh receiver.
        unRegisterShareResultReceiver();
        if (mReceiver == null) {
            mReceiver = new ShareReceiver() {
                @Override
                public void onReceiveShare(Context context, Response response) {

                    String jsCallbackUrl = ShareUtils.getShareJsCallbackUrl(response);
                    if (!TextUtils.isEmpty(jsCallbackUrl)) {
                        // Runs the page's JavaScript callback for the share result, if the
                        // response names one.
                        getWubaWebView().directLoadUrl(jsCallbackUrl);
                    }

                    unRegisterShareResultReceiver();
                }
            };

            ShareUtils.registerShareReceiver(mReceiver);

        }
        // 任务中心注册，分享成功后任务领取积分注册
        initTaskRegister();
    }

    private void unRegisterShareResultReceiver() {
        if (mReceiver != null) {
            ShareUtils.unRegisterShareReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * 任务中心注册。
     */
    private void initTaskRegister() {
        // Same pattern: the old receiver is unregistered and a new one is registered each call.
        unRegisterCoinTaskReceiver();
        if (mCoinTaskReceiver == null) {
            mCoinTaskReceiver = new CoinTaskReceiver();
        }
        mCoinTaskReceiver.register(getActivity());
    }

    private void unRegisterCoinTaskReceiver() {
        if (mCoinTaskReceiver != null) {
            mCoinTaskReceiver.unRegister(getActivity());
            mCoinTaskReceiver = null;
        }
    }

    @Override
    public boolean isAllowBackPressed(boolean fromSysKey) {
        ActionLogUtils.writeActionLogNC(getActivity(), "back","back");

        // Loading stops before any decision. If there is history, the bean does not force a return
        // to root and mForceBack is false, the web view goes back and the press is consumed by
        // returning false.
        getWubaWebView().stopLoading();
        if(!mForceBack && !mThirdJumpBean.isBackToRoot() && getWubaWebView().canGoBack()){
            //显示唯一退出按钮
            if(!isLeftTxtCloseButtonEnable()) {
                this.setLeftTxtCloseBtnEnable(true);
                ActionLogUtils.writeActionLogNC(getActivity(), "web","closeshow");
            }
            getWubaWebView().goBack();
            return false;
        }
        return super.isAllowBackPressed(fromSysKey);
    }

    //不支持url格式化时按原始url加载，返回true
    @Override
    public boolean onPageLoadOriginalUrl() {
        // Returns true, asking for the URL to be loaded unformatted, only when the bean does not
        // support URL formatting.
        if(!mThirdJumpBean.isSupportUrlFormat()){
            LOGGER.d("thirdweb-url", "onPageLoadOriginalUrl : caipiao");

            return true;
        }
        return false;
    }

    @Override
    public void onPageFinishOperation() {
        if (isFinishing()) return;
        //页面开始时间
        mInitTime = System.currentTimeMillis();

        super.onPageFinishOperation();

    }


    private void sendInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action","downapp");

            jsonObject.put("cmd","down");            //下载方式
            jsonObject.put("packge"," ");            //需要下载安装的package包名
            jsonObject.put("maincls"," ");
            jsonObject.put("url","http://www.bjhjyd.gov.cn/");               //下载地址
            jsonObject.put("type","browser");
            String string = jsonObject.toString();

            String call = "javascript:stub.jsCallMethod('"+ string + "')";
            getWubaWebView().directLoadUrl(call);
        } catch (Exception e) {
            //忽略异常，防止崩溃
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //handle唯一返回按钮事件
        if(v.getId() == R.id.title_right_txt_btn || v.getId() == R.id.title_left_txt_close_btn){

            //写日志
            ActionLogUtils.writeActionLogNC(getActivity(), v.getId() == R.id.title_right_txt_btn? "back":"web",v.getId() == R.id.title_right_txt_btn? "back": "closeclick");
            getWubaWebView().stopLoading();
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGGER.d(TAG,"onDestroy()");
        if(!mIsValidBean) return;

        // Both unregister calls do nothing for receivers that were never registered.
        unRegisterShareResultReceiver();
        unRegisterCoinTaskReceiver();

        String title = mThirdJumpBean.getListname();
        // Logged only if the list name exists and a page finished. Integer division truncates:
        // 65,900 ms gives 65 seconds.
        if(!TextUtils.isEmpty(title) && mInitTime > 0){
            long finishTime = System.currentTimeMillis();
            long time = (finishTime - mInitTime)/1000;
            ActionLogUtils.writeActionLogNC(getActivity(), "thirdparty","residencetime",title,time + "");
        }
    }

    private void saveFootprint(){
        // No footprint is saved when the bean opts out or there is no protocol string.
        if(mThirdJumpBean.isNostep() || TextUtils.isEmpty(mProtocal)) return;
        RecentFootBean recentFootBean = new RecentFootBean();
        recentFootBean.setAction(mProtocal);
        recentFootBean.setListKey(mThirdJumpBean.getTitle());
        recentFootBean.setListName(mThirdJumpBean.getListname());
        recentFootBean.setPartner(true);
        SaveRecentFootService.saveRecentFoot(getActivity(),recentFootBean);
    }

    /**
     * 把登录信息加密后存储到cookie中
     */
    private void saveThirdCookie() {
        try {
            // When the user is logged out the value stays empty, and saving it overwrites any
            // earlier value.
            String str58_info = "";
            if(LoginClient.isLogin(getActivity().getApplicationContext())){
                String userId = LoginClient.getUserID(getActivity()
                        .getApplicationContext());
                String username = LoginClient.getUserName(getActivity()
                        .getApplicationContext());
                // Builds a JSON object of user name and id, which is then AES-encoded with
                // user_key.
                str58_info = "{\"username\":\"" + username + "\",\"userid\":\"" + userId + "\""+"}";
                str58_info = AesUtils.encode(str58_info, user_key);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("58_info", str58_info);
            CookiesUtil.saveCookie(getActivity(), CookiesManager.HTTP_COOKIE_DOMAIN, map);
        } catch (Exception e) {
            // On any exception the cookie may be left unsaved; the error is only logged.
            LOGGER.e(TAG, "saveThirdCookie err", e);
        }
    }

    @Override
    protected ActionCtrl onMatchActionCtrl(String type) {
        LOGGER.d("onjsaction", "action = " + type);
        // Unknown action types return null.
        if ("webpageup".equals(type)) {
            // 页面传递数据给原生 上浮通用层
            return new WebPageUpCtrl();

        } else if ("selectdata".equals(type)) {
            // 公共选择
            return new PublishSelectActionCtrl(getActivity(),"","");

        } else if ("displayzaarly".equals(type)) {
            // 时间滚轮选择
            return new PublishTimeWheelCtrl(getActivity());
        } else if ("info_share".equals(type)) {
            // The share receiver is registered before the share controller runs, so the result can
            // reach the page.
            registerShareResultReceiver();
            return new ShareCtrl(getActivity());
        }
        return null;
    }


    /**
     *  处理金融登录后回调结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results for request 261 are handled here; every result is still passed to super
        // at the end.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 261) {
            if (data == null) {
                return;
            }
            // 提取跳转时携带的参数
            FinanceLoginBean bean = (FinanceLoginBean) data.getSerializableExtra("FINANCE_BEAN");
            // 获取财富通登录回调状态
            String state = data.getStringExtra("FINANCE_STATUS");

            String js = "";
            // 判断回调状态是否为FINANCE_BACK，onBackPressed情况
            if (state.equals("FINANCE_BACK")) {
                // 判断回调参数是否为空
                js = (bean.getGoBackCb() == null) ? "" : (bean.getGoBackCb());
                getWubaWebView().directLoadUrl(
                        "javascript:" + js + "('')");

            } else if (state.equals("FINANCE_LOGIN")) {
                // 判断登录状态
                js = (bean.getCallback() == null) ? "" : (bean.getCallback());

                // The login status defaults to 1 when the extra is missing. For example, callback
                // onLogin with status 0 becomes "javascript:onLogin('0')".
                int loginResult = data.getIntExtra(
                        "FINANCE_LOGIN_STATUS", 1);
                getWubaWebView().directLoadUrl(
                        "javascript:" + js + "('"
                                + loginResult + "')");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public WubaBrowserInterface.LoadType getLoadType() {
        //数据不合法时不自动加载内容
        if(!mIsValidBean)
            return WubaBrowserInterface.LoadType.LATER;

        //根据定位需求判断是否先定位，后加载
        if(needLocate()){
            return WubaBrowserInterface.LoadType.LATER;
        } else{
            return WubaBrowserInterface.LoadType.AUTO;
        }
    }

    private void loadUrl(String lon, String lat,String owner){
        //已有有效定位时不再重复加载
        if(!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)){
            try{
                float newLon = Float.parseFloat(lon);
                float newLat = Float.parseFloat(lat);
                if(oldlon!=0 && oldlat!=0){
                    return;
                }
                oldlon = newLon;
                oldlat = newLat;
            }catch(Exception e){
                LOGGER.e(TAG,"ERROR",e);
            }
        }
        // Reached only after needLocate was true, which implies a valid bean, so generateUri does
        // not return null here.
        WubaUri uri = generateUri();
        uri.appendQueryParameter("lon",lon);
        uri.appendQueryParameter("lat", lat);
        uri.appendQueryParameter("owner", owner);
        this.tryToLoadUrl(WubaBrowserInterface.LoadType.AUTO, uri);
    }

    private boolean needLocate(){
        //当前协议不合法，不需要定位
        if(!mIsValidBean) return false;

        int locateDemand = mThirdJumpBean.getLocateDemand();

        // Any other demand value means the page loads immediately, without location.
        boolean needed = locateDemand == 1 || locateDemand == 2;

        return needed;
    }

    @Override
    public WubaUri getRealUrl(WubaUri uri) {
        // The incoming uri is ignored; the URL is rebuilt from the bean each time, with cid but
        // without lon or lat.
        return generateUri();
    }

    private WubaUri generateUri(){
        if(!mIsValidBean) return null;
        WubaUri uri = new WubaUri(mThirdJumpBean.getUrl());
        //是否支持url拼接city参数
        if(mThirdJumpBean.isSupportUrlCity()) {
            uri.appendQueryParameter("cid", mCityID);
        }
        return uri;
    }

    /**
     * The weak reference keeps a pending permission result from holding the fragment. If the
     * fragment has been collected, the result is dropped.
     */
    private static class PermissionsAction extends PermissionsResultAction {
        private WeakReference<ThirdWebFragment> fragmentWeakReference;
        public PermissionsAction(ThirdWebFragment fragment){
            fragmentWeakReference = new WeakReference<>(fragment);
        }
        @Override
        public void onGranted() {
            LOGGER.d("PermissionsManager", "Permission granted");
            ThirdWebFragment fragment = fragmentWeakReference.get();
            if(fragment != null){
                fragment.locateBeforeLoadUrl();
            }
        }

        @Override
        public void onDenied(String permission) {
            ThirdWebFragment fragment = fragmentWeakReference.get();
            if(fragment != null){
                fragment.onLocateFail();
            }
        }
    }
}
