/*
 * Runs the car list's background loads with RxJava and reports the results to the attached view.
 * It covers cached list data, page data from the network, and "insert" data for a given list
 * position. requestNetData and fetchData load pages the same way but report through different view
 * callbacks and keep separate subscription fields. Each load does its blocking work on the io
 * scheduler and delivers on the main thread, checking mView for null before calling it. onDestroy
 * unsubscribes the cache, net and fetch subscriptions and then detaches the view; onCreate,
 * onPause and onResume do nothing.
 */
package com.dortefen.car.carlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.car.cache.CacheUtils;
import com.dortefen.car.carlist.base.BasePresenter;
import com.dortefen.car.carlist.base.ICarListView;
import com.dortefen.car.database.ListData;
import com.dortefen.car.model.CarBaseListBean;
import com.dortefen.car.model.CarBaseType;
import com.dortefen.car.model.CarListInsertBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.parser.CarListInsertParser;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.rx.utils.RxUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetPresenter<V extends ICarListView> extends BasePresenter<V> {

    /**
     * Each field holds the latest subscription of its kind; a new call overwrites it without
     * cancelling the previous one.
     */
    private Subscription mCacheSub;
    private Subscription mNetSub;
    private Subscription mFetchSub;

    @Override
    public void onCreate(Bundle arguments) {

    }

    @Override
    public void onDestroy() {
        // Unsubscribing before detachView stops pending callbacks from reaching the view.
        RxUtils.unsubscribeIfNotNull(mCacheSub);
        RxUtils.unsubscribeIfNotNull(mNetSub);
        RxUtils.unsubscribeIfNotNull(mFetchSub);
        detachView();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * The endpoint path ends with listName_infoid. The string params are copied into an Object
     * map, and null params send an empty map.
     */
    public void requestInsertData(final String listName_infoid, final HashMap<String, String> params, final int position) {

        String url = "https://api.vehicle.example/common/applist/inferences/" + listName_infoid + "/";
        HashMap<String, Object> param = new HashMap<String, Object>();
        if (null != params) {
            param.putAll(params);
        }

        // onNext casts the parsed result to CarListInsertBean, so this parser must produce that
        // type. onInsertResult gets back the same id and position, so the view can place the
        // result.
        CarHttpApi.requestBaseType(param, new CarListInsertParser(), 0,
                url)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeOn(Schedulers.io())
                  .subscribe(new Subscriber<CarBaseType>() {
                      @Override
                      public void onCompleted() {
                          CarLogger.e("@@@-onCompleted", "onCompleted");
                      }


                      @Override
                      public void onError(Throwable e) {
                          // Failures are only logged; the view is not told.
                          CarLogger.e("@@@-insert", e.getMessage());
                      }

                      @Override
                      public void onNext(CarBaseType mcarBase) {
                          CarListInsertBean insertBean = (CarListInsertBean) mcarBase;
                          CarLogger.e("@@@-insert", "InsertBean: " + insertBean);
                          if (insertBean != null && mView != null) {
                              mView.onInsertResult(listName_infoid, insertBean, position);
                          }
                      }
                  });
    }

    /**
     * Variant that takes the filter parameters as a JSON string and drops the icon, selectedText
     * and text keys before sending. For example, {"brand":"a","text":"b"} becomes {"brand":"a"}.
     */
    public void requestInsertData(final String listName_infoid, String filterParams, final int position) {

        String url = "https://api.vehicle.example/common/applist/inferences/" + listName_infoid + "/";

        HashMap<String, Object> param = new HashMap<String, Object>();

        // 去掉筛选参数中的icon，selectedText和text字段
        if (!TextUtils.isEmpty(filterParams) && !"{}".equals(filterParams)) {
            try {
                JSONObject jsonObject = new JSONObject(filterParams);
                jsonObject.remove("icon");
                jsonObject.remove("selectedText");
                jsonObject.remove("text");
                param.put("filterParams", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CarHttpApi.requestBaseType(param, new CarListInsertParser(), 0, url)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeOn(Schedulers.io())
                  .subscribe(new Subscriber<CarBaseType>() {
                      @Override
                      public void onCompleted() {
                          CarLogger.e("@@@-onCompleted", "onCompleted");
                      }

                      @Override
                      public void onError(Throwable e) {
                          CarLogger.e("@@@-insert", e.getMessage());
                      }

                      @Override
                      public void onNext(CarBaseType mcarBase) {
                          CarListInsertBean insertBean = (CarListInsertBean) mcarBase;
                          CarLogger.e("@@@-insert", "InsertBean: " + insertBean);
                          if (insertBean != null && mView != null) {
                              mView.onInsertResult(listName_infoid, insertBean, position);
                          }
                      }
                  });

    }


    /**
     * Reads the cached list for listName off the main thread and hands it to onCacheResult. The
     * source emits exactly one value and then completes.
     */
    public void requestCacheData(final Context context, final String listName) {
        mCacheSub = Observable.create(new Observable.OnSubscribe<ListData>() {
                                  @Override
                                  public void call(Subscriber<? super ListData> subscriber) {
                                      // Skips the cache read when the subscriber has already been
                                      // cancelled.
                                      if (subscriber.isUnsubscribed()) return;
                                      subscriber.onNext(CacheUtils.getDataCache(context, listName));
                                      subscriber.onCompleted();
                                  }
                              }
        ).subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new Subscriber<ListData>() {
                                  @Override
                                  public void onCompleted() {
                                      // Releases the subscription once the single value has been
                                      // delivered.
                                      unsubscribe();
                                  }

                                  @Override
                                  public void onError(Throwable e) {
                                      unsubscribe();
                                      if (mView != null) {
                                          mView.onRequestDataFail(e);
                                      }
                                  }

                                  @Override
                                  public void onNext(ListData listData) {
                                      if (mView != null) {
                                          mView.onCacheResult(listData);
                                      }
                                  }
                              });
    }

    /**
     * Loads one page with the blocking getPageInfo call on the io scheduler. Any exception is
     * passed to onError, which reports it through onRequestDataFail.
     */
    public void requestNetData(final String url, final String localName, final HashMap<String, String> params) {
        mNetSub = Observable.create(new Observable.OnSubscribe<CarBaseListBean>() {
                                @Override
                                public void call(Subscriber<? super CarBaseListBean> subscriber) {
                                    // A cancelled subscriber skips the network call entirely.
                                    if (subscriber.isUnsubscribed()) return;
                                    try {
                                        CarBaseListBean bean = CarHttpApi.getPageInfo(url, localName, params);
                                        subscriber.onNext(bean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        subscriber.onError(e);
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<CarBaseListBean>() {
                                @Override
                                public void onCompleted() {
                                    unsubscribe();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Releases the subscription before reporting, then tells the
                                    // view only if it is still attached.
                                    unsubscribe();
                                    if (mView != null) {
                                        mView.onRequestDataFail(e);

                                    }
                                }

                                @Override
                                public void onNext(CarBaseListBean carBaseListBean) {
                                    if (mView != null) {
                                        mView.onNetResult(carBaseListBean);
                                    }
                                }
                            });
    }

    /**
     * Same load as requestNetData, but reported through onFetchResult and onFetchFail and kept in
     * mFetchSub, so onDestroy cancels both kinds.
     */
    public void fetchData(final String url, final String localName, final HashMap<String, String> params) {
        mFetchSub = Observable.create(new Observable.OnSubscribe<CarBaseListBean>() {
                                @Override
                                public void call(Subscriber<? super CarBaseListBean> subscriber) {
                                    if (subscriber.isUnsubscribed()) return;
                                    try {
                                        CarBaseListBean bean = CarHttpApi.getPageInfo(url, localName, params);
                                        subscriber.onNext(bean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        subscriber.onError(e);
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<CarBaseListBean>() {
                                @Override
                                public void onCompleted() {
                                    unsubscribe();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Fetch failures go to onFetchFail rather than
                                    // onRequestDataFail, so the view can tell the two loads apart.
                                    unsubscribe();
                                    if (mView != null) {
                                        mView.onFetchFail(e);
                                    }
                                }

                                @Override
                                public void onNext(CarBaseListBean bean) {
                                    if (mView != null) {
                                        mView.onFetchResult(bean);
                                    }
                                }
                            });
    }
}
