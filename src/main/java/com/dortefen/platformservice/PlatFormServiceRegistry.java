package com.dortefen.platformservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the host hands its services to the modules (tribe, qigsaw…): the host registers an
 * implementation class for each service at start (WubaInitializer); a module's first get makes one
 * instance of it. A service nobody registered is null. The page-frame services of
 * {@link com.dortefen.wubaplatformservice.WBPlatFormServiceRegistry} are kept here too.
 */
public class PlatFormServiceRegistry {

    /**
     * The implementation class registered for each service interface. Only register writes it, and
     * a later registration for the same interface replaces the earlier one.
     */
    private static final Map<Class<?>, Class<?>> sClasses = new HashMap<>();
    /**
     * The one instance made for each service interface. An entry appears only after a successful
     * get, and register removes it so that an instance of a replaced class is not handed out
     * again.
     */
    private static final Map<Class<?>, Object> sInstances = new HashMap<>();

    /**
     * The constructor is protected and every member is static, so the class is used through its
     * static methods; subclasses can also reach register and get.
     */
    protected PlatFormServiceRegistry() {
    }

    /**
     * Example: A is registered for IJumpService and a get creates an A; B is then registered; the
     * next get finds no cached instance and creates a B.
     */
    protected static synchronized <T> void register(Class<T> service, Class<? extends T> impl) {
        sClasses.put(service, impl);
        sInstances.remove(service);
    }

    /**
     * Being synchronized means two threads asking for the same service for the first time get the
     * same single instance. The instance is built with Class.newInstance, so each implementation
     * needs an accessible no-argument constructor. Any failure is rethrown as
     * IllegalStateException naming the class, and since nothing is cached a later call tries
     * again.
     */
    protected static synchronized <T> T get(Class<T> service) {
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
        // cast checks the stored object against the requested interface; the generic bound of
        // register keeps the registered class a subtype, so the check passes.
        return service.cast(instance);
    }

    public static void registeAppInfoService(Class<? extends IAppInfoService> impl) {
        register(IAppInfoService.class, impl);
    }

    public static IAppInfoService getAppInfoService() {
        return get(IAppInfoService.class);
    }

    public static void registeBrowseRecordInfoService(Class<? extends IBrowseRecordInfoService> impl) {
        register(IBrowseRecordInfoService.class, impl);
    }

    public static IBrowseRecordInfoService getBrowseRecordInfoService() {
        return get(IBrowseRecordInfoService.class);
    }

    public static void registeCityInfoService(Class<? extends ICityInfoService> impl) {
        register(ICityInfoService.class, impl);
    }

    public static ICityInfoService getCityInfoService() {
        return get(ICityInfoService.class);
    }

    public static void registeLocationInfoService(Class<? extends ILocationInfoService> impl) {
        register(ILocationInfoService.class, impl);
    }

    public static ILocationInfoService getLocationInfoService() {
        return get(ILocationInfoService.class);
    }

    public static void registeLoginInfoService(Class<? extends ILoginInfoService> impl) {
        register(ILoginInfoService.class, impl);
    }

    public static ILoginInfoService getLoginInfoService() {
        return get(ILoginInfoService.class);
    }

    public static void registeShareInfoService(Class<? extends IShareInfoService> impl) {
        register(IShareInfoService.class, impl);
    }

    public static IShareInfoService getShareInfoService() {
        return get(IShareInfoService.class);
    }

    public static void registeIIMInfoService(Class<? extends IIMInfoService> impl) {
        register(IIMInfoService.class, impl);
    }

    public static IIMInfoService getIIMInfoService() {
        return get(IIMInfoService.class);
    }

    public static void registeIActionLogService(Class<? extends IActionLogService> impl) {
        register(IActionLogService.class, impl);
    }

    public static IActionLogService getIActionLogService() {
        return get(IActionLogService.class);
    }

    public static void registeICollectorService(Class<? extends ICollectorService> impl) {
        register(ICollectorService.class, impl);
    }

    public static ICollectorService getICollectorService() {
        return get(ICollectorService.class);
    }

    public static void registeILoggerService(Class<? extends ILoggerService> impl) {
        register(ILoggerService.class, impl);
    }

    public static ILoggerService getILoggerService() {
        return get(ILoggerService.class);
    }

    public static void registeIWosConfigService(Class<? extends IWosConfigService> impl) {
        register(IWosConfigService.class, impl);
    }

    public static IWosConfigService getIWosConfigService() {
        return get(IWosConfigService.class);
    }

    public static void registeIJumpService(Class<? extends IJumpService> impl) {
        register(IJumpService.class, impl);
    }

    public static IJumpService getIJumpService() {
        return get(IJumpService.class);
    }

    public static void registeIXxzlInfoService(Class<? extends IXxzlInfoService> impl) {
        register(IXxzlInfoService.class, impl);
    }

    public static IXxzlInfoService getIXxzlInfoService() {
        return get(IXxzlInfoService.class);
    }

    public static void registerIBuglyConfigService(Class<? extends IBuglyConfigService> impl) {
        register(IBuglyConfigService.class, impl);
    }

    public static IBuglyConfigService getIBuglyConfigService() {
        return get(IBuglyConfigService.class);
    }
}
