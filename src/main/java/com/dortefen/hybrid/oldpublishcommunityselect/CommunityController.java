/*
 * Connects a publish flow to a community picker and reports which community the user chose. show
 * serializes the PublishInputBean's community list to JSON on an IO thread, then hands it to
 * IStartCommunity.showCommunityDialog on the main thread. The constructor subscribes to the
 * RxDataManager bus. Each non-null CommunityBean posted there goes through userSelectedSuccess,
 * which fills in missing area and business names from the local area table and passes the bean,
 * with the stored PublishInputBean, to OnSelectedSuccessListener. CommunityDialogShowEvent posts
 * update the flag returned by isShow, and destory drops both subscriptions.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.CommunityDialogShowEvent;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.hybrid.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommunityController implements View.OnClickListener{

    private static final String TAG = CommunityController.class.getSimpleName();
    private Context mContext;
    private InputMethodManager mInputManager;
    /**
     * Shared list that showNearCommunity and showAssociateCommunity clear and then refill.
     */
    private List<CommunityBean> mShowBeans = new ArrayList<>();
    private final OnSelectedSuccessListener mListener;
    /**
     * Set only through editContentChanged; dealCancelOkBtnEvent writes its action log only while
     * this is true.
     */
    private boolean mIsOK;
    private RequestTips mRequestTask;
    /**
     * Assigned by show and read by showNearCommunity and userSelectedSuccess; it stays null until
     * show has run, so a bus selection before that reaches the listener with null data.
     */
    private PublishInputBean mPublishInputBean;
    private IStartCommunity mIStartCommunity;
    /**
     * Mirrors the isShow value of the last CommunityDialogShowEvent on the bus, and is false
     * before any event arrives.
     */
    private boolean mIsShow;

    /**
     * Looks up the tapped bean through the adapter and sends it down the same path as a bus
     * selection.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CommunityBean item = (CommunityBean) parent.getAdapter().getItem(position);
            userSelectedSuccess(item);
        }
    };

    /**
     * Returning false leaves the touch unconsumed, so the list keeps its normal scrolling and item
     * clicks.
     */
    private View.OnTouchListener mListViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Ends both bus subscriptions made in the constructor; without this the bus keeps calling into
     * this controller and holds it in memory.
     */
    public void destory() {
        if (mCommunitySubscription!=null) {
            mCommunitySubscription.unsubscribe();
        }
        if (mCommunityDialogShowEventSubscription!=null){
            mCommunityDialogShowEventSubscription.unsubscribe();
        }
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * Minimal list adapter that shows only each bean's name in old_item_publish_community.
     */
    private static class CommunityAdapter extends BaseAdapter {

        private List<CommunityBean> mCommunityDatas;
        private LayoutInflater mInflater;
        private EditText et;

        public CommunityAdapter(Context context, List<CommunityBean> data, EditText et) {
            mCommunityDatas = data;
            this.et = et;
            mInflater = LayoutInflater.from(context);
        }

        private boolean mIsLocIcon = true;

        public void setIsLocIcon(boolean isLocIcon) {
            mIsLocIcon = isLocIcon;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty instead of throwing.
            return mCommunityDatas == null ? 0 : mCommunityDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null; callers that cast the result must handle that.
            if (mCommunityDatas != null && mCommunityDatas.size() > position) {
                return mCommunityDatas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.old_item_publish_community, parent, false);
            }
            CommunityBean b = (CommunityBean) getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.item_publish_community_name_tv);
            name.setText(b.getName());

            mCommunityDatas.get(position).getName();
            return convertView;
        }
    }


    /**
     * Stores collaborators, fetches the input-method service and opens the two bus subscriptions,
     * so the controller reacts to events as soon as it is constructed.
     */
    public CommunityController(Context context, IStartCommunity communityActivity, OnSelectedSuccessListener listener) {
        mContext = context;
        mIStartCommunity = communityActivity;
        mListener = listener;
        mInputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
                .setDuration(350);
        AnimationUtils.loadAnimation(context, R.anim.slide_out_left)
                .setDuration(350);

        // Turns each CommunityBean posted on the bus into a selection; the filter drops null posts
        // so userSelectedSuccess never receives null. An error ends this stream silently, and no
        // later selections are delivered.
        mCommunitySubscription = RxDataManager
                .getBus()
                .observeEvents(CommunityBean.class)
                .filter(new Func1<CommunityBean, Boolean>() {
                    @Override
                    public Boolean call(CommunityBean communityBean) {
                        return communityBean != null;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommunityBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommunityBean communityBean) {

                        userSelectedSuccess(communityBean);

                    }
                });


        // Tracks dialog visibility; CommunityDialog posts true from its show method and false from
        // onDismiss.
        mCommunityDialogShowEventSubscription = RxDataManager
                .getBus()
                .observeEvents(CommunityDialogShowEvent.class)
                .filter(new Func1<CommunityDialogShowEvent, Boolean>() {
                    @Override
                    public Boolean call(CommunityDialogShowEvent communityDialogShowEvent) {
                        return communityDialogShowEvent != null;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommunityDialogShowEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommunityDialogShowEvent communityBean) {
                        mIsShow = communityBean.isShow;
                    }
                });
    }

    /**
     * Records the input bean first, so a later selection can report it, then starts the
     * asynchronous dialog show.
     */
    public void show(final PublishInputBean bean) {
        mPublishInputBean = bean;

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Gson turns a null list into the text null, which is not empty and so passes the
                // filter below.
                String communitydatas = new Gson().toJson(bean.getCommunityDatas());
                subscriber.onNext(communitydatas);
                subscriber.onCompleted();
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // Drops the result if the context has gone by the time the main-thread
                        // callback runs.
                        if (mContext==null){
                            return;
                        }
                        if (mIStartCommunity != null) {
                            mIStartCommunity.showCommunityDialog(s);
                        }
                    }
                });

        // Logged right away, before the asynchronous dialog show completes.
        ActionLogUtils.writeActionLogNC(mContext, "publish",
                "nearthearealist");
    }


    /**
     * Inflates the picker layout and resets mIsOK to false through editContentChanged.
     */
    private View createContentView() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_publish_community, null);

        editContentChanged(false);

        return view;

    }


    /**
     * No-op unless editContentChanged(true) was the last call.
     */
    private void dealCancelOkBtnEvent() {
        if (!mIsOK) {
            return;
        }
        ActionLogUtils.writeActionLogNC(mContext, "publish",
                "areaclick");

    }

    private Subscription mCommunitySubscription;
    private Subscription mCommunityDialogShowEventSubscription;

    protected void editContentChanged(boolean isFilled) {

        mIsOK = isFilled;

    }

    /**
     * Requires show to have set mPublishInputBean. A null or empty list leaves mShowBeans as it
     * was instead of clearing it.
     */
    protected void showNearCommunity() {
        List<CommunityBean> data = mPublishInputBean.getCommunityDatas();
        if (data == null || data.size() == 0) {
            return;
        }
        mShowBeans.clear();
        mShowBeans.addAll(data);
    }

    /**
     * 用户输入字符后显示的接口数据
     */
    private void showAssociateCommunity(List<CommunityBean> datas) {
        // Unlike showNearCommunity, a null list still clears mShowBeans.
        mShowBeans.clear();
        if (datas != null) {
            mShowBeans.addAll(datas);
        }
    }

    /**
     * Cancels with interruption and clears the reference, so the next call has nothing to cancel.
     */
    private void cancelTask() {
        if (mRequestTask != null) {
            AsyncTaskUtils.cancelTaskInterrupt(mRequestTask);
            mRequestTask = null;
        }
    }


    /**
     * Background task for a typed key (mKey); its result replaces mShowBeans through
     * showAssociateCommunity unless the task was cancelled or recorded an exception.
     */
    private class RequestTips extends ConcurrentAsyncTask<String, Void, Group<CommunityBean>> {

        private String mKey;
        private Exception mException;

        public RequestTips(String string) {
            this.mKey = string;
        }

        @Override
        protected Group<CommunityBean> doInBackground(String... params) {
            ActivityUtils.getSetCityId(mContext);

            return null;
        }

        @Override
        protected void onPostExecute(Group<CommunityBean> tipses) {
            // A cancelled task must not overwrite the list, because a newer request may already
            // own it.
            if (isCancelled()) {
                return;
            }
            if (mException == null) {

                showAssociateCommunity(tipses);
            }
        }

    }

    /**
     * Asks for the keyboard on et with SHOW_FORCED, then toggles soft input with HIDE_NOT_ALWAYS.
     */
    private void showSoftKeybord(EditText et) {
        LOGGER.d(TAG, "--HomeSearchView showSoftKeybord--");
        mInputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftKeybord(EditText et) {
        LOGGER.d(TAG, "----hideSoftKeybord---");
        // Hides the keyboard for the window that et belongs to; et must be attached for its token
        // to be useful.
        mInputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }


    /**
     * Changes bean in place before reporting it. For example, if the area data has an id but an
     * empty name, the name is copied from the AreaBean with that id; if no such row exists, the
     * name stays empty. Business data is handled the same way, and both lookups run on the calling
     * thread.
     */
    protected void userSelectedSuccess(CommunityBean bean) {
        CommunityBean.AreaData areaData = bean.getAreaData();
        if (areaData != null && !TextUtils.isEmpty(areaData.id) && TextUtils.isEmpty(areaData.name)) {
            AreaBean byId = DataCore.getInstance().getAreaDAO().getAreaBeanById(areaData.id);
            if (byId != null) {
                areaData.name = byId.getName();
            }
        }

        CommunityBean.BusinessData businessData = bean.getBusinessData();
        if (businessData != null && !TextUtils.isEmpty(businessData.id) && TextUtils.isEmpty(businessData.name)) {
            AreaBean byId = DataCore.getInstance().getAreaDAO().getAreaBeanById(businessData.id);
            if (byId != null) {
                businessData.name = byId.getName();
            }
        }

        mListener.onSelectedSuccess(mPublishInputBean, bean);

    }

    /**
     * Returns false until a CommunityDialogShowEvent arrives.
     */
    public boolean isShow() {
        return mIsShow;
    }

    /**
     * Receives the publish input given to show along with the chosen, name-completed community.
     */
    public interface OnSelectedSuccessListener {
        void onSelectedSuccess(PublishInputBean data, CommunityBean bean);
    }
}
