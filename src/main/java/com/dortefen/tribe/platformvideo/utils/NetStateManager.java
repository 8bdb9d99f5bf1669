/*
 * A process-wide singleton that tracks network connectivity and notifies listeners when it
 * changes. On creation it registers a connectivity broadcast receiver on the application context
 * and records the first availability value. Each broadcast classifies the active network into one
 * of the NET_ codes through getNetWorkInfo, updates the cached flag read by isNetAvaiable, and
 * passes the same NetInfo to each registered callback that is still reachable. Callbacks are held
 * by weak references, so a listener with no other strong reference drops out without being
 * unregistered.
 */
package com.dortefen.tribe.platformvideo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 网络监听管理器
 *
 */
public class NetStateManager {


    /**
     * Always the application context, set in the constructor, so the singleton does not hold on to
     * an activity.
     */
    private Context mContext;

    /**
     * Starts as NET_UNKNOWN and unavailable. Any connected network counts as available. Any
     * mobile subtype or network type not listed reports unknown but available when connected.
     * NET_NO is never returned here.
     */
    public NetInfo getNetWorkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetInfo netInfo = new NetInfo();
        netInfo.type = NET_UNKNOWN;
        netInfo.isAvaiable = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting also counts, so availability can be reported
            // before the connection finishes.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                switch (activeNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // Example: a connected mobile network with subtype LTE yields NET_4G and
                        // available; subtype HSPA yields NET_3G; an unlisted subtype yields
                        // NET_UNKNOWN but still available.
                        switch (activeNetworkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                netInfo.type = NET_2G;
                                netInfo.isAvaiable = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                netInfo.type = NET_3G;
                                netInfo.isAvaiable = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netInfo.type = NET_4G;
                                netInfo.isAvaiable = true;
                                break;
                            default:
                                netInfo.type = NET_UNKNOWN;
                                netInfo.isAvaiable = true;
                                break;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        netInfo.type = NET_WIFI;
                        netInfo.isAvaiable = true;
                        break;
                    default:
                        netInfo.type = NET_UNKNOWN;
                        netInfo.isAvaiable = true;
                        break;
                }
            }
        }
        return netInfo;
    }

    /**
     * Runs on each CONNECTIVITY_ACTION broadcast and reads the current state from
     * ConnectivityManager instead of from the intent extras.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetInfo netInfo = getNetWorkInfo();
            mIsNetWorkAviable = netInfo.isAvaiable;
            Iterator<WeakReference<INetworkStateChangeCB>> iterator = new ArrayList<>(mNetWorkStateList).iterator();
            while (iterator.hasNext()) {
                WeakReference<INetworkStateChangeCB> reference = iterator.next();
                INetworkStateChangeCB cb = reference.get();
                if (cb == null) {
                    // Cleared references are removed from the real list while the copy is
                    // iterated, which avoids a ConcurrentModificationException.
                    mNetWorkStateList.remove(reference);
                    continue;
                }
                // Dispatch runs over a copy of the list, so a callback may register or unregister
                // while this loop runs.
                cb.onNetworkStateChange(netInfo);
            }
        }
    };

    public interface INetworkStateChangeCB {
        void onNetworkStateChange(NetInfo netInfo);
    }

    /**
     * Result handed to callbacks; Parcelable, so it can be placed in a Bundle or Intent.
     */
    public static class NetInfo implements Parcelable {
        public boolean isAvaiable;
        public int type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag is written as one byte and then the type; the Parcel constructor must read
            // them back in this same order.
            dest.writeByte(this.isAvaiable ? (byte) 1 : (byte) 0);
            dest.writeInt(this.type);
        }

        public NetInfo() {
        }

        protected NetInfo(Parcel in) {
            this.isAvaiable = in.readByte() != 0;
            this.type = in.readInt();
        }

        public static final Creator<NetInfo> CREATOR = new Creator<NetInfo>() {
            @Override
            public NetInfo createFromParcel(Parcel source) {
                return new NetInfo(source);
            }

            @Override
            public NetInfo[] newArray(int size) {
                return new NetInfo[size];
            }
        };
    }

    /**
     * Codes stored in NetInfo.type: 1 to 4 run from 2G to Wi-Fi, unknown is 5 and no network is 0.
     */
    public static final int NET_UNKNOWN = 5;
    public static final int NET_2G = 1;
    public static final int NET_3G = 2;
    public static final int NET_4G = 3;
    public static final int NET_WIFI = 4;
    public static final int NET_NO = 0;


    /**
     * Cached availability, set in the constructor and on each broadcast; isNetAvaiable returns it
     * without asking the system.
     */
    private boolean mIsNetWorkAviable;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetStateManager instance;

    private NetStateManager(Context context) {
        this.mContext = context.getApplicationContext();
        registerNetReceiver();
        // This first value uses isAvailable, while later broadcasts use the
        // connected-or-connecting test in getNetWorkInfo, so the two rules can disagree for the
        // same network.
        mIsNetWorkAviable = getNetWorkAvaiable();
    }

    /**
     * Only the first call's context builds the instance; later calls ignore their argument.
     */
    public static NetStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetStateManager.class) {
                if (instance == null) {
                    instance = new NetStateManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isNetAvaiable() {
        return mIsNetWorkAviable;
    }

    private boolean getNetWorkAvaiable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterNetReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Weak references to listeners in registration order; entries whose referent is gone are
     * removed only during broadcast dispatch.
     */
    private List<WeakReference<INetworkStateChangeCB>> mNetWorkStateList = new ArrayList<>();

    /**
     * Returns true only when cb was added. A null cb, or one already present (compared by
     * identity), returns false. Cleared references are skipped during the search but not removed
     * here.
     */
    public boolean registerNetworkStateChangeCB(INetworkStateChangeCB cb) {
        if (cb == null) {
            return false;
        }
        boolean isRegisterd = false;
        Iterator<WeakReference<INetworkStateChangeCB>> iterator = mNetWorkStateList.iterator();
        while (iterator.hasNext()) {
            WeakReference<INetworkStateChangeCB> reference = iterator.next();
            INetworkStateChangeCB callback = reference.get();
            if (callback != null) {
                if (callback == cb) {
                    isRegisterd = true;
                    break;
                }
            }
        }
        if (!isRegisterd) {
            mNetWorkStateList.add(new WeakReference<>(cb));
            return true;
        }
        return false;
    }

    /**
     * Removes the entry holding exactly this cb and returns true. Returns false for null or for a
     * callback that is not registered. Registration refuses duplicates, so one removal is enough.
     */
    public boolean unRegisterNetworkStateChangeCB(INetworkStateChangeCB cb) {
        if (cb == null) {
            return false;
        }
        WeakReference<INetworkStateChangeCB> target = null;
        for (WeakReference<INetworkStateChangeCB> weakReference : mNetWorkStateList) {
            INetworkStateChangeCB callback = weakReference.get();
            if (callback != null) {
                if (callback == cb) {
                    target = weakReference;
                    break;
                }
            }
        }
        if (target != null) {
            mNetWorkStateList.remove(target);
            return true;
        }
        return false;
    }

}
