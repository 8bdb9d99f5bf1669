/*
 * Fetches a brand list from the page's meta_url on an io thread. On the main thread it shows an
 * AlertDialog of brand names, then calls the page's JavaScript callback with the chosen brands as
 * a JSON array. Single mode calls back on the first tap. Multiple mode pre-checks the defaults,
 * tracks picks in a shared checked array and calls back only on OK. Nothing happens without a live
 * activity or a meta_url, and a failed load is only logged.
 */
package com.dortefen.subscribe.webactioncontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.subscribe.brandselect.bean.BrandItemBean;
import com.dortefen.subscribe.webactionbean.SubscribeCarBrandSelectBean;
import com.dortefen.subscribe.webactionparser.SubscribeCarBrandSelectParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * subscribe_car_brand_select：订阅页选汽车品牌。品牌表从 meta_url 取（[{id, text, value}]，或包在 data 里），
 * 单选点一项即回调，多选最多 maxCount 个（defaultValues 默认选中），确定后回调
 * callback([{id, text, value}])。
 */
public class SubscribeCarBrandSelectCtrl extends RegisteredActionCtrl<SubscribeCarBrandSelectBean> {

    private static final String TAG = "SubscribeCarBrandSelectCtrl";

    /**
     * One client per controller, reused by each brand load it starts.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public SubscribeCarBrandSelectCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final SubscribeCarBrandSelectBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        if (fragment() == null || fragment().getActivity() == null || TextUtils.isEmpty(bean.meta_url)) {
            return;
        }
        final Context context = fragment().getActivity();
        // Because of defer, loadBrands runs only on subscription, so the blocking HTTP call
        // happens on the io scheduler. Its exception is turned into an error event that reaches
        // onError on the main thread.
        Observable.defer(new Func0<Observable<List<BrandItemBean>>>() {
            @Override
            public Observable<List<BrandItemBean>> call() {
                try {
                    return Observable.just(loadBrands(mClient, bean.meta_url));
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<BrandItemBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "load brands " + bean.meta_url, e);
            }

            @Override
            public void onNext(List<BrandItemBean> brands) {
                // The activity may be gone by the time the list arrives, so it is checked again
                // here. An empty list shows no dialog at all.
                if (fragment() == null || fragment().getActivity() == null || brands.isEmpty()) {
                    return;
                }
                showDialog(context, bean, brands, webView);
            }
        });
    }

    /**
     * Blocking call. A body starting with '[' is parsed as the array itself; otherwise it is
     * parsed as an object whose data field holds the array. Items that are not objects are
     * skipped, and missing fields become empty strings through optString. A non-success status or
     * a missing body throws; a missing data array gives an empty list. The response is closed on
     * every path after execute.
     */
    static List<BrandItemBean> loadBrands(OkHttpClient client, String url) throws Exception {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("brand list http " + response.code());
            }
            String body = response.body().string().trim();
            JSONArray array = body.startsWith("[") ? new JSONArray(body) : new JSONObject(body).optJSONArray("data");
            List<BrandItemBean> brands = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                BrandItemBean brand = new BrandItemBean();
                brand.id = item.optString("id");
                brand.text = item.optString("text");
                brand.value = item.optString("value");
                brands.add(brand);
            }
            return brands;
        } finally {
            response.close();
        }
    }

    private void showDialog(Context context, final SubscribeCarBrandSelectBean bean, final List<BrandItemBean> brands, final WubaWebView webView) {
        String[] names = new String[brands.size()];
        for (int i = 0; i < brands.size(); i++) {
            names[i] = brands.get(i).text;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(bean.title);
        // Any type other than MULTIPLE_TYPE, including null, is handled as single choice, where a
        // tap closes the dialog and calls back with that one brand.
        if (!SubscribeCarBrandSelectBean.MULTIPLE_TYPE.equals(bean.type)) {
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<BrandItemBean> picked = new ArrayList<>();
                    picked.add(brands.get(which));
                    callback(bean, webView, picked);
                }
            });
            builder.show();
            return;
        }
        // The dialog keeps this array in step with the user's taps before calling the listener.
        // The limit check and the OK handler both read it.
        final boolean[] checked = new boolean[brands.size()];
        for (int i = 0; i < brands.size(); i++) {
            checked[i] = isDefault(bean, brands.get(i));
        }
        // Zero, whether given or from an unparseable value, disables the limit.
        final int max = parseMax(bean.maxCount);
        builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The tap is already recorded in checked, so a count above max means this tap went
                // one over. Example: max 3 with three boxes checked; a fourth tap makes the count
                // 4 and is undone in both the array and the list view.
                if (isChecked && max > 0 && count(checked) > max) {
                    // 超过 maxCount：这次勾选不算
                    checked[which] = false;
                    ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picks are sent in the dialog's list order, not in the order they were tapped.
                List<BrandItemBean> picked = new ArrayList<>();
                for (int i = 0; i < brands.size(); i++) {
                    if (checked[i]) {
                        picked.add(brands.get(i));
                    }
                }
                callback(bean, webView, picked);
            }
        });
        builder.show();
    }

    /**
     * A brand is pre-checked when any default has the same id; text and value are not compared.
     */
    private static boolean isDefault(SubscribeCarBrandSelectBean bean, BrandItemBean brand) {
        if (bean.defaultValues == null) {
            return false;
        }
        for (BrandItemBean d : bean.defaultValues) {
            if (TextUtils.equals(d.id, brand.id)) {
                return true;
            }
        }
        return false;
    }

    private static int count(boolean[] checked) {
        int n = 0;
        for (boolean c : checked) {
            if (c) {
                n++;
            }
        }
        return n;
    }

    private static int parseMax(String maxCount) {
        try {
            return Integer.parseInt(maxCount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void callback(SubscribeCarBrandSelectBean bean, WubaWebView webView, List<BrandItemBean> picked) {
        // No callback name, or a web view that is null or recycled, means there is nowhere to
        // deliver the result, so it is dropped.
        if (TextUtils.isEmpty(bean.callback) || webView == null || webView.isRecycled()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (BrandItemBean brand : picked) {
            JSONObject item = new JSONObject();
            try {
                item.put("id", brand.id == null ? "" : brand.id);
                item.put("text", brand.text == null ? "" : brand.text);
                item.put("value", brand.value == null ? "" : brand.value);
            } catch (Exception ignored) {
                // string values always fit
            }
            array.put(item);
        }
        // The array's JSON text becomes the single argument of a call to the page's callback
        // function.
        webView.directLoadUrl("javascript:" + bean.callback + "(" + array + ")");
    }

    @Override
    public Class getActionParserClass(String action) {
        return SubscribeCarBrandSelectParser.class;
    }
}
