/*
 * Builds the parameters for each server call from the Order's fields and device info. Each call is
 * sent through PayApi with the shared tag and the presenter's callback. The action string passed
 * with each call is the one the presenter's callback branches on. Most calls start from
 * buildBaseParams; the entrust call assembles its own set.
 */
package com.telnetor.sdk.logic.contract;

import android.text.TextUtils;

import com.telnetor.sdk.core.api.PayApi;
import com.telnetor.sdk.net.RequestParams;
import com.telnetor.sdk.net.callback.BasePresenter2;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.utils.DeviceInfo;

public class ContractRequester {

    private String tag;
    private BasePresenter2 callback;


    public ContractRequester(String tag, BasePresenter2 presenter) {
        this.tag = tag;
        this.callback = presenter;
    }


    /**
     * Used only for pappay/contractorder. sdkChannelId reads the channelId that the presenter
     * stores after getchannelinfo, so this must run after that step.
     */
    private RequestParams addOrderParams(RequestParams params, Order order) {

        // 订单信息
        params.addString("orderId", order.getParameter("orderId"));
        params.addString("accountType", order.getParameter("accountType"));
        params.addString("orderMoney", order.getParameter("orderMoney"));
        params.addString("sdkChannelId", order.getParameter("channelId"));
        params.addString("cityId", order.getParameter("cityId"));
        // The order stores these under lowercase keys, and they are sent under camel-case names.
        params.addString("startTime", order.getParameter("starttime"));
        params.addString("endTime", order.getParameter("endtime"));
        params.addString("payFrom", order.getParameter("payfrom"));
        params.addString("productName", order.getParameter("productName"));
        params.addString("productDesc", order.getParameter("productDesc"));
        params.addString("notifyUrl", order.getParameter("notifyUrl"));
        params.addString("sign", order.getParameter("sign"));

        // limitPay is the only order field left out when empty.
        if (!TextUtils.isEmpty(order.getParameter("limitPay"))) {
            params.addString("limitPay", order.getParameter("limitPay"));
        }
        params.addString("extensionInfo", order.getParameter("extensionInfo"));
        params.addString("tradeType", "APP");

        params.addString("planId", order.getParameter("planId"));
        params.addString("contractCode", order.getParameter("contractCode"));
        params.addString("accountName", order.getParameter("accountName"));
        params.addString("contractNotifyUrl", order.getParameter("contractNotifyUrl"));
        return params;
    }

    private String getPageType() {
        // Sent as pageType with every request built by buildBaseParams.
        return "18";
    }


    /**
     * Identity, signature and device fields shared by the channel info, contract order, query
     * entrust and get order requests.
     */
    private RequestParams buildBaseParams(Order order) {
        RequestParams baseParam = new RequestParams();
        baseParam.addString("userId", order.getParameter("buyAccountId"));
        baseParam.addString("merId", order.getParameter("merid"));
        baseParam.addString("timeStamp", order.getParameter("timeStamp"));
        baseParam.addString("nonceStr", order.getParameter("nonceStr"));
        baseParam.addString("baseSign", order.getParameter("baseSign"));
        baseParam.addString("sdkFrom", "1");
        baseParam.addString("merchantFrom", order.getParameter("merchantFrom"));
        baseParam.addString("platFrom", "app");
        baseParam.addString("systemType", "1");
        baseParam.addString("appPackageName", DeviceInfo.getPackageName());
        baseParam.addString("appVersionName", DeviceInfo.getVersionName());
        baseParam.addString("appVersionCode", DeviceInfo.getVersionCode());
        // Manufacturer and model are joined with no separator and spaces become underscores; for
        // example, "Acme" + "X 7" gives "AcmeX_7". An empty result is sent as "unknown".
        String phoneType = DeviceInfo.getManufacturer() + DeviceInfo.getModel();
        if (!TextUtils.isEmpty(phoneType)) {
            phoneType = phoneType.replace(" ", "_");
        } else {
            phoneType = "unknown";
        }
        baseParam.addString("phoneType", phoneType);
        baseParam.addString("systemVersion", DeviceInfo.getSystemVersion());
        baseParam.addString("pageType", getPageType());
        return baseParam;
    }

    void requestChannelInfo(Order order) {

        RequestParams baseParam = buildBaseParams(order);


        PayApi.getInstance().getChannelInfo("getchannelinfo", tag, baseParam, callback);
    }


    void requestContractOrder(Order order) {
        RequestParams baseParam = buildBaseParams(order);
        baseParam = addOrderParams(baseParam, order);
        PayApi.getInstance().contractOrder("pappay/contractorder", tag, baseParam, callback);
    }


    void requestEntrust(Order order) {
        //获取手动签约支付参数
        RequestParams entrustParams = new RequestParams();
        entrustParams.addString("sdkChannelId", order.getParameter("channelId"));
        entrustParams.addString("merId", order.getParameter("merid"));
        entrustParams.addString("planId", order.getParameter("planId"));
        entrustParams.addString("contractCode", order.getParameter("contractCode"));
        entrustParams.addString("accountName", order.getParameter("accountName"));
        entrustParams.addString("notifyUrl", order.getParameter("notifyUrl"));
        entrustParams.addString("sign", order.getParameter("sign"));

        entrustParams.addString("userId", order.getParameter("buyAccountId"));
        entrustParams.addString("timeStamp", order.getParameter("timeStamp"));
        entrustParams.addString("nonceStr", order.getParameter("nonceStr"));
        entrustParams.addString("baseSign", order.getParameter("baseSign"));

        //是否返回app
        entrustParams.addString("returnApp", order.getParameter("returnApp"));

        // The same v1–v3 values are sent again by requestQueryEntrust to check the result.
        entrustParams.addString("v1", order.getParameter("v1"));
        entrustParams.addString("v2", order.getParameter("v2"));
        entrustParams.addString("v3", order.getParameter("v3"));
        entrustParams.addString("platfrom", "app");


        entrustParams.addString("sdkFrom", "1");
        entrustParams.addString("systemType", "1");
        entrustParams.addString("appPackageName", DeviceInfo.getPackageName());
        entrustParams.addString("appVersionName", DeviceInfo.getVersionName());
        entrustParams.addString("appVersionCode", DeviceInfo.getVersionCode());
        String phoneType = DeviceInfo.getManufacturer() + DeviceInfo.getModel();
        if (!TextUtils.isEmpty(phoneType)) {
            phoneType = phoneType.replace(" ", "_");
        } else {
            phoneType = "unknown";
        }
        entrustParams.addString("phoneType", phoneType);
        entrustParams.addString("systemVersion", DeviceInfo.getSystemVersion());

        PayApi.getInstance().entrust("entrust", tag, entrustParams, callback);
    }


    void requestQueryEntrust(Order order) {
        RequestParams baseParam = buildBaseParams(order);
        //查询签约结果所需参数
        baseParam.addString("v1", order.getParameter("v1"));
        baseParam.addString("v2", order.getParameter("v2"));
        baseParam.addString("v3", order.getParameter("v3"));
        baseParam.addString("planId", order.getParameter("planId"));
        // This request sends the channel as channelId; the entrust and contract-order requests use
        // sdkChannelId.
        baseParam.addString("channelId", order.getParameter("channelId"));
        baseParam.addString("contractCode", order.getParameter("contractCode"));
        PayApi.getInstance().queryEntrust("queryentrust", tag, baseParam, callback);
    }


    void requestOrder(Order order) {
        RequestParams params = buildBaseParams(order);
        // payId is only set once the contract order response has arrived.
        params.addString("payId", order.getParameter("payid"));
        params.addString("planId", order.getParameter("planId"));
        params.addString("channelId", order.getParameter("channelId"));
        params.addString("contractCode", order.getParameter("contractCode"));
        PayApi.getInstance().getOrder("getorder", tag, params, callback);
    }
}
