/*
 * Builds the seller phone card on a car detail page and places a call when the card is tapped.
 * onCreateView picks one of two layouts from the constructor's action. It may add an A/B test
 * field to the jump bean's infoLog and write a "carshow" log, then fills name, number, picture and
 * tag from the attached bean. When the bean has no phone number, the card is hidden and null is
 * returned instead of a view. onEvent reuses the log map built there to write a second log, and
 * the CallPhoneManager made on the first tap receives the page's onStart and onDestroy.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.detail.BaseEvent;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.DCarPhoneInfoBean;
import com.dortefen.car.model.DCarShowLogBean;
import com.dortefen.car.utils.CallPhoneManager;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarJsonUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.utils.PushLogManager;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCarPhoneInfoAreaCtrl extends DCtrl {
    public static final String TAG = "com.dortefen.car.controller.DCarPhoneInfoAreaCtrl";

    public static final String TAG_NAME = "phone_info";

    public static final String TAG_NAME_HC = "hc_phone_info";

    private DCarPhoneInfoBean mBean;
    private JumpDetailBean mJumpDetailBean;
    private Context mContext;
    private CallPhoneManager callPhoneManager;
    /**
     * Set through the constructor; only TAG_NAME_HC selects the new layout and the top_call log,
     * and any other value, including null, uses the default layout.
     */
    private String action;

    /**
     * Read from the log params in onCreateView and handed to CallPhoneManager when it is created.
     */
    private String mSidDict = "";


    /**
     * Created only when the A/B logging branch runs; otherwise it stays null and setCarshowlog
     * writes nothing.
     */
    private HashMap logmap;

    public DCarPhoneInfoAreaCtrl() {

    }

    public DCarPhoneInfoAreaCtrl(String action) {
        this.action = action;
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DCarPhoneInfoBean) bean;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap mLogParamsMap) {
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
        // mLogParamsMap is dereferenced here, so it must be non-null; a missing key just yields
        // null.
        mSidDict = (String) mLogParamsMap.get("sidDict");
        View view = null;
        if (TAG_NAME_HC.equals(action)) {
            view = inflate(context, R.layout.car_detail_phone_info_new_layout, parent);
        } else {
            view = inflate(context, R.layout.car_detail_phone_info_layout, parent);
        }

        View ll_phone_info = view.findViewById(R.id.ll_phone_info);
        // Needs a bean with an A/B value and a jump bean with non-empty infoLog JSON.
        if (null != mBean && !TextUtils.isEmpty(mBean.directShowABTest) && mJumpDetailBean != null && !TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
            try {
                JSONObject jsonObject = new JSONObject(mJumpDetailBean.infoLog);
                // Rewrites infoLog itself, so later logs that read it, including the TID lookups,
                // carry the A/B value.
                jsonObject.put("directShowABTest", mBean.directShowABTest);
                mJumpDetailBean.infoLog = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            logmap = new HashMap();
            if (!TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
                try {
                    // carinfolog is sent as a one-element array holding infoLog as converted by
                    // CarJsonUtils.getMapValue.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(CarJsonUtils.getMapValue(mJumpDetailBean.infoLog));
                    logmap.put("carinfolog", jsonArray);

                    String originPageProtocol = PushLogManager.getInstance().getProtocol();
                    if (!TextUtils.isEmpty(originPageProtocol)) {
                        logmap.put("origin", originPageProtocol);
                    }
                    // Any exception while building or writing this log is swallowed, so the card
                    // still renders.
                    CarActionLogUtils.writeActionLogWithTid(context, "detail", "carshow", mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean.infoLog), "-",
                            logmap);
                } catch (Exception e) {

                }
            }
        }
        if (null != mBean && !TextUtils.isEmpty(mBean.phonenum)) {
            ll_phone_info.setVisibility(View.VISIBLE);
            TextView info_text = (TextView) view.findViewById(R.id.tv_info_text);
            TextView info_phone = (TextView) view.findViewById(R.id.tv_info_phone);
            WubaDraweeView phone_pic = (WubaDraweeView) view.findViewById(R.id.phone_pic);
            String name = "";
            // actionBean is a JSON string; username stays empty when the key is absent or parsing
            // fails.
            if (!TextUtils.isEmpty(mBean.actionBean)) {
                try {
                    JSONObject jsonObject = new JSONObject(mBean.actionBean);
                    name = jsonObject.optString("username");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The username is shown only when showName is set; otherwise title is used, and with
            // neither the text view keeps its layout text.
            if (mBean.showName && !TextUtils.isEmpty(name)) {
                info_text.setText(name);
                info_text.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(mBean.title)){
                info_text.setText(mBean.title);
            }


            info_phone.setText(mBean.phonenum);

            if (!TextUtils.isEmpty(mBean.picUrl)) {
                phone_pic.setImageWithDefaultId(UriUtil.parseUri(mBean.picUrl), R.drawable.car_detail_card_head_phone_icon_new);
            }

            // Tag styling runs after the name or title is set, so a tag with its own text replaces
            // that text.
            if (mBean.tag != null) {
                setTagText(mBean.tag, info_text);
            }

            ll_phone_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TAG_NAME_HC.equals(action)) {
                        CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "top_call", mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean.infoLog), "-", null);
                    }
                    // Created on the first tap and reused afterwards, so later taps and the
                    // lifecycle calls share one manager.
                    if (callPhoneManager == null) {
                        callPhoneManager = new CallPhoneManager(context, mSidDict, mJumpDetailBean);
                    }
                    callPhoneManager.phoneClick(mJumpDetailBean.infoID);
                }
            });
        } else {
            // With no phone number the caller gets null instead of a view, so nothing is added for
            // this area.
            ll_phone_info.setVisibility(View.GONE);
            view = null;
        }
        return view;

    }


    /**
     * Handles only event code 1, whose data is cast to DCarShowLogBean.
     */
    public void onEvent(BaseEvent event) {
        if (event.EVENT_ODE == 1) {
            setCarshowlog(event);
        }
    }


    private void setCarshowlog(BaseEvent event) {
        DCarShowLogBean dCarShowLogBean = (DCarShowLogBean) event.getData();
        if (dCarShowLogBean != null && dCarShowLogBean.map != null) {
            // Adds abtest225 to the same map used for carshow and writes carshow2; the key stays
            // in logmap for any later call.
            if (logmap != null && dCarShowLogBean.map.containsKey("abtest225")) {
                logmap.put("abtest225", dCarShowLogBean.map.get("abtest225"));
                CarActionLogUtils.writeActionLogWithTid(mContext, "detail", "carshow2",
                        mJumpDetailBean.full_path, JumpBeanUtils.getTID(mJumpDetailBean.infoLog), "-", logmap);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the first tap there is no manager, so nothing is forwarded.
        if (callPhoneManager != null) {
            callPhoneManager.onStart();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (callPhoneManager != null) {
            callPhoneManager.onDestroy();
        }
    }

    private void setTagText(CarCommonTagBean bean, TextView view) {
        if (bean == null) {
            return;
        }
        // The background is cast to GradientDrawable; a null background skips the shape styling
        // but still applies text colour and text.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        try {
            if (drawable != null) {
                drawable.setCornerRadius(DisplayUtil.dip2px(view.getContext(), 1.5f));
                if (!TextUtils.isEmpty(bean.border_color)) {
                    // The stroke is 1 px wide; Color.parseColor throws on a malformed string, and
                    // the catch below then hides the view.
                    drawable.setStroke(1, Color.parseColor(bean.border_color));
                } else {
                    drawable.setStroke(1, Color.parseColor("#F0F3F8"));
                }

                if (!TextUtils.isEmpty(bean.stroke_color)) {
                    drawable.setColor(Color.parseColor(bean.stroke_color));
                } else {
                    // A missing fill colour falls back to the same default as the border.
                    drawable.setColor(Color.parseColor("#F0F3F8"));
                }
            }
            if (!TextUtils.isEmpty(bean.text_color)) {
                view.setTextColor(Color.parseColor(bean.text_color));
            }
            if (!TextUtils.isEmpty(bean.text)) {
                view.setText(bean.text);
            }
        } catch (Exception e) {
            // Any failure hides the whole text view, including the name or title set earlier.
            view.setVisibility(View.GONE);
        }
    }
}
