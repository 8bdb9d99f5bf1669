/*
 * Supports phone calls from the detail page: it shows a centered no-network toast, and it builds
 * RxJava Observables that fetch the tel data and the verification-code image. Both getTel
 * overloads first emit the user id on an io thread, then flatMap it into CarHttpApi.getDetailTel
 * along with the device id and the isganji flag. The newer overload also forwards a parameter map.
 * getAuthImg loads a single bitmap for authImgId on an io thread. The methods share no state, and
 * no work starts until a caller subscribes.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.car.R;
import com.dortefen.car.model.DGetTelBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 详情页 打电话帮组类
 *
 */
public class DetailCallUtil {
    /**
     * Inflates the tel-toast layout, puts the no-network string into its tip view, centers it for
     * a short duration, and hands it to ShadowToast rather than calling show on the toast
     * directly.
     */
    public static void showNoNetWorkToast(Context context) {
        Toast toast = new Toast(context);
        View tipWindow =
                LayoutInflater.from(context).inflate(R.layout.car_detail_400_tel_toast_layout, null);
        TextView tip = tipWindow.findViewById(R.id.tip);
        tip.setText(R.string.car_no_net_tip);
        toast.setView(tipWindow);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        ShadowToast.show(toast);
    }

    /**
     * Nothing runs until subscription. subscribeOn applies to the create source, so the uid lookup
     * runs on an io thread, and the flatMap body then runs on that same thread, off the caller's
     * thread. This overload differs from the deprecated one only in passing pramsMap through to
     * getDetailTel.
     */
    public static Observable<DGetTelBean> getTel(final Context context, final String infoId,
                                               final String sourceKey, final String authImgId,
                                               final String verifycode, final String action,
                                               final String infolog, final String recomlog,
                                               final String callerNumber, final String laiyuan,final Map<String, Object> pramsMap) {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // "0" is the uid sent for a user who is not logged in; a logged-in user gets the
                // stored id instead.
                String uid = "0";

                if (LoginPreferenceUtils.isLogin()) {
                    uid = LoginPreferenceUtils.getUserId();
                }
                // If the subscriber has already unsubscribed, nothing is emitted, so flatMap never
                // runs and no request is built.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(uid);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<DGetTelBean>>() {
                    @Override
                    public Observable<DGetTelBean> call(String uid) {
                        String deviceId = DeviceInfoUtils.getDeviceId(context);
                        boolean isganji = false;
                        // isganji is true only when context is non-null and its package name
                        // equals the car_ganji_package_name string resource. A null context or any
                        // other package gives false.
                        if (context!=null&&context.getResources().getString(R.string.car_ganji_package_name)
                                .equals(context.getPackageName())) {
                            isganji = true;
                        } else {
                            isganji = false;
                        }
                        // The Observable from getDetailTel becomes the result stream, so its value
                        // or error reaches the subscriber unchanged.
                        return CarHttpApi.getDetailTel(deviceId, infoId, uid, sourceKey, authImgId,
                                verifycode, action, infolog, recomlog, callerNumber, laiyuan,isganji,pramsMap);
                    }
                });
    }


    /**
     * 获取拨号接口数据
     *
     * @param context
     * @param infoId         详情id
     * @param sourceKey      详情中 伪码字段
     * @param authImgId      详情中图形验证码字段
     * @param verifycode     用户输入校验码
     * @param action         详情中 400电话字段
     * @param infolog        列表页插入的infolog字段
     * @param recomlog       推荐频道插入的recomlog字段
     * @param callerNumber   用户输入的手机号码
     * @param laiyuan        详情中 laiyuan字段
     * @return
     */
    @Deprecated
    public static Observable<DGetTelBean> getTel(final Context context, final String infoId,
                                               final String sourceKey, final String authImgId,
                                               final String verifycode, final String action,
                                               final String infolog, final String recomlog,
                                               final String callerNumber, final String laiyuan) {

        // Same chain as the overload above, but the getDetailTel call takes no parameter map.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String uid = "0";

                if (LoginPreferenceUtils.isLogin()) {
                    uid = LoginPreferenceUtils.getUserId();
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(uid);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<DGetTelBean>>() {
                    @Override
                    public Observable<DGetTelBean> call(String uid) {
                        String deviceId = DeviceInfoUtils.getDeviceId(context);
                        boolean isganji = false;
                        if (context!=null&&context.getResources().getString(R.string.car_ganji_package_name)
                                .equals(context.getPackageName())) {
                            isganji = true;
                        } else {
                            isganji = false;
                        }
                        return CarHttpApi.getDetailTel(deviceId, infoId, uid, sourceKey, authImgId,
                                verifycode, action, infolog, recomlog, callerNumber, laiyuan,isganji);
                    }
                });
    }


    /**
     * 获取验证码接口图片
     *
     * @param authImgId 服务器给的验证码字段 authImgId
     * @return
     */
    public static Observable<Bitmap> getAuthImg(final String authImgId) {

        // Appends authImgId to the query unencoded; a null id becomes the text "null". The loader
        // is called synchronously on the io thread, and whatever bitmap it returns is emitted as
        // the only value.
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                String url = "https://cheapi.example/api/phone/verifycode/pic?responseId=" + authImgId;
                Bitmap cacheBitmap = ImageLoaderUtils.getInstance().requestResources(UriUtil.parseUri(url), false);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(cacheBitmap);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());

    }
}
