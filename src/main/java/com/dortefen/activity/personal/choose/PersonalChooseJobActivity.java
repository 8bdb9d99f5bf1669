/*
 * Lets the user pick a job from a two-column list built from a bundled JSON asset, and returns the
 * choice to the caller. onCreate wires the views, reads the current job id from the intent, starts
 * loading and parsing the asset on an IO thread, and then builds both adapters. The parsed tree
 * reaches the main thread afterwards: its groups fill the first column and, if the incoming id was
 * found, both columns are preselected. Tapping a group loads its sub-items into the second column,
 * and tapping a sub-item finishes with that item's id and name as the result.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.personal.choose.adapter.PersonalChooseJobAdapter;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.fragment.personal.bean.PersonalWheelJobBean;
import com.dortefen.fragment.personal.bean.PersonalWheelJobItemBean;
import com.dortefen.fragment.personal.paser.PersonalWheelJobParser;
import com.dortefen.home.CommonJsonReader;
import com.dortefen.mainframe.R;
import com.dortefen.rx.utils.RxUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * @Description: 个人中心-选择职位
 */
public class PersonalChooseJobActivity extends Activity implements View.OnClickListener {
    private static String TAG = PersonalChooseJobActivity.class.getSimpleName();
    private ImageButton mBackBtn;
    private ListView mFirstListView;
    private ListView mSecondListView;
    private TextView mTitleText;
    /**
     * Groups kept from the parsed data, in the same order as mFirstData. Row i of the first column
     * is group i here, and the first column's click handler indexes this list with the tapped row.
     */
    private List<PersonalWheelJobItemBean> mListData = new ArrayList<PersonalWheelJobItemBean>();
    private List<PersonalWheelJobItemBean.PersonalJobSubItem> mFirstData = new ArrayList<PersonalWheelJobItemBean.PersonalJobSubItem>();
    /**
     * Holds whichever group's sublist is on show. It is replaced by reference on each group tap,
     * and the second adapter receives the new list through setmDatas.
     */
    private List<PersonalWheelJobItemBean.PersonalJobSubItem> mSecondData = new ArrayList<PersonalWheelJobItemBean.PersonalJobSubItem>();
    private PersonalChooseJobAdapter firstListViewAdapter;
    private PersonalChooseJobAdapter secondListViewAdapter;
    private String mSelectJobID = "";// 选择的职位ID
    /**
     * Both positions stay -1 when no match exists. mFirstPosition first holds the index in the raw
     * parsed list, and onNext rewrites it to the row index in the filtered first column.
     * mSecondPosition is an index into the group's unfiltered sublist.
     */
    private int mFirstPosition = -1;// 第一个选中
    private int mSecondPosition = -1;// 第二个选中
    private Subscription mFirstSubscription;
    private CompositeSubscription mCompositeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_choose_area_activity);
        // initView must run first because the later steps use the list views it looks up.
        // getJobData can start before the adapters exist because its result is delivered through
        // the main-thread scheduler, which runs only after onCreate returns and initListView has
        // created them.
        initView();
        initHandleIntent();
        getJobData();
        initListView(this);

    }

    private void initHandleIntent() {
        Intent myIntent = getIntent();
        if (myIntent == null) {
            return;
        }
        Bundle b = myIntent.getExtras();
        if (b == null) {
            return;
        }
        // An absent key gives null, which setSelectPosition treats like an empty id.
        mSelectJobID = b.getString("jobId");
    }

    private void initView() {
        mFirstListView = (ListView) this.findViewById(R.id.listView);
        mSecondListView = (ListView) this.findViewById(R.id.listView2);
        mBackBtn = (ImageButton) findViewById(R.id.title_left_btn);
        mTitleText = (TextView) findViewById(R.id.title);
        mTitleText.setText(R.string.user_info_personal_job_activity_title);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
    }

    /**
     * 从assets里拿json数据，
     */
    private Observable<PersonalWheelJobBean> getPersonalWheelJobBean() {
        // Runs on the subscribing thread, which is IO when called from getJobData. Each step
        // catches and only logs its own exception, so a missing asset or bad JSON still leads to a
        // bean being emitted and the stream completing.
        Observable<PersonalWheelJobBean> observable = Observable.create(new Observable.OnSubscribe<PersonalWheelJobBean>() {
            @Override
            public void call(Subscriber<? super PersonalWheelJobBean> subscriber) {
                String jsonStr = "";
                try {
                    InputStream is = getAssets().open("user_info/personal_job_data.json",
                            AssetManager.ACCESS_STREAMING);
                    jsonStr = CommonJsonReader.readFileToString(is);
                } catch (Exception e) {
                    LOGGER.d(TAG, "personal_job_data.json error" + e.getMessage());
                }

                // If reading failed, jsonStr stays empty and the parser receives an empty string.
                // If parsing throws, this default bean is emitted instead.
                PersonalWheelJobBean bean = new PersonalWheelJobBean();
                try {
                    PersonalWheelJobParser parser = new PersonalWheelJobParser();
                    bean = parser.parse(jsonStr);
                } catch (Exception e) {
                    LOGGER.d(TAG, "parse bean error" + e.getMessage());
                }

                try {
                    // Computed here, off the main thread, so the positions are already set when
                    // onNext reads them.
                    setSelectPosition(mSelectJobID, bean);
                } catch (Exception e) {
                    LOGGER.d(TAG, "set position error" + e.getMessage());
                }

                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
        return observable;
    }

    /**
     * 设置选中的ID
     *
     * @param selectJobId
     * @param bean
     */
    private void setSelectPosition(String selectJobId, PersonalWheelJobBean bean) {
        // Leaves both positions at -1 when there is no id or nothing to search.
        if (TextUtils.isEmpty(selectJobId) || bean == null || bean.dataList == null || bean.dataList.isEmpty()) {
            return;
        }
        boolean isFind = false;
        // Finds the first group i and item j whose id equals selectJobId, then stops. Groups and
        // items that are null or lack an id are skipped. Example: if id "B2" is item 1 of group 2,
        // the result is mFirstPosition 2 and mSecondPosition 1.
        for (int i = 0; i < bean.dataList.size(); i++) {
            if (bean.dataList.get(i) == null || bean.dataList.get(i).sublist == null
                    || bean.dataList.get(i).sublist.isEmpty()) {
                isFind = false;
            } else {
                for (int j = 0; j < bean.dataList.get(i).sublist.size(); j++) {
                    if (bean.dataList.get(i).sublist.get(j) == null
                            || TextUtils.isEmpty(bean.dataList.get(i).sublist.get(j).id)) {
                        isFind = false;
                    } else {
                        if (selectJobId.equals(bean.dataList.get(i).sublist.get(j).id)) {
                            isFind = true;
                            mFirstPosition = i;
                            mSecondPosition = j;
                        }
                    }
                    if (isFind) {
                        break;
                    }
                }
            }
            if (isFind) {
                break;
            }
        }
    }

    private void getJobData() {
        // One composite collects the subscriptions so onDestroy can release them together.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(this.mCompositeSubscription);
        // Drops a load still in flight, so a repeat call does not leave two subscribers filling
        // the same lists.
        if (this.mFirstSubscription != null && !this.mFirstSubscription.isUnsubscribed()) {
            this.mFirstSubscription.unsubscribe();
        }
        mFirstSubscription = getPersonalWheelJobBean()
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Subscriber<PersonalWheelJobBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(PersonalWheelJobBean personalWheelJobBean) {
                        // A null or empty result leaves both columns empty and nothing
                        // preselected.
                        if (personalWheelJobBean == null || personalWheelJobBean.dataList == null || personalWheelJobBean.dataList.isEmpty()) {
                            return;
                        }
                        mFirstData.clear();
                        // The first column gets one entry per group. Groups missing an id or a
                        // name are left out of both mListData and mFirstData, so row indexes match.
                        int firstPosition = -1;
                        for (int i = 0; i < personalWheelJobBean.dataList.size(); i++) {
                            PersonalWheelJobItemBean.PersonalJobSubItem temp = new PersonalWheelJobItemBean.PersonalJobSubItem();
                            if (!TextUtils.isEmpty(personalWheelJobBean.dataList.get(i).name)) {
                                temp.name = personalWheelJobBean.dataList.get(i).name;
                            }
                            if (!TextUtils.isEmpty(personalWheelJobBean.dataList.get(i).id)) {
                                temp.id = personalWheelJobBean.dataList.get(i).id;
                            }
                            if (TextUtils.isEmpty(temp.id) || TextUtils.isEmpty(temp.name)) {
                                continue;
                            }
                            // Remaps the raw group index to its row among the kept groups.
                            // Example: if group 0 has no name and the match is in group 2, it
                            // lands on row 1, because only group 1 was added before it. If the
                            // matched group itself is dropped, the position becomes -1 and nothing
                            // is preselected.
                            if (i == mFirstPosition) {
                                firstPosition = mListData.size();
                            }
                            mListData.add(personalWheelJobBean.dataList.get(i));
                            mFirstData.add(temp);
                        }
                        mFirstPosition = firstPosition;

                        if (mFirstData != null && !mFirstData.isEmpty()) {
                            firstListViewAdapter.setmDatas(mFirstData);
                        }

                        // Preselection needs both indexes. mSecondPosition is used unchanged
                        // because the second column shows the group's whole sublist.
                        if (mFirstPosition != -1 && mSecondPosition != -1) {
                            mFirstListView.setSelection(mFirstPosition);
                            firstListViewAdapter.setmSelectPosition(mFirstPosition);

                            mSecondData = mListData.get(mFirstPosition).sublist;
                            mSecondListView.setSelection(mSecondPosition);
                            secondListViewAdapter.setmSelectPosition(mSecondPosition);
                            secondListViewAdapter.setmDatas(mSecondData);

                            // Shown here without the slide-in animation that taps use.
                            if (mSecondListView.getVisibility() == View.GONE) {
                                mSecondListView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        mCompositeSubscription.add(mFirstSubscription);
    }

    private void initListView(Context c) {
        firstListViewAdapter = new PersonalChooseJobAdapter(c, mFirstData, true);
        mFirstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Ignores taps on groups without sub-items, so the second column keeps what it
                // showed.
                if (mListData == null || mListData.isEmpty() || mListData.get(pos) == null
                        || mListData.get(pos).sublist == null || mListData.get(pos).sublist.isEmpty()) {
                    return;
                }
                // Marks the tapped row in the first adapter, then swaps this group's sublist into
                // the second column.
                firstListViewAdapter.setFirstClickPostion(pos);
                mSecondData = mListData.get(pos).sublist;
                secondListViewAdapter.setmDatas(mSecondData);
                secondListViewAdapter.notifyDataSetChanged();
                // The slide-in animation plays only when the column goes from GONE to visible.
                // Later taps just swap its contents.
                if (mSecondListView.getVisibility() == View.GONE) {
                    Animation anim = AnimationUtils.loadAnimation(c, R.anim.slide_in_right);
                    mSecondListView.setVisibility(View.VISIBLE);
                    mSecondListView.startAnimation(anim);
                }
            }
        });
        mFirstListView.setAdapter(firstListViewAdapter);

        secondListViewAdapter = new PersonalChooseJobAdapter(c, mSecondData, false);
        mSecondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonalWheelJobItemBean.PersonalJobSubItem temp = new PersonalWheelJobItemBean.PersonalJobSubItem();
                // Items come from the group sublist currently shown in the second column.
                temp = (PersonalWheelJobItemBean.PersonalJobSubItem) secondListViewAdapter.getItem(position);

                if (temp == null || TextUtils.isEmpty(temp.name) || TextUtils.isEmpty(temp.id)) {
                    return;
                }
                String str_code_result = "";
                str_code_result = temp.id;
                String str_result = temp.name;
                // For the first row of a sublist, the returned name comes from the first-column
                // group whose id equals this item's id, via getJobName. If no such group exists,
                // the name is an empty string.
                if (position == 0) {
                    str_result = getJobName(str_code_result);
                }
                // Returns the choice under "jobName" and "jobId" with RESULT_OK, then closes.
                Intent myIntent = new Intent();
                myIntent.putExtra("jobName", str_result);
                myIntent.putExtra("jobId", str_code_result);
                setResult(RESULT_OK, myIntent);
                finish();
            }
        });
        mSecondListView.setAdapter(secondListViewAdapter);
    }

    /**
     * Scans the first column's entries in order and takes the name of the first entry whose id
     * equals mJobId. Entries lacking an id or a name are skipped. Empty input or no match yields
     * "".
     */
    private String getJobName(String mJobId) {
        if (mFirstData == null || mFirstData.isEmpty() || TextUtils.isEmpty(mJobId)) {
            return "";
        }
        String result = "";
        for (int i = 0; i < mFirstData.size(); i++) {
            if (mFirstData.get(i) == null || TextUtils.isEmpty(mFirstData.get(i).id)
                    || TextUtils.isEmpty(mFirstData.get(i).name)) {
                result = "";
            } else {
                if (mJobId.equals(mFirstData.get(i).id)) {
                    result = mFirstData.get(i).name;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the composite holding the asset-load subscription to RxUtils when the activity is
        // destroyed.
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Loads the resources of installed split APKs into this activity before each access, so
        // assets and resources shipped in an installed split can be read here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Does the same split loading before resources are returned. getAssets does it too, so
        // either entry point works.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
