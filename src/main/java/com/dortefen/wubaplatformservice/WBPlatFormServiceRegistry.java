/*
 * Each host service has a pair of static methods: a register method that takes an implementation
 * class and a getter, both keyed by the service interface and passed to the inherited register and
 * get. Callers must register a class before the matching getter returns anything.
 */
package com.dortefen.wubaplatformservice;

import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.wubaplatformservice.search.ISearchFactoryHelper;

/**
 * Services of the host's page frame for the modules, registered by class at start
 * (WubaInitializer); kept by {@link PlatFormServiceRegistry}, whose first get makes one instance.
 * Unregistered services are null.
 */
public class WBPlatFormServiceRegistry extends PlatFormServiceRegistry {

    /**
     * Never instantiated; all access goes through the static methods.
     */
    private WBPlatFormServiceRegistry() {
    }

    /**
     * Keyed by the interface class, so registering a second implementation for the same interface
     * goes to the same key in the base registry.
     */
    public static void registeIActivityLifeCycleFactoryService(Class<? extends IActivityLifeCycleFactoryService> impl) {
        register(IActivityLifeCycleFactoryService.class, impl);
    }

    public static IActivityLifeCycleFactoryService getIActivityLifeCycleFactoryService() {
        return get(IActivityLifeCycleFactoryService.class);
    }

    public static void registeDialRecordInfoService(Class<? extends IDialRecordInfoService> impl) {
        register(IDialRecordInfoService.class, impl);
    }

    public static IDialRecordInfoService getDialRecordInfoService() {
        return get(IDialRecordInfoService.class);
    }

    public static void registeFilterRecordInfoService(Class<? extends IFilterRecordInfoService> impl) {
        register(IFilterRecordInfoService.class, impl);
    }

    public static IFilterRecordInfoService getFilterRecordInfoService() {
        return get(IFilterRecordInfoService.class);
    }

    public static void registeSearchFactoryHelper(Class<? extends ISearchFactoryHelper> impl) {
        register(ISearchFactoryHelper.class, impl);
    }

    /**
     * Returns null until registeSearchFactoryHelper has run.
     */
    public static ISearchFactoryHelper getSearchFactoryHelper() {
        return get(ISearchFactoryHelper.class);
    }
}
