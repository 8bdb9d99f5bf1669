/*
 * Lets the user edit their nickname and save it to the server. The field is pre-filled from the
 * "nickname" argument, and a text watcher keeps typed input within a 20 byte-length cap. On save,
 * getNickNameIllegalType runs its checks in a fixed order: a failure opens a dialog with the
 * matching tip, and a pass starts an update that runs on the io scheduler and delivers its result
 * on the main thread. Success returns RESULT_OK with the server's nickname in a "nickname" extra,
 * failure returns RESULT_CANCELED, and both finish the activity; onDestroy cancels any pending
 * update.
 */
package com.dortefen.fragment.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.fragment.personal.bean.SettingUserInfoResponseBean;
import com.dortefen.fragment.personal.datamanager.UserInfoUpdateDataManager;
import com.dortefen.mainframe.R;
import com.dortefen.views.WubaDialog;

import java.util.regex.Pattern;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetNickNameFragment extends Fragment {
    /**
     * Codes returned by getNickNameIllegalType and turned into dialog text by createIllegalTip;
     * NICK_NAME_LEGAL is -1, outside the 0 to 3 range, so it cannot collide with a failure code.
     */
    private static final int ILLEGAL_TYPE_LENGTH =0;
    private static final int ILLEGAL_TYPE_SPECIAL_CHAR =1;
    private static final int ILLEGAL_TYPE_SPACE =2;
    private static final int ILLEGAL_TYPE_NULL =3;
    private static final int NICK_NAME_LEGAL =-1;
    /**
     * Measured with StringUtils.getStrByteLen, and used both by the typing cap in the text watcher
     * and by the save-time length check.
     */
    private static final int NICK_NAME_MAX_BYTE_LENGTH = 20;
    private EditText mEditText;
    private Button mSaveBtn;
    private ImageButton mTitleLeftBtn;
    private InputMethodManager mInputMethodManager;
    /**
     * Accepts only ASCII letters, digits, underscore and CJK ideographs U+4E00 to U+9FA5, at least
     * one character. Spaces also fail it, which is why getNickNameIllegalType tests spaces first.
     */
    Pattern mPattern = Pattern
            .compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
    /**
     * Kept so onDestroy can unsubscribe an update still in flight.
     */
    private Subscription resetFNickNameSub;

    private String userNickname;
    /**
     * Reused so a later message replaces the text of the same toast instead of creating another
     * one.
     */
    private Toast mToast;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo_nickname_reset,container,false);
        mInputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Must run before the edit text is set up, because the pre-fill check below reads
        // userNickname.
        getData();
        mTitleLeftBtn = view.findViewById(R.id.title_left_btn);
        mTitleLeftBtn.setVisibility(View.VISIBLE);
        mTitleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                ActionLogUtils.writeActionLogNC(getActivity(), "loginnickname", "goback", "58app-android");
            }
        });
        TextView title = view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("修改昵称");
        mSaveBtn = view.findViewById(R.id.title_right_txt_btn);
        mSaveBtn.setVisibility(View.VISIBLE);
        mSaveBtn.setText("保存");
        mSaveBtn.setTextColor(Color.BLACK);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(getActivity(), "loginnickname", "save", "58app-android");
                // Trimmed first, so leading and trailing spaces never fail validation; only inner
                // spaces reach ILLEGAL_TYPE_SPACE.
                String nickname = mEditText.getText().toString().trim();
                int illegalType = getNickNameIllegalType(nickname);
                if(NICK_NAME_LEGAL == illegalType){
                    resetNickName(nickname);
                } else {
                    WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
                    Dialog customDialog = builder.setTitle("提示").setMessage(createIllegalTip(illegalType))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    // The dialog can only be closed with the confirm button, not by tapping
                    // outside it.
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                }
            }
        });

        mEditText = view.findViewById(R.id.nickname_edit_text);
        if(!TextUtils.isEmpty(userNickname)){
            mEditText.setText(userNickname);
            // Puts the cursor after the pre-filled text.
            mEditText.setSelection(mEditText.getText().toString().length());
        }
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mSaveBtn.setEnabled(true);
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            // beforeTextChanged records the text as it was before each edit, so onTextChanged can
            // restore it.
            String originText="";
            String curText="";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                originText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                curText = s.toString();
                // Example: the text is at 20 and one more character pushes it to 21, so the text
                // is put back to originText and the keystroke is lost.
                if(StringUtils.getStrByteLen(curText) > NICK_NAME_MAX_BYTE_LENGTH){
                    // If the text was already over the limit before this edit (for example, a long
                    // pre-filled nickname), nothing is reverted, so the user can still edit it
                    // down.
                    if(StringUtils.getStrByteLen(originText)>NICK_NAME_MAX_BYTE_LENGTH){
                        return;
                    }
                    // Revert to the previous text without re-triggering this watcher
                    mEditText.removeTextChangedListener(this);
                    mEditText.setText(originText);
                    // setText moves the cursor, so it is placed back at the end.
                    mEditText.setSelection(originText.length());
                    mEditText.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    private void getData(){
        Bundle args = getArguments();
        if(args!=null){
            // A missing key gives "", and missing arguments leave userNickname null; both skip the
            // pre-fill.
            userNickname = args.getString("nickname","");
        }
    }

    private void resetNickName(String nickname){
        // Skips the request once the activity is gone or finishing.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        resetFNickNameSub = UserInfoUpdateDataManager
                .updateUserNikename(getActivity().getApplicationContext(), nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SettingUserInfoResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error is handled like a server failure but with no message, so
                        // the default failure text is shown.
                        doSaveNicknameFailed(null);
                    }

                    @Override
                    public void onNext(SettingUserInfoResponseBean settingUserInfoResponseBean) {
                        // Only a non-null response with code 0 counts as success; any other code
                        // passes the server's msg to the failure path.
                        if(settingUserInfoResponseBean !=null && settingUserInfoResponseBean.code == 0){
                            doSaveNicknameSuccess(settingUserInfoResponseBean.nickName);
                        } else {
                            doSaveNicknameFailed(settingUserInfoResponseBean!=null?settingUserInfoResponseBean.msg:null);
                        }
                    }
        });
    }

    private void doSaveNicknameSuccess(String nickName){
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        showToast("昵称修改成功");
        Intent intent = new Intent();
        intent.putExtra("nickname",nickName);
        // The nickname returned to the caller is the one in the server response, not the typed
        // text.
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    private void doSaveNicknameFailed(String msg){
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        // Falls back to a fixed failure text when the server gave no message.
        showToast(TextUtils.isEmpty(msg) ? "修改失败":msg);
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    private void showToast(String msg) {
        // Empty messages are ignored, and nothing is shown without an activity.
        if (!TextUtils.isEmpty(msg) && getActivity() != null) {
            if (mToast == null) {
                mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
            }
            ShadowToast.show(mToast);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the focus change also triggers the focus listener, which enables
        // the save button.
        mEditText.requestFocus();
        mInputMethodManager.showSoftInput(mEditText,0);
    }

    /**
     * The first failing check wins. For example, "a b" returns ILLEGAL_TYPE_SPACE even though the
     * pattern would also reject it, and "" returns ILLEGAL_TYPE_NULL before any length check.
     */
    private int getNickNameIllegalType(String nickname){
        if(TextUtils.isEmpty(nickname)){
            return ILLEGAL_TYPE_NULL;
        }
        if(StringUtils.getStrByteLen(nickname)> NICK_NAME_MAX_BYTE_LENGTH){
            return ILLEGAL_TYPE_LENGTH;
        }
        if(StringUtils.isContainSpace(nickname)){
            return ILLEGAL_TYPE_SPACE;
        }
        if(isContainSpecialChar(nickname)){
            return ILLEGAL_TYPE_SPECIAL_CHAR;
        }
        return NICK_NAME_LEGAL;
    }

    private boolean isContainSpecialChar(String nickname) {
        // matches() must cover the whole string, so a single character outside the allowed set
        // fails.
        return !mPattern.matcher(nickname).matches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops result callbacks from running after the fragment is destroyed.
        if(resetFNickNameSub!=null && !resetFNickNameSub.isUnsubscribed()){
            resetFNickNameSub.unsubscribe();
        }
    }

    private String createIllegalTip(int illegalType){
        // An unrecognised type gives an empty tip.
        String illegalTip="";
        switch (illegalType){
            case ILLEGAL_TYPE_NULL:
                illegalTip = "昵称不能为空，请重新填写";
                break;
            case ILLEGAL_TYPE_LENGTH:
                illegalTip = "昵称长度超过范围，最多20个字符或10个汉字";
                break;
            case ILLEGAL_TYPE_SPACE:
                illegalTip = "昵称不能包含空格";
                break;
            case ILLEGAL_TYPE_SPECIAL_CHAR:
                illegalTip = "昵称不能包含特殊字符";
                break;
        }
        return illegalTip;
    }
}
