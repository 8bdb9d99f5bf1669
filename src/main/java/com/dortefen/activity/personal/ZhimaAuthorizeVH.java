/*
 * Drives one authorization-choice row built from AuthorizeStateBean.ZhimaItemBean data. createView
 * inflates the row and keeps the fragment and its activity; bindData copies title, state, action
 * and type into fields and styles the button and image. onClick reads those fields: an authorized
 * "zhima" row ignores taps, and any other row needs state 1 or a bound phone before it jumps to
 * its action or asks the server for the authorize count. Without a bound phone it launches
 * login-client binding, and mLoginCallback resumes the flow afterwards. Network and callback
 * results are dropped once isActivityFinished reports the activity gone.
 */
package com.dortefen.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dortefen.AppApi;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.mainframe.R;
import com.dortefen.model.AuthorizeStateBean;
import com.dortefen.model.ZhimaAuthorizeNumBean;
import com.dortefen.rx.utils.RxUtils;

import java.lang.reflect.Field;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ZhimaAuthorizeVH implements AuthorizeVH<AuthorizeStateBean.ZhimaItemBean>, View.OnClickListener {

    private ImageView imageView;

    private TextView title;

    /**
     * The fragment's activity, used for logging, toasts, jumps and the liveness check.
     */
    private Context mContext;

    private View mItemView;

    /**
     * A value of 1 means already authorized; it blocks taps on "zhima" rows and skips the phone
     * check for others.
     */
    private int mAuthState;

    private String mType;

    private TextView button;

    /**
     * Jump target for the row; when null, a tap requests the authorize count instead.
     */
    private String mAction;

    private Fragment mFragment;

    @Override
    public View createView(AuthorizeStateBean.ZhimaItemBean data, Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        mFragment = fragment;
        mContext = fragment.getActivity();
        View convertView = inflater.inflate(R.layout.authorize_state_zhima_item_layout, container, false);
        mItemView = convertView.findViewById(R.id.item);
        imageView = convertView.findViewById(R.id.image);
        title = convertView.findViewById(R.id.title);
        button = convertView.findViewById(R.id.button);
        mItemView.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void bindData(AuthorizeStateBean.ZhimaItemBean data, int position) {
        if (data == null) {
            // Null data leaves the views and fields from the previous binding unchanged.
            return;
        }
        ActionLogUtils.writeActionLogNC(mContext, "chooseenter", "show", "Anroid");
        title.setText(data.title);
        mAuthState = data.authState;
        mAction = data.action;
        mType = data.type;
        String btnText = data.btnText;
        String btnColor = data.btnColor;
        String imageDefault = data.imageDefault;
        String imageUrl = data.imageUrl;
        if (!TextUtils.isEmpty(btnColor)) {
            // Color.parseColor throws IllegalArgumentException for an unparseable value such as
            // "#12".
            button.setBackgroundColor(Color.parseColor(btnColor));
        }
        if (!TextUtils.isEmpty(btnText)) {
            button.setText(btnText);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // A remote URL takes precedence over imageDefault, and the cast requires the layout's
            // image view to be a WubaDraweeView.
            WubaDraweeView draweeView = (WubaDraweeView) imageView;
            draweeView.setNoFrequentImageURI(UriUtil.parseUri(data.imageUrl));
        } else if (!TextUtils.isEmpty(imageDefault)) {
            int iconResId = getIconResId(imageDefault);
            imageView.setImageResource(iconResId);
        }
    }

    // Resolves a drawable by field name, falling back to the default head icon.
    private Integer getIconResId(String value) {
        int resId = R.drawable.zhima_authorize_head_icon;
        try {
            // The field is static, so getInt takes a null receiver; any of the three caught
            // exceptions leaves the default icon, and callers pass only non-empty names.
            Class c = R.drawable.class;
            Field f = c.getField(value);
            resId = f.getInt(null);
        } catch (SecurityException e) {

        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
        return resId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item) {
            // Only "zhima" rows are blocked when authorized; an authorized "frrz" row still goes
            // on.
            if (1 == mAuthState && "zhima".equals(mType)) {
                return;
            }
            if ("zhima".equals(mType)) {
                ActionLogUtils.writeActionLogNC(mContext, "chooseenter", "buttonclick", "Anroid", "1");
            } else if ("frrz".equals(mType)) {
                ActionLogUtils.writeActionLogNC(mContext, "choosecorporationface", "buttonclick", "Anroid", "8");
            }
            // Example: an "frrz" row with state 1 and a non-null action jumps straight away, even
            // with no bound phone.
            if (1 == mAuthState || LoginClient.isPhoneBound(mContext)) {
                if (mAction != null) {
                    PageTransferManager.jump(mContext, mAction);
                } else {
                    requestAuthorizeNum();
                }
            } else {
                ActionLogUtils.writeActionLogNC(mContext, "boundphone", "jump");
                // The callback is registered before launching, so the outcome of the binding
                // screen reaches mLoginCallback.
                LoginClient.register(mLoginCallback);
                LoginClient.launch(mContext, 3);
            }
        }
    }

    /**
     * Reads mType and mAction when it is called, so it acts on the values from the latest
     * bindData. After a successful bind, "zhima" requests the count and "frrz" jumps to the
     * action.
     */
    private SimpleLoginCallback mLoginCallback = new SimpleLoginCallback() {

        @Override
        public void onBindPhoneFinished(boolean success, String msg) {
            if (isActivityFinished(mContext)) {
                return;
            }
            ShadowToast.show(Toast.makeText(mContext, msg, Toast.LENGTH_LONG));
            if (success) {
                if ("zhima".equals(mType)) {
                    requestAuthorizeNum();
                }
                if ("frrz".equals(mType)) {
                    PageTransferManager.jump(mContext, mAction);
                }
            }
        }
    };

    private Subscription mSubscription;

    private void requestAuthorizeNum() {
        // Cancelling the earlier subscription leaves only the latest request active when the row
        // is tapped repeatedly.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        // Results are observed on the main thread because they show toasts and start an activity.
        mSubscription = AppApi.rxRequestZhimaAuthorizeNum().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ZhimaAuthorizeNumBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isActivityFinished(mContext)) {
                            return;
                        }
                        ShadowToast.show(Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG));
                    }

                    @Override
                    public void onNext(ZhimaAuthorizeNumBean bean) {
                        if (isActivityFinished(mContext)) {
                            return;
                        }
                        // Status 0 means success; isBeyond then shows the server's word instead of
                        // starting authorization.
                        if (bean != null && bean.status == 0) {
                            if (bean.isBeyond) {
                                ShadowToast.show(Toast.makeText(mContext, bean.word, Toast.LENGTH_LONG));
                            } else {
                                ZhimaAuthorizeActivity.startZhimaAuth(mFragment);
                            }
                        } else {
                            // Example: status 1 with an empty msg shows the same fixed fallback
                            // text as onError.
                            String msg = (bean == null || TextUtils.isEmpty(bean.msg)) ? "请求失败" : bean.msg;
                            ShadowToast.show(Toast.makeText(mContext, msg, Toast.LENGTH_LONG));
                        }
                    }
                });
    }

    private boolean isActivityFinished(Context context) {
        // A null context counts as finished; isDestroyed is checked only for BaseFragmentActivity,
        // isFinishing for any Activity, and any non-activity context returns false.
        if (context == null) {
            return true;
        }
        if (context instanceof BaseFragmentActivity && ((BaseFragmentActivity) context).isDestroyed()) {
            return true;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }

}
