/*
 * Holds the Application in static fields; attachApp must run first, since getApp, the AppApi and
 * the location calls all read it. getAppApi builds its AppApi lazily and is synchronized so only
 * one is made; called before attachApp, it builds one with a null Application and keeps it.
 */
package com.dortefen.application;

import android.app.Application;

import com.dortefen.AppApi;
import com.dortefen.walle.ext.location.LocationObserable;

import java.util.Observer;

/**
 * 应用级单例：持有 Application，提供全局的 AppApi 与定位观察者入口
 */
public class AppHelper {

    private static final AppHelper sInstance = new AppHelper();
    private static Application sApp;
    private static AppApi sAppApi;

    private AppHelper() {
    }

    public static AppHelper get() {
        return sInstance;
    }

    /**
     * Application.onCreate 中最先调用，之后 getApp 才能取到 Application
     */
    public void attachApp(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }

    public static synchronized AppApi getAppApi() {
        if (sAppApi == null) {
            sAppApi = new AppApi(sApp);
        }
        return sAppApi;
    }

    public void addLocationObserver(Observer observer) {
        // Each location call passes the stored Application to LocationObserable.getInstance.
        LocationObserable.getInstance(sApp).addLocationObserver(observer);
    }

    public void removeLocationObserver(Observer observer) {
        LocationObserable.getInstance(sApp).removeLocationObserver(observer);
    }

    public void requestLocationUpdates() {
        LocationObserable.getInstance(sApp).requestLocationUpdates();
    }
}
