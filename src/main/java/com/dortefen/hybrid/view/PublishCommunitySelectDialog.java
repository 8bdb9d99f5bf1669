/*
 * Shows a full-screen picker for a residential community, fed by two map searches: a nearby search
 * around the device's location and a city-wide search run on each edit of the text field. Results
 * from both are turned into PublishCommunityBean lists and passed to
 * PublishCommunitySelectPresenter, which calls back through the IPublishCommunityActivity methods
 * to refresh the list, switch between list and empty view, and toggle the clear button. The
 * location observer writes mLat and mLon, and a delayed handler message reads them to start the
 * nearby search; nearby results are cached in locationResultList and shown again whenever the
 * field is emptied. onAttach initializes the map SDK before onCreate builds the search objects,
 * and onDismiss reports a null result if no row was picked, then releases searches, observer and
 * queued messages.
 */
package com.dortefen.hybrid.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.map.OnWubaPoiSearchResultListener;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.hybrid.CommunityDialogShowEvent;
import com.dortefen.hybrid.IPublishCommunityActivity;
import com.dortefen.hybrid.PublishCommunitySelectPresenter;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.PublishCommunityBean;
import com.dortefen.hybrid.beans.PublishCommunitySelectBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationObserable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the presenter's view through IPublishCommunityActivity, and handles the cancel and clear
 * buttons through its own onClick.
 */
public class PublishCommunitySelectDialog extends DialogFragment implements View.OnClickListener, IPublishCommunityActivity {
    private static final String CATE_ID = "cate_id";
    /**
     * Read only in initEvent; when the arguments hold a non-empty value under this key, it
     * prefills the search field.
     */
    private static final String DEFAULT_NAME = "default_name";
    /**
     * Used as the fragment tag when show(FragmentManager) adds the dialog.
     */
    private static final String TAG = "PublishCommunitySelectDialog";

    private View mContentView;
    private ListView mCommunityLv;
    private EditText mCommunityEt;
    private TextView mCancelBtn;
    private ImageButton mCleatIBtn;
    private CommunityAdapter mAdapter;
    /**
     * Looked up lazily by inflateEmptyView, so it stays null until showContentView or
     * showEmptyView runs.
     */
    private View mEmptyView; //无结果

    /**
     * The chosen community; onDismiss sends a null result to the presenter only while this is
     * still null, then resets it.
     */
    private PublishCommunityBean mPublishCommunityBean;
    private PublishCommunitySelectPresenter mPublishCommunitySelectPresenter;
    private InputMethodManager mInputManager;
    /**
     * Coordinates as text from the location observer; the handler parses them with
     * Double.parseDouble, so they must hold numeric text once the nearby message fires.
     */
    private String mLat;
    private String mLon;
    private String mCateId;
    /**
     * City-wide search for typed text; its listener is built with false, while mNearbyPoiSearch's
     * is built with true, so each result reaches the matching branch.
     */
    private PoiSearch mPoiSearch = null;
    private PoiSearch mNearbyPoiSearch = null;
    /**
     * True while the list shows nearby results and false after a city search; it picks the
     * action-log label on item click.
     */
    private boolean isRecommendedData;
    private List<HashMap<String, String>> resultList = new ArrayList<>();
    /**
     * Cache of the last nearby results, reused when the field is cleared so no new location
     * request is needed.
     */
    private List<HashMap<String, String>> locationResultList = new ArrayList<>();
    private static final int MSG_SEARCH_NEARBY = 1;
    private static final int MSG_SHOW_EDITTEXT = 2;


    /**
     * 创建dialog
     */
    public static PublishCommunitySelectDialog createDialogForWeb(PublishCommunitySelectBean bean) {
        PublishCommunitySelectDialog dialog = new PublishCommunitySelectDialog();
        Bundle args = new Bundle();
        args.putString(CATE_ID, bean.getCateId());
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * 控制键盘显示和隐藏
     */
    public void keyboardShow(boolean isShow, EditText editText) {
        // Showing calls both showSoftInput and toggleSoftInput with SHOW_FORCED; hiding always
        // uses mCommunityEt's window token, whatever field is passed, and only when the input
        // manager reports itself active.
        if (isShow) {
            mInputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            mInputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        } else {
            if (mInputManager.isActive()) {
                mInputManager.hideSoftInputFromWindow(mCommunityEt
                        .getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so the SDK is initialized with the application context
        // before the PoiSearch instances are created.
        SDKInitializer.initialize(activity.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new PublishPoiSearchResultListener(false));
        mNearbyPoiSearch = PoiSearch.newInstance();
        mNearbyPoiSearch.setOnGetPoiSearchResultListener(new PublishPoiSearchResultListener(true));
        // setStyle must run before the dialog is built, so it sits in onCreate; the theme gives a
        // full-screen dialog without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.publish_community_select, null);
        // Order matters: initView finds the views, initData needs the list view and creates the
        // presenter, and initEvent uses both.
        initView();
        initData();
        initEvent();

        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCommunityEt != null) {
            // Removing first keeps repeated onStart calls from queuing several keyboard requests;
            // the keyboard opens 500 ms later through the handler.
            mHandler.removeMessages(MSG_SHOW_EDITTEXT);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_EDITTEXT, 500);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the true event posted in show(FragmentManager).
        RxDataManager.getBus().post(new CommunityDialogShowEvent(false));
        mPublishCommunitySelectPresenter.unbindView();
        if (mPublishCommunityBean == null) {
            mPublishCommunitySelectPresenter.returnCommunitySelectedResult2Js(null);
        }
        closeSoftInput();
        keyboardShow(false, mCommunityEt);
        mPublishCommunityBean = null;
        // The search objects are destroyed here. Pending messages are removed, so a queued nearby
        // search or keyboard request does not run after dismiss.
        mPoiSearch.destroy();
        mNearbyPoiSearch.destroy();
        // Stops further location updates from reaching this fragment after it is dismissed.
        LocationObserable.getInstance(getActivity()).removeLocationObserver(mLocationObserver);
        mHandler.removeMessages(MSG_SEARCH_NEARBY);
        mHandler.removeMessages(MSG_SHOW_EDITTEXT);
    }

    private void closeSoftInput() {
        // Only clears focus; hiding the keyboard is left to keyboardShow(false, ...).
        if (mCommunityEt != null)
            mCommunityEt.clearFocus();
    }

    private void initView() {
        mCommunityLv = (ListView) mContentView.findViewById(R.id.activity_publish_community_lv);
        mCommunityEt = (EditText) mContentView.findViewById(R.id.activity_publish_community_et);
        mCancelBtn = (TextView) mContentView.findViewById(R.id.activity_publish_community_cancel_btn);
        mCleatIBtn = (ImageButton) mContentView.findViewById(R.id.activity_publish_community_clear_ibtn);
        // "input_method" is the system service name also held by Context.INPUT_METHOD_SERVICE.
        mInputManager = ((InputMethodManager) this.getActivity().getSystemService("input_method"));

    }

    private void initData() {
        mCateId = getArguments().getString(CATE_ID);
        mAdapter = new CommunityAdapter();
        mCommunityLv.setAdapter(mAdapter);
        mPublishCommunitySelectPresenter = new PublishCommunitySelectPresenter();
        // Paired with unbindView in onDismiss.
        mPublishCommunitySelectPresenter.bindView(this);
        // Returning false leaves every editor action to the default handling.
        mCommunityEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        // The result arrives later through mLocationObserver, which schedules the nearby search.
        requestLocation();
    }

    /**
     * 根据当前位置 - 搜索附近小区
     *
     * @param latLng 当前位置
     */
    public void searchNearbyProcess(LatLng latLng) {
        // Looks for the keyword within 5000 m of the position, first page only (page 0), up to 20
        // items, with comprehensive sorting; results reach the listener built with true.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().keyword("小区")
                .sortType(PoiSortType.comprehensive).location(latLng)
                .radius(5000).pageNum(0).pageCapacity(20);
        mNearbyPoiSearch.searchNearby(nearbySearchOption);

    }

    /**
     * 初始化空 数据
     */
    private void initEmptyInputData() {
        // A non-empty cache is shown again as recommended data at once; otherwise location is
        // requested again, which leads to a fresh nearby search.
        if (locationResultList != null && locationResultList.size() > 0) {
            onRequestComplete(locationResultList, true);
        } else {
            requestLocation();
        }
    }


    /**
     * Hides the keyboard on any touch of the list and returns false, so the list still scrolls and
     * receives item clicks.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            keyboardShow(false, mCommunityEt);
            return false;
        }
    };

    private void initEvent() {
        String cateId = getArguments().getString(DEFAULT_NAME);
        if (!TextUtils.isEmpty(cateId)) {
            // The text is set before the TextWatcher below is added, so the prefill does not
            // trigger a city search; the presenter is told about it directly instead.
            mCommunityEt.setText(cateId);
            showClearBtn();
            mCommunityEt.setSelection(cateId.length());
            mPublishCommunitySelectPresenter.textInEtChanged(cateId);
        }

        mCommunityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                CharacterStyle spans[] = s.getSpans(0, s.length(), CharacterStyle.class);
                // Text carrying any CharacterStyle span returns early, so neither the presenter
                // nor the search sees it.
                if (spans != null && spans.length > 0)
                    return;

                if (TextUtils.isEmpty(text)) {
                    hindClearBtn();
                    // Emptying the field, for example through the clear button, interrupts the
                    // presenter's text handling and shows the nearby list instead.
                    mPublishCommunitySelectPresenter.interruptTextInEtChanged(true);
                    initEmptyInputData();
                } else {
                    // At 25 characters or more only a toast is shown; the text is not cut here and
                    // is still processed below.
                    if (s.length() >= 25) {
                        ActivityUtils.makeToast("小区最多输入25个字", getActivity());
                    }

                    showClearBtn();
                    mPublishCommunitySelectPresenter.interruptTextInEtChanged(false);
                    // The presenter gets trimmed text while the city search below gets the text
                    // untrimmed.
                    mPublishCommunitySelectPresenter.textInEtChanged(s.toString().trim());
                    // The city search runs unless the text contains the literal
                    // "searcherPromptItemText"; the city comes from the stored preferences.
                    if (!TextUtils.isEmpty(s) && s.toString().indexOf("searcherPromptItemText") == -1) {
                        mPoiSearch.searchInCity(new PoiCitySearchOption()
                                .keyword(s.toString()).city(PublicPreferencesUtils.getCityName()));
                    }
                }
            }
        });

        mCommunityLv.setOnTouchListener(touchListener);

        mCommunityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem also returns null past the end, and the null check below covers that
                // case.
                if (position <= (mAdapter.getCount() - 1)) {
                    mPublishCommunityBean = mAdapter.getItem(position);
                    if (mPublishCommunityBean != null) {
                        // The label depends on which source last filled the list, nearby (true) or
                        // city search (false).
                        if (isRecommendedData) {
                            ActionLogUtils.writeActionLog(getActivity(), "newpost", "xiaoqulistclick", mCateId, "tuijian");
                        } else {
                            ActionLogUtils.writeActionLog(getActivity(), "newpost", "xiaoqulistclick", mCateId, "xiaoqusousuo");
                        }
                        // Once this bean is set, onDismiss no longer sends a null result.
                        mPublishCommunitySelectPresenter.returnCommunitySelectedResult2Js(mPublishCommunityBean);
                    }
                }
            }
        });


        mCancelBtn.setOnClickListener(this);
        mCleatIBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_publish_community_cancel_btn) {
            // Dismissing here without a pick leads onDismiss to report null.
            keyboardShow(false, mCommunityEt);
            dismiss();
        } else if (v.getId() == R.id.activity_publish_community_clear_ibtn) {
            // Setting empty text fires the watcher's empty branch, which restores the nearby list.
            mCommunityEt.setText("");
        }
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
        // The shown event is posted after the fragment transaction is requested.
        RxDataManager.getBus().post(new CommunityDialogShowEvent(true));
    }

    @Override
    public void refreshList(List<PublishCommunityBean> list) {
        // list must be non-null, since its size is read for the log line.
        LOGGER.d("WubaRN", "refreshListt" + list.size());
        // The adapter's own one-argument notifyAll, which replaces its data and refreshes rows.
        mAdapter.notifyAll(list);
    }

    @Override
    public void showClearBtn() {
        mCleatIBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hindClearBtn() {
        mCleatIBtn.setVisibility(View.GONE);
    }

    @Override
    public void showContentView() {
        // Ensures mEmptyView is looked up before its visibility is set.
        inflateEmptyView();
        mCommunityLv.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        inflateEmptyView();
        mCommunityLv.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishView() {
        dismiss();
    }

    @Override
    public void showInvalidateInputDialog() {
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("提示")
                .setMessage("仅能输入汉字,字母或数字")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Keeps its own list; notifyAll clears it and copies in the given items, so later changes to
     * the caller's list do not show until the next call.
     */
    private class CommunityAdapter extends BaseAdapter {

        private List<PublishCommunityBean> mData = new ArrayList<PublishCommunityBean>();
        private LayoutInflater mInflater;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public PublishCommunityBean getItem(int position) {
            // Returns null when position is at or past the end; with 3 items, position 3 gives
            // null.
            return (position <= (mData.size() - 1)) ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view-holder reuse: a new row is inflated and tagged with its holder, and a
            // recycled row gets its holder back from the tag.
            if (convertView == null) {
                if (mInflater == null) {
                    // The inflater is fetched once, from the first parent's context.
                    mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                convertView = mInflater.inflate(R.layout.item_publish_community, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PublishCommunityBean bean = getItem(position);
            // A null bean leaves the recycled row's old text in place.
            if (bean != null) {
                viewHolder.nameTv.setText(bean.getName());
                viewHolder.addressTv.setText(bean.getAddress());
            }

            return convertView;
        }

        public void notifyAll(List<PublishCommunityBean> list) {
            mData.clear();
            mData.addAll(list);
            this.notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView nameTv;
            TextView addressTv;

            public ViewHolder(View itemView) {
                addressTv = (TextView) itemView.findViewById(R.id.item_publish_community_address_tv);
                nameTv = (TextView) itemView.findViewById(R.id.item_publish_community_name_tv);
            }
        }
    }


    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            // Reports finished once the fragment is no longer added to its activity.
            return !PublishCommunitySelectDialog.this.isAdded();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SHOW_EDITTEXT:
                    // Flag 0 requests the keyboard without forcing it, unlike keyboardShow.
                    mInputManager.showSoftInput(mCommunityEt, 0);
                    break;
                case MSG_SEARCH_NEARBY:
                    // Runs 300 ms after a usable location arrives, using the coordinates stored by
                    // the observer.
                    searchNearbyProcess(new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLon)));
                    break;
            }
        }
    };

    /**
     * If the typed text equals the first row's name exactly, that row's bean is returned; text "A"
     * matching row "A" gives its address and location, while "A " gives a new bean with only the
     * name set. Empty text returns a bean with no fields set.
     */
    private void returnResultToJs() {
        final String communityName = mCommunityEt.getText().toString();
        if (!TextUtils.isEmpty(communityName)) {
            if (mAdapter.getCount() > 0) {
                PublishCommunityBean bean = mAdapter.getItem(0);
                if (bean != null && bean.getName().equals(communityName)) {
                    mPublishCommunityBean = bean;
                    mPublishCommunitySelectPresenter.returnCommunitySelectedResult2Js(mPublishCommunityBean);
                    return;
                }
            }

            mPublishCommunityBean = new PublishCommunityBean();
            mPublishCommunityBean.setName(communityName);
            mPublishCommunitySelectPresenter.returnCommunitySelectedResult2Js(mPublishCommunityBean);
        } else {
            mPublishCommunityBean = new PublishCommunityBean();
            mPublishCommunitySelectPresenter.returnCommunitySelectedResult2Js(mPublishCommunityBean);
        }

    }

    private void inflateEmptyView() {
        // The lookup runs only once; later calls reuse the stored view.
        if (mEmptyView == null) {
            mEmptyView = mContentView.findViewById(R.id.activity_publish_community_empty_view);
        }
    }


    /**
     * 搜索之返回结果
     */
    private class PublishPoiSearchResultListener extends OnWubaPoiSearchResultListener {
        private final boolean mNearby;

        PublishPoiSearchResultListener(boolean nearby) {
            mNearby = nearby;
        }

        @Override
        public void onGetPoiResult(PoiResult result) {
            // The nearby search and the city search each have their own search object and
            // listener, so this flag says which kind of request the result answers.
            if (mNearby) {
                // A nearby search with no results returns silently and keeps the previous cache
                // and list.
                if (result == null || result.getAllPoi() == null) {
                    return;
                }
                // The cache is cleared and refilled; items lacking a name, location or address are
                // left out.
                locationResultList.clear();
                for (PoiInfo poi : result.getAllPoi()) {
                    if (poi.name != null && poi.location != null && poi.address != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", poi.name);
                        map.put("address", poi.address);
                        // Coordinates are stored as text through Double.toString, to match the
                        // string setters on PublishCommunityBean.
                        map.put("locationLon", Double.toString(poi.location.longitude));
                        map.put("locationLat", Double.toString(poi.location.latitude));
                        locationResultList.add(map);
                    }
                }
                // true marks these results as recommended.
                onRequestComplete(locationResultList, true);
            } else {
                if (null == result || result.getAllPoi() == null) {
                    // With no city results a toast is shown and the list keeps its previous
                    // contents.
                    ActivityUtils.makeToast("亲，没有找到结果哦！", getActivity());
                    return;
                }
                resultList.clear();
                for (PoiInfo poi : result.getAllPoi()) {
                    // 只保留当前城市内的结果
                    if (poi.name != null && poi.location != null && poi.address != null && poi.city.contains(PublicPreferencesUtils.getCityName())) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", poi.name);
                        map.put("address", poi.address);
                        map.put("locationLon", Double.toString(poi.location.longitude));
                        map.put("locationLat", Double.toString(poi.location.latitude));
                        resultList.add(map);
                    }
                }
                // false marks these results as search results, not recommended ones.
                onRequestComplete(resultList, false);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }
    }


    /**
     * Copies each map into a new bean; get returns null for any key missing from a map, such as
     * "quYu" in the maps built by the search listener.
     */
    private void onRequestComplete(List<HashMap<String, String>> result, boolean isRecommended) {
        this.isRecommendedData = isRecommended;
        List<PublishCommunityBean> list = new ArrayList<>();
        int len = result.size();
        for (int i = 0; i < len; i++) {
            PublishCommunityBean mPublishCommunityBean = new PublishCommunityBean();
            String name = result.get(i).get("name");
            String address = result.get(i).get("address");
            String locationLat = result.get(i).get("locationLat");
            String locationLon = result.get(i).get("locationLon");
            String quYu = result.get(i).get("quYu");
            mPublishCommunityBean.setAddress(address);
            mPublishCommunityBean.setName(name);
            mPublishCommunityBean.setLocationLon(locationLon);
            mPublishCommunityBean.setLocationLat(locationLat);
            mPublishCommunityBean.setQuYu(quYu);
            list.add(mPublishCommunityBean);
        }

        // The presenter decides from the list whether to refresh rows or show the empty view.
        mPublishCommunitySelectPresenter.showViewByData(list);

    }

    private Observer mLocationObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            // The update object is cast to WubaLocationData without a check.
            ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) o;
            switch (locationData.state) {
                // State 0 goes to onStateLocationing; 1, 3 and 4 read coordinates; 2 goes to
                // onStateLocationFail; any other state does nothing.
                case 0:
                    onStateLocationing();
                    break;
                case 1:
                case 3:
                case 4:
                    // The observer removes itself on the first usable state, so one location leads
                    // to a single nearby search.
                    LocationObserable.getInstance(getActivity()).removeLocationObserver(mLocationObserver);
                    mLat = locationData.location.lat;
                    mLon = locationData.location.lon;
                    // Empty coordinates are treated like a failed location and no search is
                    // scheduled.
                    if (TextUtils.isEmpty(mLon) || TextUtils.isEmpty(mLat)) {
                        onStateLocationFail();
                        return;
                    }
                    // Any pending nearby message is dropped first, so several quick updates
                    // produce only one search.
                    mHandler.removeMessages(MSG_SEARCH_NEARBY);
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH_NEARBY, 300);
                    break;
                case 2:
                    onStateLocationFail();
                    break;
            }
        }
    };


    protected void requestLocation() {
        LOGGER.d("broker", "requestLocation mLocationObserver=" + mLocationObserver);
        if (mLocationObserver != null) {
            LocationObserable observable = LocationObserable.getInstance(getActivity());
            // Removing before adding keeps the observer registered once when this runs again from
            // initEmptyInputData.
            observable.removeLocationObserver(mLocationObserver);
            observable.addLocationObserver(mLocationObserver);
        }
    }

    /**
     * Empty hook called while location is in progress; subclasses may override it.
     */
    protected void onStateLocationing() {

    }

    /**
     * Empty hook called when location fails or has empty coordinates; subclasses may override it.
     */
    protected void onStateLocationFail() {

    }

}
