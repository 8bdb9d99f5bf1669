/*
 * Base fragment for audio and video call screens that shows the other party's name, avatar and
 * optional blurred background and handles the overlay (floating window) permission. The peer's
 * details are first taken from the call command and then refreshed by an asynchronous user-info
 * lookup whose result is applied on the UI thread. Overlay permission is checked and requested
 * through ROM-specific helpers below Android M, and through the common path
 * (Settings.canDrawOverlays and the system overlay settings screen) otherwise. Each request goes
 * through a confirmation dialog before any settings screen opens. mCallCommand is read from
 * WRTCManager's current state in onCreate, and the fragment is registered with IMLifeCycleManager
 * from onStart to onStop, which lets isNeedToPush decide which incoming messages go to the
 * notification bar.
 */
package com.dortefen.imsg.av;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.common.gmacs.parse.message.Message;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.views.WubaDialog;
import com.dortefen.imsg.av.blur.BlurPostprocessor;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;
import com.dortefen.imsg.av.permissions.PermissionsCheck;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.helper.MessageHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.permission.HuaweiUtils;
import com.dortefen.imsg.utils.permission.MeizuUtils;
import com.dortefen.imsg.utils.permission.MiuiUtils;
import com.dortefen.imsg.utils.permission.OppoUtils;
import com.dortefen.imsg.utils.permission.QikuUtils;
import com.dortefen.imsg.utils.permission.RomUtils;
import com.dortefen.imsg.utils.permission.VivoUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 音视频基类
 *
 */
public abstract class BaseAVFragment extends Fragment implements IMLifeCycleManager.IMessageToPush {

    /**
     * Request code matched in onActivityResult; a result with this code re-runs
     * hasFloatWindowPermission and reports the outcome to onPermissionForFloatWindow.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 2457;

    /**
     * Not assigned in this class; left protected for subclasses.
     */
    protected TextView mConnectionStatus;

    protected boolean mIsHandMinimize = false;

    protected boolean mIsReqestPermission = false;

    /**
     * Command of the current call, copied from WRTCManager's state in onCreate; it stays null when
     * there is no state, and isNeedToPush then returns false.
     */
    protected WRTCCallCommand mCallCommand;

    /**
     * The most recent dialog built by showConfirmDialog; it keeps a second dialog from stacking on
     * a visible one and is dismissed in onDestroy.
     */
    private WubaDialog mWubaIMDialog;

    private static String TAG = "BaseAVFragment";

    public abstract void updateAudioMode(int value);

    public abstract void setConnectionStatus(String msg);

    /**
     * Empty hook; subclasses may override it to show elapsed call time.
     */
    public void chatTimeCounting(String timeStr) {

    }

    /**
     * Empty hook for subclasses.
     */
    public void onPageStop() {

    }

    /**
     * 音视频聊天设置对方昵称、头像和背景
     */
    protected void configNicknameAndHead(final TextView textView, final WRTCCallCommand callCommand, final WubaDraweeView head, final WubaDraweeView background, final boolean blur) {
        // Without a target view or command there is nothing to fill, so neither the cached values
        // nor the lookup are used.
        if (textView == null || callCommand == null) {
            return;
        }
        // The peer is whichever side is not the current user: if the current user sent the
        // command, the to* fields describe the peer, otherwise the sender fields do.
        boolean judgeSenderIsMe = judgeSenderIsMe(callCommand);
        final String uid = judgeSenderIsMe ? callCommand.toId : callCommand.senderId;
        String avatar = judgeSenderIsMe ? callCommand.toAvatar : callCommand.getSenderAvatar();
        final int source = judgeSenderIsMe ? callCommand.toSource : callCommand.senderSource;
        String name = judgeSenderIsMe ? callCommand.toName : callCommand.getSenderName();
        // Cached avatar is shown at once with -1 as "no default drawable", so configAvatar loads
        // only this URL; the lookup below may replace it.
        if (!TextUtils.isEmpty(avatar)) {
            setHeadAndBackground(callCommand, avatar, head, background, -1, blur);
        }
        if (!TextUtils.isEmpty(name) && textView != null) {
            textView.setText(name);
        }

        // Asynchronous lookup; its callback is marshalled to the UI thread and dropped when the
        // activity is gone or finishing, so views are not touched after the screen closes.
        IMClient.getIMUserHandle().getUserInfo(uid, source, new ICallback<IMUserInfo>() {
            @Override
            public void callback(final IMUserInfo imUserInfo) {
                if (imUserInfo == null) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result for the requested peer is applied; a remark is preferred
                        // over the nickname, e.g. remark "Mom" wins over nickname "Lin".
                        if (TextUtils.equals(imUserInfo.userid, uid)) {
                            if (!TextUtils.isEmpty(imUserInfo.remark)) {
                                textView.setText(imUserInfo.remark);
                            } else {
                                textView.setText(imUserInfo.nickname);
                            }
                            // A default avatar drawable derived from uid and gender is passed on,
                            // so an empty avatar URL in the lookup result falls back to it instead
                            // of leaving the view blank.
                            int defaultRes = IMRandomAvatarHelper.loadRandomAvatarByUserId(getContext(), uid, imUserInfo.gender);
                            setHeadAndBackground(callCommand, imUserInfo.avatar, head, background, defaultRes, blur);
                        }
                    }
                });
            }
        });
    }

    /**
     * True only when the client reports senderId/senderSource as the current user; every peer
     * selection in this class depends on it.
     */
    private boolean judgeSenderIsMe(WRTCCallCommand callCommand) {
        boolean judgeSenderIsMe = false;
        // 判断发送消息的用户是否是自己
        if (IMClientManager.getInstance().getWubaClient().isSelf(callCommand.senderId, callCommand.senderSource)) {
            judgeSenderIsMe = true;
        }
        return judgeSenderIsMe;
    }

    /**
     * 音视频聊天设置对方昵称
     */
    public void configNickName(final TextView textView, WRTCCallCommand callCommand) {
        if (textView == null || callCommand == null) {
            return;
        }
        final boolean judgeSenderIsMe = judgeSenderIsMe(callCommand);
        final String userid = judgeSenderIsMe ? callCommand.toId : callCommand.senderId;
        final int chatSource = judgeSenderIsMe ? callCommand.toSource : callCommand.senderSource;
        // Same peer selection as configNicknameAndHead, but only the name is set; the cached name
        // shows immediately and the lookup overwrites it with remark or nickname.
        String nickNameFromCard = judgeSenderIsMe ? callCommand.toName : callCommand.getSenderName();
        if (!TextUtils.isEmpty(nickNameFromCard)) {
            textView.setText(nickNameFromCard);
        }
        IMClient.getIMUserHandle().getUserInfo(userid, chatSource, new ICallback<IMUserInfo>() {
            @Override
            public void callback(final IMUserInfo resultInfo) {
                if (resultInfo == null) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(resultInfo.userid, userid)) {
                            if (!TextUtils.isEmpty(resultInfo.remark)) {
                                textView.setText(resultInfo.remark);
                            } else {
                                textView.setText(resultInfo.nickname);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 是否需要压入推送消息栏
     *
     * @param message
     * @return true表示消息需要压入
     */
    @Override
    public boolean isNeedToPush(Message message) {
        // Starts as true but is overwritten on every path: with no call command nothing is pushed,
        // otherwise MessageHelper decides relative to the peer's id.
        boolean isNeedToPush = true;
        if (mCallCommand == null) {
            isNeedToPush = false;
            return isNeedToPush;
        }
        // If the current user started the call the peer is toId, else senderId; e.g. a call from
        // "A" to "B" seen by "A" passes "B".
        String chatUserId = judgeSenderIsMe(mCallCommand) ? mCallCommand.toId : mCallCommand.senderId;
        isNeedToPush = MessageHelper.isNeedToPush(message, chatUserId);
        return isNeedToPush;
    }

    /**
     * Avatar-only version of configNicknameAndHead: cached avatar first, then the looked-up avatar
     * with a gender-based default drawable.
     */
    public void configDefaultAvatar(final WubaDraweeView draweeView, WRTCCallCommand callCommand) {
        if (draweeView == null || callCommand == null) {
            return;
        }
        boolean judgeSenderIsMe = judgeSenderIsMe(callCommand);
        final String uid = judgeSenderIsMe ? callCommand.toId : callCommand.senderId;
        String avatar = judgeSenderIsMe ? callCommand.toAvatar : callCommand.getSenderAvatar();
        final int source = judgeSenderIsMe ? callCommand.toSource : callCommand.senderSource;
        if (!TextUtils.isEmpty(avatar)) {
            configAvatar(draweeView, avatar, -1);
        }

        IMClient.getIMUserHandle().getUserInfo(uid, source, new ICallback<IMUserInfo>() {
            @Override
            public void callback(final IMUserInfo imUserInfo) {
                if (imUserInfo == null) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(imUserInfo.userid, uid)) {
                            int defaultRes = IMRandomAvatarHelper.loadRandomAvatarByUserId(getContext(), uid, imUserInfo.gender);
                            configAvatar(draweeView, imUserInfo.avatar, defaultRes);
                        }
                    }
                });
            }
        });
    }

    /**
     * A defaultResId of -1 means no fallback: an empty URL leaves the view unchanged and a
     * non-empty URL is loaded as is.
     */
    protected void configAvatar(WubaDraweeView view, String url, @DrawableRes int defaultResId) {
        if (view == null) {
            return;
        }
        if (defaultResId == -1) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            view.setImageURI(UriUtil.parseUri(url));
        } else {
            // With a real fallback, an empty URL or a detached fragment (no context) loads the
            // drawable itself; otherwise the URL loads with the drawable as its default.
            if (TextUtils.isEmpty(url) || getContext() == null) {
                view.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(defaultResId), 1);
            } else {
                view.setImageWithDefaultId(UriUtil.parseUri(url), defaultResId, 1);
            }
        }
    }

    /**
     * Loads a drawable resource as a plain, unblurred image by building a controller around a
     * resource image request.
     */
    public void configBackground(WubaDraweeView view, @DrawableRes int resId) {
        if (view == null) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(resId).build();
        view.setController(view.getControllerBuilder().setImageRequest(request).build());
    }

    /**
     * Loads the image through BlurPostprocessor, which needs a context, so a detached fragment
     * leaves the view unchanged.
     */
    protected void configBlurBackground(WubaDraweeView view, String url, @DrawableRes int resId) {
        if (view == null) {
            return;
        }
        ImageRequestBuilder builder;
        // The resource is used only when the URL is empty and a real resId is given; in every
        // other case the URL is parsed as the source.
        if (TextUtils.isEmpty(url) && resId != -1) {
            builder = ImageRequestBuilder.newBuilderWithResourceId(resId);
        } else {
            builder = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUri(url));
        }

        if (builder == null || getContext() == null) {
            return;
        }
        ImageRequest request = builder.setPostprocessor(new BlurPostprocessor(getContext())).build();
        // Passing the old controller lets the view reuse its current controller while switching to
        // the blurred request.
        view.setController(view.getControllerBuilder().setImageRequest(request).setOldController(view.getController()).build());
    }

    /**
     * Avatar is always applied; defaultResId follows the -1 rule of configAvatar and
     * configBlurBackground.
     */
    protected void setHeadAndBackground(WRTCCallCommand callCommand, String url, WubaDraweeView head, WubaDraweeView background, int defaultResId, boolean useBlurBackground) {
        configAvatar(head, url, defaultResId);
        // 发起方只有在指定时才显示模糊背景
        if (useBlurBackground || !callCommand.isInitiator) {
            configBlurBackground(background, url, defaultResId);
        }
    }

    /**
     * 判断悬浮窗权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected boolean hasFloatWindowPermission() {
        // Below Android M each recognised ROM has its own check; an unrecognised ROM, and every
        // device on M or later, uses commonROMPermissionCheck.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(RomUtils.checkIsMiuiRom()) {
                return miuiPermissionCheck(getContext());
            }else if(RomUtils.checkIsMeizuRom()) {
                return meizuPermissionCheck(getContext());
            }else if(RomUtils.checkIsHuaweiRom()) {
                return huaweiPermissionCheck(getContext());
            }else if(RomUtils.checkIs360Rom()){
                return qikuPermissionCheck(getContext());
            }else if (RomUtils.checkIsOppoRom()) {
                return oppoROMPermissionCheck(getContext());
            }else if (RomUtils.checkIsVivoRom()) {
                return vivoROMPermissionCheck(getContext());
            }
        }

        return commonROMPermissionCheck(getContext());
    }

    private boolean vivoROMPermissionCheck(Context context) {
        return VivoUtils.checkFloatWindowPermission(context);
    }

    private boolean miuiPermissionCheck(Context context) {
        return MiuiUtils.checkFloatWindowPermission(context);
    }

    private boolean meizuPermissionCheck(Context context) {
        return MeizuUtils.checkFloatWindowPermission(context);
    }

    private boolean huaweiPermissionCheck(Context context) {
        return HuaweiUtils.checkFloatWindowPermission(context);
    }

    private boolean qikuPermissionCheck(Context context) {
        return QikuUtils.checkFloatWindowPermission(context);
    }

    private boolean oppoROMPermissionCheck(Context context) {
        return OppoUtils.checkFloatWindowPermission(context);
    }

    /**
     * On API 23 and later the platform check decides, unless checkIsMeizuRom matches, in which
     * case the Meizu helper decides on every API level.
     */
    private boolean commonROMPermissionCheck(Context context) {
        // 魅族系统单独适配
        if (RomUtils.checkIsMeizuRom()) {
            return meizuPermissionCheck(context);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                return Settings.canDrawOverlays(context);
            }
            // Defaults to true, so below API 23 on a ROM not matched earlier the permission is
            // reported as granted.
            Boolean result = true;
            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 23) {
                try {
                    Class clazz = Settings.class;
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    IMLogs.logE(TAG, e);
                }
            }
            return result;
        }
    }

    /**
     * 跳转到权限设置
     */
    protected void requestPermissionForFloatWindow() {

        // Mirrors hasFloatWindowPermission: below M only recognised ROMs get a request and others
        // get nothing; on M and later the common path runs.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(RomUtils.checkIsMiuiRom()) {
                miuiROMPermissionApply(getContext());
            }else if(RomUtils.checkIsMeizuRom()) {
                meizuROMPermissionApply(getContext());
            }else if(RomUtils.checkIsHuaweiRom()) {
                huaweiROMPermissionApply(getContext());
            }else if(RomUtils.checkIs360Rom()){
                ROM360PermissionApply(getContext());
            }else if (RomUtils.checkIsOppoRom()) {
                oppoROMPermissionApply(getContext());
            }else if (RomUtils.checkIsVivoRom()) {
                vivoROMPermissionApply(getContext());
            }
        } else {
            commonROMPermissionApply(getContext());
        }
    }

    /**
     * Each ROM-specific apply method follows the same pattern: confirm with the user, then open
     * that ROM's permission screen through its helper, or just log the refusal.
     */
    private void ROM360PermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    QikuUtils.applyPermission(context);
                } else {
                    LOGGER.d("im_new_wuba", TAG + ",ROM:360, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void huaweiROMPermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    HuaweiUtils.applyPermission(context);
                } else {
                    LOGGER.d("im_new_wuba", TAG + ",ROM:huawei, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void meizuROMPermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MeizuUtils.applyPermission(context);
                } else {
                    LOGGER.d("im_new_wuba", TAG + ",ROM:meizu, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });
    }

    private void miuiROMPermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MiuiUtils.applyMiuiPermission(context);
                } else {
                    LOGGER.d("im_new_wuba", TAG + ",ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });

    }

    private void vivoROMPermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    VivoUtils.applyVivoPermission(context);
                } else {
                    LOGGER.d("im_new_wuba", TAG + ",ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });

    }

    private void oppoROMPermissionApply(final Context context) {
        showConfirmDialog(context, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    OppoUtils.applyOppoPermission(context);
                } else {
                    LOGGER.d("im_new_wuba", TAG + ",ROM:miui, user manually refuse OVERLAY_PERMISSION");
                }
            }
        });

    }
    /**
     * 通用 rom 权限申请
     */
    private void commonROMPermissionApply(final Context context) {
        // 魅族系统需要单独适配
        if (RomUtils.checkIsMeizuRom()) {
            // checkIsMeizuRom takes priority here too, so such devices get the Meizu screen even
            // on API 23 and later.
            meizuROMPermissionApply(context);
        } else {
            // Below API 23 this path shows nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                showConfirmDialog(context, new OnConfirmResult() {
                    @Override
                    public void confirmResult(boolean confirm) {
                        if (confirm) {
                            // The settings intent is built by reflection and may throw; the error
                            // is logged so a failed lookup or launch does not crash the screen.
                            try {
                                commonROMPermissionApplyInternal(context);
                            } catch (Exception e) {
                                IMLogs.logE(TAG, e);
                            }
                        } else {
                            LOGGER.d("im_new_wuba", TAG + ",user manually refuse OVERLAY_PERMISSION");
                        }
                    }
                });
            }
        }
    }

    /**
     * 弹窗指引用户打开权限
     */

    private void showConfirmDialog(Context context, OnConfirmResult confirmResult) {
        // Convenience overload supplying the standard "overlay permission not granted" message.
        showConfirmDialog(context, "您的手机没有授予悬浮窗权限，请开启后再试", confirmResult);
    }

    private void showConfirmDialog(final Context context, String message, final OnConfirmResult confirmResult) {
        // While an earlier dialog is still visible the new request is dropped, and its callback is
        // never invoked.
        if (mWubaIMDialog != null && mWubaIMDialog.isShowing()) {
            return;
        }

        // Built on getActivity() rather than the passed context, so the dialog needs the fragment
        // to be attached.
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("权限申请").setMessage(message).setPositiveButton("现在开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The callback runs before the dialog closes, so a settings screen it opens starts
                // while the dialog is still up.
                confirmResult.confirmResult(true);
                dialogInterface.dismiss();
            }
        }).setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                confirmResult.confirmResult(false);
                dialogInterface.dismiss();
            }
        });
        mWubaIMDialog = builder.create();
        // Closing by an outside touch invokes no callback, so neither the apply step nor the
        // refusal log happens.
        mWubaIMDialog.setCanceledOnTouchOutside(true);
        mWubaIMDialog.show();
    }

    private interface OnConfirmResult {
        void confirmResult(boolean confirm);
    }

    /**
     * Reads Settings.ACTION_MANAGE_OVERLAY_PERMISSION by reflection and opens that screen for this
     * app's own package via a "package:" URI; NEW_TASK lets it start from a non-activity context,
     * and a missing field surfaces as the declared exceptions.
     */
    public static void commonROMPermissionApplyInternal(Context context) throws NoSuchFieldException, IllegalAccessException {
        Class clazz = Settings.class;
        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

        Intent intent = new Intent(field.get(null).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the overlay settings screen re-checks permission the same way as
        // hasFloatWindowPermission and hands the result to the subclass.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            onPermissionForFloatWindow(hasFloatWindowPermission());
        }
        else if (requestCode == 4096) {//悬浮窗权限设置返回
            // A result with request code 4096 is judged by PermissionsCheck instead of
            // hasFloatWindowPermission.
            onPermissionForFloatWindow(PermissionsCheck.isMiuiOrMeiziFloatWindowOpAllowed());
        }
    }

    /**
     * No-op hook; subclasses override it to react to the permission result.
     */
    protected void onPermissionForFloatWindow(boolean permission) {
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Snapshot of the call command at creation; later state changes in WRTCManager are not
        // picked up.
        State state = WRTCManager.getInstance().getCurrentState();
        mCallCommand = state != null ? state.callCommand : null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration comes first so the push filter is in place before the lifecycle manager is
        // told the page started; onStop reverses both steps.
        IMLifeCycleManager.registerMessageToPush(this);
        IMLifeCycleManager.onStart(4);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, so isNeedToPush is not consulted after the page stops.
        IMLifeCycleManager.onStop(4);
        IMLifeCycleManager.ungisterMessageToPush(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A visible permission dialog is dismissed so it does not outlive the fragment.
        if (mWubaIMDialog != null && mWubaIMDialog.isShowing()) {
            mWubaIMDialog.dismiss();
        }
        super.onDestroy();
    }
}
