/*
 * The contract for one launch step: the controller calls start, and the step reports back through
 * the callback, with onNext to continue or onStepErr with a message.
 */
package com.dortefen.activity.launch.step;

import android.content.Context;

/**
 * 启动步骤：LaunchLogicController 按顺序执行，每一步完成后通过回调进入下一步
 */
public interface ILaunchAction {

    /**
     * 执行步骤，完成时调用 callback.onNext()，出错时调用 callback.onStepErr()
     */
    void start(Context context, StepLifeCycleCallback callback);

    /**
     * 步骤描述，用于日志
     */
    String getDescription();

    interface StepLifeCycleCallback {
        void onStepErr(String err);

        void onNext();
    }
}
