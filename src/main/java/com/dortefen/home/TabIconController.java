/*
 * Turns per-tab icon settings into a title and a selected/unselected state drawable for each
 * bottom tab, and delivers them to a listener. The settings come either from a local JSON cache
 * (initCacheData, then showTabByCache) or from a map passed to refreshTabIcons. Both paths build
 * an Observable that decodes images on the IO scheduler and posts a TabIconEvent on the
 * RxDataManager bus. The constructor subscribes to that bus on the main thread and forwards each
 * event to the registered OnTabIconRefreshListner. mTabIcons holds the settings in use:
 * showTabByCache posts nothing until initCacheData fills it, and refreshTabIcons treats every tab
 * as changed while it is empty.
 */
package com.dortefen.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.commons.entity.WubaUri;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.home.tab.view.TabStateListDrawable;
import com.dortefen.mainframe.R;
import com.dortefen.multiapp.GanjiAppConfig;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.tradeline.searcher.utils.CommonJsonWriter;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TabIconController {
    /**
     * JSON key for the back-to-top flag read by parseTabIconShowBackTop; a missing key counts as
     * true.
     */
    public static final String SHOW_BACK_TOP = "topback";
    private static final String TAG = LogUtil.makeLogTag(TabIconController.class);
    
    private static final int MSG_DECODE_ICON_FINISH = 0;
    private static final int MSG_SHOW_CACHE_ICON = 1;
    
    /**
     * Keys inside one tab's JSON object, read by parseTabInternal.
     */
    private static final String TAB_USE_DEFAULT_KEY = "use_default";
    private static final String TAB_DEFAULT_URL_KEY = "default";
    private static final String TAB_SELECTED_URL_KEY = "selected";
    private static final String TAB_ITEM_TITLE = "title";

    /**
     * Keys of every map built here; the index tab's JSON object is read from "home" but stored
     * under "index".
     */
    public static final String TAB_KEY_INDEX = "index";
    public static final String TAB_KEY_DISCOVER = "discover";
    public static final String TAB_KEY_PUBLISH = "publish";
    public static final String TAB_KEY_PERSONAL = "personal";
    public static final String TAB_KEY_MESSAGE = "message";
    
    public static final String TAB_ICON_KEY = "tab_icons";
    /**
     * Values of use_default: 1 selects the bundled drawables and 0 the two URLs. rxGetTabByRequest
     * handles only these two values and leaves a tab with any other value out of its result.
     */
    private static final int USE_DEFAULT_ICON = 1;
    private static final int USE_URL_ICON = 0;
    
    private static final String TAB_ICON_CACHE_FILE_NAME = "tab_icon_new";
    
    /**
     * One tab's settings as filled by parseTabInternal. An empty URL makes decodeTabIcons fall
     * back to the bundled drawable for that state.
     */
    public static class TabIcon{
        public int useDefault;
        public String defaultUrl = "";
        public String selectedUrl = "";
        public String title;
    }
    
    /**
     * Maps a tab key to its title and state drawable. Tabs that use bundled icons map to the
     * bundled drawables.
     */
    public class TabIconEvent{
        /**
         * Keyed by tab key. After a refresh, only the tabs whose settings changed are present.
         */
        public HashMap<String, Pair<String, TabStateListDrawable>> tabIconHashMap;
        /**
         * Set by the subscriber just before posting, from the cached flag or from the refresh
         * argument.
         */
        public boolean showHomeBackTop;
    }
    
    private Context mContext;
    
    /**
     * Settings currently in use, keyed by tab key; replaced by initCacheData and, on an IO thread,
     * by each refresh.
     */
    private HashMap<String, TabIcon> mTabIcons;
    
    /**
     * Back-to-top flag from the local cache; stays true when the cache is empty or fails to parse
     * before the flag is read.
     */
    private boolean showBackTop = true;

    public TabIconController(Context context){
        mContext = context.getApplicationContext();
        
        mTabIcons = new HashMap<String, TabIconController.TabIcon>();   
        
        // The bus subscription exists from construction, so an event reaches any listener that is
        // set before the event arrives.
        observeTabIconEvent();
    }
    
    /**
     * 获取本地缓存的tabicon数据，并在内存中解析
     *
     * @return void
     */
    public void initCacheData() {
        // Reads and parses the cache file synchronously on the calling thread; a missing, empty or
        // unparsable file leaves an empty map, never null.
        LOGGER.d(TAG, "load tabicon cache into memory");
        mTabIcons = getTabIconBeanFromLocal(mContext);
        if (mTabIcons == null) {
            mTabIcons = new HashMap<String, TabIconController.TabIcon>();
        }
    }
    
    /**
     * 从缓存中取tabbar信息显示本地缓存默认的icon
     *
     * @return void
     */
    public void showTabByCache() {
        LOGGER.d(TAG, "show tabicon by cache");
        // With no cached settings, nothing is posted.
        if (mTabIcons == null || mTabIcons.size() == 0) {
            return;
        }
        // The subscription is not stored, so refreshTabIcons cannot cancel it.
        rxgetTabByCache().subscribe(new Subscriber<TabIconEvent>() {
            @Override
            public void onNext(TabIconEvent tabIconEvent) {
                tabIconEvent.showHomeBackTop = showBackTop;
                RxDataManager.getBus().post(tabIconEvent);
            }

            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable throwable) {
                LOGGER.d(TAG, "rxgetTabByCache onError:" + throwable);
            }
        });
    }

    /**
     * Emits one TabIconEvent covering every cached tab; subscribeOn(io) runs the copying, the
     * decoding and the wrapping on an IO thread.
     */
    private Observable<TabIconEvent> rxgetTabByCache() {
        return Observable.create(new Observable.OnSubscribe<HashMap<String, TabIcon>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, TabIcon>> subscriber) {
                HashMap<String, TabIcon> result = new HashMap<>();
                for (String key : mTabIcons.keySet()) {
                    TabIcon icon = mTabIcons.get(key);// 当前正在使用的
                    // Blanks the URLs on the cached TabIcon objects themselves, so mTabIcons also
                    // ends up with empty URLs for tabs that use bundled icons.
                    if (icon.useDefault == USE_DEFAULT_ICON) {
                        icon.defaultUrl = "";
                        icon.selectedUrl = "";
                    }
                    result.put(key, icon);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).map(new Func1<HashMap<String,TabIcon>, HashMap<String, Pair<String, TabStateListDrawable>>>() {
            @Override
            public HashMap<String, Pair<String, TabStateListDrawable>> call(final HashMap<String, TabIcon> stringTabIconHashMap) {
                // 异步图片解析
                return decodeTabIcons(stringTabIconHashMap);
            }
        }).map(new Func1<HashMap<String, Pair<String, TabStateListDrawable>>, TabIconEvent>() {
            @Override
            public TabIconEvent call(HashMap<String, Pair<String, TabStateListDrawable>> stringPairHashMap) {
                TabIconEvent tabIconEvent = new TabIconEvent();
                tabIconEvent.tabIconHashMap = stringPairHashMap;
                return tabIconEvent;
            }
        }).subscribeOn(Schedulers.io());
    }

    private Subscription mRequestSubscription;
    private Subscription mSubscription;
    private OnTabIconRefreshListner mOnTabIconRefreshListner = null;

    private boolean mIsRequesting = false;
    private boolean mIsShowingNetTabs = false;// 是否在显示接口返回的tabbar图

    /**
     * 刷新tabbar图
     *
     * @param tabIcons
     *            接口返回的部分tab信息 (缺失的部分直接显示当前使用tab图)
     * @return void
     */
    public void refreshTabIcons(final HashMap<String, TabIcon> tabIcons, final boolean showBackTop) {
        // Returns without doing anything when the app config reports that icons need no refresh.
        if (!GanjiAppConfig.getInstance().needRefreshIcons()) {
            return;
        }
        // Cancels an unfinished earlier refresh, so only the newest map is decoded and posted.
        RxUtils.unsubscribeIfNotNull(mRequestSubscription);
        mRequestSubscription = rxGetTabByRequest(tabIcons).subscribe(new Subscriber<TabIconEvent>() {
            @Override
            public void onNext(TabIconEvent tabIconEvent) {
                // Uses the argument, not the showBackTop field; this method leaves the field
                // unchanged.
                tabIconEvent.showHomeBackTop = showBackTop;
                RxDataManager.getBus().post(tabIconEvent);
                // Only one event is expected, so the subscriber stops right after posting; on
                // error it stops as well and nothing is posted.
                unsubscribe();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                unsubscribe();
            }
        });
    }

    /**
     * Builds the event for a refresh in three steps on an IO thread. The first step keeps only
     * tabs whose settings differ from mTabIcons and fetches their images, the second decodes them,
     * and the third wraps the result.
     */
    private Observable<TabIconEvent> rxGetTabByRequest(final HashMap<String, TabIcon> tabIconHashMap) {
        return Observable.just(tabIconHashMap).map(new Func1<HashMap<String, TabIcon>, HashMap<String, TabIcon>>() {
            @Override
            public HashMap<String, TabIcon> call(HashMap<String, TabIcon> stringTabIconHashMap) {
                HashMap<String, TabIcon> result = new HashMap<>();
                // 判断接口返回的icon和缓存的icon是否一致，一致就不重新下载
                ImageLoaderUtils imageLoader = ImageLoaderUtils.getInstance();
                // Example: the in-use index tab is in URL mode with URLs a and b, both already in
                // the image loader, and title T. A new index tab with the same three values is
                // skipped. A new discover tab with use_default 1, while the in-use discover tab
                // has 0, enters the result with blank URLs.
                for (String key : tabIconHashMap.keySet()) {
                    TabIcon icon = tabIconHashMap.get(key);// 当次需要显示的
                    TabIcon iconInUsed = mTabIcons.get(key);// 当前正在使用的
                    // 判断当前使用的icon的信息和接口返回的是否有差异，有差异才去下载
                    if (icon.useDefault == USE_DEFAULT_ICON) {
                        // 当需要使用app中本地资源的时候，如果已经正在使用app中本地资源就不用更新
                        if (null == iconInUsed || iconInUsed.useDefault != USE_DEFAULT_ICON) { // 不是使用app中的资源
                            // With both URLs empty, decodeTabIcons gives this tab its bundled
                            // drawables.
                            icon.defaultUrl = "";
                            icon.selectedUrl = "";
                            result.put(key, icon);
                        }
                    } else if (icon.useDefault == USE_URL_ICON) { // 不是使用app本地资源（即使用远程资源）
                        // 就不需要去更新
                        if ((null != iconInUsed && iconInUsed.useDefault == USE_URL_ICON
                                && iconInUsed.defaultUrl.equals(icon.defaultUrl)
                                && iconInUsed.selectedUrl.equals(icon.selectedUrl)
                                && imageLoader.exists(Uri.parse(iconInUsed.defaultUrl))
                                && imageLoader.exists(Uri.parse(iconInUsed.selectedUrl))
                                & iconInUsed.title.equals(icon.title))) {
                            // do nothing 不去刷新
                        } else {
                            // Fetches each image now; a URL whose image is still not in the loader
                            // afterwards is blanked, so that state falls back to the bundled
                            // drawable.
                            if (!requestTabIcon(icon.defaultUrl)) {
                                icon.defaultUrl = "";
                            }
                            if (!requestTabIcon(icon.selectedUrl)) {
                                icon.selectedUrl = "";
                            }
                            result.put(key, icon);
                        }
                    }
                }
                // The whole new map, including skipped tabs, becomes the settings in use; a tab
                // absent from it has no in-use entry next time and so counts as changed.
                mTabIcons = tabIconHashMap;
                return result;
            }
        }).map(new Func1<HashMap<String, TabIcon>, HashMap<String, Pair<String, TabStateListDrawable>>>() {
            @Override
            public HashMap<String, Pair<String, TabStateListDrawable>> call(final HashMap<String, TabIcon> stringTabIconHashMap) {
                // 异步图片解析
                return decodeTabIcons(stringTabIconHashMap);
            }
        }).map(new Func1<HashMap<String, Pair<String, TabStateListDrawable>>, TabIconEvent>() {
            @Override
            public TabIconEvent call(HashMap<String, Pair<String, TabStateListDrawable>> stringPairHashMap) {
                TabIconEvent tabIconEvent = new TabIconEvent();
                tabIconEvent.tabIconHashMap = stringPairHashMap;
                return tabIconEvent;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 请求图片资源
     */
    private boolean requestTabIcon(String sourceUrl) {
        // An empty URL has nothing to fetch and counts as success, and it stays empty.
        if (TextUtils.isEmpty(sourceUrl)) {
            return true;
        }

        Uri sourceUri = Uri.parse(sourceUrl);
        ImageLoaderUtils imageLoader = ImageLoaderUtils.getInstance();
        // Requests the image only when the loader lacks it, then checks again; the result is
        // whether the image is present after this call.
        if (!imageLoader.exists(sourceUri)) {
            LOGGER.d(TAG, "request tabicon : url is:" + sourceUrl);
            imageLoader.requestResources(sourceUri);
        }
        if (imageLoader.exists(sourceUri)) {
            LOGGER.d(TAG, "request tabicon sucess");
            return true;
        }
        return false;
    }
    
    public static boolean parseTabIconShowBackTop(String json) throws JSONException {
        // An empty string or a missing key yields true; malformed JSON throws JSONException.
        if (TextUtils.isEmpty(json)) {
            return true;
        }
        JSONObject jsonObject = new JSONObject(json);
        boolean showBackTop = jsonObject.optBoolean(SHOW_BACK_TOP,true);
        return showBackTop;
    }
    
    public static HashMap<String, TabIcon> parseTabIconJson(String json) throws JSONException {
        // Returns null for empty input, otherwise a map holding only the tabs present in the JSON.
        // A present tab whose value is not an object, or that lacks default, selected or
        // use_default, makes the whole parse throw.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        LOGGER.d(TAG, "parse tab_icons json");
        HashMap<String, TabIcon> hashMap = new HashMap<String, TabIcon>();
        JSONObject indexTabObj;
        JSONObject jsonObject = new JSONObject(json);
        if(jsonObject.has("home")){
            TabIcon indexTabIcon = new TabIcon();
            indexTabObj = jsonObject.getJSONObject("home");
            parseTabInternal(indexTabIcon, indexTabObj);
            hashMap.put(TAB_KEY_INDEX, indexTabIcon);
        }

        if(jsonObject.has(TAB_KEY_DISCOVER)){
            TabIcon discoverTabIcon = new TabIcon();
            indexTabObj = jsonObject.getJSONObject(TAB_KEY_DISCOVER);
            parseTabInternal(discoverTabIcon, indexTabObj);
            hashMap.put(TAB_KEY_DISCOVER, discoverTabIcon);
        }

        if(jsonObject.has(TAB_KEY_PUBLISH)){
            TabIcon postTabIcon = new TabIcon();
            indexTabObj = jsonObject.getJSONObject(TAB_KEY_PUBLISH);
            parseTabInternal(postTabIcon, indexTabObj);
            hashMap.put(TAB_KEY_PUBLISH, postTabIcon);
        }

        if(jsonObject.has(TAB_KEY_PERSONAL)){
            TabIcon personalTabIcon = new TabIcon();
            indexTabObj = jsonObject.getJSONObject(TAB_KEY_PERSONAL);
            parseTabInternal(personalTabIcon, indexTabObj);
            hashMap.put(TAB_KEY_PERSONAL, personalTabIcon);
        }

        if(jsonObject.has(TAB_KEY_MESSAGE)){
            TabIcon messageTabIcon = new TabIcon();
            indexTabObj = jsonObject.getJSONObject(TAB_KEY_MESSAGE);
            parseTabInternal(messageTabIcon, indexTabObj);
            hashMap.put(TAB_KEY_MESSAGE, messageTabIcon);
        }
        return hashMap;
    }
    
    private static void parseTabInternal(TabIcon icon, JSONObject icnObj) throws JSONException {
        // default and selected are required strings and use_default is a required int; title is
        // optional and becomes an empty string when absent.
        String defaultUrl = icnObj.getString(TAB_DEFAULT_URL_KEY);
        String selectedUrl = icnObj.getString(TAB_SELECTED_URL_KEY);

        // Both URLs get the same extra query parameter appended before they are stored as strings.
        WubaUri defaultUri = new WubaUri(defaultUrl);
        defaultUri.appendQueryParameter("58_customImgKey", "homeImageCache");
        WubaUri selectedUri = new WubaUri(selectedUrl);
        selectedUri.appendQueryParameter("58_customImgKey", "homeImageCache");
        

        icon.useDefault = icnObj.getInt(TAB_USE_DEFAULT_KEY);
        icon.defaultUrl = defaultUri.toString();
        icon.selectedUrl = selectedUri.toString();
        icon.title = icnObj.optString(TAB_ITEM_TITLE);
    }
    
    public void setOnTabIconRefreshListener(OnTabIconRefreshListner tabIconRefreshListner){
        // Holds a single listener; a new one replaces the old, and events that arrive while none
        // is set are dropped.
        mOnTabIconRefreshListner = tabIconRefreshListner;
    }

    /**
     * Receives every TabIconEvent posted on the shared bus, from any poster, and delivers it on
     * the main thread.
     */
    private void observeTabIconEvent() {
        if (mSubscription != null && mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = RxDataManager.getBus().observeEvents(TabIconEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TabIconEvent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(TabIconEvent tabIconEvent) {
                // For each event, calls onRefresh first and then onShowBackTop.
                if (mOnTabIconRefreshListner != null) {
                    mOnTabIconRefreshListner.onRefresh(tabIconEvent.tabIconHashMap);
                    mOnTabIconRefreshListner.onShowBackTop(tabIconEvent.showHomeBackTop);
                }
            }
        });
    }

    /**
     * 解析tab图标信息，为每个tab生成标题和默认、选中状态的图标
     *
     * @param mTabIcons
     *            void
     */
    private HashMap<String, Pair<String, TabStateListDrawable>> decodeTabIcons(HashMap<String, TabIcon> mTabIcons) {
        // For each tab, decodes the unselected and selected images from their URLs, or takes the
        // bundled drawables when a URL is empty or decoding yields nothing. The title falls back
        // to a bundled string. A null entry is skipped, and an unknown key gets null drawables and
        // an empty title.
        HashMap<String, Pair<String, TabStateListDrawable>> result = new HashMap<String, Pair<String, TabStateListDrawable>>();
        for (String key : mTabIcons.keySet()) {
            TabIcon icon = mTabIcons.get(key);
            // Null entries produce no entry.
            if (icon == null) {
                continue;
            }
            TabStateListDrawable stateListDrawable = new TabStateListDrawable();

            Drawable defaultDrawable;
            if (TextUtils.isEmpty(icon.defaultUrl)) {
                defaultDrawable = getDefaultDrawableByTabKey(key);
            } else {
                defaultDrawable = decodeIcon(icon.defaultUrl);
            }

            Drawable selectedDrawable;
            if (TextUtils.isEmpty(icon.selectedUrl)) {
                selectedDrawable = getSelectedDrawableByTabKey(key);
                // Set only when the selected URL is empty, not when a non-empty URL fails to
                // decode and the bundled drawable is used anyway.
                stateListDrawable.isShowLocalAnim = true;
            } else {
                selectedDrawable = decodeIcon(icon.selectedUrl);
            }

            if (selectedDrawable == null) {
                selectedDrawable = getSelectedDrawableByTabKey(key);
            }

            if (defaultDrawable == null) {
                defaultDrawable = getDefaultDrawableByTabKey(key);
            }
            
            String tabTitle;
            if (TextUtils.isEmpty(icon.title)) {
                tabTitle = getDefaultTabTitle(key);
            } else {
                tabTitle = icon.title;
            }

            // The selected state maps to the selected image, and any unselected state maps to the
            // default image.
            stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
            stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, defaultDrawable);
            Pair<String, TabStateListDrawable> pair = new Pair<String, TabStateListDrawable>(tabTitle,
                    stateListDrawable);
            result.put(key, pair);
        }
        return result;

    }

    /**
     * 根据url获取对应的图标
     *
     * @param imgUrl
     * @return Drawable
     */
    private Drawable decodeIcon(String imgUrl) {
        // Returns null unless the image loader already holds the image, so it never downloads
        // anything. The image is decoded from the loader's local file path with fixed sizing
        // arguments into an ARGB_8888 bitmap.
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        ImageLoaderUtils imageloader = ImageLoaderUtils.getInstance();
        Uri imgUri = Uri.parse(imgUrl);
        if (imageloader.exists(imgUri)) {
            LOGGER.d(TAG, "decode tab icon img : uri is:" + imgUri);
            String realPath = imageloader.getRealPath(imgUri);
            Bitmap btmp = PicUtils.makeNormalBitmap(realPath, -1, 14400, Bitmap.Config.ARGB_8888);
            return new BitmapDrawable(mContext.getResources(), btmp);
        }
        return null;
    }
    
    /**
     * 根据tab的key获取默认状态下的本地图标
     *
     * @param key
     * @return
     * Drawable
     */
    private Drawable getDefaultDrawableByTabKey(String key){
        // Returns the bundled unselected icon for each known tab key and null for any other key;
        // the publish tab uses the same drawable in both states.
        if(key.equals(TAB_KEY_INDEX)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tap_index_normal);
        }else if(key.equals(TAB_KEY_DISCOVER)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tap_history_normal);
        }else if(key.equals(TAB_KEY_PUBLISH)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tab_publish_img);
        }else if(key.equals(TAB_KEY_PERSONAL)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tap_center_normal);
        }else if(key.equals(TAB_KEY_MESSAGE)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tap_message_normal);
        }
        return null;
    }
    
    /**
     * 根据tab的key获取被选中时候的本地图标
     *
     * @param key
     * @return
     * Drawable
     */
    private Drawable getSelectedDrawableByTabKey(String key){
        // Selected counterpart of getDefaultDrawableByTabKey, with the same keys and null for any
        // other key.
        if(key.equals(TAB_KEY_INDEX)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tap_index_pressed);
        }else if(key.equals(TAB_KEY_DISCOVER)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tap_history_pressed);
        }else if(key.equals(TAB_KEY_PUBLISH)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tab_publish_img);
        }else if(key.equals(TAB_KEY_PERSONAL)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tap_center_pressed);
        }else if(key.equals(TAB_KEY_MESSAGE)){
            return mContext.getResources().getDrawable(R.drawable.wb_home_tap_message_pressed);
        }
        return null;
    }
    
    /**
     * 根据tab的key获取title（如果后台没有下发title参数）
     *
     * @param key
     * @return
     * String
     */
    private String getDefaultTabTitle(String key){
        // The personal tab's title depends on the login state as read at decode time.
        if(key.equals(TAB_KEY_INDEX)){
            return mContext.getResources().getString(R.string.home_tab_index_title);
        }else if(key.equals(TAB_KEY_DISCOVER)){
            return mContext.getResources().getString(R.string.home_tab_discover_title);
        }else if(key.equals(TAB_KEY_PUBLISH)){
            return mContext.getResources().getString(R.string.home_tab_publish_title);
        }else if(key.equals(TAB_KEY_PERSONAL)){
            if(LoginPreferenceUtils.isLogin()){
                return mContext.getResources().getString(R.string.home_tab_personal_title);
            }else{
                return mContext.getResources().getString(R.string.home_tab_personal_unlogin_title);
            }
        }else if(key.equals(TAB_KEY_MESSAGE)){
            return mContext.getResources().getString(R.string.home_tab_message_title);
        }
        return "";
    }

    /**
     * 取本地缓存的tab图标数据
     * @param context
     * @return
     */
    private HashMap<String, TabIcon> getTabIconBeanFromLocal(Context context) {
        // Sets showBackTop before parsing the icons, so the flag is updated even when the icon
        // part of a valid JSON string then fails to parse.
        LOGGER.d(TAG, "get tab icon data cache from local file");
        CommonJsonReader search = new CommonJsonReader(context, CommonJsonWriter.CacheType.CACHE_TAB_ICON, TAB_ICON_CACHE_FILE_NAME);
        String localData = search.readTextFile();
        LOGGER.d(TAG, "local tab icon data is" + localData);
        if (TextUtils.isEmpty(localData)) {
            LOGGER.d(TAG, "local tab icon data is null");
            return null;
        }

        try {
            showBackTop = parseTabIconShowBackTop(localData);
            return parseTabIconJson(localData);
        } catch (JSONException e) {
            LOGGER.e(TAG, "get tab icon cache err :" + e.getMessage());
            return null;
        }

    }

    /**
     * 保存tab图标数据
     * @param tabIconData
     */
    public void saveTabIconData(final String tabIconData) {
        // Writes the raw string under the same cache type and file name that
        // getTabIconBeanFromLocal reads. It does not touch mTabIcons, so the saved data is used
        // only after the next initCacheData.
        if (TextUtils.isEmpty(tabIconData)) {
            LOGGER.d(TAG, "save tabicon cache:tabicon data is null");
            return;
        }
        LOGGER.d(TAG, "save tabicon cache:start");
        CommonJsonWriter writer = new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_TAB_ICON, TAB_ICON_CACHE_FILE_NAME);
        boolean result = writer.writeData(tabIconData);
        LOGGER.d(TAG, "save tabicon cache:" + result + " data:" + tabIconData);
    }

    /**
     * Both callbacks run on the main thread: onRefresh receives the event's map, then
     * onShowBackTop receives its flag.
     */
    public static interface OnTabIconRefreshListner{
        public void onRefresh(HashMap<String, Pair<String, TabStateListDrawable>> hashMap);

        public void onShowBackTop(boolean showHomeBackTop);
    }

}
