/*
 * Describes one activity node in a search route: its type as one of three constants, its current
 * and previous hash codes, and a weak reference to the activity. finishActivty finishes that
 * activity when it still exists and is not already finishing.
 */
package com.dortefen.car.search;

import android.app.Activity;

import java.lang.ref.WeakReference;

//Activity 节点
public class SearchTaskActivityModel {

    public static final int TYPE_SEARCH_ACTIIVTY = 1;

    public static final int TYPE_SEARCH_CATE_ACTIIVTY = 2;

    public static final int TYPE_SEARCH_RESULT_ACTIIVTY = 3;

    private int activityType;
    //Hashcode
    private int activityHashcode;
    //保存旧的 Hashcode
    private int activityOldHashcode;
    //Activity 引用
    private WeakReference<Activity> mActivty;

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getActivityHashcode() {
        return activityHashcode;
    }

    public void setActivityHashcode(int activityHashcode) {
        this.activityHashcode = activityHashcode;
    }

    public int getActivityOldHashcode() {
        return activityOldHashcode;
    }

    public void setActivityOldHashcode(int activityOldHashcode) {
        this.activityOldHashcode = activityOldHashcode;
    }

    public WeakReference<Activity> getActivty() {
        return mActivty;
    }

    /**
     * Held weakly, so this node never keeps an activity alive; get() may later return null.
     */
    public void setActivty(WeakReference<Activity> activty) {
        this.mActivty = activty;
    }

    /**
     * finish Activity
     *
     * @return 是否执行了 finish
     */
    public boolean finishActivty() {
        // Returns false without acting when no reference was set, the activity was collected, or
        // it is already finishing; true only once finish has been called.
        if (mActivty == null) {
            return false;
        }
        Activity activity = mActivty.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        activity.finish();
        return true;
    }

}
