/*
 * Lets the user pick a hometown in up to three levels: a city from the local database, then a
 * county and a town from a server reply fetched by city id. Intent extras may preselect a
 * dash-joined id chain, which is parsed before the views are built, and then the cities and, when
 * a county id exists, the preselected city's county and town tree load in parallel. Clicking a
 * city shows its counties, which are cached per city after the first non-empty reply, and clicking
 * a county shows its towns. Choosing a final entry returns the joined ids and names through
 * setResult and finishes. Every Rx subscription is added to one CompositeSubscription that is
 * released in onDestroy.
 */
package com.dortefen.activity.personal.choose;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.personal.choose.adapter.PersonalChooseCityAdapter;
import com.dortefen.activity.personal.choose.adapter.PersonalCountyAdapter;
import com.dortefen.activity.personal.choose.adapter.PersonalTownAdapter;
import com.dortefen.activity.personal.choose.model.PersonalTownBean;
import com.dortefen.activity.personal.choose.model.TownItemBean;
import com.dortefen.activity.personal.choose.parser.PersonalTownParser;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.CityDAO;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.PinyinIndexView;
import com.dortefen.views.RequestLoadingWeb;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 个人选城页面：城市、区县、乡镇三级选择
 */
public class PersonalChooseCityOldActivity extends Activity implements View.OnClickListener{
    
    /**
     * 标题
     */
    private TextView mTitleText;

    private ImageButton mBackBtn;

    private ListView mCityListView;
    
    private ListView mCountyListView;
    
    private ListView mTownListView;
    
    /**
     * Covers the city layout and shows loading and error states both for the city list and for the
     * initial load of the preselected county and town tree; its retry button reruns initData.
     */
    private RequestLoadingWeb mFullLoadingView;
    
    /**
     * Covers only the county layout, for the per-city county request started by showCountyList.
     */
    private RequestLoadingWeb mCountyLoadingView;
    
    private PinyinIndexView mLetterView;
    
    private View mCountyLayout;
    
    private View mTownLayout;
    
    /**
     * The city and county adapters use -1 as their selected position when nothing is selected, and
     * the click handlers test for that value.
     */
    private PersonalChooseCityAdapter mCityAdapter;
    
    private PersonalCountyAdapter mCountyAdapter;
    
    private PersonalTownAdapter mTownAdapter;
    
    //字母列表
    private HashMap<String, Integer> mAlphaIndexer;
    
    /**
     * Held so that a retry through initData can cancel a still-running city query before starting
     * a new one.
     */
    private Subscription mCitySubscription;
    
    /**
     * Cancelled each time another city is chosen, so a slow reply for an earlier city cannot fill
     * the county list of the current one.
     */
    private Subscription mTownRequestSubscription;
    
    /**
     * Used only by the one-time load of the preselected city's tree; it is also tracked by
     * mCompositeSubscription and released with it.
     */
    private Subscription mTownInitSubscription;
    
    /**
     * Shared container for all subscriptions here; it must exist before initCityData or
     * initTownData calls add on it.
     */
    private CompositeSubscription mCompositeSubscription;
    
    private String mHomeTownId = "";
    
    private String mHomeTownName = "";
    
    //城市id
    private String mCityId;
    
    //区县id
    private String mCountyId;
    
    //镇id
    private String mTownId;
    
    //外部传入的标题
    private String mTitle;
    
    //重复发送请求过滤缓存
    private HashMap<String, TownItemBean> mTownMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_choose_hometown_layout);
        // handleIntent must run first because initView reads mTitle, and initData must run last
        // because its callbacks write into the views initView looks up.
        handleIntent();
        initView();
        initData();
    }
    
    /***
     * 处理外部传入数据
     */
    private void handleIntent(){
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if(bundle == null ){
            return;
        }
        //标题
        mTitle = bundle.getString("title");
        //城市、区县、镇id
        mHomeTownId = bundle.getString("homeTownId");
        //id以cityId-countyId-townId形式拼接，缺少的层级沿用上一级的id
        if(!TextUtils.isEmpty(mHomeTownId)) {
            // For example, "10-20-30" gives city 10, county 20 and town 30. "10-20" gives town 20,
            // the county id repeated. "10" gives county 10 and leaves mTownId null, so no town is
            // preselected.
            String[] ids = mHomeTownId.split("-");
            mCityId = ids[0];
            if(ids.length > 1) {
                mCountyId = ids[1];
                if(ids.length > 2) {
                    mTownId = ids[2];
                }else{
                    mTownId = mCountyId;
                }
            }else{
                mCountyId = mCityId;
            }
        }
        //城市、区县、镇一起的文字显示
        mHomeTownName = bundle.getString("homeTownName");
    }

    /***
     * 初始化主视图
     */
    private void initView() {
        //标题
        mTitleText = (TextView) findViewById(R.id.title);
        mTitleText.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(mTitle)) {
            mTitleText.setText(R.string.user_info_personal_city_activity_title);
        }else{
            mTitleText.setText(mTitle);
        }
        //返回按钮
        mBackBtn = (ImageButton) findViewById(R.id.title_left_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        //外侧城市列表
        mCityListView = (ListView) findViewById(R.id.city_list_view);
        mCityAdapter = new PersonalChooseCityAdapter(this);
        mCityListView.setAdapter(mCityAdapter);
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the city that is already selected does nothing, so its county list is
                // neither reset nor requested again.
                if(mCityAdapter.getSelectPosition() != position){
                    CityBean item = mCityAdapter.getItem(position);
                    mCityAdapter.setSelectPosition(position);
                    showCountyList(item);
                }
            }
        });
        //城市列表请求初始化视图
        mFullLoadingView = new RequestLoadingWeb(findViewById(R.id.city_layout));
        // Retry reloads the cities and, when a county id was passed in, also the preselected tree.
        mFullLoadingView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        //城市字母索引
        mLetterView = (PinyinIndexView) findViewById(R.id.letter_view);
        mLetterView.setVisibility(View.VISIBLE);
        // The index always shows all 26 letters, even those that no city starts with.
        String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z"};//创建首字母数组 
        mLetterView.setLetters(Arrays.asList(letters));
        mLetterView.setOnItemSelectedListener(new PinyinIndexView.OnItemSelectedListener() { //选中索引字母时，城市列表滚动到该字母第一次出现的位置
            @Override
            public void onSelected(int position, String text) {
                // Letters missing from the index map, or a tap before the cities have loaded,
                // leave the list where it is.
                if (mAlphaIndexer != null && null != mAlphaIndexer.get(text)) {
                    mCityListView.setSelection(mAlphaIndexer.get(text));
                }
            }

            @Override
            public void onTouchDown() {

            }
        });
        //区县视图
        mCountyLayout = findViewById(R.id.county_layout);
        mCountyListView = (ListView) findViewById(R.id.county_list_view);
        mCountyAdapter = new PersonalCountyAdapter(this);
        mCountyListView.setAdapter(mCountyAdapter);
        mCountyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果城市没有选择，跳过
                int citySelectPos = mCityAdapter.getSelectPosition();
                // Guards against a county tap while the county list came from initTownData but no
                // city is selected yet.
                if(citySelectPos == -1){
                    return;
                }
                TownItemBean item = mCountyAdapter.getItem(position);
                // A county entry whose id equals the selected city's id stands for the city
                // itself. Picking it returns only the city id and name, for example "10", rather
                // than a joined chain.
                if(TextUtils.equals(item.getId(), mCityAdapter.getItem(citySelectPos).getId())){
                    CityBean city = mCityAdapter.getItem(mCityAdapter.getSelectPosition());
                    Intent intent = new Intent();
                    intent.putExtra("homeTownId",city.getId());
                    intent.putExtra("homeTownName",city.getName());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else{
                    // Re-tapping the selected county keeps the current town list instead of
                    // rebuilding it.
                    if(mCountyAdapter.getSelectedPos() != position){
                        mCountyAdapter.setSelectedPos(position);
                        showTownList(item);
                    }
                }
            }
        });
        //区县请求初始化视图
        mCountyLoadingView = new RequestLoadingWeb(mCountyLayout);
        // Retry repeats the county request for the currently selected city and does nothing when
        // no city is selected.
        mCountyLoadingView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int citySelectPos = mCityAdapter.getSelectPosition();
                if(citySelectPos != -1) {
                    showCountyList(mCityAdapter.getItem(citySelectPos));
                }
            }
        });
        //乡镇视图
        mTownLayout = findViewById(R.id.town_layout);
        mTownListView = (ListView) findViewById(R.id.town_list_view);
        mTownAdapter = new PersonalTownAdapter(this);
        mTownListView.setAdapter(mTownAdapter);
        mTownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Town taps are ignored unless both a city and a county are selected, because the
                // result is built from all three entries.
                if(mCityAdapter.getSelectPosition() != -1 && mCountyAdapter.getSelectedPos() != -1) {
                    CityBean cityItem = mCityAdapter.getItem(mCityAdapter.getSelectPosition());
                    TownItemBean countyItem = mCountyAdapter.getItem(mCountyAdapter.getSelectedPos());
                    TownItemBean townItem = mTownAdapter.getItem(position);
                    String cityId, cityName;
                    // A town entry with the county's own id means the county is the final level.
                    // The result is then two parts, such as "10-20", instead of three, such as
                    // "10-20-30".
                    if(TextUtils.equals(townItem.getId(), countyItem.getId())){
                        //2级，城市
                        cityId = cityItem.getId() + "-" + countyItem.getId();
                        cityName = cityItem.getName() + "-" + countyItem.getName();
                    }else{
                        cityId = cityItem.getId() + "-" + countyItem.getId() + "-" + townItem.getId();
                        cityName = cityItem.getName() + "-" + countyItem.getName() + "-" + townItem.getName();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("homeTownId",cityId);
                    intent.putExtra("homeTownName",cityName);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /***
     * 显示镇或者区县列表
     */
    private void showTownList(TownItemBean item) {
        // Resetting the selection to -1 keeps a highlight from the previous county's towns from
        // landing on the new list.
        mTownLayout.setVisibility(View.VISIBLE);
        mTownAdapter.setList(item.getSubList());
        mTownAdapter.setSelectedPos(-1);
    }

    /***
     * 显示城市对应的区县列表
     * 列表需要从内存取，也需要发送请求从服务器获取
     * @param item 当前城市item对象
     */
    private void showCountyList(final CityBean item) {
        // Choosing a city hides the letter index and any town list from the previous city and
        // clears the county selection before the new counties arrive.
        mCountyLayout.setVisibility(View.VISIBLE);
        mLetterView.setVisibility(View.GONE);
        mTownLayout.setVisibility(View.GONE);
        mCountyAdapter.setSelectedPos(-1);
        if(mTownRequestSubscription != null && !mTownRequestSubscription.isUnsubscribed()){
            mTownRequestSubscription.unsubscribe();
        }
        // The cache is keyed by city id and holds the whole tree, so a county's towns come from
        // getSubList with no further request.
        TownItemBean townBean = mTownMap.get(item.getId());
        if(townBean != null){
            mCountyLoadingView.statuesToNormal();
            mCountyAdapter.setList(townBean.getSubList());
        }else {
            mCountyLoadingView.statuesToInLoading();
            mTownRequestSubscription = requestHomeTownData(item.getId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PersonalTownBean>() {
                        @Override
                        public void onCompleted() {
                            // do nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            mCountyLoadingView.statuesToError();
                        }

                        @Override
                        public void onNext(PersonalTownBean bean) {
                            // A null reply, or a reply with no counties, leaves the county list as
                            // it was. Only a non-empty reply is cached, so a city without counties
                            // is requested again each time it is chosen.
                            if (bean == null) {
                                mCountyLoadingView.statuesToError("数据出错");
                                return;
                            }
                            List<TownItemBean> townList = bean.getItemBean().getSubList();
                            if (townList == null || townList.size() == 0) {
                                mCountyLoadingView.statuesToError("所选城市暂无乡镇信息");
                            } else {
                                mCountyLoadingView.statuesToNormal();
                                //保存
                                mTownMap.put(item.getId(), bean.getItemBean());
                                //更新数据
                                mCountyAdapter.setList(townList);
                            }
                        }
                    });
            // Added to the composite so onDestroy can cancel it even while it is still in flight.
            mCompositeSubscription.add(mTownRequestSubscription);
        }
    }

    /***
     * 初始化数据：加载城市数据；如果传入了区县id，同时请求区县和乡镇数据并选中对应项
     */
    private void initData() {
        //初始化订阅管理器
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        //城市数据
        initCityData();
        //如果有县，加载县和乡镇数据
        if(!TextUtils.isEmpty(mCountyId)){
            // This also runs when only a city id was passed in, because handleIntent then copies
            // the city id into mCountyId.
            initTownData();
        }
    }

    private void initCityData(){
        // Cancels an earlier city query, such as one started before a retry, so two replies cannot
        // both fill the adapter.
        if(mCitySubscription != null && !mCitySubscription.isUnsubscribed()){
            mCitySubscription.unsubscribe();
        }
        // The database read runs on an io thread and the adapter is updated on the main thread.
        mCitySubscription = requestCityData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CityBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<CityBean> cities) {
                        //更新数据
                        mCityAdapter.setDatas(cities);
                        //查找，选中当前城市
                        int cityPosition = findCityPosition(mCityId, cities);
                        if (cityPosition != -1) {
                            mCityListView.setSelection(cityPosition);
                            mCityAdapter.setSelectPosition(cityPosition);
                        }
                        //初始化索引
                        initAlphaIndexMap(cities);
                    }
                });
        mCompositeSubscription.add(mCitySubscription);
    }
    
    private void initTownData(){
        // The letter index is hidden at once because the county column is expected to cover the
        // city list.
        mLetterView.setVisibility(View.GONE);
        //显示加载状态
        mFullLoadingView.statuesToInLoading();
        // Requests the preselected city's tree right away, in parallel with the city query, rather
        // than waiting for a city click.
        mTownInitSubscription = requestHomeTownData(mCityId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PersonalTownBean>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        mFullLoadingView.statuesToError();
                    }

                    @Override
                    public void onNext(PersonalTownBean bean) {
                        if (bean == null) {
                            mFullLoadingView.statuesToError("数据出错");
                            return;
                        }
                        mFullLoadingView.statuesToNormal();
                        List<TownItemBean> townList = bean.getItemBean().getSubList();
                        // When the city has no counties, the loading state is cleared but the
                        // county column stays hidden and nothing is cached.
                        if(townList == null || townList.size() == 0){
                            //没有区县数据，不显示区县层
                            return;
                        }
                        mCountyLayout.setVisibility(View.VISIBLE);
                        // Stores the tree under mCityId so that a later click on the same city
                        // reads it from memory.
                        mTownMap.put(mCityId, bean.getItemBean());
                        //更新区县列表数据
                        mCountyAdapter.setList(townList);
                        //选找选中的区县对应的position
                        int countPosition = findTownPosition(mCountyId, townList);
                        if(countPosition != -1){
                            mCountyListView.setSelection(countPosition);
                            mCountyAdapter.setSelectedPos(countPosition);
                            //获取镇列表
                            List<TownItemBean> towns = townList.get(countPosition).getSubList();
                            // The town column is shown only when the matched county has a
                            // non-empty town list.
                            if(towns != null && towns.size() > 0){
                                //显示镇列表区域
                                mTownLayout.setVisibility(View.VISIBLE);
                                mTownAdapter.setList(towns);
                                //查找镇列表中选中的项
                                int townPosition = findTownPosition(mTownId, towns);
                                if(townPosition != -1){
                                    mTownListView.setSelection(townPosition);
                                    mTownAdapter.setSelectedPos(townPosition);
                                }
                            }
                        }
                    }
                });
        mCompositeSubscription.add(mTownInitSubscription);
    }

    /**
     * 创建城市拼音索引
     */
    private void initAlphaIndexMap(List<CityBean> cities) {
        // Rebuilt from scratch on each city load, so a retry does not keep positions from an older
        // list.
        mAlphaIndexer = new HashMap<>();
        for (int i = 0; i < cities.size(); i++) {
            //当前项字母
            String currentStr = StringUtils.getAlpha(cities.get(i).getPinyin());
            //前一个字母
            String previewStr = (i - 1) >= 0 ? StringUtils.getAlpha(cities.get(i - 1).getPinyin()) : " ";
            // Only the first index of each run of equal letters is stored. For example, if the
            // letters come out A, B, B, C, the map holds A to 0, B to 1 and C to 3. The first item
            // is compared with a single space, so its own letter is recorded at index 0.
            if (!previewStr.equals(currentStr)) {
                String name = StringUtils.getAlpha(cities.get(i).getPinyin());
                //对应得字母，第一次出现的位置
                mAlphaIndexer.put(name, i);
            }
        }
    }
    
    /***
     * 在列表查找镇或者区县的id
     * @param targetId 需要查找的值
     * @param list 被查找的列表
     * @return 查找到的索引或者 -1（查找失败）
     */
    private int findTownPosition(String targetId, List<TownItemBean> list){
        // A null list or an empty id gives -1 without a scan. Otherwise the scan returns the first
        // entry with an equal id.
        if(list == null || TextUtils.isEmpty(targetId)){
            return -1;
        }
        int size = list.size();
        for(int i=0; i<size; i++){
            if(targetId.equals(list.get(i).getId())){
                return i;
            }
        }
        return -1;
    }
    
    /****
     * 在列表查找城市
     */
    private int findCityPosition(String targetId, List<CityBean> list){
        // Same linear first-match search as findTownPosition, applied to CityBean ids.
        if(list == null || TextUtils.isEmpty(targetId)){
            return -1;
        }
        int size = list.size();
        for(int i=0; i<size; i++){
            if(targetId.equals(list.get(i).getId())){
                return i;
            }
        }
        return -1;
    }

    /****
     * 从数据库查找城市数据
     */
    private Observable<List<CityBean>> requestCityData(){
        Observable<List<CityBean>> listObservable = Observable.create(new Observable.OnSubscribe<List<CityBean>>() {
            @Override
            public void call(Subscriber<? super List<CityBean>> subscriber) {
                // Runs on the thread chosen by subscribeOn in initCityData. A missing DAO is
                // reported through onError, and the city subscriber ignores it.
                CityDAO cityDao = DataCore.getInstance().getCityDAO();
                if (cityDao == null) {
                    subscriber.onError(new IllegalStateException("CityDAO not available"));
                    return;
                }
                // The single list is emitted and then completed, so each subscription performs
                // exactly one database read.
                List<CityBean> cities = cityDao.getCityList(true, "", 0);
                subscriber.onNext(cities);
                subscriber.onCompleted();
            }
        });
        return listObservable;
    }

    /****
     * 向服务器请求乡镇或者区县数据
     * @param cityId 请求的的ID
     */
    private Observable<PersonalTownBean> requestHomeTownData(String cityId){
        // The city id is appended straight into the request path, so the same request serves both
        // the per-city click and the initial preselected load.
        final String url = "https://api.example/app/hometown/" + cityId;
        RxRequest request = new RxRequest<>()
                .setUrl(url)
                .setParser(new PersonalTownParser());
        // The returned Observable is not subscribed here; the callers choose the io and main
        // threads and keep the Subscription.
        return RxDataManager.getHttpEngine().exec(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the composite stops any pending callback from touching views after the
        // activity is destroyed.
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    @Override
    public void onClick(View v) {
        // Leaving through the back button sets no result.
        if(v.getId() == R.id.title_left_btn){
            finish();
        }
    }
    
    /**
     * 返回前先加载分包资源
     */
    @Override
    public AssetManager getAssets() {
        // Split resources are loaded into this activity before each asset access, so layouts and
        // strings from an installed split module can be resolved.
        SplitInstallHelper.loadResources(PersonalChooseCityOldActivity.this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Runs the same split loading on every resource lookup and passes super.getResources() to
        // avoid calling this override again.
        SplitInstallHelper.loadResources(PersonalChooseCityOldActivity.this, super.getResources());
        return super.getResources();
    }
}
