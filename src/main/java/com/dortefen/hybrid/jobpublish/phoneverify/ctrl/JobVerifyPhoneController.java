/*
 * Hosts a two-step phone-verification dialog. It builds the TransitionDialog and places a
 * phone-number page and a verify-code page in a view switcher. Both page controllers share one
 * handler. They post MSG_GO_TO_VERIFY_CODE or MSG_BACK_TO_PHONE_NUM with the phone number, and the
 * handler slides the switcher, hides one page and shows the other. MSG_VERIFY_STATE forwards the
 * final VerifyPhoneState to the registered listener.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.ctrl;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.beans.CommonPhoneVerifyBean;
import com.dortefen.hybrid.publish.phone.VerifyPhoneState;
import com.dortefen.views.ScrollerViewSwitcher;
import com.dortefen.views.TransitionDialog;

public class JobVerifyPhoneController {
    public static final int MSG_GO_TO_VERIFY_CODE = 1;
    public static final int MSG_BACK_TO_PHONE_NUM = 2;
    public static final int MSG_VERIFY_STATE = 3;
    public static final int MSG_JOB_VERIFY_STATE = 4;

    private Context mContext;
    private TransitionDialog mDialog;
    private ScrollerViewSwitcher mViewSwitcher;
    private JobPhoneNumInputController mPhoneNumController;
    private JobVerifyCodeInputController mVeriryCodeController;
    private VerifyStateListener mListener;

    /**
     * Created as a field initializer, so it already exists when initView passes it to both page
     * controllers.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return false;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_GO_TO_VERIFY_CODE:
                    // The message object must be the phone number string. Showing the code page
                    // may send a new code, depending on the number and the time of the last send.
                    String phoneNum = (String) message.obj;
                    mViewSwitcher.showNext();
                    mPhoneNumController.hide();
                    mVeriryCodeController.show(phoneNum);
                    break;
                case MSG_BACK_TO_PHONE_NUM:
                    String num = (String) message.obj;
                    mViewSwitcher.showPrevious();
                    mVeriryCodeController.hide();
                    mPhoneNumController.show(num);
                    break;
                case MSG_VERIFY_STATE:
                    VerifyPhoneState result = (VerifyPhoneState) message.obj;
                    // With no listener registered, the result is dropped.
                    if (mListener != null) {
                        mListener.onResult(result);
                    }
                    break;
            }
        }
    };

    public JobVerifyPhoneController(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        mDialog = new TransitionDialog(mContext, R.style.Theme_Dialog_Generic);
        Animation inAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        Animation outAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
        mDialog.setBackgroundTransition(inAnim, outAnim);
        mDialog.setContentView(R.layout.publish_verify_phone_layout);
        // An empty click listener makes the content clickable, so taps inside it are consumed
        // there and do not reach the background view, whose listener cancels.
        mDialog.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mViewSwitcher = (ScrollerViewSwitcher) mDialog.findViewById(R.id.view_switcher);
        mViewSwitcher.setDuration(1000);

        // Both controllers look up views in the dialog, so they must be created after
        // setContentView.
        mPhoneNumController = new JobPhoneNumInputController(mDialog, mHandler);

        mVeriryCodeController = new JobVerifyCodeInputController(mDialog, mHandler);
    }

    /**
     * A null bean is ignored. Both controllers receive the bean before any show call because they
     * read it. Every call resets the dialog to the phone-number page, even if the dialog is
     * already showing.
     */
    public void show(CommonPhoneVerifyBean bean) {
        if (null == bean) {
            return;
        }
        ActionLogUtils.writeActionLogNC(mContext, "newpost", "phoneinput", bean.getCateId());
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

        mPhoneNumController.attachData(bean);
        mVeriryCodeController.attachData(bean);

        // position to the PhoneNumInputController.
        mPhoneNumController.show(bean.getDefaultPhoneNum());
        mViewSwitcher.showPrevious();
        mVeriryCodeController.hide();
    }

    public void setVerifyStateListener(VerifyStateListener listener) {
        mListener = listener;
    }

    public interface VerifyStateListener {
        void onResult(VerifyPhoneState result);
    }

}
