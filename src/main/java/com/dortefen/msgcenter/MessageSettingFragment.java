/*
 * Shows one message category's title, description and icon, and lets the user toggle two
 * server-side flags for it: receiving and sticking to top. The category bean comes from the
 * fragment arguments in onAttach, and every later read either guards against it being null or runs
 * inside such a guard. Each switch change sends a request through the app API on an io thread and
 * observes it on the main thread. On error the switch is flipped back, and turning receiving off
 * first needs a confirmation dialog. Any switch event marks the config as changed, which the host
 * activity reads on back, and user actions are written to the action log.
 */
package com.dortefen.msgcenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.home.HomeBaseFragment;
import com.dortefen.mainframe.R;
import com.dortefen.msgcenter.bean.MessageConfigItemBean;
import com.dortefen.msgcenter.bean.MessageReceiveBean;
import com.dortefen.msgcenter.bean.MessageStickTopBean;
import com.dortefen.views.SlipSwitchButton;
import com.dortefen.views.WubaDialog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageSettingFragment extends HomeBaseFragment {

    private View mRootview;

    private WubaDraweeView messageIcon;

    private TextView messageTitle;

    private TextView messageInfo;

    private SlipSwitchButton receiveMessageSwitchBtn;

    private SlipSwitchButton stickTopSwitchBtn;

    /**
     * Each switch keeps at most one live request; a new toggle cancels the previous one before
     * sending.
     */
    private Subscription stickTopSubscription;

    private Subscription receiveMessageSubscription;

    private MessageConfigItemBean mMessageConfigItemBean;

    /**
     * Flags are held and sent as the strings "1" and "0", both in the bean and in requests.
     */
    private final String MSG_SWITCH_ON = "1";

    private final String MSG_SWITCH_OFF = "0";

    /**
     * Built on first use and then reused, so its button listeners always act on this same
     * instance.
     */
    private WubaDialog mUnreceiveMessageDialog;

    /**
     * Set on every switch event, including a receive-off that the user then cancels in the dialog.
     */
    private boolean isMessageConfigChanged;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMessageConfigItemBean = (MessageConfigItemBean) bundle.getSerializable("message");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept; when the view is requested again, the kept view is
        // first detached from its old parent, since a view with a parent cannot be added to a new
        // container.
        if (mRootview == null) {
            mRootview = initView(inflater);
        }
        ViewGroup parent = (ViewGroup) mRootview.getParent();
        if (parent != null) {
            parent.removeView(mRootview);
        }
        // Runs on every view creation and resets both switches from the bean, which toggles never
        // update, so a rebind shows the flags the screen opened with.
        bindViewData();
        return mRootview;
    }

    private View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.home_message_setting_layout, null);
        ((TextView) rootView.findViewById(R.id.title)).setText(generateTitleStr());
        rootView.findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity so its result code for a changed config is set.
                getActivity().onBackPressed();
            }
        });
        messageIcon = rootView.findViewById(R.id.message_photo);
        messageTitle = rootView.findViewById(R.id.message_title);
        messageInfo = rootView.findViewById(R.id.message_info);
        receiveMessageSwitchBtn = rootView.findViewById(R.id.message_receive_switchbtn);
        stickTopSwitchBtn = rootView.findViewById(R.id.message_put_top_switchbtn);


        receiveMessageSwitchBtn.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isChecked) {
                isMessageConfigChanged = true;
                // Only the off direction goes through the confirmation dialog; switching on sends
                // the request straight away.
                if (!isChecked) {
                    // Keep the switch on until the user confirms in the dialog
                    receiveMessageSwitchBtn.setSwitchState(true);
                    showUnreceiveTipDialog();
                }else{
                    // Within this branch isChecked is true, so the value sent here is always "1".
                    String receivable = isChecked ? MSG_SWITCH_ON : MSG_SWITCH_OFF;
                    switchReceiveMessageFlag(receivable);
                }
                // Logged for every tap, including one that only opens the dialog.
                writeActionLogNC("switchclick");
            }
        });
        stickTopSwitchBtn.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isChecked) {
                isMessageConfigChanged = true;
                String stickTop = isChecked ? MSG_SWITCH_ON : MSG_SWITCH_OFF;
                switchStickTopFlag(stickTop);
                writeActionLogNC("topclick");
            }
        });

        return rootView;
    }

    private String generateTitleStr() {
        // Example: a title of "News" gives "News" followed by the suffix string; a null bean or
        // empty title gives just the suffix.
        StringBuffer titlestr = new StringBuffer();
        if (mMessageConfigItemBean != null) {
            if (!TextUtils.isEmpty(mMessageConfigItemBean.title)) {
                titlestr.append(mMessageConfigItemBean.title);
            }
        }
        titlestr.append(getString(R.string.msg_title_setting));
        return titlestr.toString();
    }

    private void bindViewData() {
        if (mMessageConfigItemBean != null) {
            if (!TextUtils.isEmpty(mMessageConfigItemBean.desc)) {
                messageInfo.setText(mMessageConfigItemBean.desc);
            }else{
                messageInfo.setText("");
            }
            if (!TextUtils.isEmpty(mMessageConfigItemBean.title)) {
                messageTitle.setText(mMessageConfigItemBean.title);
            }else{
                messageTitle.setText("");
            }

            // The type's default icon is set as the failure image, so a URL that fails to load
            // still shows it.
            messageIcon.getHierarchy().setFailureImage(getResources().getDrawable(getDetaultMessageIcon()));
            // With no large image URL, the type's default drawable itself is loaded.
            if (TextUtils.isEmpty(mMessageConfigItemBean.imgUrl_l)) {
                messageIcon.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(getDetaultMessageIcon()) , 1);
            } else {
                messageIcon.setResizeOptionsTypeImageURI(UriUtil.parseUri(mMessageConfigItemBean.imgUrl_l), 1);
            }

            // Only the exact string "1" turns the switch on; null, empty, "0" or any other value
            // leaves it off.
            if (!TextUtils.isEmpty(mMessageConfigItemBean.receiveflag) && mMessageConfigItemBean.receiveflag.equals(MSG_SWITCH_ON)) {
                receiveMessageSwitchBtn.setSwitchState(true);
            }else{
                receiveMessageSwitchBtn.setSwitchState(false);
            }
            if (!TextUtils.isEmpty(mMessageConfigItemBean.sticktopflag) && mMessageConfigItemBean.sticktopflag.equals(MSG_SWITCH_ON)) {
                stickTopSwitchBtn.setSwitchState(true);
            }else{
                stickTopSwitchBtn.setSwitchState(false);
            }
        }
    }

    /**
     * The int type is compared as a decimal string: 1, 2 and 5 each get their own drawable, and
     * any other type, such as 3, gets the default head. It reads the bean without a null check,
     * and it is only called from inside bindViewData's non-null branch.
     */
    private int getDetaultMessageIcon() {
        int iconId = R.drawable.im_user_default_head;
        if (TextUtils.equals("" + mMessageConfigItemBean.type, "1")) {
            iconId = R.drawable.message_center_system;
        }else if(TextUtils.equals("" + mMessageConfigItemBean.type, "2")){
            iconId = R.drawable.message_center_tongcheng;
        }else if(TextUtils.equals("" + mMessageConfigItemBean.type, "5")){
            iconId = R.drawable.message_center_guesslike;
        }
        return iconId;
    }

    /**
     * With no bean no request is sent, and the switch stays where the user put it.
     */
    private void switchReceiveMessageFlag(final String receivable){
        if (mMessageConfigItemBean == null) {
            return;
        }
        // Cancelling first stops an older request's error from flipping the switch after a newer
        // toggle.
        unsubscribeMessageReceive();
        receiveMessageSubscription = AppHelper.getAppApi().setMessageReceiveAble(mMessageConfigItemBean.type + "", receivable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageReceiveBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Sets the switch to the opposite of what was requested: a failed "1"
                        // turns it off, a failed "0" turns it back on. Success changes nothing,
                        // because onNext and onCompleted are empty.
                        receiveMessageSwitchBtn.setSwitchState(!MSG_SWITCH_ON.equals(receivable));
                    }

                    @Override
                    public void onNext(MessageReceiveBean messageReceiveBean) {

                    }
                });
    }
    private void switchStickTopFlag(final String stickTop){
        if (mMessageConfigItemBean == null) {
            return;
        }
        unsubscribeStickTop();
        stickTopSubscription = AppHelper.getAppApi().setMessageStickTopAble(mMessageConfigItemBean.type + "", stickTop)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageStickTopBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same revert rule as for receiving: the switch ends opposite to the
                        // requested value.
                        stickTopSwitchBtn.setSwitchState(!MSG_SWITCH_ON.equals(stickTop));
                    }

                    @Override
                    public void onNext(MessageStickTopBean messageStickTopBean) {

                    }
                });
    }

    private void unsubscribeMessageReceive() {
        // Null before the first request; the isUnsubscribed check skips a request already ended.
        if (receiveMessageSubscription != null && !receiveMessageSubscription.isUnsubscribed()) {
            receiveMessageSubscription.unsubscribe();
        }
    }

    private void unsubscribeStickTop() {
        if (stickTopSubscription != null && !stickTopSubscription.isUnsubscribed()) {
            stickTopSubscription.unsubscribe();
        }
    }

    private void showUnreceiveTipDialog() {
        // With the activity gone or finishing, no dialog appears and the switch stays on as forced
        // by the caller.
        if(!checkCurrentActivityStateEnabled()){
            return;
        }
        if (mUnreceiveMessageDialog != null) {
            mUnreceiveMessageDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("");
        builder.setMessage("关闭按钮后将不再接收该类信息");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling sends nothing, and the switch stays on.
                mUnreceiveMessageDialog.dismiss();
                writeActionLogNC("closepop");
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mUnreceiveMessageDialog.dismiss();
                // Sends "0" and turns the switch off at once, without waiting for the response; an
                // error turns it back on.
                String receivable = MSG_SWITCH_OFF;
                switchReceiveMessageFlag(receivable);
                receiveMessageSwitchBtn.setSwitchState(false);
                writeActionLogNC("closesure");
            }
        });

        builder.setCloseOnTouchOutside(true);
        mUnreceiveMessageDialog = builder.create();
        mUnreceiveMessageDialog.setCanceledOnTouchOutside(false);
        mUnreceiveMessageDialog.show();
    }

    private boolean checkCurrentActivityStateEnabled(){
        Activity activity = getActivity();
        // False when the fragment is detached, since getActivity then returns null.
        return activity != null && !activity.isFinishing();
    }

    public boolean isMessageConfigChanged() {
        return isMessageConfigChanged;
    }


    private void writeActionLogNC(String actionType){
        // The log entry needs the bean's eventType, so without a bean nothing is logged.
        if (mMessageConfigItemBean == null) {
            return;
        }
        ActionLogUtils.writeActionLogNC(getActivity() , "messageuser" , actionType , mMessageConfigItemBean.eventType );
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes started, so "pageshow" is logged on every
        // return to the screen, not just the first.
        writeActionLogNC("pageshow");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both in-flight requests so their callbacks no longer touch the switches after
        // the fragment is destroyed.
        unsubscribeStickTop();
        unsubscribeMessageReceive();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
