/*
 * Opens VinConfimActivity from a hybrid action and returns the recognised vehicle data to the
 * page. dealActionInUIThread remembers the action's callback name and starts the activity through
 * the fragment with the whole bean as an extra. onActivityResult copies the result extras into a
 * JSON object and calls the remembered callback. Result code 13 shows a permission dialog instead.
 * The callback field holds only the latest action's name, so overlapping scans all answer the last
 * one.
 */
package com.dortefen.car.hybrid.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.activity.publish.scan.VinConfimActivity;
import com.dortefen.car.hybrid.beans.CarScanVinActionBean;
import com.dortefen.car.hybrid.parser.CarScanVinParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.grant.PermissionsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid入口跳转扫码页面
 */
public class CarScanVinCtrl extends RegisteredActionCtrl<CarScanVinActionBean> {

    private Dialog mCameraExceptionDialog;
    /**
     * Lets onActivityResult recognise the result of the scan started here.
     */
    public static final int REQUEST_SCAN_CODE = 0x63;
    /**
     * Extra keys read from the result intent. The JSON sent to the page uses the same strings as
     * its field names.
     */
    public static final String VIBSHIBIE = "vinshibie";
    public static final String CHEPAISHIBIE = "chepaihaoshibie";
    public static final String CHEPAIQUEREN = "chepaiqueren";
    public static final String VIN = "vin";
    public static final String PIC = "vinpic";
    private String callback;

    public CarScanVinCtrl(CommonWebDelegate mDelegate) {
        super(mDelegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        return CarScanVinParser.class;
    }

    @Override
    public void dealActionInUIThread(CarScanVinActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        if (actionBean != null) {
            callback = actionBean.getCallback();
            Bundle bundle = new Bundle();
            bundle.putSerializable("car_scan_vin", actionBean);
            Intent intent = new Intent(webView.getContext(), VinConfimActivity.class);
            intent.putExtras(bundle);
            // Starting through the fragment routes the result back to this controller's
            // onActivityResult.
            fragment().startActivityForResult(intent, REQUEST_SCAN_CODE);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent, WubaWebView webView) {
        // Only a successful result for this request code is reported. A missing extra is null, and
        // JSONObject.put with a null value removes that key, so absent fields are simply missing
        // from the object.
        if (requestCode == REQUEST_SCAN_CODE && resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                return false;
            }
            String vibShibie = intent.getStringExtra(VIBSHIBIE);
            String vin = intent.getStringExtra(VIN);
            String chepaiShibie = intent.getStringExtra(CHEPAISHIBIE);
            String chepaiQueren = intent.getStringExtra(CHEPAIQUEREN);
            String picUrl = intent.getStringExtra(PIC);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("vin", vin);
                jsonObject.put("vinshibie", vibShibie);
                jsonObject.put("chepaihaoshibie", chepaiShibie);
                jsonObject.put("chepaiqueren", chepaiQueren);
                jsonObject.put("vinpic", picUrl);
                // With no remembered callback the JSON is built but nothing is sent.
                if (!TextUtils.isEmpty(callback)) {
                    LOGGER.d("javascript:"+callback+"("+jsonObject.toString()+")");
                    webView.directLoadUrl("javascript:"+callback+"("+jsonObject.toString()+")");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (resultCode == 13) {
            showCameraExceptionDialog();
        }
        // Always returns false, even after answering the page.
        return false;
    }

    private void showCameraExceptionDialog() {//权限被拒绝
        // Reuses a stored dialog when one exists. Otherwise it builds and shows a fresh
        // RECORDVIDEO-style PermissionsDialog each time, and does nothing once the fragment or its
        // context is gone.
        if (mCameraExceptionDialog != null) {
            mCameraExceptionDialog.show();
        } else {
            if (fragment() == null || fragment().getContext() == null) {
                return;
            }
            PermissionsDialog permissionsDialog = new PermissionsDialog(fragment().getContext(), PermissionsDialog.PermissionsStyle.RECORDVIDEO);
            permissionsDialog.show();
        }
    }

    @Override
    public void onDestroy() {
    }
}
