/*
 * Chained setters collect the texts, visibilities and listeners into fields, and onCreateView
 * applies them to the views, so they only take effect before the view is built. In the number
 * block, requestCode asks the server for a code and keeps the returned encrypt and responseid
 * values. checkCaptcha later sends those back with the typed number and code, and a passed check
 * reaches the captcha listener on the main thread. One RxJava subscription and one countdown timer
 * serve both steps, and both are dropped in onDestroyView.
 */
package com.dortefen.car.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.network.response.CarAXBCaptchaResponse;
import com.dortefen.car.network.response.CarBaseResponse;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.loginsdk.external.LoginClient;

import java.util.regex.Pattern;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The caller-number dialog of the car detail call button: a title, a line of text, and a block to
 * type the phone's own number and the code sent to it (the privacy number code request and check).
 * A right code hands the number to the captcha listener. The callers set every part before
 * {@link #show()}.
 */
public class CarPhoneCheckDialog extends DialogFragment implements View.OnClickListener {

    public interface MyContentClickListener {
        void onClick(View v, CarPhoneCheckDialog dialog);
    }

    public interface CaptchaCheckedResultListener {
        void onGetResult(CarPhoneCheckDialog dialog, String phoneNumber);
    }

    /**
     * Eleven digits starting with 1, checked after phone() has removed spaces. For example, "123
     * 4567 8901" becomes "12345678901" and matches, while ten digits or a leading 2 do not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Sixty seconds in milliseconds; startCodeWait counts it down one second per tick.
     */
    private static final long CODE_WAIT = 60 * 1000;

    /**
     * Set only by newDialog; show() does nothing while it is null.
     */
    private FragmentManager mFragmentManager;
    /**
     * Sent with the code request, together with the city id from public preferences.
     */
    private String mCateId;
    private String mTitle;
    private String mContent;
    /**
     * setVisiblePhoneLL and setVisiblePhoneET both write this field, which onCreateView applies to
     * the number block. The block stays hidden unless one of them is called.
     */
    private int mPhoneVisibility = View.GONE;
    private int mContentVisibility = View.VISIBLE;
    private int mNegativeVisibility = View.VISIBLE;
    /**
     * When true, the code request carries the login user id; otherwise it sends an empty string.
     */
    private boolean mIsLogined;
    /**
     * The positive button's first enabled state. After that, every edit of either field recomputes
     * it through the watcher.
     */
    private boolean mPositiveEnable = true;
    private MyContentClickListener mContentClickListener;
    private MyContentClickListener mNegativeListener;
    /**
     * When set, it takes over the positive click and the dialog does not call checkCaptcha itself.
     * The listener may call it and show the returned error.
     */
    private MyContentClickListener mPositiveListener;
    private CaptchaCheckedResultListener mCaptchaListener;

    private TextView title_tv;
    private TextView content_tv;
    private LinearLayout phone_ll;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private TextView mGetCodeTv;
    private TextView mPositiveBtn;

    /**
     * Both come from the last successful code request and are sent back with the check.
     * checkCaptcha refuses to send while mEncrypt is empty.
     */
    private String mEncrypt;
    private String mResponseId;
    /**
     * Each new request unsubscribes the previous one first, so at most one is in flight.
     */
    private Subscription mSubscription;
    private CountDownTimer mCodeTimer;

    /**
     * Stores the manager and category in fields. The caller then chains setters and calls show().
     */
    public static CarPhoneCheckDialog newDialog(FragmentManager fragmentManager, String cateId) {
        CarPhoneCheckDialog dialog = new CarPhoneCheckDialog();
        dialog.mFragmentManager = fragmentManager;
        dialog.mCateId = cateId;
        return dialog;
    }

    public CarPhoneCheckDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CarPhoneCheckDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public CarPhoneCheckDialog setVisiblePhoneLL(int visibility) {
        mPhoneVisibility = visibility;
        return this;
    }

    public CarPhoneCheckDialog setVisiblePhoneET(int visibility) {
        mPhoneVisibility = visibility;
        return this;
    }

    public CarPhoneCheckDialog setVisibleContent(int visibility) {
        mContentVisibility = visibility;
        return this;
    }

    public CarPhoneCheckDialog setVisibleNegativeBtn(int visibility) {
        mNegativeVisibility = visibility;
        return this;
    }

    public CarPhoneCheckDialog setIsLogined(boolean isLogined) {
        mIsLogined = isLogined;
        return this;
    }

    public CarPhoneCheckDialog setPositiveButtonEnable(boolean enable) {
        mPositiveEnable = enable;
        return this;
    }

    /** Enables or greys the positive button of the dialog already shown. */
    public void setPositiveButtonEnableImmediate(boolean enable) {
        // Also stored, so a call made before onCreateView still decides the button's first state.
        mPositiveEnable = enable;
        if (mPositiveBtn != null) {
            mPositiveBtn.setEnabled(enable);
        }
    }

    public CarPhoneCheckDialog setContentClickListener(MyContentClickListener listener) {
        mContentClickListener = listener;
        return this;
    }

    public CarPhoneCheckDialog setNegativeButton(MyContentClickListener listener) {
        mNegativeListener = listener;
        return this;
    }

    public CarPhoneCheckDialog setPositiveButton(MyContentClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public CarPhoneCheckDialog setCaptchaListener(CaptchaCheckedResultListener listener) {
        mCaptchaListener = listener;
        return this;
    }

    /**
     * Shows under the tag "CarPhoneCheckDialog" through the manager given to newDialog.
     */
    public void show() {
        if (mFragmentManager != null) {
            show(mFragmentManager, "CarPhoneCheckDialog");
        }
    }

    /**
     * These three getters return null until onCreateView has run.
     */
    public TextView getTitle_tv() {
        return title_tv;
    }

    public TextView getContent_tv() {
        return content_tv;
    }

    public LinearLayout getPhone_ll() {
        return phone_ll;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded rather than shown as a dialog. The
        // title bar is removed before the content is inflated.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.car_phone_check_dialog, container, false);
        title_tv = (TextView) view.findViewById(R.id.title_tv);
        content_tv = (TextView) view.findViewById(R.id.content_tv);
        phone_ll = (LinearLayout) view.findViewById(R.id.phone_ll);
        mPhoneEt = (EditText) view.findViewById(R.id.phone_et);
        mCodeEt = (EditText) view.findViewById(R.id.code_et);
        mGetCodeTv = (TextView) view.findViewById(R.id.get_code_tv);
        mPositiveBtn = (TextView) view.findViewById(R.id.positive_btn);
        TextView negative = (TextView) view.findViewById(R.id.negative_btn);

        title_tv.setText(mTitle);
        content_tv.setText(mContent);
        content_tv.setVisibility(mContentVisibility);
        phone_ll.setVisibility(mPhoneVisibility);
        negative.setVisibility(mNegativeVisibility);
        // Applies the value held at this point; later edits go through the watcher below.
        mPositiveBtn.setEnabled(mPositiveEnable);

        content_tv.setOnClickListener(this);
        negative.setOnClickListener(this);
        mPositiveBtn.setOnClickListener(this);
        mGetCodeTv.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Shared by both fields, so the check is redone after each edit of either one. It
            // overrides whatever setPositiveButtonEnable chose.
            @Override
            public void afterTextChanged(Editable s) {
                // With the number block open, the button waits for a number and a code.
                setPositiveButtonEnableImmediate(PHONE.matcher(phone()).matches() && code().length() > 0);
            }
        };
        mPhoneEt.addTextChangedListener(watcher);
        mCodeEt.addTextChangedListener(watcher);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.content_tv) {
            if (mContentClickListener != null) {
                mContentClickListener.onClick(v, this);
            }
        } else if (id == R.id.negative_btn) {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(v, this);
            }
            // The dialog closes after the negative listener returns.
            dismiss();
        } else if (id == R.id.positive_btn) {
            if (mPositiveListener != null) {
                mPositiveListener.onClick(v, this);
            } else {
                // With no positive listener the dialog checks on its own. An empty return means
                // the request went out, and the result comes later through the captcha listener or
                // a toast.
                String error = checkCaptcha();
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showToast(getActivity(), error);
                }
            }
        } else if (id == R.id.get_code_tv) {
            requestCode();
        }
    }

    /**
     * Checks the typed number and code; when both are there, sends the code check and returns "".
     * Otherwise returns what is wrong.
     */
    public String checkCaptcha() {
        // The checks run in order and return at the first failure: number format, then an empty
        // code, then no code requested yet. The request is sent only after all three pass.
        String phone = phone();
        if (!PHONE.matcher(phone).matches()) {
            return getString(R.string.car_phone_check_wrong_phone);
        }
        if (TextUtils.isEmpty(code())) {
            return getString(R.string.car_phone_check_no_code);
        }
        if (TextUtils.isEmpty(mEncrypt)) {
            return getString(R.string.car_phone_check_get_code_first);
        }
        // Drops any pending request, including an unfinished code request, so only this check's
        // callbacks run.
        unsubscribe();
        mSubscription = CarHttpApi.checkAXBCaptcha(phone, code(), mEncrypt, mResponseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarBaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(getActivity(), getString(R.string.car_phone_check_failed));
                    }

                    @Override
                    public void onNext(CarBaseResponse response) {
                        // Cast to the captcha response type to read code and msg; code 0 counts as
                        // a passed check.
                        CarAXBCaptchaResponse result = (CarAXBCaptchaResponse) response;
                        if (result != null && result.code == 0) {
                            if (mCaptchaListener != null) {
                                // Hands over the number as it was when the check was sent (the
                                // local variable), not the field's current text.
                                mCaptchaListener.onGetResult(CarPhoneCheckDialog.this, phone);
                            }
                        } else {
                            // On failure, shows the server's msg when there is one; otherwise it
                            // shows the generic failure text.
                            ToastUtils.showToast(getActivity(), result == null || TextUtils.isEmpty(result.msg)
                                    ? getString(R.string.car_phone_check_failed) : result.msg);
                        }
                    }
                });
        return "";
    }

    private void requestCode() {
        final String phone = phone();
        if (!PHONE.matcher(phone).matches()) {
            ToastUtils.showToast(getActivity(), getString(R.string.car_phone_check_wrong_phone));
            return;
        }
        String userId = mIsLogined ? LoginClient.getUserID(getActivity()) : "";
        unsubscribe();
        // Greyed before the request so repeated taps cannot start a second one. It is enabled
        // again on an error or a non-zero code. On success it stays grey until the countdown ends.
        mGetCodeTv.setEnabled(false);
        mSubscription = CarHttpApi.getAXBCaptcha(phone, mCateId, PublicPreferencesUtils.getCityId(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarAXBCaptchaResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mGetCodeTv.setEnabled(true);
                        ToastUtils.showToast(getActivity(), getString(R.string.car_phone_check_failed));
                    }

                    @Override
                    public void onNext(CarAXBCaptchaResponse response) {
                        if (response != null && response.code == 0) {
                            // Kept for checkCaptcha; a later successful request replaces them.
                            mEncrypt = response.encrypt;
                            mResponseId = response.responseid;
                            startCodeWait();
                        } else {
                            mGetCodeTv.setEnabled(true);
                            ToastUtils.showToast(getActivity(), response == null || TextUtils.isEmpty(response.msg)
                                    ? getString(R.string.car_phone_check_failed) : response.msg);
                        }
                    }
                });
    }

    /** The code button stays grey with the seconds left until another code may be asked. */
    private void startCodeWait() {
        // Cancels a running countdown so two timers never write the button text at once.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        mCodeTimer = new CountDownTimer(CODE_WAIT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42500 ms left shows 42.
                mGetCodeTv.setText(getString(R.string.car_phone_check_wait, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enables the button that requestCode greyed out.
                mGetCodeTv.setEnabled(true);
                mGetCodeTv.setText(R.string.car_phone_check_get_code);
            }
        };
        mCodeTimer.start();
    }

    private String phone() {
        // Trimmed, with inner spaces removed; empty before the view exists.
        return mPhoneEt == null ? "" : mPhoneEt.getText().toString().trim().replaceAll(" ", "");
    }

    private String code() {
        // Only trimmed; an empty result means no code was typed.
        return mCodeEt == null ? "" : mCodeEt.getText().toString().trim();
    }

    private void unsubscribe() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending request and the countdown, whose callbacks would otherwise still touch
        // this destroyed layout's views.
        unsubscribe();
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
    }
}
