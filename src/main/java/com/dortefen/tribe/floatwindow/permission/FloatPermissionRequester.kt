/*
 * Decides whether the app may draw overlay windows and, when it may not, asks the user through a
 * dialog and then opens the right settings screen. checkAndRequest checks first; otherwise
 * showConfirmDialog hosts the prompt on the given Activity, and its positive button calls
 * requestPermissionForFloatWindow. Both the check and the request pick a ROM-specific utility
 * below API 23, and the common Settings path from API 23 on, where Meizu is still sent to its own
 * utility. The check always uses FloatWindowManager's context, not the Activity passed in.
 */
package com.dortefen.tribe.floatwindow.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import com.dortefen.imsg.utils.permission.HuaweiUtils
import com.dortefen.imsg.utils.permission.MeizuUtils
import com.dortefen.imsg.utils.permission.MiuiUtils
import com.dortefen.imsg.utils.permission.OppoUtils
import com.dortefen.imsg.utils.permission.QikuUtils
import com.dortefen.imsg.utils.permission.RomUtils
import com.dortefen.imsg.utils.permission.VivoUtils
import com.dortefen.views.WubaDialog
import com.dortefen.tribe.floatwindow.FloatWindowManager
import com.dortefen.tribe.platformservice.logger.LOGGER

import java.lang.reflect.Field

/**
 * 提供申请悬浮窗权限的入口
 */
class FloatPermissionRequester {

    companion object {
        private const val TAG = "FloatPermissionRequester"
        /**
         * 1. 判断app是否具有悬浮窗权限，如果 hasPermission = true 回调 onGrant()
         * 2. 否则弹出Dialog，请求权限
         * @param context：用于弹出通信的Activity
         * @param message 展示的信息
         * @param cancelText 取消按钮显示的信息
         * @param result 权限获取结果的回调
         */
        fun checkAndRequest(context: Activity, message: String, cancelText: String,
                            result: OnPermissionResult?) {
            // When permission is already granted, onGrant fires synchronously and no dialog is
            // built; a null result simply skips every callback.
            if (hasFloatWindowPermission()) {
                result?.onGrant()
                return
            }
            showConfirmDialog(context, message, cancelText, result)
        }

        /**
         * 根据Rom的类型判断是否具有悬浮窗权限
         */
        fun hasFloatWindowPermission(): Boolean {
            val context = FloatWindowManager.getContext()
            // Below API 23 the first matching ROM wins, in the order MIUI, Meizu, Huawei, 360,
            // Oppo, Vivo; for example an Oppo device on API 22 goes to oppoROMPermissionCheck, and
            // an unlisted ROM falls through to the common check.
            return if (Build.VERSION.SDK_INT < 23) {
                if (RomUtils.checkIsMiuiRom()) {
                    miuiPermissionCheck(context)
                } else if (RomUtils.checkIsMeizuRom()) {
                    meizuPermissionCheck(context)
                } else if (RomUtils.checkIsHuaweiRom()) {
                    huaweiPermissionCheck(context)
                } else if (RomUtils.checkIs360Rom()) {
                    qikuPermissionCheck(context)
                } else if (RomUtils.checkIsOppoRom()) {
                    oppoROMPermissionCheck(context)
                } else if (RomUtils.checkIsVivoRom()) {
                    vivoROMPermissionCheck(context)
                } else {
                    commonROMPermissionCheck(context)
                }
            } else {
                commonROMPermissionCheck(context)
            }
        }

        /**
         * 创建一个确认弹出框，在用户点击取消的时候回调result.onDeny(),在用户同意以后
         * 跳转到app的权限申请界面
         * @param context 用于弹出dialog的context
         * @param message dialog展示的内容
         * @param cancelText dialog取消按钮的文字内容
         * @param result dialog的操作回调
         */
        private fun showConfirmDialog(context: Activity, message: String,
                                      cancelText: String, result: OnPermissionResult?) {
            // The dialog is built even when it is then not shown. The negative button reports
            // onDeny; the positive one opens settings and reports onJumpSetting at once, without
            // waiting for the user's choice there, so no onGrant follows from this path and the
            // permission has to be checked again later.
            val confirmDialog = WubaDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(cancelText, object :DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        result?.onDeny()
                    }
                })
                .setPositiveButton("去设置", object :DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        requestPermissionForFloatWindow(context)
                        result?.onJumpSetting()
                    }
                })
                .create()
            // A finishing Activity gets no dialog and no callback at all; onDialogShow fires only
            // after show has been called.
            if (!context.isFinishing) {
                confirmDialog.show()
                result?.onDialogShow()
            }
        }

        /**
         * 跳转app权限选择界面，请求权限
         */
        internal fun requestPermissionForFloatWindow(context: Context){
            // Uses the same ROM order as hasFloatWindowPermission; below API 23 an unlisted ROM
            // matches no branch, and nothing is opened.
            if (Build.VERSION.SDK_INT < 23) {
                if (RomUtils.checkIsMiuiRom()) {
                    miuiROMPermissionApply(context)
                } else if (RomUtils.checkIsMeizuRom()) {
                    meizuROMPermissionApply(context)
                } else if (RomUtils.checkIsHuaweiRom()) {
                    huaweiROMPermissionApply(context)
                } else if (RomUtils.checkIs360Rom()) {
                    ROM360PermissionApply(context)
                } else if (RomUtils.checkIsOppoRom()) {
                    oppoROMPermissionApply(context)
                } else if (RomUtils.checkIsVivoRom()) {
                    vivoROMPermissionApply(context)
                }
            } else {
                commonROMPermissionApply(context)
            }
        }


        /**
         * Each of these private checks forwards the context to one ROM utility and returns its
         * answer unchanged.
         */
        private fun vivoROMPermissionCheck(context: Context): Boolean {
            return VivoUtils.checkFloatWindowPermission(context)
        }

        private fun miuiPermissionCheck(context: Context): Boolean {
            return MiuiUtils.checkFloatWindowPermission(context)
        }

        private fun meizuPermissionCheck(context: Context): Boolean {
            return MeizuUtils.checkFloatWindowPermission(context)
        }

        private fun huaweiPermissionCheck(context: Context): Boolean {
            return HuaweiUtils.checkFloatWindowPermission(context)
        }

        private fun qikuPermissionCheck(context: Context): Boolean {
            return QikuUtils.checkFloatWindowPermission(context)
        }

        private fun oppoROMPermissionCheck(context: Context): Boolean {
            return OppoUtils.checkFloatWindowPermission(context)
        }

        private fun commonROMPermissionCheck(context: Context): Boolean {
            //魅族系统单独适配
            return if (RomUtils.checkIsMeizuRom()) {
                meizuPermissionCheck(context)
            } else {
                // From API 23 the platform answer is returned; below API 23 this branch ends in
                // true, so a non-Meizu device reaching it counts as granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.canDrawOverlays(context)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        try {
                            val canDrawOverlays = Settings::class.java.getDeclaredMethod(
                                "canDrawOverlays", Context::class.java
                            )
                            return canDrawOverlays.invoke(null, context) as Boolean
                        } catch (e: Exception) {
                            LOGGER.e(TAG, "commonROMPermissionCheck$e")
                        }
                    }
                    true
                }
            }
        }

        /**
         * The 360 branch forwards to QikuUtils, matching the check side.
         */
        private fun ROM360PermissionApply(context: Context) {
            QikuUtils.applyPermission(context)
        }

        /**
        * 拉起华为的权限界面，让用户进行权限选择
        * @param context 上下文环境，需要跳转至权限设置界面
        */
        private fun huaweiROMPermissionApply(context: Context) {
            HuaweiUtils.applyPermission(context)
        }

        private fun meizuROMPermissionApply(context: Context) {
            MeizuUtils.applyPermission(context)
        }

        private fun miuiROMPermissionApply(context: Context) {
            MiuiUtils.applyMiuiPermission(context)
        }

        private fun vivoROMPermissionApply(context: Context) {
            VivoUtils.applyVivoPermission(context)
        }

        private fun oppoROMPermissionApply(context: Context) {
            OppoUtils.applyOppoPermission(context)
        }

        private fun commonROMPermissionApply(context: Context) {
            // Meizu is sent to its own screen before the version test; a non-Meizu device below
            // API 23 gets nothing opened here.
            if (RomUtils.checkIsMeizuRom()) {
                meizuROMPermissionApply(context)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                commonROMPermissionApplyInternal(context)
            }
        }

        private fun commonROMPermissionApplyInternal(context: Context) {
            // The action name is read reflectively from Settings. Any failure, such as a missing
            // field or no Activity to handle the intent, is only logged, and no callback reports
            // it.
            val settingsCanDrawOverlaysField: Field
            try {
                settingsCanDrawOverlaysField =
                    Settings::class.java.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
                val intent =
                    Intent(settingsCanDrawOverlaysField.get(null).toString())
                // NEW_TASK lets this start from a non-Activity context; the package URI opens
                // settings on this app's own entry rather than on the full list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setData(Uri.parse("package:" + context.getPackageName()))
                context.startActivity(intent)
            } catch (e: Exception) {
                LOGGER.e(TAG, "commonROMPermissionApplyInternal:$e")
            }
        }
    }
}
