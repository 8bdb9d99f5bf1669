package com.dortefen.wubaplatformservice;

public interface IActivityLifeCycleFactoryService {
    /**
     * A new delegate for one activity.
     */
    IActivityLifeCycle newInstance();
}
