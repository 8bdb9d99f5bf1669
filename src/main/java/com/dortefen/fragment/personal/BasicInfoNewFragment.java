/*
 * Shows the signed-in user's profile as a list, loaded through UserInfoDataManager while a
 * RequestLoadingDialog covers the page. onCreateView builds or reuses the root view and reads the
 * optional anchor argument. It then registers a login callback and an Rx observer, puts the dialog
 * into Loading and fires the requests. Observer events either fill the adapter or turn the dialog
 * into a retry prompt whose buttons re-request or leave the page. Avatar changes go from a list
 * item tap to UploadUserFaceController, whose results arrive through onActivityResult and
 * onUserFaceChanged; onDestroyView undoes the registrations made in onCreateView.
 */
package com.dortefen.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.personal.BasicInfoActivity;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.fragment.personal.adapter.UserInfoListAdapter;
import com.dortefen.fragment.personal.bean.SettingUserInfoResponseBean;
import com.dortefen.fragment.personal.bean.UserInfoBaseBean;
import com.dortefen.fragment.personal.bean.UserInfoIdentityBean;
import com.dortefen.fragment.personal.control.TaskCenterController;
import com.dortefen.fragment.personal.control.UploadUserFaceController;
import com.dortefen.fragment.personal.control.UserInfoVHContriller;
import com.dortefen.fragment.personal.datamanager.LoginSdkCallBackManager;
import com.dortefen.fragment.personal.datamanager.UserInfoDataManager;
import com.dortefen.fragment.personal.viewholder.UserInfoIdentityVH;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.RequestLoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasicInfoNewFragment extends Fragment implements View.OnClickListener, BasicInfoActivity.OnBackListener {

    private View mRootview;
    private ListView mUserInfoListView;
    private UserInfoListAdapter mUserInfoListAdapter;

    private SimpleLoginCallback mSimpleLoginCallback;
    private RequestLoadingDialog mRequestLoadingDialog;

    private CompositeSubscription mCompositeSubscription;
    /**
     * Set from the "anchor" argument and cleared after the first successful list load, so one
     * setting causes at most one jump to the bottom.
     */
    private boolean mIsAnchorBootom;

    private View mLeadingLayout;
    private TextView mLeadingText;

    /**
     * The upload and task controllers are created in onCreateView; the view-holder controller is
     * created in onCreate and receives the fragment's lifecycle calls from then on.
     */
    UploadUserFaceController mUploadUserFaceController;
    TaskCenterController mTaskCenterController;
    UserInfoVHContriller mUserInfoVHContriller;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; its onCreateView and onDestroyView are forwarded
        // separately, so it outlives view recreation.
        mUserInfoVHContriller = new UserInfoVHContriller();
        mUserInfoVHContriller.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated only on the first call and kept afterwards. When the view is
        // recreated it may still sit in its old container, and a view can have only one parent, so
        // it is detached before being returned.
        if (mRootview == null) {
            mRootview = initView(inflater, container, savedInstanceState);
        }
        ViewGroup parent = (ViewGroup) mRootview.getParent();
        if (parent != null) {
            parent.removeView(mRootview);
        }

        // Runs on every view creation. Only this path sets the anchor flag to true; onNext clears
        // it.
        execArguments();

        mRequestLoadingDialog = new RequestLoadingDialog(getActivity());
        mRequestLoadingDialog.setOnButClickListener(mLoadingListener);
        mRequestLoadingDialog.setBackListener(mOnBackListener);
        // Each view creation registers a fresh login callback, and onDestroyView unregisters it.
        mSimpleLoginCallback = LoginSdkCallBackManager.getInstance().createSimpleLoginCallback();
        LoginClient.register(mSimpleLoginCallback);
        // The observer is subscribed before the dialog enters Loading and the requests are fired.
        // onNext checks the Loading state to decide whether a failure shows the retry prompt.
        registerUserInfoDataObserver();
        mRequestLoadingDialog.stateToLoading();
        LoginClient.requestUserInfo();
        UserInfoDataManager.getInstance().rxAsyncRequestUserInfo(getContext().getApplicationContext());

        mUploadUserFaceController = new UploadUserFaceController(getActivity());
        mUploadUserFaceController.setOnUserFaceChanged(onUserFaceChanged);
        mTaskCenterController = new TaskCenterController(getActivity());
        // The adapter already exists here because initView ran on the first onCreateView call.
        mUserInfoListAdapter.setUserInfoVHContriller(mUserInfoVHContriller);
        mUserInfoVHContriller.onCreateView(inflater, container, savedInstanceState);

        ActionLogUtils.writeActionLogNC(getActivity(), "myprofiledata", "pageshow");

        return mRootview;
    }

    /**
     * 解析从上个界面传过来的参数
     */
    private void execArguments() {
        // For example, a protocol of {"anchor":"bottom"} sets the flag. Any other anchor value, a
        // missing key or malformed JSON leaves it false. A JSONException is logged, and any other
        // exception is swallowed.
        if (getArguments() != null) {
            String protocol = getArguments().getString("protocol");
            String anchorString = "";
            try {
                JSONObject jsonObject = new JSONObject(protocol);
                if (jsonObject.has("anchor")) {
                    anchorString = jsonObject.getString("anchor");
                }
            } catch (JSONException e) {
                anchorString = "";
                LOGGER.e(e.getMessage());
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(anchorString) && "bottom".equals(anchorString)) {
                mIsAnchorBootom = true;

            }

        }
    }

    /**
     * 滚动到最底部
     */
    private void scrollToBottom() {
        // Reattaches the adapter, then posts the data refresh, stack-from-bottom and always-scroll
        // transcript mode to the list's queue. They run on a later UI pass and leave the list
        // showing its last rows.
        mUserInfoListView.setAdapter(mUserInfoListAdapter);
        if (mUserInfoListView != null && mUserInfoListAdapter != null) {
            mUserInfoListView.post(new Runnable() {
                @Override
                public void run() {
                    mUserInfoListAdapter.notifyDataSetChanged();
                    mUserInfoListView.setStackFromBottom(true);
                    mUserInfoListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is forwarded to PermissionsManager; requestCode is not examined.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload controller is checked for null; the view-holder controller exists from
        // onCreate and always receives the result.
        if (mUploadUserFaceController != null) {
            mUploadUserFaceController.onActivityResult(requestCode, resultCode, data);
        }
        mUserInfoVHContriller.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注册用户信息数据的观察者
     */
    private void registerUserInfoDataObserver() {
        // Subscriptions are collected here, and onDestroyView unsubscribes them, so a recreated
        // view subscribes again.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        Subscription subscription = UserInfoDataManager.getInstance()
                .observableUerInfoData(new Subscriber<UserInfoDataManager.RefreshUserInfoEvent>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserInfoDataManager.RefreshUserInfoEvent event) {
                        if (event == null) return;

                        // A null error means success: the dialog returns to normal and, if the
                        // event carries a list, the adapter is refilled. An error becomes the
                        // retry prompt only while the dialog is still Loading, so a later failed
                        // refresh leaves already-shown data alone.
                        if (event.error == null) {
                            mRequestLoadingDialog.stateToNormal();
                            if (event.mUserInfoList != null) {
                                showLeadingTitle(event.mUserInfoList);
                                mUserInfoListAdapter.setUserInfoDatas(event.mUserInfoList);
                                if (mIsAnchorBootom) {
                                    mIsAnchorBootom = false;
                                    scrollToBottom();
                                }
                            }

                        } else {
                            if (mRequestLoadingDialog.getState() == RequestLoadingDialog.State.Loading) {

                                mRequestLoadingDialog.stateToResult("getUserInfo", "获取用户信息失败，是否重试？", "重试", "取消");

                            }
                        }

                    }
                });

        mCompositeSubscription.add(subscription);
    }

    /**
     * 显示引导标签数据
     */
    private void showLeadingTitle(List<UserInfoBaseBean> userInfoBaseBeans) {
        // Continues only when the first entry is the identity item; a null or empty list returns
        // immediately.
        if (userInfoBaseBeans == null || userInfoBaseBeans.size() == 0 || !(userInfoBaseBeans.get(0) instanceof UserInfoIdentityBean))
            return;

        UserInfoIdentityBean userInfoIdentityBean = (UserInfoIdentityBean) userInfoBaseBeans.get(0);
        RxDataManager.getInstance().createSPPersistent().getBooleanSync("personal_info_show_medal_frame");
    }

    /**
     * 初始化视图
     */
    private View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; onCreateView returns the view for the framework to attach.
        View view = inflater.inflate(R.layout.fragment_personal_info, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.login_userinfo);

        ImageButton leftImageButton = (ImageButton) view.findViewById(R.id.title_left_btn);
        leftImageButton.setVisibility(View.VISIBLE);
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button, the dialog's back key and its right button all leave
                // through handleBack.
                handleBack();
                ActionLogUtils.writeActionLogNC(getActivity(), "loginpersonal", "goback", "58app-android");
            }
        });

        mUserInfoListView = (ListView) view.findViewById(R.id.user_info_listview);
        mUserInfoListAdapter = new UserInfoListAdapter(getActivity());
        mUserInfoListAdapter.setOnUserFaceToChange(onUserFaceToChange);
        mUserInfoListView.setAdapter(mUserInfoListAdapter);
        mLeadingLayout = view.findViewById(R.id.leading_title_layout);
        // Tapping the leading banner logs the click and hides the banner.
        mLeadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(getActivity(), "taskyindao", "click");
                mLeadingLayout.setVisibility(View.GONE);
            }
        });
        mLeadingText = (TextView) view.findViewById(R.id.leading_text);

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Resets the dialog before finishing, and reports RESULT_CANCELED on every exit path.
     */
    private void handleBack() {
        if (mRequestLoadingDialog != null) mRequestLoadingDialog.stateToNormal();
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    private RequestLoadingDialog.OnButClickListener mLoadingListener = new RequestLoadingDialog.OnButClickListener() {
        @Override
        public void onLeft(RequestLoadingDialog.State state, Object object) {
            // Putting the dialog back into Loading lets a further failure event show the prompt
            // again; the request is then repeated.
            mRequestLoadingDialog.stateToLoading();
            UserInfoDataManager.getInstance().rxAsyncRequestUserInfo(getActivity().getApplicationContext());
        }

        @Override
        public void onRight(RequestLoadingDialog.State state, Object object) {
            handleBack();
        }
    };

    private RequestLoadingDialog.OnBackListener mOnBackListener = new RequestLoadingDialog.OnBackListener() {
        @Override
        public boolean onBack() {
            // Returning true consumes the back press inside the dialog, and the page is closed
            // instead.
            handleBack();
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The UI-enabled flag is true between onResume and onStop.
        UserInfoDataManager.getInstance().setUserInfoUIEnabled(getActivity().getApplicationContext(), true);
    }

    @Override
    public void onStop() {
        super.onStop();

        UserInfoDataManager.getInstance().setUserInfoUIEnabled(getActivity().getApplicationContext(), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes onCreateView's setup: dialog state, login callback, face controller, view-holder
        // controller, the shared callback manager and the Rx subscriptions.
        if (mRequestLoadingDialog != null)
            mRequestLoadingDialog.stateToNormal();
        if (mSimpleLoginCallback != null) {
            LoginClient.unregister(mSimpleLoginCallback);
        }
        if (mUploadUserFaceController != null) {
            mUploadUserFaceController.doRelease();
        }
        mUserInfoVHContriller.onDestroyView();
        LoginSdkCallBackManager.getInstance().clearSimpleLoginCallback();
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUserInfoVHContriller.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBindBack() {
        return false;
    }

    /**
     * 当用户点击头像，修改头像的回调
     */
    private UserInfoIdentityVH.IOnUserFaceToChange onUserFaceToChange = new UserInfoIdentityVH.IOnUserFaceToChange() {
        @Override
        public boolean changedUserFace(View view) {
            // Opens the controller's picker when a controller exists; the callback returns false
            // in every case.
            if (mUploadUserFaceController != null) {
                mUploadUserFaceController.showSelectDialog();
            }

            return false;
        }

    };

    /**
     * 当用户头像修改之后的回调方法
     */
    private UploadUserFaceController.IOnUserFaceChanged onUserFaceChanged = new UploadUserFaceController.IOnUserFaceChanged() {
        @Override
        public boolean onUserFaceChanged(SettingUserInfoResponseBean updateUserFaceResponseBean) {
            // There are three outcomes. A non-empty faceUrl shows a success toast while the
            // activity is alive. A response with an empty faceUrl shows the response's msg. A null
            // response does nothing, and the method returns false in each case.
            if (updateUserFaceResponseBean != null && !TextUtils.isEmpty(updateUserFaceResponseBean.faceUrl)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ShadowToast.show(Toast.makeText(getActivity(), "头像上传成功!", Toast.LENGTH_SHORT));
                }
                StringBuffer sb = new StringBuffer();
                sb.append("https:").append(updateUserFaceResponseBean.faceUrl);
            }

            if (updateUserFaceResponseBean != null && TextUtils.isEmpty(updateUserFaceResponseBean.faceUrl)) {
                ShadowToast.show(Toast.makeText(getActivity(), updateUserFaceResponseBean.msg, Toast.LENGTH_SHORT));
            }


            return false;
        }

    };


}
