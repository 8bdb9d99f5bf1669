/*
 * Callback base whose hooks default to empty, so subclasses override only the outcomes they need.
 */
package com.dortefen.tribe.floatwindow.permission

/**
 * 回调类
 */
abstract class OnPermissionResult {
    open fun onGrant() {}
    open fun onDeny() {}
    open fun onDialogShow() {}
    open fun onJumpSetting() {}
}
