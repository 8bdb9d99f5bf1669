package com.dortefen.tribe.utils.grant;

/**
 * 权限的状态
 */
enum Permissions {
    /** 权限被授予 */
    GRANTED,
    /** 权限被拒绝 */
    DENIED,
    /** 未找到权限 */
    NOT_FOUND,
}
