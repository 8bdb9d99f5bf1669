/*
 * Lets the user pick a hometown one level at a time through up to four tabs above a list, then
 * saves the chosen path. Intent extras supply the title, the current hometown id and a source tag,
 * and the last dash-separated segment of that id seeds the presenter. Non-final list clicks and
 * tab checks go to PersonalChooseCityPresenter, which answers through updata with the chosen
 * levels, the list to show, the tab to open and the row to highlight. A final pick is joined into
 * dash-separated name and id strings and saved through HometownMaster; if the result says to
 * leave, the id and name become the activity result and the screen finishes. The noClickList flag
 * is shared by the tab listener, the list listener, the save callbacks and updata, and keeps tab
 * events away from the presenter while a list click is being handled.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.personal.choose.adapter.PersonalChooseCityListAdapter;
import com.dortefen.activity.personal.choose.model.PersonalChooseCityItem;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.town.view.TownTabTaber;
import com.dortefen.utils.ToastUtils;
import com.dortefen.views.NativeLoadingLayout;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PersonalChooseCityActivity extends Activity implements View.OnClickListener, IPersonalChooseView {

    /**
     * Built from the launching intent in onCreate; it shows the guide alert, performs the save for
     * a final pick and is dismissed when the save fails.
     */
    private HometownMaster master;
    private PersonalChooseCityListAdapter mAdapter;
    private PersonalChooseCityPresenter mPersonalChooseCityPresenter;
    private ListView mSelectListView;
    private NativeLoadingLayout mLoadingView;
    private TextView mTitleText;
    private ImageButton mBackBtn;
    /**
     * Four level tabs with ids 1, 2, 4 and 8, which getTabItemIndex maps to indices 0 to 3.
     */
    private TownTabTaber mTaber = new TownTabTaber();
    /**
     * Chosen item per level, with the list index matching the tab index; updata replaces it and a
     * final pick truncates it.
     */
    private ArrayList<PersonalChooseCityItem> mSelectList = new ArrayList<>();
    private String mHomeTownId = "";
    private String mHomeTownName = "";
    /**
     * Last dash-separated segment of mHomeTownId; it stays empty when no id was passed.
     */
    private String mTownId = "";
    private String mTitle;
    /**
     * Only the value "rn" changes behaviour: a save that leaves the screen then also posts a
     * WBHometownSelectorEvent on the bus.
     */
    private String mSource = "";
    /**
     * Starts true so the first tab checks after the presenter exists reach it.
     */
    private boolean noClickList = true;

    /**
     * Created lazily when the first save starts, and unsubscribed in onDestroy.
     */
    private CompositeSubscription mSubscriptions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_choose_city_layout);
        // Must run before initView, which reads mTitle.
        handleIntent();
        initView();
        // Created after initView, so the tab selected inside initView finds a null presenter and
        // does not trigger a load.
        mPersonalChooseCityPresenter = new PersonalChooseCityPresenter(this);
        mPersonalChooseCityPresenter.initview(mTownId);
        master = HometownMaster.obtain(getIntent());
        master.checkGuideAlert(this);
    }

    private void handleIntent(){
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null){
            return;
        }
        mTitle = bundle.getString("title");
        mHomeTownId = bundle.getString("homeTownId");
        if (!TextUtils.isEmpty(mHomeTownId)){
            // For example, "11-22-333" gives mTownId "333", while "-" splits to an empty array and
            // the else branch leaves mTownId empty.
            String[] ides = mHomeTownId.split("-");
            if (ides.length > 0) {
                mTownId = ides[ides.length - 1];
            }else {
                mTownId = "";
            }
        }
        mHomeTownName = bundle.getString("homeTownName");
        mSource = bundle.getString("source");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPersonalChooseCityPresenter != null){
            mPersonalChooseCityPresenter.onDestory();
        }
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
    }

    private void initView(){

        mTitleText = findViewById(R.id.title);
        mTitleText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mTitle)){
            mTitleText.setText(R.string.user_info_personal_city_activity_title);
        }else{
            mTitleText.setText(mTitle);
        }

        mBackBtn = findViewById(R.id.title_left_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);

        mSelectListView = findViewById(R.id.wuba_select_listview);
        mLoadingView = findViewById(R.id.loading_view);
        // Shown only when updata receives a null city list.
        mLoadingView.setVisibility(View.GONE);

        mTaber.inflate((RadioGroup) findViewById(R.id.wuba_town_tab_container))
                .setOnTabCheckListener(new TownTabTaber.OnTabCheckListener() {
                    @Override
                    public void onCheckedChanged(TownTabTaber.TownTabItem item, boolean checked) {
                        if (checked) {
                            if (!noClickList) {
                                return;
                            }
                            int index = getTabItemIndex(item);
                            if (mPersonalChooseCityPresenter != null){
                            ArrayList<PersonalChooseCityItem> tempList = new ArrayList<>();
                                tempList.clear();
                                tempList.addAll(mSelectList);
                                // The presenter gets a copy, so it cannot change the structure of
                                // mSelectList; it replies through updata.
                                mPersonalChooseCityPresenter.onTabClike(tempList,index);
                            }



                        }
                    }

                    @Override
                    public void onResetTab(TownTabTaber.TownTabItem item) {
                    }
                });

        // Opens the first level tab (id 1, index 0).
        mTaber.selectTab(1);
        mAdapter = new PersonalChooseCityListAdapter(this);
        mSelectListView.setAdapter(mAdapter);
        mSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tab check events are ignored while this is false. updata sets it back to true
                // after it has selected a tab, as does a final selection that stays on this screen.
                noClickList = false;
                TownTabTaber.TownTabItem currentTab = mTaber.currentTab();
                int index = getTabItemIndex(currentTab);
                PersonalChooseCityItem item = mAdapter.getItem(position);

                ArrayList<PersonalChooseCityItem> tempList = new ArrayList<>();
                tempList.clear();
                tempList.addAll(mSelectList);

                // A click is final on the fourth tab, on the first row of the third tab, or on a
                // placeholder first row of the second tab; every other click is passed to the
                // presenter below.
                if(index == 3 || (index == 2 && position == 0) || (index == 1 && position == 0 && item != null && item.isNoReal)) {
                    // Keeps only the levels above the open tab. For example, with index 2 and four
                    // chosen levels, entries 3 and 2 are removed and the new item becomes entry 2.
                    if (mSelectList.size() > index) {
                        for (int i = mSelectList.size() - 1; i >= index; i--) {
                            mSelectList.remove(i);
                        }
                    }
                    mSelectList.add(item);
                    // Fills tempList in place with the chosen levels minus placeholders; the
                    // return value is not needed.
                    dealSelectList(mSelectList, tempList);

                    StringBuffer strName = new StringBuffer("");
                    StringBuffer strId = new StringBuffer("");

                    // For levels A/1, B/22 and C/333 this builds "A-B-C" and "1-22-333"; a level
                    // with an empty name or id is skipped.
                    PersonalChooseCityItem itemFirst = tempList.get(0);
                    if (itemFirst != null && !TextUtils.isEmpty(itemFirst.name) && !TextUtils.isEmpty(itemFirst.id)) {
                        strName.append(itemFirst.name);
                        strId.append(itemFirst.id);
                    }
                    for (int i = 1; i < tempList.size(); i++) {
                        PersonalChooseCityItem item1 = tempList.get(i);
                        if (item1 != null && !TextUtils.isEmpty(item1.name) && !TextUtils.isEmpty(item1.id)) {
                            strName.append("-");
                            strName.append(item1.name);
                            strId.append("-");
                            strId.append(item1.id);
                        }
                    }

                    Subscription subscription = master
                            .handleSelection(PersonalChooseCityActivity.this, strName.toString(), strId.toString())
                            .subscribe(new RxWubaSubsriber<HometownMaster.UploadBeanWrapper>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // Reopens tab handling, since no updata call will follow a
                                    // failed save.
                                    master.dismiss();
                                    noClickList = true;
                                    ToastUtils.toast(getContext(), "保存失败，一会再试试吧~", 0);
                                }

                                @Override
                                public void onNext(HometownMaster.UploadBeanWrapper uploadBeanWrapper) {
                                    // When leave is true, the saved id and name go back to the
                                    // caller and the screen closes; otherwise the user stays and
                                    // can keep choosing.
                                    if (uploadBeanWrapper.leave) {
                                        Intent intent = new Intent();
                                        intent.putExtra("homeTownId", uploadBeanWrapper.id);
                                        intent.putExtra("homeTownName", uploadBeanWrapper.name);

                                        if (!TextUtils.isEmpty(mSource) && "rn".equals(mSource)) {
                                            WBHometownSelectorEvent selectorEvent = new WBHometownSelectorEvent();
                                            selectorEvent.homeTownId = uploadBeanWrapper.id;
                                            selectorEvent.homeTownName = uploadBeanWrapper.name;
                                            // Lets listeners on the shared bus learn the new
                                            // hometown when the screen was opened with source
                                            // "rn".
                                            RxDataManager.getBus().post(selectorEvent);
                                        }
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        noClickList = true;
                                        if (!uploadBeanWrapper.success) {
                                            ToastUtils.toast(getContext(), "保存失败，一会再试试吧~", 0);
                                        }
                                    }
                                }
                            });
                    mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
                    // Kept so that onDestroy can unsubscribe a save still in flight.
                    mSubscriptions.add(subscription);
                    return;
                }

                // The presenter loads the next level or refreshes the list, then calls updata.
                mPersonalChooseCityPresenter.doListItemClick(item,tempList,index);
            }
        });
    }

    // Copies the selection into tempList, leaving out placeholder (isNoReal) items
    private ArrayList<PersonalChooseCityItem> dealSelectList(ArrayList<PersonalChooseCityItem> selectList,ArrayList<PersonalChooseCityItem> tempList){
        // Returns null on empty input without touching tempList.
        if(selectList == null || selectList.size() < 1)
            return null;

        tempList.clear();
        tempList.addAll(selectList);

        // Walks backwards so each removal does not shift the entries still to be checked;
        // selectList's size equals tempList's size at this point.
        for (int i = selectList.size(); i > 0; i--){
            PersonalChooseCityItem item = tempList.get(i - 1);
            if(item.isNoReal) {
                tempList.remove(i - 1);
            }
        }

        return tempList;
    }

    private void updateTabAsSelected(PersonalChooseCityItem item, TownTabTaber.TownTabItem tab) {
        if (item != null && !TextUtils.isEmpty(item.name)) {
            tab.tabView.setText(item.name);
            // Opaque ARGB colour that marks a tab whose level has a chosen name.
            tab.tabView.setTextColor(0xFFFF552E);
        }
    }

    private int getTabItemIndex(TownTabTaber.TownTabItem item) {
        // Any tab id other than 1, 2, 4 or 8 falls back to index 0.
        int index = 0;
        if (1 == item.tab) {
            index = 0;
        } else if (2 == item.tab) {
            index = 1;
        } else if (4 == item.tab) {
            index = 2;
        } else if (8 == item.tab) {
            index = 3;
        }
        return index;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_btn){
            finish();
        }
    }

    @Override
    public void updata(ArrayList<PersonalChooseCityItem> selectList, ArrayList<PersonalChooseCityItem> cityList, int offset, int clikPostion) {

        // A null list means the data is still loading, so the loading view replaces the list.
        if(cityList == null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mSelectListView.setVisibility(View.GONE);
        } else {
            if(clikPostion < 0 || clikPostion >= cityList.size()) {
            } else {
                // Highlights the clicked row only when clikPostion lies inside the new list;
                // otherwise the list scrolls to the top.
                mAdapter.setmSelectItem(cityList.get(clikPostion));
            }
            mAdapter.setDatas(cityList);

            if(clikPostion < 0 || clikPostion >= cityList.size()) {
                mSelectListView.setSelection(0);
            } else {
                mSelectListView.setSelection(clikPostion);
            }
            mLoadingView.setVisibility(View.GONE);
            mSelectListView.setVisibility(View.VISIBLE);
        }

        // With no chosen levels, the tabs and noClickList are left as they are.
        if(selectList == null || selectList.size() < 1)
            return;

        mSelectList.clear();
        mSelectList.addAll(selectList);

        // Only four tabs exist, so any deeper levels are not shown.
        int tabCount = 4;
        int selectListCount = selectList.size();
        if(selectListCount > tabCount){
            selectListCount = tabCount;
        }

        // Each pass labels tab i, enables and resets the next tab, and clears every tab after
        // that. With two chosen levels, tabs 0 and 1 end up labelled, tab 2 is open and empty, and
        // tab 3 is reset.
        for (int i = 0; i < selectListCount; i++) {
            int tabid = mTaber.getTabid(i);
            TownTabTaber.TownTabItem item = mTaber.tab(tabid);
            updateTabAsSelected(selectList.get(i), item);
            item.enable(true);
            item = mTaber.nextTab(item);
            if (item != null) {
                item.reset();
                item.enable(true);
                item = mTaber.nextTab(item);
                for (; item != null; item = mTaber.nextTab(item)) {
                    mTaber.resetTab(item);
                }
            }
        }

        // A negative offset keeps the current tab and leaves noClickList unchanged.
        if (offset < 0){
            return;
        }

        int tabid = mTaber.getTabid(offset);
        mTaber.selectTab(tabid);
        // Set after selectTab, so a check event raised by that selection while a list click is
        // pending is ignored rather than sent back to the presenter.
        noClickList = true;
    }

    @Override
    public AssetManager getAssets() {
        // Both getAssets and getResources first run SplitInstallHelper.loadResources, so that
        // resources from installed split modules can be reached through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Context getContext() {
        // Meets the view interface; the presenter and the toast calls use the activity itself as
        // the context.
        return this;
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());

        return super.getResources();
    }

    /**
     * Posted on the RxDataManager bus after a save that leaves the screen, but only when the
     * source is "rn"; the fields carry the saved id and name.
     */
    public static class WBHometownSelectorEvent {
        public String homeTownId = "";
        public String homeTownName = "";
    }

}
