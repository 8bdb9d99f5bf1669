package com.dortefen.wubaplatformservice;

import com.dortefen.wubaplatformservice.search.ISearchFactoryHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Services of the host's page frame for the modules, registered by class at start
 * (WubaInitializer); a module's first get makes one instance. Unregistered services are null.
 */
public class WBPlatFormServiceRegistry {

    private static final Map<Class<?>, Class<?>> sClasses = new HashMap<>();
    private static final Map<Class<?>, Object> sInstances = new HashMap<>();

    private WBPlatFormServiceRegistry() {
    }

    private static synchronized <T> void register(Class<T> service, Class<? extends T> impl) {
        sClasses.put(service, impl);
        sInstances.remove(service);
    }

    private static synchronized <T> T get(Class<T> service) {
        Object instance = sInstances.get(service);
        if (instance == null) {
            Class<?> impl = sClasses.get(service);
            if (impl == null) {
                return null;
            }
            try {
                instance = impl.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + impl.getName(), e);
            }
            sInstances.put(service, instance);
        }
        return service.cast(instance);
    }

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

    public static ISearchFactoryHelper getSearchFactoryHelper() {
        return get(ISearchFactoryHelper.class);
    }
}
