/*
 * Reports whether the device has a usable connection by reading the active NetworkInfo. It sorts
 * the connection into WIFI, 2G, 3G, 4G or generic mobile codes, but the caller only learns whether
 * the result differs from NETWORN_NONE.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import wvr.callback.WVRUtils;

public class NetworkUtils {

    /**
     * @return Whether connect is available
     */
    public static boolean isNetworkAvailable() {
        // Starts at NONE, so every path that fails to classify returns false: a null context, a
        // failed lookup or a network that is down.
        int networkStatus = NETWORN_NONE;
        final Context context = WVRUtils.appContext;
        if (null == context) {
            networkStatus = NETWORN_NONE;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            // If getActiveNetworkInfo throws, the stack trace is printed and info stays null,
            // which yields false.
            try {
                info = connectivity.getActiveNetworkInfo();
                Log.d("", info + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info != null) {
                Log.d("", info.getState().toString());
                // A network that is still connecting already counts as available.
                if (info.isConnectedOrConnecting()) {
                    // Only the WIFI and MOBILE types set a status. Any other connected type, such
                    // as Ethernet, stays NONE and returns false.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkStatus = NETWORN_WIFI;
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        String subTypeName = info.getSubtypeName();
                        // Every branch of this switch sets a nonzero code, so a connected mobile
                        // network returns true whatever its subtype. The subtype only decides
                        // which code is used.
                        switch (info.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                networkStatus = NETWORN_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                networkStatus = NETWORN_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                networkStatus = NETWORN_4G;
                                break;
                            default:
                                if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                        || subTypeName.equalsIgnoreCase("")
                                        || subTypeName.equalsIgnoreCase("")) {
                                    networkStatus = NETWORN_3G;
                                } else {
                                    networkStatus = NETWORN_MOBILE;
                                }
                                break;
                        }
                    }
                }
            }
        }
        // Turns the status into a boolean: true for any code other than 0.
        return networkStatus == NETWORN_NONE ? false : true;
    }

    /**
     * Status codes: NONE is 0, generic mobile is 1, 2G to 4G are 2 to 4, and WIFI is 5. Only zero
     * means unavailable.
     */
    private static final int NETWORN_NONE = 0;
    private static final int NETWORN_WIFI = 5;
    private static final int NETWORN_MOBILE = 1;
    private static final int NETWORN_2G = NETWORN_MOBILE + 1;
    private static final int NETWORN_3G = NETWORN_MOBILE + 2;
    private static final int NETWORN_4G = NETWORN_MOBILE + 3;
}
