/*
 * Runs a three-step tip ("admire") popup inside one dialog by showing one of three sibling layouts
 * at a time. The steps are a choose step with a two-column grid of amount tiers and a comment box,
 * a confirm step, and a thank-you step. setData supplies the AdmireBean, which onCreate reads to
 * fill the grid and preselect a tier. Picking a tier copies its values into the mChoose fields,
 * which the confirm step displays and goEnsureRequest sends. The host gets every action and
 * tracking event through AdmireClickListener and must open the thank-you step itself with
 * showAdmireForwardView.
 */
package com.dortefen.tribe.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.adapter.TribeDetailAdmireAdapter;
import com.dortefen.tribe.detail.entity.InteractiveBean;
import com.dortefen.tribe.live.utils.AvatarDisplayUtils;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;
import com.dortefen.tribe.utils.toast.TribeClickToast;

public class TribeDetailAdmireDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Context passed to the constructor; used for the adapter, the grid layout, font assets,
     * strings and toasts.
     */
    private Context mContext;
    private View mAdmireChoose;
    private RecyclerView mChooseMoneyView;
    private EditText mChooseInput;
    private WubaDraweeView mChooseClose;
    private Button mChooseBtn;

    private View mAdmireEnsure;
    private TextView mEnsureOre;
    private TextView mEnsureOreUnit;
    private TextView mEnsureMoney;
    private TextView mEnsureContent;
    private Button mEnsureBtn;
    private WubaDraweeView mEnsureClose;

    private View mAdmireForward;
    private TextView mForwardUname;
    private TextView mForwardInfoName;
    private WubaDraweeView mInfoAvatar;
    private WubaDraweeView mForwardClose;

    /**
     * Source data for every step; null until setData, and a null argument there leaves it
     * unchanged.
     */
    private InteractiveBean.AdmireBean mAdmireBean;
    private AdmireClickListener mListener;
    /**
     * The mChoose fields hold the tier last picked or preselected in the grid, with the grade id
     * as a string. They stay null until then and feed both the confirm text and the request.
     */
    private String mChooseGradId;
    private String mChooseDefaultText;
    private String mChooseMoney;
    private String mChooseMoneyUnit;
    private String mChooseOre;
    private String mChooseOreUnit;
    /**
     * Comment text captured when the choose button is pressed, not updated while typing.
     */
    private String mChooseInputStr;
    private TribeDetailAdmireAdapter mTribeAdmireAdapter;
    private InputMethodManager mInputManager;

    public TribeDetailAdmireDialog(@NonNull Context context) {
        super(context, R.style.RequestDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tribe_dialog_detailadmire);
        // Back presses and outside touches cannot cancel the dialog, so only the close buttons and
        // the flows in onClick dismiss it.
        setCancelable(false);

        mAdmireChoose = findViewById(R.id.admire_choose_layout);
        mAdmireEnsure = findViewById(R.id.admire_ensure_layout);
        mAdmireForward = findViewById(R.id.admire_forward_layout);

        initView();
    }

    private void initView() {
        if (mAdmireChoose == null) {
            return;
        }

        // 首次显示第一块
        if (mAdmireEnsure != null) {
            mAdmireEnsure.setVisibility(View.GONE);
        }
        if (mAdmireForward != null) {
            mAdmireForward.setVisibility(View.GONE);
        }
        mAdmireChoose.setVisibility(View.VISIBLE);
        mChooseMoneyView = mAdmireChoose.findViewById(R.id.admire_choose_money);
        mChooseInput = mAdmireChoose.findViewById(R.id.admire_choose_word);
        mChooseInput.setOnFocusChangeListener(this);
        // Caps the comment at 40 UTF-16 units through CommentLengthFilter.
        mChooseInput.setFilters(new InputFilter[]{new CommentLengthFilter(40)});
        mChooseBtn = mAdmireChoose.findViewById(R.id.admire_choose_btn);
        mChooseBtn.setOnClickListener(this);
        mChooseClose = mAdmireChoose.findViewById(R.id.admire_choose_close);
        mChooseClose.setOnClickListener(this);
        // Needs mAdmireBean, so setData must come before the dialog is first shown; otherwise the
        // grid stays empty and no tier is preselected.
        showChooseMoney();
        mInputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void showSoftKeyboard(EditText editText) {
        mInputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showChooseMoney() {
        if (mAdmireBean == null) {
            return;
        }
        mTribeAdmireAdapter = new TribeDetailAdmireAdapter(mContext, mAdmireBean.admireMonies);
        mChooseMoneyView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        mChooseMoneyView.setAdapter(mTribeAdmireAdapter);
        mChooseMoneyView.setItemAnimator(new DefaultItemAnimator());

        // A tap on a tier both replaces the stored choice and logs that tier's ore joined with its
        // unit.
        mTribeAdmireAdapter.setOnItemClickListener((admireMoneyBean -> {
            changeChoose(admireMoneyBean.gradeId, admireMoneyBean.defaultText, admireMoneyBean.money,
                    admireMoneyBean.moneyUnit, admireMoneyBean.ore, admireMoneyBean.oreUnit, admireMoneyBean.buttonContent);
            if (mListener != null) {
                mListener.writeAdmireActionLog("click", "zanshang_amount", "bl_zanshang_amount",
                        admireMoneyBean.ore + admireMoneyBean.oreUnit);
            }
        }));
        // Lists of two or fewer tiers get no preselection, so mChooseOre stays null and the choose
        // button does nothing until a tier is tapped.
        if (mAdmireBean.admireMonies == null || mAdmireBean.admireMonies.size() <= 2) {
            return;
        }
        // Preselects the first tier flagged as checked; with none flagged the second tier (index
        // 1) is used, so three unflagged tiers select the middle one.
        InteractiveBean.AdmireMoneyBean checked = null;
        for (InteractiveBean.AdmireMoneyBean admireMoneyBean : mAdmireBean.admireMonies) {
            if (admireMoneyBean.checked) {
                checked = admireMoneyBean;
                break;
            }
        }
        if (checked == null) {
            checked = mAdmireBean.admireMonies.get(1);
        }
        changeChoose(checked.gradeId, checked.defaultText, checked.money,
                checked.moneyUnit, checked.ore, checked.oreUnit, checked.buttonContent);
    }

    /**
     * Stores one tier's values and shows its hint and button label; the grade id is kept as a
     * string because onEnsureRequset receives it that way.
     */
    private void changeChoose(int gradeId, String defaultText, String money, String moneyUnit,
                              String ore, String oreUnit, String buttonContent) {
        mChooseInput.setHint(defaultText);
        mChooseBtn.setText(buttonContent);
        mChooseGradId = Integer.toString(gradeId);
        mChooseDefaultText = defaultText;
        mChooseMoney = money;
        mChooseMoneyUnit = moneyUnit;
        mChooseOre = ore;
        mChooseOreUnit = oreUnit;
    }

    /**
     * Moves from the choose step to the confirm step; views are looked up and listeners set on
     * each call, then filled from the stored tier.
     */
    private void switchToEnsureView() {
        if (mAdmireEnsure == null) {
            return;
        }

        if (mAdmireChoose != null) {
            mAdmireChoose.setVisibility(View.GONE);
        }
        if (mAdmireForward != null) {
            mAdmireForward.setVisibility(View.GONE);
        }
        mAdmireEnsure.setVisibility(View.VISIBLE);

        mEnsureOre = mAdmireEnsure.findViewById(R.id.admire_ensure_ore);
        mEnsureOreUnit = mAdmireEnsure.findViewById(R.id.admire_ensure_oreunit);
        mEnsureMoney = mAdmireEnsure.findViewById(R.id.admire_ensure_money);
        mEnsureContent = mAdmireEnsure.findViewById(R.id.admire_ensure_content);
        mEnsureBtn = mAdmireEnsure.findViewById(R.id.admire_ensure_btn);
        mEnsureBtn.setOnClickListener(this);
        mEnsureClose = mAdmireEnsure.findViewById(R.id.admire_ensure_close);
        mEnsureClose.setOnClickListener(this);

        showEnsureView();

        if (mListener != null) {
            mListener.writeAdmireActionLog("display", "zsconfirmpop", "", "");
        }
    }

    /**
     * Public entry for the thank-you step, called by the host. It returns without showing when the
     * forward layout is not bound (as before onCreate) or no drawable is given. Otherwise it fills
     * the avatar and name from mAdmireBean and the user from the saved login nickname, then calls
     * show().
     */
    public void showAdmireForwardView(Drawable drawable) {
        if (mAdmireForward == null || drawable == null) {
            return;
        }
        if (mAdmireEnsure != null) {
            mAdmireEnsure.setVisibility(View.GONE);
        }
        if (mAdmireChoose != null) {
            mAdmireChoose.setVisibility(View.GONE);
        }
        mAdmireForward.setVisibility(View.VISIBLE);

        mForwardUname = mAdmireForward.findViewById(R.id.admire_forward_uname);
        mForwardInfoName = mAdmireForward.findViewById(R.id.admire_forward_infoname);
        mInfoAvatar = mAdmireForward.findViewById(R.id.admire_forward_avatar);

        mForwardClose = mAdmireForward.findViewById(R.id.admire_forward_close);
        mForwardClose.setOnClickListener(this);

        // 背景图
        WubaDraweeView wubaDraweeView = mAdmireForward.findViewById(R.id.admire_background);
        initBackImageView(wubaDraweeView, drawable);

        TextView wordTopTextView = mAdmireForward.findViewById(R.id.admire_forward_wordup);
        TextView wordBottomTextView = mAdmireForward.findViewById(R.id.admire_forward_worddown);
        // Both text lines use the bundled font, loaded from assets on every call.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Tribe-qiqi.ttf");
        wordTopTextView.setTypeface(typeface);
        wordBottomTextView.setTypeface(typeface);

        AvatarDisplayUtils.displayAvatar(mInfoAvatar, mAdmireBean.avatar);

        mForwardInfoName.setText(mAdmireBean.name);
        mForwardUname.setText(LoginPreferenceUtils.getNickName());

        if (mListener != null) {
            mListener.writeAdmireActionLog("display", "zsfeedbackpop", "", "");
        }

        show();
    }

    /**
     * The drawable serves as both placeholder and failure image, so the background shows while
     * loading and also when loading fails.
     */
    private void initBackImageView(WubaDraweeView imageView, Drawable drawable) {
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setFailureImage(drawable);
        hierarchy.setPlaceholderImage(drawable);
        imageView.setHierarchy(hierarchy);
    }

    /**
     * Fills the confirm step from the stored tier; the content line puts the held balance, holdOre
     * joined with holdOreUnit, into the tribe_admire_ensure_content format.
     */
    private void showEnsureView() {

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Tribe-don58-Medium.ttf");
        mEnsureOre.setTypeface(typeface);
        mEnsureOre.setText(mChooseOre);
        mEnsureOreUnit.setText(mChooseOreUnit);
        mEnsureMoney.setText(mChooseMoney + mChooseMoneyUnit);
        mEnsureContent.setText(String.format(mContext.getString(R.string.tribe_admire_ensure_content),
                mAdmireBean.holdOre + mAdmireBean.holdOreUnit));
    }

    /**
     * Only a bean with canAdmire set reaches the listener, with ore and unit joined into one
     * argument; otherwise noAdmireToast is shown instead.
     */
    private void goEnsureRequest() {
        if(mAdmireBean.canAdmire){
            mListener.onEnsureRequset(mAdmireBean.url, mAdmireBean.infoid, mChooseDefaultText, mChooseInputStr,
                    mChooseGradId, mChooseOre + mChooseOreUnit);
        } else {
            ToastUtils.showToast(mContext, mAdmireBean.noAdmireToast, Gravity.CENTER);
        }

    }

    public void setData(InteractiveBean.AdmireBean bean) {
        if (bean == null) {
            return;
        }
        mAdmireBean = bean;
    }

    @Override
    public void onClick(View v) {
        int view = v.getId();
        if (view == R.id.admire_choose_btn) {  // 第一块的按钮  转至第二块
            // Comment text is captured before the tier check, so it is kept for the request.
            mChooseInputStr = mChooseInput.getText().toString();
            // With no tier picked, nothing happens, not even the log.
            if (TextUtils.isEmpty(mChooseOre)) {
                return;
            }
            // Balance and tier price are compared as floats: holdOre "5" against ore "10" takes
            // the shortage branch, while "10" against "10" goes on to confirm.
            float holdOre = Float.parseFloat(mAdmireBean.holdOre);
            float chooseOre = Float.parseFloat(mChooseOre);
            if (holdOre >= chooseOre) {
                switchToEnsureView();
            } else {
                // Shortage path: a tappable toast uses noAdmireToast or the default string, a tap
                // on it jumps to lackJump and logs, and the dialog closes.
                TribeClickToast.makeText(mContext, !TextUtils.isEmpty(mAdmireBean.noAdmireToast)
                        ? mAdmireBean.noAdmireToast : mContext.getString(R.string.tribe_admire_noenough))
                        .setClickCallback(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onJumpLack(mAdmireBean.lackJump);
                                    mListener.writeAdmireActionLog("click", "zslowerlimit", "", "");
                                }
                            }
                        }).show();
                if (mListener != null) {
                    mListener.writeAdmireActionLog("display", "zslowerlimit", "", "");
                }
                dismiss();
            }
            // Clearing focus and hiding the keyboard happen only when a listener is set.
            if (mListener != null) {
                mChooseInput.clearFocus();
                mInputManager.hideSoftInputFromWindow(mChooseInput.getWindowToken(), 0);
                mListener.writeAdmireActionLog("click", "zanshang_send", "", "");
            }
        } else if (view == R.id.admire_ensure_btn) {  // 第二块的按钮  发起请求
            // Logged before the request, so the event is recorded even when canAdmire is false;
            // the dialog closes either way.
            if (mListener != null) {
                mListener.writeAdmireActionLog("hudong", "zanshang", "bl_zanshang_type", "info");
            }
            goEnsureRequest();
            dismiss();
        } else if (view == R.id.admire_choose_close) {  // 第一块的关闭按钮
            if (mListener != null) {
                mListener.writeAdmireActionLog("click", "zanshang_close", "", "");
            }
            dismiss();
        } else if (view == R.id.admire_ensure_close) {  // 第二块的关闭按钮
            if (mListener != null) {
                mListener.writeAdmireActionLog("click", "zsconfirm_close", "", "");
            }
            dismiss();
        } else if (view == R.id.admire_forward_close) {  // 第三块的关闭按钮
            if (mListener != null) {
                mListener.writeAdmireActionLog("click", "zsfeedback_close", "", "");
                mListener.onAdmireFowardClose();
            }
            dismiss();
        } else if (view == R.id.admire_choose_word) { // 点一下输入框
            if (mListener != null) {
                mListener.writeAdmireActionLog("click", "zanshang_post", "", "");
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int view = v.getId();
        // Logs only when the comment box gains focus, not when it loses it.
        if (view == R.id.admire_choose_word && hasFocus) {
            if (mListener != null) {
                mListener.writeAdmireActionLog("click", "zanshang_post", "", "");
            }
        }
    }

    public void setOnAdmireEnsureListener(AdmireClickListener listener) {
        mListener = listener;
    }

    /**
     * Host callbacks: onEnsureRequset gets the values from goEnsureRequest, onJumpLack the
     * lackJump target, and writeAdmireActionLog every tracking event as type, code, key and value.
     */
    public interface AdmireClickListener {
        void onEnsureRequset(String apiurl, String infoId,
                             String text, String input,
                             String gradeId, String ore);

        void onJumpLack(String jump);

        void onAdmireFowardClose();

        void writeAdmireActionLog(String eventType, String eventCode, String eventKey, String eventValue);
    }

    /**
     * 评论框长度过滤
     */
    private class CommentLengthFilter implements InputFilter {
        private final int maxLength;

        private CommentLengthFilter(int max) {
            maxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left: the cap minus the text that remains once the replaced range
            // dend-dstart is removed. With max 40, dest length 38 and a plain insert, keep is 2,
            // so inserting "abcd" returns "ab" and shows the toast.
            int keep = maxLength - (dest.length() - (dend - dstart));
            String inputMax = mContext.getResources().getString(R.string.tribe_admire_inputmax);
            // No room left, so the whole insertion is blocked.
            if (keep <= 0) {
                ToastUtils.showToast(mContext, inputMax, Gravity.CENTER);
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Turns the count into an end index in source; if the cut would split a surrogate
                // pair it backs off one unit, and a cut that then keeps nothing is rejected.
                keep += start;
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        ToastUtils.showToast(mContext, inputMax, Gravity.CENTER);
                        return "";
                    }
                }
                // The toast shows when source runs past the cut point.
                if (source.length() > keep) {
                    ToastUtils.showToast(mContext, inputMax, Gravity.CENTER);
                }

                return source.subSequence(start, keep);
            }
        }

    }
}
