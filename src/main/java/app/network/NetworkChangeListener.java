package app.network;

/**
 * 网络变化事件监听器
 */
public interface NetworkChangeListener {
    /**
     * 网络类型改变的回调
     *
     * @param type 网络类型
     */
    void onNetworkTypeChanged(NetworkType type);
}
