/*
 * Holds the host's pointcut registrations and hands out implementations by interface class. regist
 * stores each spec and drops any cached instance for its class, so the next getPointcut builds one
 * from the new provider. getPointcut caches the first non-null instance. Both maps are concurrent,
 * but two threads that miss the cache at the same moment may each call the provider.
 */
package com.dortefen.rn.supportor;

import com.dortefen.rn.supportor.pointcuts.base.PointcutSpec;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 切点注册表：宿主注册各切点接口的实现，RN运行时按接口取出实现（首次取用时创建）
 */
public class WubaRNSupportor {

    private final Map<Class<?>, PointcutSpec> mSpecs = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> mInstances = new ConcurrentHashMap<>();

    private WubaRNSupportor() {
    }

    private static class Holder {
        private static final WubaRNSupportor INSTANCE = new WubaRNSupportor();
    }

    public static WubaRNSupportor get() {
        return Holder.INSTANCE;
    }

    public void regist(PointcutsRegistry registry) {
        // A null registry or a null list is ignored. A later spec for the same class replaces an
        // earlier one, including within one list.
        if (registry == null || registry.getPointcuts() == null) {
            return;
        }
        for (PointcutSpec spec : registry.getPointcuts()) {
            mSpecs.put(spec.getPointcutClass(), spec);
            mInstances.remove(spec.getPointcutClass());
        }
    }

    /**
     * 取出切点实现，未注册时返回null
     */
    @SuppressWarnings("unchecked")
    public <T> T getPointcut(Class<T> pointcutClass) {
        Object instance = mInstances.get(pointcutClass);
        if (instance == null) {
            PointcutSpec spec = mSpecs.get(pointcutClass);
            if (spec == null) {
                return null;
            }
            // A null from the provider is not cached, so the provider is asked again on the next
            // call.
            instance = spec.getProvider().get();
            if (instance != null) {
                mInstances.put(pointcutClass, instance);
            }
        }
        // The cast relies on PointcutSpec's constructor giving the class and the provider the same
        // type.
        return (T) instance;
    }

    public interface PointcutsRegistry {
        List<PointcutSpec> getPointcuts();
    }
}
