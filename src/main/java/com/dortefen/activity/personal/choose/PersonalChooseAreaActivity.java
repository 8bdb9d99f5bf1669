/*
 * Lets the user pick an area in two levels: a first list of areas under the currently set city and
 * a second list of the chosen area's children. The choice goes back to the caller as "city" text
 * and "cityId" with RESULT_OK. Area lists are read from the local database on the io scheduler and
 * applied on the main thread. One live subscription per level is tracked in a
 * CompositeSubscription that onDestroy cancels. When launched with locationId and locationName,
 * the first-level query also searches both levels for that id and records positions that the
 * callbacks use to preselect and scroll.
 */
package com.dortefen.activity.personal.choose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.personal.choose.adapter.PersonalWheelListAdapter;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.fragment.personal.bean.PersonalWheelCityBean;
import com.dortefen.mainframe.R;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalChooseAreaActivity extends Activity implements
        View.OnClickListener {

    private ListView mFirstListView;
    private ListView mSecondListView;
    private ImageButton mBackBtn;
    private TextView mTitleText;

    /**
     * Both lists are replaced, not filled in place, when a query finishes; the new list is then
     * handed to its adapter with setmListData.
     */
    private List<PersonalWheelCityBean> mFirstData = new ArrayList<PersonalWheelCityBean>();
    private List<PersonalWheelCityBean> mSecondData = new ArrayList<PersonalWheelCityBean>();
    /**
     * The same instance is given to both adapters and is the source of the returned text and id,
     * ordered first level then second level; onNext of the first-level query resets it to the
     * preselected row.
     */
    private List<PersonalWheelCityBean> selectedList = new ArrayList<PersonalWheelCityBean>();
    private PersonalWheelListAdapter firstListViewAdapter;
    private PersonalWheelListAdapter secondListViewAdapter;

    private CompositeSubscription mCompositeSubscription;
    private Subscription mFirstSubscription;
    private Subscription mSecondSubscription;

    /**
     * These start empty but become null when the launch extras lack the keys, because
     * Bundle.getString returns null for a missing key; RxRequestFirstAreaData checks both with
     * TextUtils.isEmpty before using them.
     */
    private String mLocationId = "";
    private String mLocationName = "";
    /**
     * -1 means no match was found; these are written on the io thread during the first-level query
     * and read later on the main thread in the onNext callbacks.
     */
    private int mFirstSelectPosition = -1;
    private int mSecondSelectPosition = -1;
    /**
     * Set during the first-level query: false when the preset id is itself a first-level area,
     * true when it must be looked for among the children.
     */
    private boolean isNeedSecondList = false;
    /**
     * Stays true until the second level has been shown once with a preselected row, so later
     * second-level loads get no forced selection.
     */
    private boolean isFirstTimeAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_choose_area_activity);

        initHandleIntent();

        initView();
        // getFirstCityData runs before initListView although its callback uses
        // firstListViewAdapter; the result comes through the main-thread scheduler, so it is
        // delivered after onCreate has created the adapters.
        getFirstCityData();
        initListView(PersonalChooseAreaActivity.this);

    }

    private void initHandleIntent() {

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mLocationId = bundle.getString("locationId");
        mLocationName = bundle.getString("locationName");
    }

    private void initView() {
        mFirstListView = (ListView) findViewById(R.id.listView);
        mSecondListView = (ListView) findViewById(R.id.listView2);

        mBackBtn = (ImageButton) findViewById(R.id.title_left_btn);
        mTitleText = (TextView) findViewById(R.id.title);
        mTitleText.setText(R.string.user_info_personal_area_activity_title);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
    }

    private void initListView(final Context context) {
        firstListViewAdapter = new PersonalWheelListAdapter(
                PersonalChooseAreaActivity.this, mFirstData, selectedList,
                true);

        firstListViewAdapter
                .setOnItemClickListener(new PersonalWheelListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, PersonalWheelCityBean item,
                                            int position, int viewwidth) {
                        // The adapter reports an int here: 15 loads the clicked item's children
                        // and slides the second list in if it is hidden, 13 returns the current
                        // selection at once, and any other value is ignored.
                        switch (viewwidth) {
                            case 15:
                                // 展开二级列表
                                getSecondCityData(item);

                                // The animation plays only when the list goes from hidden to
                                // visible, so later clicks on first-level items just reload its
                                // data.
                                if (mSecondListView.getVisibility() == View.GONE) {
                                    Animation animation = AnimationUtils
                                            .loadAnimation(context,
                                                    R.anim.slide_in_right);
                                    mSecondListView.setVisibility(View.VISIBLE);
                                    mSecondListView.startAnimation(animation);

                                }
                                break;
                            case 13:
                                // 直接返回选中结果
                                Intent recordback = new Intent();
                                recordback.putExtra("city",
                                        listViewClick(selectedList));
                                recordback.putExtra("cityId",
                                        getSelectAreaId(selectedList));
                                setResult(RESULT_OK, recordback);
                                PersonalChooseAreaActivity.this.finish();
                                break;
                            default:
                                break;
                        }

                    }

                });
        mFirstListView.setAdapter(firstListViewAdapter);

        secondListViewAdapter = new PersonalWheelListAdapter(
                PersonalChooseAreaActivity.this, mSecondData, selectedList,
                false);

        secondListViewAdapter
                .setOnItemClickListener(new PersonalWheelListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, PersonalWheelCityBean item,
                                            int position, int viewwidth) {
                        // A click is accepted only when its position falls inside the current
                        // second-level data; the returned text and id come from selectedList, not
                        // from the clicked item.
                        if (mSecondData != null && !mSecondData.isEmpty()) {
                            if (position < mSecondData.size()) {
                                Intent recordback2 = new Intent();
                                recordback2.putExtra("city",
                                        listViewClick(selectedList));
                                recordback2.putExtra("cityId",
                                        getSelectAreaId(selectedList));
                                setResult(RESULT_OK, recordback2);
                                PersonalChooseAreaActivity.this.finish();

                            }
                        }
                    }

                });
        mSecondListView.setAdapter(secondListViewAdapter);

    }

    /**
     * Scans the first-level list for mLocationId. A match sets the first position and means no
     * second level is needed. Reaching the end, or hitting a null or id-less entry (which stops
     * the scan), means the id must be searched one level down. An empty list leaves both fields
     * unchanged.
     */
    private void setisNeedSecondList(List<AreaBean> mFirstAreaBeans) {
        if (mFirstAreaBeans == null || mFirstAreaBeans.isEmpty()) {
            return;
        }

        for (int i = 0; i < mFirstAreaBeans.size(); i++) {
            if (mFirstAreaBeans.get(i) != null
                    && !TextUtils.isEmpty(mFirstAreaBeans.get(i).getId())) {
                if (mLocationId.equals(mFirstAreaBeans.get(i).getId())) {
                    isNeedSecondList = false;
                    mFirstSelectPosition = i;
                    return;
                } else {
                    continue;
                }

            } else {
                break;
            }

        }

        isNeedSecondList = true;

    }

    /**
     * Finds the first-level row whose name equals firstName and stops at the first null or unnamed
     * row. When nothing matches, it returns whatever mFirstSelectPosition already holds, not
     * necessarily -1.
     */
    private int getFirstSelectPosition(String firstName,
                                       List<AreaBean> mFirstAreaBeans) {
        if (TextUtils.isEmpty(firstName) || mFirstAreaBeans == null
                || mFirstAreaBeans.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < mFirstAreaBeans.size(); i++) {
            if (mFirstAreaBeans.get(i) != null
                    && !TextUtils.isEmpty(mFirstAreaBeans.get(i).getName())) {
                if (firstName.equals(mFirstAreaBeans.get(i).getName())) {
                    mFirstSelectPosition = i;
                    return i;
                } else {
                    continue;
                }

            } else {
                break;
            }

        }
        return mFirstSelectPosition;
    }

    /**
     * Same scan as getFirstSelectPosition, but matching by id on the second level and falling back
     * to the stored mSecondSelectPosition.
     */
    private int getSecondSelectPosition(String secondId,
                                        List<AreaBean> mSecondAreaBeans) {
        if (TextUtils.isEmpty(secondId) || mSecondAreaBeans == null
                || mSecondAreaBeans.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < mSecondAreaBeans.size(); i++) {
            if (mSecondAreaBeans.get(i) != null
                    && !TextUtils.isEmpty(mSecondAreaBeans.get(i).getId())) {
                if (secondId.equals(mSecondAreaBeans.get(i).getId())) {
                    mSecondSelectPosition = i;
                    return i;
                } else {
                    continue;
                }

            } else {
                break;
            }

        }
        return mSecondSelectPosition;
    }

    /**
     * Builds the display text from the selection path. If the first item is flagged
     * isfirstPostion, only its text minus the first character is returned. Otherwise texts are
     * joined with " - ", stopping at the first empty item or at an item whose id equals the
     * previous one's. For items A and B with different ids, the result is "A - B".
     */
    private String listViewClick(List<PersonalWheelCityBean> selectedList) {
        if (selectedList == null || selectedList.isEmpty()) {
            return "";
        }

        if (selectedList.get(0) == null
                || TextUtils.isEmpty(selectedList.get(0).text)) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        if (selectedList.get(0).isfirstPostion) {
            return result
                    .append(selectedList.get(0).text.substring(1,
                            selectedList.get(0).text.length())).toString();
        }

        result.append(selectedList.get(0).text);

        for (int i = 1; i < selectedList.size(); i++) {
            if (selectedList.get(i) != null
                    && !TextUtils.isEmpty(selectedList.get(i).text)) {
                // areaBeans gives row 0 of each child list its parent's id, so choosing that row
                // makes the second id equal to the first, and only the first-level name is kept.
                if (selectedList.get(i - 1).id.equals(selectedList.get(i).id)) {
                    break;
                }
                result.append(" - " + selectedList.get(i).text);
            } else {
                break;
            }
        }
        return result.toString();
    }

    /**
     * Returns the id of the last item in the path, the deepest level chosen, but only if the first
     * item has text; otherwise, or when that last id is empty, it returns "".
     */
    private String getSelectAreaId(List<PersonalWheelCityBean> selectedList) {
        if (selectedList == null || selectedList.isEmpty()) {
            return "";
        }

        if (selectedList.get(0) == null
                || TextUtils.isEmpty(selectedList.get(0).text)) {
            return "";
        }

        int lastPos = selectedList.size() - 1;
        if (selectedList.get(lastPos) != null
                && !TextUtils.isEmpty(selectedList.get(lastPos).id)) {
            return selectedList.get(lastPos).id;
        }
        return "";
    }

    private List<PersonalWheelCityBean> getFirstCityData() {
        // If the city lookup throws, the error is only logged and cityBean stays null, so no query
        // starts and the first list stays empty.
        String cityId = ActivityUtils.getSetCityId(this);
        CityBean cityBean = null;
        try {
            cityBean = DataCore.getInstance().getCityDAO().getCityById(cityId);
        } catch (Exception e) {
            LOGGER.d("SQL", "-SQLEception e " + e.getMessage());
        }

        if (cityBean != null) {
            mCompositeSubscription = RxUtils
                    .createCompositeSubscriptionIfNeed(mCompositeSubscription);
            // Only one first-level query is kept alive; one still running is cancelled before the
            // new one replaces it.
            if (mFirstSubscription != null && !mFirstSubscription.isUnsubscribed()) {
                mFirstSubscription.unsubscribe();
            }
            mFirstSubscription = RxRequestFirstAreaData(cityBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<AreaBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.d("SQL", "-SQLEception e " + e.getMessage());
                        }

                        @Override
                        public void onNext(List<AreaBean> areaBeans) {
                            mFirstData.clear();
                            mFirstData = getCBDAreaBean(areaBeans);
                            firstListViewAdapter.setmListData(mFirstData);
                            // mFirstSelectPosition was filled on the io thread by
                            // RxRequestFirstAreaData before this list was emitted. When a second
                            // level is needed, that row's children are loaded and the row is
                            // marked selected. In both cases the selection path is reset to just
                            // that row and the list scrolls to it.
                            if (mFirstSelectPosition != -1) {
                                if (isNeedSecondList && mFirstData.get(mFirstSelectPosition) != null) {
                                    getSecondCityData(mFirstData.get(mFirstSelectPosition));
                                    firstListViewAdapter.setmSelectPosition(mFirstSelectPosition);
                                    firstListViewAdapter.setFirstClickPostion(mFirstSelectPosition);
                                }

                                if (mFirstData.get(mFirstSelectPosition) != null) {
                                    selectedList.clear();
                                    selectedList.add(mFirstData.get(mFirstSelectPosition));
                                }
                                mFirstListView.setSelection(mFirstSelectPosition);
                            }

                            firstListViewAdapter.notifyDataSetChanged();
                        }
                    });
            mCompositeSubscription.add(mFirstSubscription);
        }
        // Returns mFirstData as it is at call time, before the asynchronous query replaces it;
        // onCreate ignores this value.
        return mFirstData;
    }

    private void getSecondCityData(PersonalWheelCityBean item) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }

        mCompositeSubscription = RxUtils
                .createCompositeSubscriptionIfNeed(mCompositeSubscription);
        // Cancels any second-level query still running, so after quick successive clicks only the
        // latest query's result reaches the list.
        if (mSecondSubscription != null && !mSecondSubscription.isUnsubscribed()) {
            mSecondSubscription.unsubscribe();
        }
        mSecondSubscription = RxRequestSecondAreaData(item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AreaBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<AreaBean> areaBeans) {
                        mSecondData.clear();
                        mSecondData = getCBDAreaBean(areaBeans);
                        secondListViewAdapter.setmListData(mSecondData);

                        // The preselection from the launch extras is applied on the first load
                        // where both positions are known, then switched off so later loads do not
                        // jump back to it.
                        if (isFirstTimeAdd) {
                            //二级初次加载，选中二级地区
                            if (mFirstSelectPosition != -1 && mSecondSelectPosition != -1) {
                                mSecondListView.setSelection(mSecondSelectPosition);
                                secondListViewAdapter.setmSelectPosition(mSecondSelectPosition);
                                isFirstTimeAdd = false;
                            }
                        }

                        secondListViewAdapter.notifyDataSetChanged();

                        // This path shows the list without the slide animation, which covers the
                        // load started from the first-level callback.
                        if (mSecondListView.getVisibility() == View.GONE) {
                            mSecondListView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        mCompositeSubscription.add(mSecondSubscription);
    }

    /**
     * Wraps each AreaBean into a list row, copying id, name and dirname and keeping the bean
     * itself; it returns null, not an empty list, for null or empty input.
     */
    private List<PersonalWheelCityBean> getCBDAreaBean(
            List<AreaBean> areaBeans) {
        List<PersonalWheelCityBean> areaList = null;
        if (areaBeans != null && areaBeans.size() > 0) {
            areaList = new ArrayList<PersonalWheelCityBean>();
            for (AreaBean areaBean : areaBeans) {
                PersonalWheelCityBean CBDbean = new PersonalWheelCityBean();
                CBDbean.id = areaBean.getId();
                CBDbean.text = areaBean.getName();
                CBDbean.ext = areaBean.getDirname();
                CBDbean.areaBean = areaBean;
                areaList.add(CBDbean);
            }
        }
        return areaList;
    }

    private Observable<List<AreaBean>> RxRequestFirstAreaData(
            final CityBean citybean) {
        return Observable.create(
                new Observable.OnSubscribe<List<AreaBean>>() {
                    @Override
                    public void call(
                            final Subscriber<? super List<AreaBean>> subscriber) {
                        // If the city lacks an id, dirname or name, the subscriber receives
                        // neither onNext nor onCompleted, so the first list is never filled.
                        if (citybean == null
                                || TextUtils.isEmpty(citybean.getId())
                                || TextUtils.isEmpty(citybean.getDirname())
                                || TextUtils.isEmpty(citybean.getName())) {
                            return;
                        }

                        List<AreaBean> areaBeans = areaBeans(citybean.getId(),
                                citybean.getDirname(), citybean.getName());

                        //更新两个变量
                        if (!TextUtils.isEmpty(mLocationId)
                                && !TextUtils
                                .isEmpty(mLocationName)) {
                            // The preset location is used only when both id and name were passed;
                            // setisNeedSecondList then decides whether a deeper search is needed.
                            setisNeedSecondList(areaBeans);

                            if (isNeedSecondList) { //需要遍历
                                // Each first-level row is reloaded by id and its children queried,
                                // so this costs database queries per row until the preset id turns
                                // up in some child list; the outer loop stops at the first match.
                                for (int i = 0; i < areaBeans.size(); i++) {
                                    AreaBean FirstAreaBean = DataCore.getInstance()
                                            .getAreaDAO()
                                            .getAreaBeanById(areaBeans.get(i).getId());

                                    if (FirstAreaBean != null && !TextUtils.isEmpty(FirstAreaBean.getId())
                                            && !TextUtils.isEmpty(FirstAreaBean.getName())
                                            && !TextUtils.isEmpty(FirstAreaBean.getDirname())) {

                                        List<AreaBean> secondAreaBeans = areaBeans(FirstAreaBean.getId(), FirstAreaBean.getDirname(),
                                                FirstAreaBean.getName());

                                        boolean findInside = false;
                                        for (int j = 0; j < secondAreaBeans.size(); j++) {
                                            AreaBean secondAreaBean = secondAreaBeans.get(j);

                                            if (secondAreaBean != null && !TextUtils.isEmpty(secondAreaBean.getId())) {
                                                if (mLocationId.equals(secondAreaBean.getId())) {
                                                    mFirstSelectPosition = i;
                                                    mSecondSelectPosition = j;
                                                    findInside = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (findInside) {
                                            break;
                                        }

                                    }
                                }

                            }


                        } else {
                            // Without a preset location, no second level is opened automatically.
                            isNeedSecondList = false;
                        }

                        subscriber.onNext(areaBeans);
                        subscriber.onCompleted();
                    }
                });
    }

    /**
     * Reloads the area by id and emits its child list. If the id is empty, the area is not stored,
     * or its id, dirname or name is empty, nothing is emitted and the second list keeps its
     * previous content.
     */
    private Observable<List<AreaBean>> RxRequestSecondAreaData(final String areaId) {
        return Observable.create(
                new Observable.OnSubscribe<List<AreaBean>>() {
                    @Override
                    public void call(
                            final Subscriber<? super List<AreaBean>> subscriber) {
                        if (TextUtils.isEmpty(areaId)) {
                            return;
                        }


                        AreaBean areaBean = DataCore.getInstance().getAreaDAO()
                                .getAreaBeanById(areaId);

                        if (areaBean == null) {
                            return;
                        }
                        // From here the local areaId is the stored record's id, shadowing the
                        // parameter of the same name.
                        String areaId = areaBean.getId();
                        String dirName = areaBean.getDirname();
                        String name = areaBean.getName();

                        if (!TextUtils.isEmpty(areaId)
                                && !TextUtils.isEmpty(dirName)
                                && !TextUtils.isEmpty(name)) {
                            subscriber.onNext(areaBeans(areaId, dirName, name));
                            subscriber.onCompleted();
                        }
                    }
                });
    }

    /**
     * Queries the children of an area, then overwrites the first returned bean's id and dirname
     * with the parent's and sets haschild to false, so row 0 carries the parent's own id.
     */
    private List<AreaBean> areaBeans(String areaId, String dirName, String name) {
        List<AreaBean> beans;
        beans = DataCore.getInstance().getAreaDAO()
                .getAREAList(areaId, true, false, name, dirName);
        AreaBean areaBean = beans.get(0);
        if (areaBean != null) {
            areaBean.setDirname(dirName);
            areaBean.setId(areaId);
            areaBean.setHaschild(false);
        }
        return beans;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            PersonalChooseAreaActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending database query, so no callback touches the views after the
        // activity is destroyed.
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    @Override
    public Resources getResources() {
        // SplitInstallHelper.loadResources is called before each return so that resources from
        // installed split APKs resolve through this activity's Resources and AssetManager.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }
}
