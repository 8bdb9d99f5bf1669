/*
 * Listens for system connectivity-change broadcasts through one lazily created shared instance and
 * passes connect and disconnect events to registered observers. register installs the receiver
 * once and adds an observer; unregister removes the observer and drops the receiver only when no
 * observers remain. mNetType holds the last known network type, seeded from NetUtils when the
 * instance is created, and notifyObservers compares each new type with it. A change to
 * NETTYPE_NONE triggers onNetDisconnected, a change from NONE or UNKNOWN to another type triggers
 * onNetConnected, and a change between two other types notifies nobody but still updates mNetType.
 */
package com.dortefen.tribe.floatwindow.window.upload.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dortefen.tribe.WubaTribeInitializer;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态广播接收器
 * 主要职责：
 * 1. 监听系统网络状态变化
 * 2. 维护观察者列表并通知状态变更
 * 3. 提供注册/注销接口
 */
public class UploadNetReceiver extends BroadcastReceiver {


    /**
     * 获取单例实例，使用静态内部类实现懒加载
     */
    public static UploadNetReceiver getInstance() {
        // The holder class is loaded on the first call, so the instance and its mNetType snapshot,
        // which reads WubaTribeInitializer's context, are created at that moment.
        return InstanceHolder.INST;
    }

    // 当前网络类型，初始化为系统当前网络状态
    private int mNetType = NetUtils.getNetworkType(WubaTribeInitializer.getContext());
    // 观察者列表，存储所有注册的观察者
    private List<NetStateChangeObserver> mObservers = new ArrayList<>();
    // 是否已注册广播接收器
    private boolean hasRegister = false;

    /**
     * 广播接收器的回调方法，当网络状态发生变化时调用
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 只处理网络连接变化事件
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // 获取当前网络类型并通知观察者
            notifyObservers(NetUtils.getNetworkType(context));
        }
    }

    /**
     * 注册广播接收器
     * @param context 应用上下文
     */
    public void registerReceiver(Context context) {
        // 如果已经注册，则直接返回
        if (hasRegister) {
            // This lets register be called once per observer while only the first call reaches
            // Context.registerReceiver.
            return;
        }
        // 注册广播接收器，监听网络连接变化
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same context should be passed to unregisterReceiver, since a receiver is removed
        // from the context it was registered on.
        context.registerReceiver(this, intentFilter);
        hasRegister = true;
    }

    /**
     * 注销广播接收器
     * @param context 应用上下文
     */
    public void unregisterReceiver(Context context) {
        // 如果未注册，则直接返回
        if (!hasRegister) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, which this flag avoids.
            return;
        }
        context.unregisterReceiver(this);
        hasRegister = false;
    }

    /**
     * 注册观察者
     * @param observer 要注册的观察者
     */
    public void registerObserver(NetStateChangeObserver observer) {
        if (observer == null) {
            return;
        }
        // 如果观察者不在列表中，则添加
        if (!mObservers.contains(observer)) {
            // The contains check makes registering the same observer again do nothing, so each
            // observer gets one callback per event.
            mObservers.add(observer);
        }
    }

    /**
     * 注销观察者
     * @param observer 要注销的观察者
     */
    public void unregisterObserver(NetStateChangeObserver observer) {
        if (observer == null) {
            return;
        }
        if (mObservers == null) {
            return;
        }
        // 从列表中移除观察者
        mObservers.remove(observer);
    }

    /**
     * 注册广播接收器和观察者
     * @param context 应用上下文
     * @param observer 网络状态变化观察者
     */
    public void register(Context context, NetStateChangeObserver observer) {
        // 先注册广播接收器
        registerReceiver(context);
        // 再注册观察者
        registerObserver(observer);
    }

    /**
     * 注销广播接收器和观察者
     * @param context 应用上下文
     * @param observer 网络状态变化观察者
     */
    public void unregister(Context context, NetStateChangeObserver observer) {
        // 先注销观察者
        unregisterObserver(observer);
        // 没有观察者时再注销广播接收器
        if (mObservers.isEmpty()) {
            // Example: with two observers registered, unregistering the first keeps the receiver;
            // unregistering the second empties the list and removes the receiver.
            unregisterReceiver(context);
        }
    }

    /**
     * 通知观察者网络状态变化
     * @param networkType 当前网络类型
     */
    private void notifyObservers(int networkType) {
        LOGGER.d("BLNR-1216", "the previous network state is: " + this.mNetType + ", and the current is: " + networkType);
        // 如果网络类型没有变化，则不通知
        if (this.mNetType == networkType) {
            // Repeated broadcasts that report the type already stored stop here without any
            // callback.
            return;
        }
        // Example: a change from NONE to a connected type calls onNetConnected with the new type,
        // while a change from one connected type to another matches neither branch and only
        // updates mNetType.
        if (networkType == NetUtils.NETTYPE_NONE) {
            // 网络断开，通知所有观察者
            for (NetStateChangeObserver observer : mObservers) {
                observer.onNetDisconnected();
            }
        } else if (this.mNetType == NetUtils.NETTYPE_NONE || this.mNetType == NetUtils.NETTYPE_UNKNOWN) {
            // 从无网络状态恢复连接，通知所有观察者
            for (NetStateChangeObserver observer : mObservers) {
                observer.onNetConnected(networkType);
            }
        }
        // 更新网络类型
        this.mNetType = networkType;
    }

    /**
     * 网络状态变化观察者接口
     * 实现类可以监听网络连接和断开事件
     */
    public interface NetStateChangeObserver {
        /**
         * 网络连接时回调
         * @param networkType 网络类型
         */
        void onNetConnected(int networkType);

        /**
         * 网络断开时回调
         */
        void onNetDisconnected();
    }

    /**
     * 单例持有者，使用静态内部类实现懒加载
     */
    private static class InstanceHolder {
        // 单例实例，static + final保证线程安全
        private static final UploadNetReceiver INST = new UploadNetReceiver();
    }
}
