/*
 * Builds a car's detail page from three ux requests keyed by the car_id extra. requestUxDetail
 * fetches the basic info, and only once that answer parses does showRows build the list and the
 * picture and maintenance requests start. All of these share mDetailsPageDataSet, which the
 * adapter also receives. Every answer goes through parseData, which returns null unless code is
 * 200 and data is present. A failed basic-info answer falls back to goContinue, while failed
 * follow-up requests leave their rows as they are.
 */
package com.dortefen.car.youxin.cardetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarBigImageActivity;
import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.controller.DCarCardHeadAreaCtrl;
import com.dortefen.car.controller.DGradientTopBarCtrl;
import com.dortefen.car.detail.BaseEvent;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.TransferBeanUtils;
import com.dortefen.car.youxin.bean.DetailCarViewBean;
import com.dortefen.car.youxin.bean.DetailModulePicBean;
import com.dortefen.car.youxin.bean.DetailsPageDataSet;
import com.dortefen.car.youxin.bean.MaintenanceReport_info;
import com.dortefen.car.youxin.bean.Pic_list;
import com.dortefen.car.youxin.cardetails.adapter.VehicleDetailsAdapter;
import com.dortefen.car.youxin.cardetails.viewholder.VehiclePicViewHolder;
import com.dortefen.car.youxin.gloabal.U2Gson;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;
import com.dortefen.views.RequestLoadingWeb;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 优信车源详情页：CarDetailActivity 在服务端答复该车为优信车源（requestIfUX 的 data == 1）时带着 car_id 和原协议打开它。
 * 页面向 ux/basicInfo 要车源详情，列出头图、价格、维保记录和车源图片各栏（图片、维保随后由 ux/piclist、ux/maintenance 补上）；
 * 车源详情要不到时按同一协议展示普通车源详情。分享海报和收藏提示与车源详情页相同。
 */
public class VehicleDetailsActivity extends CarDetailActivity implements View.OnClickListener,
        VehiclePicViewHolder.VehiclePicOnClickListener {

    /** answers of the ux requests: {"code":200,"data":…} like ifUX */
    private static final int CODE_OK = 200;

    /**
     * One instance for the whole page: carId is written before the first request and the bean
     * after it parses, and the adapter reads the same object.
     */
    private final DetailsPageDataSet mDetailsPageDataSet = new DetailsPageDataSet();
    private VehicleDetailsAdapter mVehicleDetailsAdapter;
    private RecyclerView mVehicleDetailsList;

    /**
     * 向 ux/basicInfo 要车源详情：得到后列出各栏，再要图片和维保记录；出错、code 不是 200 或没有 data 时展示普通车源详情。
     */
    public void requestUxDetail() {
        // If the extra is missing, carId is null and is still sent as the infoId value, because
        // HashMap accepts null values.
        final String carId = getIntent().getStringExtra("car_id");
        mDetailsPageDataSet.setCarId(carId);
        CarHttpApi.requestUxDetailData(carParams(carId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onStart() {
                        // Switches to the loading state only when the view is not already in it,
                        // so a running loading state is not restarted.
                        if (mRequestLoadingWeb != null && mRequestLoadingWeb.getStatus() != RequestLoadingWeb.STATUS_IN_LOADING) {
                            mRequestLoadingWeb.statuesToInLoading();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the basic-info request, whether network or otherwise,
                        // leads to goContinue instead of an empty page.
                        goContinue();
                    }

                    @Override
                    public void onNext(String response) {
                        // A null result covers all of these: an empty body, a code other than 200,
                        // missing or JSON-null data, and a parse failure. Each of them falls back
                        // in the same way.
                        DetailCarViewBean detailCarViewBean = parseData(response, DetailCarViewBean.class);
                        if (detailCarViewBean == null) {
                            goContinue();
                            return;
                        }
                        // the bean now holds the server's data (the rows hide their entries while it is 0)
                        detailCarViewBean.setIsCache(1);
                        mDetailsPageDataSet.setDetailCarViewBean(detailCarViewBean);
                        // The adapter is built before the follow-up requests start, so their
                        // answers find it. An answer that arrived with no adapter would be dropped
                        // by its null check.
                        showRows();
                        requestPicLists(carId);
                        requestMaintenance(carId);
                    }
                });
    }

    private void showRows() {
        if (mRequestLoadingWeb != null) {
            mRequestLoadingWeb.statuesToNormal();
        }
        mVehicleDetailsList = findViewById(R.id.content_layout);
        mVehicleDetailsList.setLayoutManager(new LinearLayoutManager(this));
        // The activity itself is passed twice, once for each listener interface it implements.
        mVehicleDetailsAdapter = new VehicleDetailsAdapter(this, mJumpDetailBean, mDetailsPageDataSet, this, this);
        mVehicleDetailsList.setAdapter(mVehicleDetailsAdapter);
    }

    private void requestPicLists(String carId) {
        // A TypeToken is needed because a plain Class cannot carry the list's element type. The
        // anonymous subclass captures ArrayList<DetailModulePicBean> for Gson.
        whenAnswered(CarHttpApi.requestPicLists(carParams(carId)), response -> {
            ArrayList<DetailModulePicBean> modules = parseData(response,
                    new TypeToken<ArrayList<DetailModulePicBean>>() {
                    }.getType());
            // On a null result the picture rows keep whatever they already show.
            if (modules != null && mVehicleDetailsAdapter != null) {
                mVehicleDetailsAdapter.setDetailModulePicBeans(modules);
            }
        });
    }

    private void requestMaintenance(String carId) {
        whenAnswered(CarHttpApi.requestUxDetailMaintenanceData(carParams(carId)), response -> {
            MaintenanceReport_info maintenance = parseData(response, MaintenanceReport_info.class);
            if (maintenance != null && mVehicleDetailsAdapter != null) {
                mVehicleDetailsAdapter.setMaintenance(maintenance);
            }
        });
    }

    /** A row's later request: its answer is read on the main thread; without one the row stays as it is. */
    private static void whenAnswered(Observable<String> request, Action1<String> onAnswer) {
        // The error handler is empty on purpose. In RxJava 1, subscribing without one would raise
        // OnErrorNotImplementedException for a failed request; here the failure is simply
        // swallowed.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onAnswer, error -> {
                });
    }

    private static HashMap<String, String> carParams(String carId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", carId);
        return params;
    }

    /** The "data" of a ux answer as type, or null when the answer is not code 200 with data. */
    private static <T> T parseData(String response, java.lang.reflect.Type type) {
        // A null or empty body gives null without any JSON parsing.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(response);
            // opt returns null when the key is absent and JSONObject.NULL when it is a JSON null,
            // so both cases are checked below.
            Object data = answer.opt("data");
            // For example, {"code":200,"data":null} gives null, {"code":500,"data":{}} gives null,
            // and an answer with no code reads as 0 and also gives null.
            if (answer.optInt("code") != CODE_OK || data == null || data == JSONObject.NULL) {
                return null;
            }
            // toString turns the JSON object or array back into text for Gson, so the same path
            // serves both a Class and a list type.
            return U2Gson.getInstance().fromJson(data.toString(), type);
        } catch (Exception e) {
            // Malformed JSON and a Gson type mismatch both end here and return null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 头图、价格、维保各栏的点击：参数配置、车价分析、首付各打开车源给的页面，图片入口滚到车源图片。
     */
    @Override
    public void onClick(View v) {
        DetailCarViewBean bean = mDetailsPageDataSet.getDetailCarViewBean();
        // The bean and the adapter are set in the same callback, so once the bean is non-null the
        // adapter exists as well.
        if (bean == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_detail_tvh_parameter) {
            jumpUrl(bean.getCar_config_url());
        } else if (id == R.id.tv_detail_vehicledetailprice_analyse) {
            jumpUrl(bean.getPrice_analysis_url());
        } else if (id == R.id.tv_detail_vdpvh_downpayment) {
            jumpUrl(bean.getFinance_url());
        } else if (id == R.id.iv_detail_pic_entry && mVehicleDetailsAdapter.getPicRowsStart() < mVehicleDetailsAdapter.getItemCount()) {
            mVehicleDetailsList.scrollToPosition(mVehicleDetailsAdapter.getPicRowsStart());
        }
    }

    private void jumpUrl(String url) {
        // A null or empty link does nothing.
        if (!TextUtils.isEmpty(url)) {
            PageTransferManager.jump(this, TransferBeanUtils.getTransFromUrl(url, false));
        }
    }

    /**
     * 车源图片行的点击：大图浏览，从点的那张开始。
     */
    @Override
    public void onPicClick(Pic_list pic_list) {
        List<Pic_list> pictures = mVehicleDetailsAdapter.getPicList();
        DCarImageAreaBean imageBean = new DCarImageAreaBean();
        for (Pic_list picture : pictures) {
            DImageAreaBean.PicUrl url = new DImageAreaBean.PicUrl();
            url.smallPic = picture.getPic_src_small();
            url.midPic = picture.getPic_src();
            url.bigPic = picture.getPic_src_big();
            imageBean.imageUrls.add(url);
        }
        // indexOf relies on equals, which Pic_list does not override, so it matches the very same
        // object. When the picture is not found, indexOf gives -1 and max turns it into 0, the
        // first picture.
        imageBean.clickIndex = Math.max(0, pictures.indexOf(pic_list));
        imageBean.infoId = mDetailsPageDataSet.getCarId();
        Intent intent = new Intent(this, CarBigImageActivity.class);
        // The extra is added only when there is a non-empty full path.
        if (mJumpDetailBean != null && !TextUtils.isEmpty(mJumpDetailBean.full_path)) {
            intent.putExtra("fullpath", mJumpDetailBean.full_path);
        }
        // The cast picks the Parcelable overload of putExtra.
        intent.putExtra("imagebean", (Parcelable) imageBean);
        intent.putExtra("jump_detail_bean", mJumpDetailBean);
        startActivity(intent);
    }

    /**
     * 收藏成功后的提示：交给顶部栏（DGradientTopBarCtrl）弹出收藏气泡。
     */
    public void showCollectPop() {
        BaseEvent base = new BaseEvent();
        base.eventCode = 0;
        // The event goes to the top bar's controller through destCtrl and is then passed to
        // onEvent.
        base.destCtrl = getCtrl(DGradientTopBarCtrl.class);
        onEvent(base);
    }

    /**
     * 分享海报的标签部分：车源卡片头部的标签图，没有卡片头部时为 null（海报不拼标签）。
     */
    public Bitmap getTagBitmap() {
        DCarCardHeadAreaCtrl headCtrl = (DCarCardHeadAreaCtrl) getCtrl(DCarCardHeadAreaCtrl.class);
        // Returns null when the page has no card-head controller.
        return headCtrl == null ? null : headCtrl.getShareCardTapsBitmap();
    }

    /**
     * 维保记录里点了第 position 行：记一条点击埋点（行号作参数）。
     */
    public void onMaintenanceItemClick(int position) {
        // An empty path is logged when there is no jump bean, and the row index is sent as the
        // last parameter in text form.
        CarActionLogUtils.writeActionLog(this, "youxindetail", "weibaojiluclick",
                mJumpDetailBean == null ? "" : mJumpDetailBean.full_path, "", null, String.valueOf(position));
    }
}
