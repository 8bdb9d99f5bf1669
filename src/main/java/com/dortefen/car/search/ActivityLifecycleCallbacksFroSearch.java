/*
 * Forwards activity lifecycle events to SearchRouteUtils from one process-wide instance. Creation,
 * start and destruction are passed on; resume, pause and stop are ignored. Each saved instance
 * state gets the activity's hash code under "activity_hashcode". The registered flag changes only
 * through setRegistered; this class never registers itself.
 */
package com.dortefen.car.search;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortefen.car.search.utils.SearchRouteUtils;

public class ActivityLifecycleCallbacksFroSearch implements Application.ActivityLifecycleCallbacks{

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ActivityLifecycleCallbacksFroSearch instance;
    private boolean isRegistered;

    private ActivityLifecycleCallbacksFroSearch(){}

    public static ActivityLifecycleCallbacksFroSearch getInstance(){
        if (instance == null) {
            synchronized (ActivityLifecycleCallbacksFroSearch.class){
               if (instance == null) {
                   instance = new ActivityLifecycleCallbacksFroSearch();
               }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // On recreation savedInstanceState carries the "activity_hashcode" written in
        // onActivitySaveInstanceState, so the old hash code reaches addToSearchRoute.
        SearchRouteUtils.getInstance().addToSearchRoute(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SearchRouteUtils.getInstance().onActivityStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The key stores the hash code of the instance being saved, which differs from that of the
        // activity later recreated from this state.
        if (outState != null) {
            outState.putInt("activity_hashcode", activity.hashCode());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SearchRouteUtils.getInstance().removeFromSearchRoute(activity);
    }

    public boolean isRegistered(){
        return isRegistered;
    }

    public void setRegistered(boolean isRegistered){
        this.isRegistered = isRegistered;
    }
}
