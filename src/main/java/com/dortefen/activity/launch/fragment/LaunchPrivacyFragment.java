/*
 * Shows a privacy consent dialog at launch and, on acceptance, starts the Intent passed in the
 * "LaunchIntent" argument. After recreation, the dialog fragment is looked up by tag and reused
 * rather than added again, and its click callback is attached again in either case. Accepting
 * finishes the activity, saves consent and starts the intent. Cancelling opens a reconfirm dialog;
 * its dismissal always finishes the activity, and the launch continues only if accept was the last
 * button pressed, as recorded in mIsStepNext.
 */
package com.dortefen.activity.launch.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.application.PrivacyInstrumentation;
import com.dortefen.dialog.PrivacyDialogFragment;
import com.dortefen.mainframe.R;
import com.dortefen.model.LaunchOPDialogBean;
import com.dortefen.views.WubaDialog;

/**
 * 启动时展示隐私协议对话框
 */
public class LaunchPrivacyFragment extends Fragment {

    /**
     * Built on the first cancel and reused on later ones.
     */
    private WubaDialog mReconfirmDialog;
    /**
     * Set by either button just before dismissal and read by the dismiss listener to decide
     * whether to continue.
     */
    private boolean mIsStepNext = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        Intent launchIntent = bundle.getParcelable("LaunchIntent");
        // Marks the launch intent so the started activity can tell it came through the privacy
        // flow.
        launchIntent.putExtra("key_launch_from_privacy", true);

        // A dialog kept by the fragment manager across recreation is found here, which prevents a
        // second copy from being shown.
        PrivacyDialogFragment restoredDialogFragment = (PrivacyDialogFragment) getFragmentManager().findFragmentByTag("privacyDialogFragment");
        PrivacyDialogFragment privacyDialogFragment = restoredDialogFragment != null
                ? restoredDialogFragment
                : PrivacyDialogFragment.Companion.newInstance(getPrivacyDialogBean());
        // The callback is set on the restored instance too, so its clicks reach this fragment.
        privacyDialogFragment.setClickCallBack(new PrivacyDialogFragment.ClickCallBack() {
            @Override
            public void onSure() {
                getActivity().finish();
                launchAcceptStep(getContext());
            }

            @Override
            public void onCancel() {
                showReconfirmPrivacyDialog(getContext());
            }
        });
        // Only a newly built dialog is added; a restored one is already attached.
        if (restoredDialogFragment == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(privacyDialogFragment, "privacyDialogFragment");
            transaction.show(privacyDialogFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The dialog model is built entirely from constant text, with nothing loaded at runtime.
     */
    private LaunchOPDialogBean getPrivacyDialogBean() {
        LaunchOPDialogBean dialogBean = new LaunchOPDialogBean("1");
        dialogBean.setId("0");
        dialogBean.setTitle("欢迎下载并使用58同城");
        dialogBean.setContent("亲爱的用户，首先感谢您选择并使用58同城APP，58同城致力于打造人人信赖的生活服务平台。为了更好的保护您的个人信息安全，请您充分了解在注册使用58同城过程中我们可能收集、使用或共享您个人信息的情形。我们会根据您使用服务的具体功能需要收集您的个人信息。\n" +
                "为您提供本地生活信息服务功能，需要获得您的地理位置信息；\n" +
                "为您提供信息发布服务功能，需要获取您的存储权限（图片库等）、定位信息、手机设备信息等；\n" +
                "我们将在您首次下载APP或者具体使用到上述所列功能时逐一以弹窗的形式提前向您提示，您可以根据您的需要进行选择。具体详见《58同城隐私政策》。\n" +
                "58同城将严格保护您的个人信息，确保信息安全。您在点击同意下列协议前，务必审慎阅读，并充分理解协议条款内容，尤其是加粗划线的条款。");
        dialogBean.setWbmain("https://static.58.com/git/passport-mapp/privacypolicy.html");
        dialogBean.setWbmainContent("《58同城隐私政策》");

        return dialogBean;
    }

    private void launchAcceptStep(Context context) {
        //保存同意隐私协议
        PrivacyInstrumentation.saveConfirmPrivacy(context);
        //继续执行操作
        Bundle bundle = getArguments();
        Intent intent = bundle.getParcelable("LaunchIntent");
        startActivity(intent);
        // Zero animations keep the switch to the launched activity free of a transition.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * 重新弹确认隐私协议对话框
     */
    private void showReconfirmPrivacyDialog(Context context) {
        if (mReconfirmDialog == null) {
            // Back presses are consumed and outside touches ignored, so the dialog closes only
            // through one of its two buttons.
            mReconfirmDialog = new WubaDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.launch_privacy_reconfirm_content))
                    .setPositiveButton(context.getResources().getString(R.string.launch_privacy_accept), (dialog, which) -> {
                        mIsStepNext = true;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(context.getResources().getString(R.string.launch_privacy_refuse), (dialog, which) -> {
                        mIsStepNext = false;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .setOnBackListener(() -> true)
                    .setCloseOnTouchOutside(false)
                    .setOnDismissListener(dialog -> {
                        ((FragmentActivity) context).finish();
                        // The activity is finished on either choice, but only an accept carries on
                        // to launch the intent.
                        if (mIsStepNext) {
                            launchAcceptStep(context);
                        }
                    })
                    .create();
        }

        // Cancelling again while the dialog is visible does not show it a second time.
        if (mReconfirmDialog != null && !mReconfirmDialog.isShowing()) {
            mReconfirmDialog.show();
        }
    }
}
