package com.dortefen.walle.components;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the walle components: routes {@code wbmain://component/<component>/<function>}
 * requests to the {@link ComHandle} registered under the component name. The app's components
 * are registered at {@link #init}; a handle is created on its first call.
 */
public class ComManager {
    private static final String TAG = "ComManager";
    private static final ComManager INSTANCE = new ComManager();

    /** The components of the app: name and handle class. */
    static final Map<String, String> APP_COMPONENTS = new LinkedHashMap<>();

    static {
        APP_COMPONENTS.put("login", "com.dortefen.login.LoginHandle");
        APP_COMPONENTS.put("share", "com.dortefen.share.ShareHandle");
        APP_COMPONENTS.put("location", "com.dortefen.location.LocationHandle");
        APP_COMPONENTS.put("im", "com.dortefen.im.IMHandle");
    }

    private final Map<String, String> mHandleClasses = new ConcurrentHashMap<>();
    private final Map<String, ComHandle> mHandles = new HashMap<>();
    private Context mContext;

    public static ComManager getInstence() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (Map.Entry<String, String> e : APP_COMPONENTS.entrySet()) {
            INSTANCE.registerComponent(e.getKey(), e.getValue());
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void registerComponent(String name, String handleClassName) {
        mHandleClasses.put(name, handleClassName);
    }

    public synchronized void registerComponent(String name, ComHandle handle) {
        mHandles.put(name, handle);
    }

    /**
     * The handle of the component, created on first use; null when none is registered or its
     * class is not in the app.
     */
    public synchronized ComHandle getHandle(String name) {
        ComHandle handle = mHandles.get(name);
        if (handle != null) {
            return handle;
        }
        String className = mHandleClasses.get(name);
        if (className == null) {
            return null;
        }
        try {
            handle = (ComHandle) Class.forName(className).newInstance();
            mHandles.put(name, handle);
            return handle;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException e) {
            LOGGER.e(TAG, "component " + name + " cannot be created from " + className, e);
            return null;
        }
    }
}
