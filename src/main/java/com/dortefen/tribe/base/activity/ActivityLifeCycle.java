package com.dortefen.tribe.base.activity;

import com.dortefen.wubaplatformservice.IActivityLifeCycle;
import com.dortefen.wubaplatformservice.IActivityLifeCycleFactoryService;
import com.dortefen.wubaplatformservice.WBPlatFormServiceRegistry;

/**
 * Gives a tribe page the host's page life cycle, through the factory service the host registers
 * at start; null when the host registered none.
 */
final class ActivityLifeCycle {

    private ActivityLifeCycle() {
    }

    static IActivityLifeCycle newInstance() {
        IActivityLifeCycleFactoryService factory = WBPlatFormServiceRegistry.getIActivityLifeCycleFactoryService();
        return factory == null ? null : factory.newInstance();
    }
}
