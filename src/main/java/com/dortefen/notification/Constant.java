/*
 * Holds the shared keys, actions and notice endpoint for the notification feature. The endpoint is
 * chosen once, when the class loads, from the configured server environment.
 */
package com.dortefen.notification;

import com.dortefen.WubaSetting;
import com.dortefen.mainframe.R;

public class Constant {
    //服务接口
    public static final String NOTIFICATION_ACTION = "NOTIFICATION_ACTION";
    public static final String CLICK_ACTION = "CLICK_ACTION";// 点击通知栏事件

    /**
     * A layout resource id reused as the notification id, so the same int posts, updates and
     * cancels the single tool notification.
     */
    public static final int NOTIFICATION_ID = R.layout.hy_notification_tools_layout;
    public static final String ACTION_NAME = "ACTION_NAME"; //接收ACTION的TAG

    public static final String NOTIFICATION_STATE_KEY = "NOTIFICATION_STATE_KEY"; //开关是否开启
    public static final String NOTIFICATION_CLOSE_TATE_KEY = "NOTIFICATION_CLOSE_TATE_KEY";

    /*************** 环境变量 ****************/
    public static final String NOTIFICATION_URL = getServerHostByEnv(WubaSetting.SERVER_ENVIRONMENT, "https://test.notice.example/api/home/operate/noticeboard", "https://test.notice.example/api/home/operate/noticeboard", "https://test.notice.example/api/home/operate/noticeboard", "https://notice.example/api/home/operate/noticeboard");


     /*
     * 根据环境配置服务器域名
     * @param environment 服务器环境
     * @param dev 开发环境服务器域名
     * @param test 测试环境服务器域名
     * @param pre 预发环境服务器域名
     * @param off 线上环境服务器域名（其他环境也使用）
     * @return 根据不同服务器返回的域名
     */
    private static String getServerHostByEnv(String environment, String dev, String test, String pre, String off) {
        String host = dev;
        // The comparison puts the literal on the left, so a null environment falls through to off,
        // the production host.
        if ("dev".equals(environment)) {
            host = dev;
        } else if ("test".equals(environment)) {
            host = test;
        } else if ("pre".equals(environment)) {
            host = pre;
        } else {
            host = off;
        }
        return host;
    }
}
