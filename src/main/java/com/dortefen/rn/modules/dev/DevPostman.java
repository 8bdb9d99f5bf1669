/*
 * Exposes one React Native method that dispatches a named developer command to a NativeCommand and
 * reports its result through a JS callback. getConstants publishes each name mapped to itself, so
 * JS can pass it back as cmd. On each send, lazyInit builds the registry and cmd resolves the name
 * to a cached instance, with fourteen boolean switch names sharing one key. execute then runs on
 * the current activity. Cached instances also receive every activity result the module gets, and
 * the cache is emptied when the host is destroyed.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class DevPostman extends WubaReactContextBaseJavaModule {
    /**
     * Registry from a command key to the class to instantiate; keys are String.hashCode values of
     * the command names, except the shared key for the boolean switches.
     */
    private SparseArray<Class<? extends NativeCommand>> mCommands;
    /**
     * Command instances created so far, under the same keys as mCommands; one instance per key
     * lives until onHostDestroy, so a command can keep state between calls and receive activity
     * results.
     */
    private HashMap<Integer, NativeCommand> mNativeCommandMap;
    /**
     * Fixed key for every boolean switch name; the switch names themselves are never hashed into
     * the registry.
     */
    private final static int SHARED_BOOL_COMMAND = 101;

    public DevPostman(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /**
     * Builds both maps on first use; later calls find them non-null and change nothing, so calling
     * it at the top of each send builds them once.
     */
    private void lazyInit() {
        if (mCommands == null) {
            mCommands = new SparseArray<>();
            // 公共部分 KEY
            mCommands.put(SHARED_BOOL_COMMAND, BooleanToggleCmd.class);
            // 开关
            mCommands.put("GET_CURRENT_CONFIGURATION".hashCode(), ConfigurationCmd.class);
            mCommands.put("SAVE_CONFIGURATION".hashCode(), StoreCmd.class);
            // 发布流程
            mCommands.put("MANUFACTURE".hashCode(), ManufactureCmd.class);
            mCommands.put("IMAGE".hashCode(), ImageCmd.class);
            // Keys are name hashes, e.g. "LIVE".hashCode() is 2337004; cmd computes the same hash
            // from the incoming name to find the class.
            mCommands.put("LIVE".hashCode(), LiveCmd.class);
            // 工具条
            mCommands.put("CHECK_VIRTUAL_DEVICE".hashCode(), CheckVirtualDevice.class);
            mCommands.put("TEST_HOMETOWN".hashCode(), HomeTownCmd.class);
            mCommands.put("HTTP_REDIRECT".hashCode(), HttpRedirectCmd.class);
            mCommands.put("HOSTS_TEST".hashCode(), HostsTestCmd.class);
            mCommands.put("BASE_LIB".hashCode(), BaseLibCmd.class);
            mCommands.put("VIDEO_LIST_PLAY".hashCode(), VideoListPlayCmd.class);
            mCommands.put("VIDEO_RECORD".hashCode(), VideoRecordCmd.class);
            mCommands.put("RN_DEV_ENTRANCE".hashCode(), RNDevCmd.class);
            mCommands.put("KILL_PROCESS_RESTART".hashCode(), KillProcRestartCmd.class);
        }

        if (mNativeCommandMap == null) mNativeCommandMap = new HashMap<>();
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Each name maps to itself; these values are exactly what send later receives as cmd.
        final Map<String, Object> constants = new HashMap<>();
        // 配置类
        constants.put("GET_CURRENT_CONFIGURATION", "GET_CURRENT_CONFIGURATION");
        constants.put("SAVE_CONFIGURATION", "SAVE_CONFIGURATION");
        constants.put("API_ENV", "API_ENV");
        // 公共部分 KEY
        constants.put("FLOATING_LOG", "FLOATING_LOG");
        constants.put("ACTION_LOG_UPLOAD", "ACTION_LOG_UPLOAD");
        constants.put("OOM_DETECT", "OOM_DETECT");
        constants.put("BLOCK_DETECT", "BLOCK_DETECT");
        constants.put("WEB_VIEW_DEBUG", "WEB_VIEW_DEBUG");
        constants.put("PROCESSLIST_ENABLE", "PROCESSLIST_ENABLE");
        constants.put("NATIVE_FPS_DETECT", "NATIVE_FPS_DETECT");
        constants.put("REACT_NATIVE_FPS_DETECT", "REACT_NATIVE_FPS_DETECT");
        constants.put("HTTP_REQUEST_DETECT", "HTTP_REQUEST_DETECT");
        constants.put("COMMON_TEST", "COMMON_TEST");
        constants.put("AUTO_TEST", "AUTO_TEST");
        constants.put("CACHE_SWITCH", "CACHE_SWITCH");
        // 发布流程
        constants.put("MANUFACTURE", "MANUFACTURE");
        constants.put("IMAGE", "IMAGE");
        constants.put("LIVE", "LIVE");
        // 工具条
        constants.put("CHECK_VIRTUAL_DEVICE", "CHECK_VIRTUAL_DEVICE");
        constants.put("TEST_HOMETOWN", "TEST_HOMETOWN");
        constants.put("HTTP_REDIRECT", "HTTP_REDIRECT");
        constants.put("HOSTS_TEST", "HOSTS_TEST");
        constants.put("BASE_LIB", "BASE_LIB");
        constants.put("VIDEO_LIST_PLAY", "VIDEO_LIST_PLAY");
        constants.put("VIDEO_RECORD", "VIDEO_RECORD");
        constants.put("RN_DEV_ENTRANCE", "RN_DEV_ENTRANCE");
        constants.put("KILL_PROCESS_RESTART", "KILL_PROCESS_RESTART");
        // 主题色
        constants.put("DARK_MODE_SWITCH", "DARK_MODE_SWITCH");
        return constants;
    }

    @ReactMethod
    public void send(final ReadableMap paramsMap, final Callback callback) {
        lazyInit();
        // A map without "cmd" is ignored, and the callback is never invoked.
        if (paramsMap.hasKey("cmd")) {
            try {
                final String key = paramsMap.getString("cmd");
                NativeCommand<?> cmd = cmd(key);
                final ReadableMap params = paramsMap.hasKey("params") ? paramsMap.getMap("params") : null;
                // A null result is reported to JS as "success". Any exception is logged and its
                // description is passed to the callback.
                Object result = cmd.execute(getCurrentActivity(), key, params);
                if (result != null) {
                    callback.invoke(result);
                } else {
                    callback.invoke("success");
                }
            } catch (Throwable e) {
                LOGGER.w("CMD", e);
                // The callback gets the Throwable's toString text, i.e. its class name followed by
                // its message.
                callback.invoke(String.valueOf(e));
            }
        }
    }

    private NativeCommand<?> cmd(final String action) {
        // 共用部分 key
        int hashCode;
        // Any of these fourteen switch names resolves to the shared key, so all of them reach one
        // cached command instance, which gets the actual name as its cmd argument.
        if ("API_ENV".equals(action) || "FLOATING_LOG".equals(action) ||
                "ACTION_LOG_UPLOAD".equals(action) || "OOM_DETECT".equals(action) ||
                "BLOCK_DETECT".equals(action) || "WEB_VIEW_DEBUG".equals(action) ||
                "NATIVE_FPS_DETECT".equals(action) || "REACT_NATIVE_FPS_DETECT".equals(action) ||
                "HTTP_REQUEST_DETECT".equals(action) || "COMMON_TEST".equals(action) ||
                "AUTO_TEST".equals(action) || "CACHE_SWITCH".equals(action) ||
                "DARK_MODE_SWITCH".equals(action) || "PROCESSLIST_ENABLE".equals(action)) {
            hashCode = SHARED_BOOL_COMMAND;
        } else {
            // Other names use their hash; a name with no registered class falls through to the
            // unsupported command below.
            hashCode = action.hashCode();
        }
        Class<? extends NativeCommand> clazz = mCommands.get(hashCode);
        if (null != clazz) {
            try {
                // Reuses the cached instance, so a new one is created only once per key until
                // onHostDestroy clears the cache.
                if (mNativeCommandMap.containsKey(hashCode) && mNativeCommandMap.get(hashCode) != null) {
                    return mNativeCommandMap.get(hashCode);
                } else {
                    // newInstance needs an accessible no-argument constructor; if it throws, the
                    // error is logged and the unsupported command is returned instead.
                    NativeCommand nativeCommand = clazz.newInstance();
                    mNativeCommandMap.put(hashCode, nativeCommand);
                    return nativeCommand;
                }
            } catch (Throwable e) {
                LOGGER.w("CMD", e);
            }
        }
        // Fallback for unknown names or failed instantiation: a fresh object, not cached, that
        // answers with the name plus " is not support".
        return new NativeCommand<String>() {
            @Override
            public String execute(Activity activity, @NonNull String cmd, @androidx.annotation.Nullable ReadableMap params) {
                return cmd + " is not support";
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {

            }
        };
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Every cached command receives every result whatever its request code, so each command
        // must check requestCode itself; commands not yet created don't receive it.
        if (mNativeCommandMap != null && !mNativeCommandMap.isEmpty()) {
            Set<Integer> commandHashCodeList = mNativeCommandMap.keySet();
            for (int commandHashCode : commandHashCodeList) {
                NativeCommand<?> nativeCommand = mNativeCommandMap.get(commandHashCode);
                if (nativeCommand != null) {
                    nativeCommand.onActivityResult(activity, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        if (mNativeCommandMap != null) {
            // Only instances are dropped; the registry stays, so the next send builds fresh
            // command objects.
            mNativeCommandMap.clear();
        }
    }
}
