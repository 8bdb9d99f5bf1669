/*
 * Collects a name and identity card number for credit authorization and hands the request to a
 * presenter that is created once the activity exists. The presenter is asked for stored personal
 * info right away. When backFillInfo receives usable info, the form is filled with masked values
 * and locked, while getUserName and getIdentity return the unmasked values. Otherwise the user
 * types both fields, a text watcher enables the button once the lengths are plausible, and
 * checkInputValid shakes the first bad field and shows a toast. A result is forwarded to the host
 * through ISwitchInterface.
 */
package com.dortefen.activity.personal;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.ZhimaAuthRealResultBean;
import com.dortefen.model.ZhimaPersonalInfoBean;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.TitleButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 芝麻授权用户填充信息页面
 *
 */

public class ZhimaAuthorizeFragment extends Fragment implements IzhimaAuthorizeView,View.OnClickListener{

    public static final String TAG = "ZhimaAuthorizeFragment";
    private EditText mName;
    private EditText mCredit;
    private TextView mAuthorizeButton;
    private ISwitchInterface mSwitchInterface;
    private RequestLoadingDialog mLoadingDialog;


    private ImageButton mBackView;
    private TextView mTitleView;
    private TitleButton mFeedbackBtn;
    private TextView mPromptView;

    /**
     * Set only when backfilled info passed masking. When non-null, getUserName and getIdentity
     * return the unmasked stored values and the infoauth log labels are used.
     */
    private ZhimaPersonalInfoBean mInfoBean;
    private Animation mShakeAnimation;

    /**
     * Shared by both fields, so every edit re-evaluates the button. It also fires for the setText
     * calls in backFillInfo.
     */
    TextWatcher mTextWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkButtonClickable();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.zhima_authorize_fragment_layout, container, false);
        setupViews(mainView);
        // setupLinks must follow setupViews, since it attaches listeners to the views that
        // setupViews looks up.
        setupLinks();
        return mainView;
    }

    private void setupViews(View mainView){
        mAuthorizeButton = (TextView) mainView.findViewById(R.id.authorize_button);
        mName = (EditText)mainView.findViewById(R.id.name_edit);
        mCredit = (EditText)mainView.findViewById(R.id.credit_edit);
        mPromptView = (TextView)mainView.findViewById(R.id.prompt_title);

        mBackView = (ImageButton)mainView.findViewById(R.id.title_left_btn);
        mBackView.setVisibility(View.VISIBLE);
        mTitleView = (TextView)mainView.findViewById(R.id.title);
        mTitleView.setText("人脸认证");
        mFeedbackBtn = (TitleButton)mainView.findViewById(R.id.title_right_btn);
        mFeedbackBtn.setText("反馈");
        mFeedbackBtn.setVisibility(View.VISIBLE);

        mLoadingDialog = new RequestLoadingDialog(getActivity());
    }

    private void setupLinks(){
        mName.addTextChangedListener(mTextWatcher);
        mCredit.addTextChangedListener(mTextWatcher);
        mAuthorizeButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mFeedbackBtn.setOnClickListener(this);
        mLoadingDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
            @Override
            public void onLeft(RequestLoadingDialog.State state, Object o) {
                mLoadingDialog.dismiss();
            }

            @Override
            public void onRight(RequestLoadingDialog.State state, Object o) {
                mLoadingDialog.dismiss();
            }
        });
    }

    private void checkButtonClickable() {
        // Skips the update when the fragment is detached or being removed.
        if (getActivity() == null || isRemoving()) {
            return;
        }
        // Only a length check: at least 2 name characters and 15 ID characters, the shortest valid
        // ID. Content is checked in checkInputValid. For example, a 14-digit entry keeps the
        // button gray and disabled.
        if (mName.getText().length() >= 2 && mCredit.getText().length() >= 15) {
            mAuthorizeButton.setClickable(true);
            mAuthorizeButton.setEnabled(true);
            mAuthorizeButton.setBackgroundResource(R.drawable.zhima_authorize_button_bg);
        } else {
            mAuthorizeButton.setClickable(false);
            mAuthorizeButton.setEnabled(false);
            mAuthorizeButton.setBackgroundResource(R.drawable.zhima_auth_button_gray_bg);
        }
    }


    private ZhimaAutorizePresenter mPresenter;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation and presenter are created here rather than in onCreateView, so the
        // personal info request starts with the activity available as its context.
        mShakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.wb_shake);
        mPresenter = new ZhimaAutorizePresenterImpl(getActivity(), this);
        mPresenter.doPersonalInfoRequest();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the presenter to cancel its outstanding requests when the fragment goes away.
        mPresenter.cancelAllRequest();
    }


    @Override
    public void toastMessage(String errMsg) {
        // Empty or null messages show nothing.
        if(TextUtils.isEmpty(errMsg)){
            return;
        }
        ShadowToast.show(Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG));
    }

    @Override
    public void backFillInfo(ZhimaPersonalInfoBean infoBean) {
        // Backfill needs status 0, the authorized flag, and a non-empty name and ID. Any other
        // case only logs the supplement page view and leaves the form for manual entry.
        if(infoBean != null && infoBean.status == 0 && infoBean.isAuthZhiMa
                && !TextUtils.isEmpty(infoBean.name) && !TextUtils.isEmpty(infoBean.identityCard)){
            Pair<String,String> nameAndIdcard = encodeInfo(infoBean);
            // null means the stored ID failed the format check, so the user is asked to type the
            // info.
            if(nameAndIdcard == null){
                ActionLogUtils.writeActionLogNC(getActivity(), "infosupple", "show");
                toastMessage("获取个人信息失败,请手动输入");
            }else {
                ActionLogUtils.writeActionLogNC(getActivity(), "infoauth", "show");
                mInfoBean = infoBean;
                // The text is set before setEditNoFocous installs its filter, because that filter
                // would turn any later setText into an empty string.
                mName.setText(nameAndIdcard.first);
                mCredit.setText(nameAndIdcard.second);
                setEditNoFocous(mName);
                setEditNoFocous(mCredit);
                mPromptView.setText("请核对以下信息是否正确");
                // Enabled explicitly because the watcher, fired by the setText calls, may have
                // disabled the button: a 15-digit ID masks to 14 characters, under the 15 the
                // watcher requires.
                mAuthorizeButton.setBackgroundResource(R.drawable.zhima_authorize_button_bg);
                mAuthorizeButton.setClickable(true);
                mAuthorizeButton.setEnabled(true);
            }
        }else {
            ActionLogUtils.writeActionLogNC(getActivity(), "infosupple", "show");
        }
    }

    private Pair<String, String> encodeInfo(ZhimaPersonalInfoBean infoBean) {
        // Same ID format as checkInputValid: 15 digits, or 17 digits followed by a digit or
        // uppercase X.
        if(!infoBean.identityCard.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")){
            return null;
        }
       StringBuilder nameString = new StringBuilder();
        nameString.append("*");
        // Masks the first character: a two-character name such as AB becomes *B, and a
        // one-character name becomes just *.
        if (infoBean.name.length() > 1) {
            nameString.append(infoBean.name.substring(1, infoBean.name.length()));
        }
        int idcardLength = infoBean.identityCard.length();
        StringBuilder identityCardStringBuilder = new StringBuilder();
        // Keeps the first 3 and last 2 ID characters. An 18-character ID becomes 3 + 12 stars + 2
        // = 17 characters, and a 15-digit one becomes 3 + 9 + 2 = 14.
        identityCardStringBuilder.append(infoBean.identityCard.substring(0, 3));
        if(idcardLength == 15) {
            identityCardStringBuilder.append("*********");
        } else {
            identityCardStringBuilder.append("************");
        }
        identityCardStringBuilder.append(infoBean.identityCard.substring(idcardLength - 2, idcardLength));
        return new Pair<>(nameString.toString(), identityCardStringBuilder.toString());
    }

    private void setEditNoFocous(EditText text){
        // Removing focus and long-press keeps the keyboard and the text selection menu from
        // opening.
        text.setFocusable(false);
        text.setFocusableInTouchMode(false);
        text.setLongClickable(false);
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Insertions are replaced with nothing, and deletions (empty source) return the
                // text being removed, so the shown value cannot change either way.
                return source.length() >= 1 ?  "" : dest.subSequence(dstart, dend);
            }
        };
        text.setFilters(new InputFilter[]{inputFilter});
    }

    @Override
    public void showResult(ZhimaAuthRealResultBean result) {
        // Without a host callback set, the result is dropped.
        if(mSwitchInterface != null){
            mSwitchInterface.switchToResult(result);
        }
    }

    @Override
    public boolean checkInputValid() {
        String name = getUserName();
        String identityCard = getIdentity();
        String msg = null;

        if (TextUtils.isEmpty(name)) {
            msg = "姓名未填写";
        } else if (hasIllegalCode(name)) {
            msg = "姓名中含有非法字符";
        }
        // The name is checked first and returns early, so each attempt shakes only one field and
        // shows one toast.
        if(msg != null){
            mName.requestFocus();
            mName.startAnimation(mShakeAnimation);
            ShadowToast.show(Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT));
            return false;
        }

        if (TextUtils.isEmpty(identityCard)) {
            msg = "身份证号未填写";
        } else if (!identityCard.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")) {
            msg = "身份证号输入有问题";
        }
        if(msg != null){
            mCredit.requestFocus();
            mCredit.startAnimation(mShakeAnimation);
            ShadowToast.show(Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT));
            return false;
        }
        return true;
    }

    @Override
    public String getUserName() {
        // Once info was backfilled, this returns the stored unmasked name, not the masked text in
        // the field.
        return mInfoBean != null ? mInfoBean.name : mName.getText().toString().trim();
    }

    @Override
    public String getIdentity() {
        return  mInfoBean != null ? mInfoBean.identityCard : mCredit.getText().toString().trim();
    }

    @Override
    public void showLoadingDialog() {
        // Each loading method ignores calls once the activity is gone or finishing, so the dialog
        // is not touched on a closing screen.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        mLoadingDialog.stateToLoading();

    }

    @Override
    public void showLoadingToNormal() {
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        mLoadingDialog.stateToNormal();

    }

    @Override
    public void showLoadingToResult(String msg) {
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        mLoadingDialog.stateToResult(msg, msg, "确认");
    }



    public static boolean hasIllegalCode(String text){
        // The bracket is one character class, so any of * | > < & ( ) ? ' % = backslash / anywhere
        // in the text counts. For example, Li(Ming) returns true. The pipes between the characters
        // also make the pipe character itself illegal.
        Pattern pattern = Pattern.compile(".*"+"[*|>|<|&|||(|)|?|'|%|=|\\\\|\\|/]"+".*");
        Matcher matcher = pattern.matcher(text);
        if(matcher.matches()){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.authorize_button){
            // The log label depends on whether the form was backfilled.
            if(mInfoBean != null){
                ActionLogUtils.writeActionLogNC(getActivity(), "infoauth", "buttonclick");
            } else {
                ActionLogUtils.writeActionLogNC(getActivity(), "iofosupple","buttonclick");
            }
           mPresenter.doCreditRequest();
        }else if(v.getId() == R.id.title_left_btn){
            getActivity().finish();
        }else if(v.getId() == R.id.title_right_btn){
            if(mInfoBean != null){
                ActionLogUtils.writeActionLogNC(getActivity(),"infoauth1","feedback");
            } else {
                ActionLogUtils.writeActionLogNC(getActivity(), "infosupple1","feedback");
            }
            JumpEntity jumpEntity = new JumpEntity();
            Uri uri = null;
            try {
            // Builds a jump URI for the core common page whose url parameter is the feedback
            // question list on the settings host.
            uri = jumpEntity.setTradeline("core").setPagetype("common").setParams(
                    new JSONObject().put("url",
                            WubaSettingCommon.HOST + "/api/log/api/questions/web/list?type=1&page=0&feedback=renzheng").toString())
                    .toJumpUri();
            } catch (JSONException e) {
                // On a JSON error the URI stays null, and that null is still handed to the page
                // transfer.
                LOGGER.e(TAG, "反馈跳转协议json错误" + e.getMessage());
            }
            PageTransferManager.jump(getActivity(),uri);
        }
    }

    public void setSwitchInterface(ISwitchInterface switchInterface) {
        this.mSwitchInterface = switchInterface;
    }

    /**
     * Implemented by the host activity to replace this form with the result page.
     */
    public interface ISwitchInterface{
        public void switchToResult(ZhimaAuthRealResultBean result);
    }
}
