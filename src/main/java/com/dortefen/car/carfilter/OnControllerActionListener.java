/*
 * Contract for forwarding controller events: onControllerAction takes an action name, such as an
 * Action constant, with a Bundle payload.
 */
package com.dortefen.car.carfilter;

import android.os.Bundle;

/**
 * 
 * 转发Controller的事件
 *
 */
public interface OnControllerActionListener {
    
    public class Action {
        public static final String BACK = "back";
        public static final String FORWARD = "forward";
        public static final String SELECT_TO_PREVIOUS = "select_to_previous";
        public static final String SELECT = "select";
        public static final String DAOHANG = "daohang";
    }
    
    /**
     * The boolean reports whether the action was handled.
     */
    public boolean onControllerAction(String action, Bundle bundle);
    
    /**
     * 处理返回事件
     * 
     * @return true 已经完成
     */
    public boolean onBack();

}
