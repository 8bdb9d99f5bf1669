/*
 * Maps a launch action type string to a new ILaunchAction step for LaunchLogicController's queue.
 * Three types become fragments created by class name through Fragment.instantiate and cast to
 * ILaunchAction. The data-init type becomes a LaunchInitStep built from the context, launch type
 * and URI. An unknown type yields null.
 */
package com.dortefen.activity.launch;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.launch.step.ILaunchAction;
import com.dortefen.activity.launch.step.LaunchInitStep;
import com.dortefen.commons.log.LOGGER;

public class LaunchActionFactory {

    /**
     * Action type keys queued by LaunchLogicController.setUp and resolved by create.
     */
    public static final String ACTION_TYPE_PERMISSION = "ACTION_TYPE_PERMISSION";
    public static final String ACTION_TYPE_DATA_INIT = "ACTION_TYPE_DATA_INIT";
    public static final String ACTION_TYPE_BUSINESS = "ACTION_TYPE_BUSINESS";
    public static final String ACTION_TYPE_DISTRIBUTE = "ACTION_TYPE_DISTRIBUTE";

    public static ILaunchAction create(Context context, String actionType, int launchType, Uri uri) {

        try {
            ILaunchAction launchAction;

            // A null actionType makes this switch throw, and the catch below turns that into a
            // null result. A failed instantiation, or a class that does not implement
            // ILaunchAction, ends the same way.
            switch (actionType) {

                case ACTION_TYPE_PERMISSION:

                    launchAction = (ILaunchAction) Fragment.instantiate(context, "com.dortefen.activity.launch.fragment.LaunchPRFragment");

                    break;

                case ACTION_TYPE_DATA_INIT:
                    launchAction = new LaunchInitStep(context, launchType, uri);
                    break;

                case ACTION_TYPE_BUSINESS:
                    // The business fragment receives the launch type as an int argument.
                    Bundle bundle = new Bundle();
                    bundle.putInt("hy_channel_enter_start_normal", launchType);
                    launchAction = (ILaunchAction) Fragment.instantiate(context, "com.dortefen.activity.launch.fragment.LaunchBusinessFragment", bundle);
                    break;

                case ACTION_TYPE_DISTRIBUTE:

                    launchAction = (ILaunchAction) Fragment.instantiate(context, "com.dortefen.activity.launch.fragment.DistributeCallFragment");

                    break;

                default:

                    launchAction = null;

                    break;
            }
            return launchAction;

        } catch (Exception e) {
            LOGGER.e(LaunchLogicController.LAUNCH_LOG, "create launchStep err", e);
            return null;
        }


    }
}
