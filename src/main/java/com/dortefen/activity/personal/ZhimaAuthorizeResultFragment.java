/*
 * Shows the outcome of a face-authentication attempt held in a ZhimaAuthRealResultBean, which the
 * host hands over through setResult. The bean is the one piece of shared state: showResult and
 * onClick both branch on whether it is non-null with isAuth true, and a null bean counts as
 * failure. On success the main button returns to HomeActivity's personCenter tab; on failure it
 * calls back through ISwitchInterface so the host can restart authorization. The title bar buttons
 * finish the activity or open a feedback page, and the bean is saved to and restored from the
 * instance-state bundle so the shown result survives recreation.
 */
package com.dortefen.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.ZhimaAuthRealResultBean;
import com.dortefen.views.TitleButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhimaAuthorizeResultFragment extends Fragment implements View.OnClickListener,
        BaseFragmentActivity.OnBackPressedListener {

    public static final String TAG = ZhimaAuthorizeResultFragment.class.getSimpleName();

    /**
     * Bundle key shared by onSaveInstanceState and onActivityCreated; both must use the same key
     * or the restored bean is lost.
     */
    private static final String KEY_DATA = "data";

    private TextView mButton;

    private ImageView mResultIcon;

    private TextView mResultWord;

    private ZhimaAuthRealResultBean mResultBean;

    private ImageButton mBackView;

    private TextView mTitleView;

    private TitleButton mFeedbackBtn;

    /**
     * Optional; when it is unset, tapping the button after a failed result does nothing.
     */
    private ISwitchInterface mSwitchInterface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhima_auth_result_layout, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is non-null only on recreation, and onActivityCreated runs before onResume,
        // so showResult already sees the restored bean.
        if (savedInstanceState != null) {
            mResultBean = (ZhimaAuthRealResultBean) savedInstanceState.getSerializable(KEY_DATA);
        }
    }

    private void setupViews(View view) {
        mButton = view.findViewById(R.id.result_button);
        mResultIcon = view.findViewById(R.id.result_icon);
        mResultWord = view.findViewById(R.id.result_prompt);
        mBackView = view.findViewById(R.id.title_left_btn);
        mBackView.setVisibility(View.VISIBLE);
        mTitleView = view.findViewById(R.id.title);
        mTitleView.setText("人脸认证");
        mFeedbackBtn = view.findViewById(R.id.title_right_btn);
        mFeedbackBtn.setText("反馈");
        mFeedbackBtn.setVisibility(View.VISIBLE);
        // The fragment is the single listener for all three clickable views, so onClick must tell
        // them apart by view id.
        mButton.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mFeedbackBtn.setOnClickListener(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bean is cast back from Serializable on restore, so the stored type must stay
        // serializable.
        outState.putSerializable(KEY_DATA, mResultBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume means a result set while the fragment was paused is shown when
        // it comes back.
        showResult();
    }

    private void showResult() {
        // Example: a null bean, or one with isAuth false, gets the fail icon, the fail text and
        // the retry label.
        if (mResultBean != null && mResultBean.isAuth) {
            ActionLogUtils.writeActionLogNC(getActivity(), "successresult", "show");
            mButton.setText("返回个人中心");
            mResultIcon.setImageResource(R.drawable.zhima_auth_success_icon);
            mResultWord.setText(R.string.zhima_auth_result_success_word);
        } else {
            ActionLogUtils.writeActionLogNC(getActivity(), "failresult", "show");
            mButton.setText("重新认证");
            mResultIcon.setImageResource(R.drawable.zhima_auth_fail_icon);
            mResultWord.setText(R.string.zhima_auth_result_fail_word);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.result_button) {
            if ((mResultBean != null && mResultBean.isAuth)) {
                startHomeActivityTab();
            } else if (mSwitchInterface != null) {
                // Hands control back to the host, which owns the switch back to the authorization
                // screen.
                mSwitchInterface.swichToAuth();
            }
        } else if (v.getId() == R.id.title_left_btn) {
            getActivity().finish();
        } else if (v.getId() == R.id.title_right_btn) {
            if ((mResultBean != null && mResultBean.isAuth)) {
                ActionLogUtils.writeActionLogNC(getActivity(), "authsuccessresult1", "feedback");
            } else {
                ActionLogUtils.writeActionLogNC(getActivity(), "authfailresult1", "feedback");
            }

            // The feedback page is reached through a JumpEntity whose params carry a url built
            // from WubaSettingCommon.HOST; if the JSON put throws, jumpUri stays null on that
            // path.
            Uri jumpUri = null;
            try {
                jumpUri = new JumpEntity()
                        .setTradeline("core")
                        .setPagetype("common")
                        .setParams(new JSONObject().put("url", WubaSettingCommon.HOST + "/api/log/api/questions/web/list?type=1&page=0&feedback=renzheng").toString())
                        .toJumpUri();
            } catch (JSONException e) {
                LOGGER.e(TAG, "反馈跳转协议json错误" + e.getMessage());
            }
            PageTransferManager.jump(getActivity(),jumpUri);
        }
    }

    private void startHomeActivityTab() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and removes the activities
        // above it in the task, instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // The protocol extra is a JSON string naming the personCenter tab.
        bundle.putString("protocol", "{\"tab\":\"personCenter\"}");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void setResult(ZhimaAuthRealResultBean resultBean) {
        // Only stores the bean; the views change on the next onResume.
        mResultBean = resultBean;
    }


    public void setSwitchInterface(ISwitchInterface switchInterface) {
        mSwitchInterface = switchInterface;
    }

    public interface ISwitchInterface {
        void swichToAuth();
    }


    @Override
    public boolean isAllowBackPressed() {
        getActivity().finish();
        return false;
    }
}
