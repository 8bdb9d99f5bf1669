package com.dortefen.fragment.personal.control;

import android.app.Activity;

/**
 * The task center of a profile page: the page that holds it (the profile and its edit page make
 * one each).
 */
public class TaskCenterController {

    private final Activity mActivity;

    public TaskCenterController(Activity activity) {
        mActivity = activity;
    }
}
