/*
 * Maps a step-type string to a launch step. The data-init step is constructed directly, while the
 * permission, distribute and business steps are fragments instantiated by class name and cast to
 * ILaunchAction. Any failure, including an unknown type, yields null after logging, and the
 * controller treats that as fatal.
 */
package com.norsafen.launch;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.launch.step.ILaunchAction;
import com.dortefen.commons.log.LOGGER;
import com.norsafen.launch.step.LaunchInitStep;

/**
 * 启动步骤生成工厂类
 * */
public class LaunchActionFactory {


    /**
     * Step-type keys that the controller queues and passes back to create.
     */
    public static final String ACTION_TYPE_DATA_INIT = "ACTION_TYPE_DATA_INIT";
    public static final String ACTION_TYPE_PERMISSION = "ACTION_TYPE_PERMISSION";
    public static final String ACTION_TYPE_DISTRIBUTE = "ACTION_TYPE_DISTRIBUTE";
    public static final String ACTION_TYPE_BUSINESS = "ACTION_TYPE_BUSINESS";

    /**
     * Returns null for an unmatched type; a null actionType makes the switch throw, and that
     * exception is caught, so the result is also null.
     */
    public static ILaunchAction create(Context context, String actionType, int launchType, Uri launchUri){
        ILaunchAction action = null;
        try {
            switch (actionType){
                case ACTION_TYPE_DATA_INIT:
                    // Only the init step receives the launch type and URI through its constructor.
                    action = new LaunchInitStep(context, launchType, launchUri);
                    break;
                case ACTION_TYPE_PERMISSION:
                    // Instantiation is reflective; a missing class or a class that does not
                    // implement ILaunchAction throws, is caught below and returns null.
                    action = (ILaunchAction) Fragment.instantiate(context, "com.dortefen.activity.launch.fragment.LaunchPRFragment");
                    break;
                case ACTION_TYPE_DISTRIBUTE:
                    action = (ILaunchAction) Fragment.instantiate(context, "com.dortefen.activity.launch.fragment.DistributeCallFragment");
                    break;
                case ACTION_TYPE_BUSINESS:
                    Bundle bundle = new Bundle();
                    // The business fragment gets the launch type as an argument, e.g. 1 for a
                    // normal start or 3 for a first clipboard jump.
                    bundle.putInt("hy_channel_enter_start_normal", launchType);
                    action = (ILaunchAction) Fragment.instantiate(context, "com.norsafen.launch.fragment.LaunchBusinessFragment",bundle);
                    break;
            }
        }catch (Exception e){
            LOGGER.e("LAUNCH_LOG", "create launchStep err", e);
        }
        return action;
    }
}
