/*
 * Tracks the device's current network kind as a process-wide singleton and tells registered
 * listeners when it changes. The instance registers itself with ConnectivityManager when created,
 * and the platform then calls onCapabilitiesChanged and onLost. Both map the event to a
 * NetworkType and pass it to setCurrentType. That method notifies listeners only when the type
 * really differs, and it holds the monitor's lock while doing so, the same lock callers take to
 * add or remove listeners.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

import wvr.callback.WVRUtils;

/**
 * 网络监听器
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public static final String TAG = "";

    /**
     * Guarded by this monitor's lock: change it only inside synchronized (monitor), so it never
     * changes during setCurrentType's loop.
     */
    public List<NetworkChangeListener> listeners = new ArrayList<>();
    public NetworkType currentType = NetworkType.NONE;

    public NetworkMonitor() {
        NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        // WVRUtils.appContext must be set before the first getInstance call, or this line throws
        // NullPointerException.
        ConnectivityManager cm = (ConnectivityManager) WVRUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerNetworkCallback(networkRequest, this);
    }

    public static NetworkMonitor getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        WVRUtils.logDebug(TAG + " onAvailable: 当前网络可用");
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Capability updates without internet access leave the current type unchanged. Wi-Fi is
        // checked first, so a network with both transports counts as WIFI.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                setCurrentType(NetworkType.WIFI);
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                setCurrentType(NetworkType.MOBILE);
            } else {
                setCurrentType(NetworkType.UNKONWN);
            }
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        // Losing any tracked network sets NONE.
        setCurrentType(NetworkType.NONE);
    }

    /**
     * 设置当前的网络类型
     *
     * @param type 网络类型
     */
    public synchronized void setCurrentType(NetworkType type) {
        if (currentType != type) {
            WVRUtils.logDebug(TAG + " 网络状态发生变化：" + currentType + " > " + type);
            currentType = type;
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkTypeChanged(type);
            }
        }
    }

    /**
     * The nested holder delays creating the instance, and so registering the callback, until
     * getInstance first touches it.
     */
    public static class Holder {
        public static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }
}
