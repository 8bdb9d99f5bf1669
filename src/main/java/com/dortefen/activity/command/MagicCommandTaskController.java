/*
 * Loads a command's details for a turl and shows them in a dialog, finishing the host activity
 * when there is nothing to show or the dialog goes away. execTask makes the request on the io
 * scheduler and delivers the bean on the main thread. handleCommandBean then sets the dialog up
 * for an expired command, with a single close button, or for a live one, with a coloured
 * nickname-and-title line and an open button that jumps to the bean's action. The dialog is built
 * once and reused; its dismiss listener finishes the activity, so every way of closing it ends the
 * screen.
 */
package com.dortefen.activity.command;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.AppApi;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.mainframe.R;
import com.dortefen.model.MagicCommandBean;
import com.dortefen.utils.DistributeJumpUtil;
import com.dortefen.utils.ScreenUtils;
import com.dortefen.utils.UIUtils;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MagicCommandTaskController implements CommandTaskController {

    private static final String LOG_PAGE_TYPE = "koulingpopup";
    private static final String LOG_ACTION_SHOW = "show";
    private static final String LOG_ACTION_CLICK = "openlink";
    /**
     * Nicknames longer than this are cut to this many characters, followed by "...".
     */
    private static final int MAX_NICK_NAME_LENGTH = 7;

    private static final int COLOR_NICKNAME = Color.parseColor("#333333");
    private static final int COLOR_TITLE = Color.parseColor("#666666");

    private Activity mActivity;
    /**
     * Kept so that destroy can cancel a request still in flight. A later execTask overwrites it,
     * so only the latest request can be cancelled.
     */
    private Subscription mSubscription;
    private MagicCommandBean mMagicCommandBean;
    private Dialog mDialog;
    private TextView mTitleView;
    private TextView mSubtitleView;
    private TextView mActionView;
    private ImageView mImageView;

    public MagicCommandTaskController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void execTask(String turl) {
        mSubscription = AppApi.getMagicCommandDetail(turl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MagicCommandBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error finishes the host activity without showing a dialog.
                        finishActivity();
                    }

                    @Override
                    public void onNext(MagicCommandBean magicCommandBean) {
                        mMagicCommandBean = magicCommandBean;
                        handleCommandBean();
                    }
                });
    }

    private void handleCommandBean() {
        // Finishes when there is no bean, or when a live bean has no action to open. Expired beans
        // are still shown without an action, because their button only closes the dialog.
        if (mMagicCommandBean == null
                || (!mMagicCommandBean.isExpire() && TextUtils.isEmpty(mMagicCommandBean.getAction()))) {
            finishActivity();
            return;
        }
        initDialog();
        mSubtitleView.setText(mMagicCommandBean.getSubTitle());
        // Both casts require the layout to give these views margin-capable layout params.
        ViewGroup.MarginLayoutParams subTitleParams = (ViewGroup.MarginLayoutParams) mSubtitleView.getLayoutParams();
        ViewGroup.MarginLayoutParams picParams = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();
        if (mMagicCommandBean.isExpire()) {
            mTitleView.setVisibility(View.GONE);
            mImageView.setImageResource(R.drawable.ic_magic_command_empty);
            mActionView.setText("关闭");
            // setTextSize with a plain number uses scaled-pixel units.
            mSubtitleView.setTextSize(16);
            subTitleParams.topMargin = ScreenUtils.dip2px(mActivity, 15);
            mSubtitleView.setLayoutParams(subTitleParams);

            picParams.bottomMargin = ScreenUtils.dip2px(mActivity, 14);
            picParams.topMargin = ScreenUtils.dip2px(mActivity, 20);
            mImageView.setLayoutParams(picParams);
            mActionView.setOnClickListener(v -> {
                recordActionLog(LOG_ACTION_CLICK);
                closeDialog();
            });
        } else {
            mImageView.setImageResource(R.drawable.ic_magic_command_main);
            String nickName = TextUtils.isEmpty(mMagicCommandBean.getNickName()) ? "" : mMagicCommandBean.getNickName();
            int sepLength = nickName.length();
            if (sepLength > MAX_NICK_NAME_LENGTH) {
                // For example, a 10-character nickname becomes its first 7 characters plus "...",
                // so sepLength becomes 10 and the nickname colour also covers the dots.
                nickName = nickName.substring(0, MAX_NICK_NAME_LENGTH) + "...";
                sepLength = nickName.length();
            }
            String title = String.format("%s%s", nickName, mMagicCommandBean.getTitle());
            SpannableStringBuilder titleSpan = new SpannableStringBuilder(title);
            // The nickname gets the darker colour over 0 to sepLength and the title gets the
            // lighter one over the rest. An empty nickname gives a zero-length first span.
            titleSpan.setSpan(new ForegroundColorSpan(COLOR_NICKNAME), 0, sepLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(new ForegroundColorSpan(COLOR_TITLE), sepLength, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleView.setText(titleSpan);
            mTitleView.setVisibility(View.VISIBLE);
            mSubtitleView.setTextSize(14);
            subTitleParams.topMargin = ScreenUtils.dip2px(mActivity, 13);
            mSubtitleView.setLayoutParams(subTitleParams);

            picParams.bottomMargin = 0;
            picParams.topMargin = ScreenUtils.dip2px(mActivity, 15);
            mImageView.setLayoutParams(picParams);

            mActionView.setText("打开");
            mActionView.setOnClickListener(v -> {
                recordActionLog(LOG_ACTION_CLICK);
                DistributeJumpUtil.jump(mActivity, mMagicCommandBean.getAction());
                closeDialog();
            });
        }

        // Keeps the dialog from being shown again when it is already visible, and from being shown
        // on an activity that is finishing. The show event is logged only when the dialog actually
        // opens.
        if (!mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
            recordActionLog(LOG_ACTION_SHOW);
        }
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    private void initDialog() {
        if (mDialog == null) {
            // Built on the first bean, with its views cached in fields. Later beans only
            // reconfigure those views.
            mDialog = new Dialog(mActivity, R.style.RequestDialog);
            mDialog.setContentView(R.layout.new_magic_command_dialog_layout);
            // Touching outside does not dismiss the dialog; only its buttons close it.
            mDialog.setCanceledOnTouchOutside(false);
            mTitleView = mDialog.findViewById(R.id.magic_title);
            mSubtitleView = mDialog.findViewById(R.id.magic_subtitle);
            mActionView = mDialog.findViewById(R.id.magic_action);
            mImageView = mDialog.findViewById(R.id.magic_pic);
            View container = mDialog.findViewById(R.id.magic_container);
            container.setBackground(UIUtils.INSTANCE.getRoundShape(
                    Color.WHITE,
                    ScreenUtils.dip2px(mActivity, 20)));
            // Every dismissal finishes the activity, including the one done in destroy.
            // finishActivity's isFinishing check keeps it from calling finish twice.
            mDialog.setOnDismissListener(dialog -> finishActivity());
            mDialog.findViewById(R.id.magic_close).setOnClickListener(v -> closeDialog());
        }
    }

    private void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Dismissing already finishes the activity through the listener. This call covers the case
        // where the dialog was never created.
        finishActivity();
    }

    private void recordActionLog(String action) {
        // Nothing is logged until a bean has arrived.
        if (mActivity == null || mMagicCommandBean == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>(1);
        // The bean's getWuxianData value is sent under the key "json".
        params.put("json", mMagicCommandBean.getWuxianData());
        ActionLogUtils.writeActionLogNCWithMap(
                mActivity,
                LOG_PAGE_TYPE,
                action,
                params);
    }

    @Override
    public void destroy() {
        // Cancelling here stops a late onNext from building or showing the dialog after the host
        // is gone.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
