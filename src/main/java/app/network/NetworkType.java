package app.network;

/**
 * 网络类型
 */
public enum NetworkType {
    /**
     * 无网络
     */
    NONE,

    /**
     * WIFI
     */
    WIFI,

    /**
     * 移动网络
     */
    MOBILE,

    /**
     * 未知网络
     */
    UNKONWN
}
