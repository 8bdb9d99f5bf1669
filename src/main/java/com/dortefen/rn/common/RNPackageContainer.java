/*
 * Process-wide registry of package exporters, grouped by the package class they produce.
 * registPackage appends an exporter to the list for its class and creates the list on first use;
 * getPackages asks each exporter of a class for a package on every call and skips nulls.
 * Registering the same exporter twice adds it twice.
 */
package com.dortefen.rn.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 各业务模块注册的ReactPackage，按包类型保存；RN实例创建时取出全部导出的包。
 */
public class RNPackageContainer {

    private final Map<Class<?>, List<RNPackageExport<?>>> mExports = new ConcurrentHashMap<>();

    private RNPackageContainer() {
    }

    private static class Holder {
        private static final RNPackageContainer INSTANCE = new RNPackageContainer();
    }

    public static RNPackageContainer getInstance() {
        return Holder.INSTANCE;
    }

    public <T> void registPackage(Class<T> packageClass, RNPackageExport<T> export) {
        if (packageClass == null || export == null) {
            return;
        }
        List<RNPackageExport<?>> exports;
        // Synchronized so two first registrations for one class cannot each create and put their
        // own list, which would lose one exporter.
        synchronized (mExports) {
            exports = mExports.get(packageClass);
            if (exports == null) {
                // CopyOnWriteArrayList lets getPackages iterate while another thread adds.
                exports = new CopyOnWriteArrayList<>();
                mExports.put(packageClass, exports);
            }
        }
        exports.add(export);
    }

    /**
     * 每次调用都通过导出者新建包实例
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getPackages(Class<T> packageClass) {
        // An unregistered class gives an empty list.
        List<T> packages = new ArrayList<>();
        List<RNPackageExport<?>> exports = mExports.get(packageClass);
        if (exports != null) {
            for (RNPackageExport<?> export : exports) {
                T pkg = ((RNPackageExport<T>) export).getPackage();
                if (pkg != null) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }
}
