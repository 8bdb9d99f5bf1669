/*
 * Web page fragment for the guess-you-like list. The page URL and title come from the fragment's
 * extras, or are built from a stored date when the extras have no URL. Page jumps, activity
 * results and the "getinfoids" web action go to one `DetailInfosCtrl` created in `onCreate`. The
 * "dialog" action is handled by a custom dialog controller, whose confirm or cancel sends the user
 * back to the home screen. `mSource` is set only from extras that carry a URL, and it is reported
 * in logs on back navigation.
 */
package com.dortefen.push;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.fragment.infolsit.InfoListBusinessUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.CustomDialogBean;
import com.dortefen.frame.parse.beans.DetailInfosBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.frame.parse.ctrl.DetailInfosCtrl;
import com.dortefen.frame.parse.ctrls.FavoriteCustomDialogCtrl;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.WubaDialog;

public class GuessFavoriteFragment extends MessageBaseFragment implements DetailInfosCtrl.DetailPagerJump {
    public static final String GueF_URL = "guef_url";
    public static final String GueF_TITLE = "guef_title";
    public static final String SOURCE_FROM_GEUSS = "source_from_guess";
    public static final String SOURCE_BRFORE_GEUESS = "current_formatsource";

    private DetailInfosCtrl mDetailInfosCtrl;

    private String mSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and used by `onPageJumpBean`, `onActivityResult` and `onMatchActionCtrl`,
        // so these calls need `onCreate` to have run first.
        mDetailInfosCtrl = new DetailInfosCtrl(this);
    }

    @Override
    public boolean isAllowBackPressed() {
        // 返回按钮Action埋点
        ActionLogUtils.createOpeateJson(getActivity(), "", mSource);
        return super.isAllowBackPressed();
    }

    @Override
    public void initLayout(View contentView) {
        super.initLayout(contentView);
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
        getTitlebarHolder().mRightBtn.setVisibility(View.GONE);
    }

    @Override
    public void initDataFromIntent(Bundle extras) {
        super.initDataFromIntent(extras);
        // The generated values are applied only when the title or URL from the superclass is
        // empty, and then both are replaced.
        if (TextUtils.isEmpty(getPageJumpBean().getTitle()) || TextUtils.isEmpty(getPageJumpBean().getUrl())) {
            PageJumpBean bean = generatePageJumpBean(extras);
            getPageJumpBean().setTitle(bean.getTitle());
            getPageJumpBean().setUrl(bean.getUrl());
        }
    }

    @Override
    public PageJumpBean generatePageJumpBean(Bundle extra) {
        PageJumpBean pageJumpBean = new PageJumpBean();
        String url = "";
        String title = "";
        if (extra != null) {
            url = extra.getString(GueF_URL);
        }
        // Without a URL in the extras, the entry page is built from the guess-like domain.
        // "?d=<date>" is added only when a date is stored. The title falls back to a string
        // resource, and `mSource` is not set.
        if (TextUtils.isEmpty(url)) {
            String date = WubaPersistentUtils.getGuessMsgDate(getActivity());
            if (TextUtils.isEmpty(date)) {
                url = UrlUtils.newUrl(WubaSetting.GUESSLIKE_DOMAIN, "newgl/gl/enter");
            } else {
                url = UrlUtils.newUrl(WubaSetting.GUESSLIKE_DOMAIN, "newgl/gl/enter?d=" + date);
            }
            title = getResources().getString(R.string.personal_my_favorite);
        } else {
            title = extra.getString(GueF_TITLE);
            boolean isFavor = extra.getBoolean(SOURCE_FROM_GEUSS);
            mSource = extra.getString(SOURCE_BRFORE_GEUESS);

        }
        // The stored guess message count is cleared each time a bean is generated, on either
        // branch.
        WubaPersistentUtils.saveGuessMsgNum(getActivity(), "");
        pageJumpBean.setUrl(url);
        pageJumpBean.setTitle(title);
        return pageJumpBean;
    }

    @Override
    public void configWebViewInAdvance(View contentView) {
        super.configWebViewInAdvance(contentView);
        getWubaWebView().setSlideMode(InfoListBusinessUtils.getSlideMode(getActivity()));
    }

    @Override
    public boolean onPageJumpBean(PageJumpBean bean) {
        return mDetailInfosCtrl.onPageJumpBean(bean);
    }

    @Override
    public void onPagerJump(PageJumpBean pageJumpBean, DetailInfosBean detailInfosBean) {
        ActivityUtils.jumpToDetailPage(getActivity(), this, pageJumpBean, detailInfosBean);
    }

    public void confirmDialog(CustomDialogBean customDialogBean) {
        // An empty dialog title falls back to "提示".
        String title = TextUtils.isEmpty(customDialogBean.getTitle()) ? "提示"
                : customDialogBean.getTitle();
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(customDialogBean.getContent())
                .setPositiveButton(customDialogBean.getBtnText1(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        backHome();
                    }
                });
        Dialog dialog = builder.create();
        // Outside taps do not close the dialog. A cancel, such as the back key, still runs
        // `backHome` through the cancel listener, just as the button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                backHome();
            }
        });
        dialog.show();
    }

    /**
     * 返回首页
     */
    private void backHome() {
        ActionLogUtils.createOpeateJson(getActivity(), "", mSource);
        HomeActivity.startHomeActivity(getActivity());
        // The activity is finished first, and then its exit animation is replaced by the slide
        // transition.
        getActivity().finish();
        ActivityUtils.acitvityTransition(getActivity(),
                R.anim.slide_in_left, R.anim.slide_out_left);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDetailInfosCtrl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected ActionCtrl onMatchActionCtrl(String action) {

        if ("dialog".equals(action)) {
            return new FavoriteCustomDialogCtrl(this);
        } else if ("getinfoids".equals(action)) {
            return mDetailInfosCtrl;
        }
        // Any other action gets no controller here.
        return null;
    }

}
