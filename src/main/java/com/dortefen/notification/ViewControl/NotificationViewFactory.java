/*
 * Maps the server type to a new control; only TYPE_TOOLS (1) has one, and any other value gives
 * null, which callers must check.
 */
package com.dortefen.notification.ViewControl;

/**
 * 按接口返回的 type 选择工具条样式；未知样式不展示
 */
public class NotificationViewFactory {
    public static final int TYPE_TOOLS = 1;

    public static NotificationViewControl createControl(int type) {
        if (type == TYPE_TOOLS) {
            return new ToolsNotificationViewControl();
        }
        return null;
    }
}
