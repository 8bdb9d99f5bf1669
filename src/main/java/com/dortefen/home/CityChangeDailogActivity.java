/*
 * Dialog-style activity that asks whether to switch to the city passed in its launch intent. On
 * confirmation it performs the switch and returns the city's id, name and dir through setResult.
 * newLaunchIntent writes the extras that onCreate reads into the city fields, and showMsg renders
 * the prompt. The confirm button, or retry in the loading view's error state, runs doAreaTask: an
 * Rx chain that resolves the city and calls HotCityIntermediary.changeArea on the io scheduler,
 * then handles the outcome on the main thread. One CompositeSubscription holds the work; it is
 * unsubscribed before each attempt and on destroy. finish plays an exit animation and performs the
 * real finish 300 ms later, and does nothing while the dialog's animation is still running.
 */
package com.dortefen.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.activity.city.CityUtils;
import com.dortefen.activity.city.HotCityIntermediary;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.Pair;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.town.TownDataManager;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.HomeTabTypeControlUtils;
import com.dortefen.views.DialogOvershootInterpolator;
import com.dortefen.views.RequestLoadingView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CityChangeDailogActivity extends BaseActivity implements View.OnClickListener {
    private final static String KEY_TAG = LogUtil.makeKeyLogTag(CityChangeDailogActivity.class);
    /**
     * Intent extra key; when it carries non-empty text, that text replaces the generated city
     * message.
     */
    public static String KEY_ALERT_TITLE = "key:alert:title";
    private View cityChangeAgain;
    private View cityChangeCancel;
    private View cityChangeMsg;

    private String cityName;
    private String cityId;
    private String cityDirname;
    private boolean isAbroad;

    private Animation mAnimationOut;

    private RequestLoadingView mLoadingView;
    /**
     * Handler that delays the real finish; isFinished reports whether the activity is finishing.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            if (CityChangeDailogActivity.this == null) {
                return true;
            }
            return isFinishing();
        }
    };
    /**
     * The buttons react only in the Error state: right resets the view and closes with
     * RESULT_CANCELED, and left retries the whole change.
     */
    private RequestLoadingView.OnButClickListener mOnButClickListener = new RequestLoadingView.OnButClickListener() {
        @Override
        public void onRight(RequestLoadingView.State state) {
            if (state == RequestLoadingView.State.Error) {
                mLoadingView.stateToNormal();
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        public void onLeft(RequestLoadingView.State state) {
            if (state == RequestLoadingView.State.Error) {
                doAreaTask();
            }
        }
    };
    /**
     * Unsubscribed by cancelAllTasks; doAreaTask replaces it through
     * createCompositeSubscriptionIfNeed before adding new work.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Disables the window transition so that only the dialog's own enter animation is seen.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.city_change_dailog);

        Intent intent = getIntent();
        cityName = intent.getStringExtra("city_change_name");
        cityId = intent.getStringExtra("city_id");
        cityDirname = intent.getStringExtra("city_dir");
        isAbroad = intent.getBooleanExtra("city_change_isabroad", false);

        // initView must run before showMsg, because showMsg writes into cityChangeMsg; the city
        // fields must already be read from the intent.
        initView();
        showMsg();

        mLoadingView = (RequestLoadingView) findViewById(R.id.request_loading);
        mLoadingView.setOnButClickListener(mOnButClickListener);
        Animation animationIn = android.view.animation.AnimationUtils
                .loadAnimation(this, R.anim.city_dialog_enter);
        // The overshoot interpolator lets the dialog pop slightly past its final size on entry.
        // The exit animation is loaded once and reused by every finish call.
        animationIn.setInterpolator(new DialogOvershootInterpolator());
        mAnimationOut = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.dialog_out);

        View dialogLayout = findViewById(R.id.dialog_layout);
        //启动动画
        dialogLayout.startAnimation(animationIn);
    }

    private void cancelAllTasks() {
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    /**
     * Builds the prompt from the string resource, with the current location in bold and the target
     * city in bold plus the dialog button colour.
     */
    private void showMsg() {
        Intent intent = getIntent();

        String alertTitle = intent.getStringExtra(KEY_ALERT_TITLE);
        if (!TextUtils.isEmpty(alertTitle)) {
            ((TextView) cityChangeMsg).setText(alertTitle);
            return;
        }

        // A null target would be formatted as the text "null", so it becomes an empty string.
        if (cityName == null) {
            cityName = "";
        }


        // This local shadows the field: it holds the current town or city, while this.cityName is
        // the target. In town mode the type word and name come from TownDataManager instead of
        // preferences.
        String type = "";
        String cityName = "";
        if (HomeTabTypeControlUtils.getCurHomeType(this) == HomeTabTypeControlUtils.TYPE_TOWN) {
            type = "乡镇";
            cityName = TownDataManager.getWubaTownName(this);
        } else {
            type = "城市";
            cityName = PublicPreferencesUtils.getCityName();
        }

        String content = getString(R.string.home_location_dialog,
                type, cityName, this.cityName);

        SpannableString msp = new SpannableString(content);

        // Bolds the first occurrence of the current name. An empty name gives indexOf 0 and a
        // zero-length span.
        int start = content.indexOf(cityName);
        int end = start + cityName.length();
        msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        // The target is styled only when non-empty; otherwise the message keeps just the bold
        // current name.
        if (!TextUtils.isEmpty(this.cityName)) {
            start = content.indexOf(this.cityName);
            end = start + this.cityName.length();
            msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wuba_dialog_button_text_color)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ((TextView) cityChangeMsg).setText(msp);
    }

    private void initView() {
        cityChangeAgain = findViewById(R.id.city_change_again);
        cityChangeCancel = findViewById(R.id.city_change_cancel);
        cityChangeMsg = findViewById(R.id.city_change_msg);
        cityChangeAgain.setOnClickListener(this);
        cityChangeCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView) {
        // Confirm starts the change. Cancel records this operation through CityUtils and closes
        // without setting a result.
        if (paramView.getId() == R.id.city_change_again)
            doAreaTask();
        else if (paramView.getId() == R.id.city_change_cancel) {
            recordLastedCancelTime();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops a pending change from reaching the loading view or calling
        // setResult after destroy.
        cancelAllTasks();
    }

    /**
     * Returns silently while the enter or exit animation is running, so repeated taps cannot
     * restart the exit. The real close happens in finishActivity, 300 ms after the exit animation
     * starts.
     */
    public void finish() {
        LOGGER.d("CityChangeDailogActivity", "finish....");
        if (!animationIsEnd())
            return;
        // Rewinds the shared exit animation so a second use plays from the start.
        mAnimationOut.reset();

        View dialogLayout = findViewById(R.id.dialog_layout);
        dialogLayout.startAnimation(mAnimationOut);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivity();
            }
        }, 300);
    }
    private void finishActivity() {
        // Closes through the base finish, then hides the loading view and applies the fade
        // transition.
        super.finish();
        mLoadingView.setVisibility(View.GONE);
        ActivityUtils.acitvityTransition(this, R.anim.fade_in,
                R.anim.fade_out);
    }

    /**
     * Back is treated exactly like the cancel button.
     */
    public void onBackPressed() {
        recordLastedCancelTime();
        finish();
    }

    private void recordLastedCancelTime() {
        CityUtils.recordLastOperation(getApplicationContext());
    }

    /**
     * Cancels any earlier attempt first so that only one change is in flight, then shows the
     * loading state and logs the request.
     */
    private void doAreaTask() {
        cancelAllTasks();
        LOGGER.d("58", "AreaTask onPreExecute");
        mLoadingView.stateToLoading(getString(R.string.city_changing));
        ActionLogUtils.writeActionLogNC(CityChangeDailogActivity.this, "changecity", "request");
        LOGGER.d("58", "AreaTask doInBackground");

        // The bean is built from the intent extras; for abroad cities it is the value passed on
        // unchanged.
        CityBean cityBean = new CityBean();
        cityBean.setDirname(cityDirname);
        cityBean.setName(cityName);
        cityBean.setId(cityId);
        cityBean.setIsAbroad(isAbroad);


        Observable<CityBean> cityBeanObservable;
        // Abroad cities are used as given, while domestic ones are reloaded by id from the local
        // city table.
        if (isAbroad) {
            cityBeanObservable = Observable.just(cityBean);
        } else {
            cityBeanObservable = DataCore.getInstance().getCityDAO().getCityByIdAync(cityId);
        }
        Subscription subscription = cityBeanObservable
                .flatMap(new Func1<CityBean, Observable<CityBean>>() {
                    @Override
                    public Observable<CityBean> call(final CityBean cityBean) {
                        // changeArea's Pair result is discarded; map re-emits the city so that
                        // onNext receives the CityBean.
                        return HotCityIntermediary.changeArea(CityChangeDailogActivity.this, cityBean).map(new Func1<Pair, CityBean>() {
                            @Override
                            public CityBean call(Pair pair) {
                                return cityBean;
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CityBean>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                        // Puts the loading view into its Error state; from there, its buttons
                        // retry or cancel through mOnButClickListener.
                        doRequestError();
                    }

                    @Override
                    public void onNext(final CityBean cityBean) {

                        ActionLogUtils.writeActionLogNC(CityChangeDailogActivity.this, "changecity", "success", "start");
                        unsubscribe();
                        // On success it returns the city's id, name and dir with RESULT_OK, then
                        // closes through the animated finish.
                        mLoadingView.stateToNormal();
                        Intent intent = new Intent();
                        intent.putExtra("third_folder_id", cityBean.getId());
                        intent.putExtra("third_folder_name", cityBean.getName());
                        intent.putExtra("third_folder_dir", cityBean.getDirname());
                        setResult(RESULT_OK, intent);
                        finish();
                        ActivityUtils.acitvityTransition(CityChangeDailogActivity.this, R.anim.fade_in, R.anim.fade_out);
                    }
                });

        // A CompositeSubscription that has been unsubscribed would immediately unsubscribe
        // anything added, so it is recreated when needed before the new subscription is stored.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(subscription);
    }

    private void doRequestError() {
        LOGGER.i(KEY_TAG, "request home json", "fail");
        ActionLogUtils.writeActionLogNC(CityChangeDailogActivity.this, "changecity", "error");
        mLoadingView.stateToError(getString(R.string.changecity_fail));
    }

    /**
     * True when the dialog layout has no animation or its animation has ended. finish uses this as
     * a guard.
     */
    private boolean animationIsEnd() {
        View dialogLayout = findViewById(R.id.dialog_layout);
        Animation anim = dialogLayout.getAnimation();
        return anim == null || anim.hasEnded();
    }

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent newLaunchIntent(@NonNull Context context, @NonNull CityBean cityBean) {
        Intent intent = new Intent(context, CityChangeDailogActivity.class);

        intent.putExtra("city_dir", cityBean.getDirname());
        intent.putExtra("city_id", cityBean.getId());
        intent.putExtra("city_change_name", cityBean.getName());
        intent.putExtra("city_change_isabroad", cityBean.getIsAbroad());
        return intent;
    }

    @Override
    public AssetManager getAssets() {
        //确保分包资源已加载
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        //确保分包资源已加载
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
