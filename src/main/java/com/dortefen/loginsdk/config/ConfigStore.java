/*
 * Keeps the login configuration in one lazily created instance whose map of typed values starts
 * out filled with defaults. Every access goes through static put and get methods keyed by
 * ConfigKeys. A typed getter returns its default when the key is missing or holds another type.
 * fetchAppConfig fetches at most once per refresh interval after the last successful fetch; on
 * success it applies and persists the result, and it notifies listeners on success and on error.
 * loadConfigFromDisk reapplies the saved copy on a scheduled task without saving it again and
 * without notifying listeners.
 */
package com.dortefen.loginsdk.config;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.internal.notifier.LoginSdkNotifier;
import com.dortefen.loginsdk.network.ConfigFetcher;
import com.dortefen.loginsdk.network.FetchCallback;
import com.dortefen.loginsdk.task.NamedTask;
import com.dortefen.loginsdk.task.TaskScheduler;
import com.dortefen.loginsdk.utils.FileUtils;
import com.dortefen.loginsdk.utils.LazyHolder;
import com.dortefen.loginsdk.utils.NetworkUtil;

import java.util.HashMap;

/**
 * 综合配置
 */
public final class ConfigStore {

    private static final String TAG = "CommonValue";
    /**
     * Values are String, Boolean, Long or Integer, whichever type the put method used.
     */
    private HashMap<String, Object> configMap;
    /**
     * Zero until the first success, so the first fetchAppConfig always passes the throttle. It is
     * set only on success, so errors do not delay the next attempt.
     */
    private static long lastFetchTime;
    private static LazyHolder<ConfigStore> instanceHolder = new LazyHolder<ConfigStore>() {
        @Override
        protected ConfigStore createInstance() {
            return new ConfigStore();
        }
    };

    /**
     * Defaults are in place from construction, so reads before any fetch or disk load return them.
     */
    private ConfigStore() {
        configMap = new HashMap<>();
        initDefaults();
    }

    public static void putString(String key, String value) {
        getInstance().configMap.put(key, value);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        if (getInstance().configMap.containsKey(key)) {
            Object value = getInstance().configMap.get(key);
            // A key holding another type returns defaultValue:
            // getString(ConfigKeys.gatewayTimeout) gives "" because that key holds an Integer.
            return value instanceof String ? (String) value : defaultValue;
        }
        return defaultValue;
    }

    public static void putBoolean(String key, boolean b) {
        getInstance().configMap.put(key, b);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (getInstance().configMap.containsKey(key)) {
            Object value = getInstance().configMap.get(key);
            // A Boolean is unboxed here; any other type gives defaultValue.
            return value instanceof Boolean ? (Boolean) value : defaultValue;
        }
        return defaultValue;
    }

    public static void putLong(String key, long l) {
        getInstance().configMap.put(key, l);
    }

    public static long getLong(String key) {
        return getLong(key, 0);
    }

    public static long getLong(String key, long defaultValue) {
        if (getInstance().configMap.containsKey(key)) {
            Object value = getInstance().configMap.get(key);
            // Only a Long matches; an Integer under the key is not widened and yields
            // defaultValue.
            return value instanceof Long ? (Long) value : defaultValue;
        }
        return defaultValue;
    }

    public static void putInt(String key, int i) {
        getInstance().configMap.put(key, i);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        if (getInstance().configMap.containsKey(key)) {
            Object value = getInstance().configMap.get(key);
            // Only an Integer matches; a Long under the key yields defaultValue.
            return value instanceof Integer ? (Integer) value : defaultValue;
        }
        return defaultValue;
    }


    /**
     * 拉取App覆盖配置，距上次成功拉取未超过刷新间隔时跳过
     */
    public static void fetchAppConfig() {

        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }

        // Seeded to 1,800,000 ms; a server value of 0 removes the throttle.
        long time = getLong(ConfigKeys.configRefreshIntervalTime);

        // Example: last success at T with the default interval, so calls return here until the
        // clock reaches T + 1,800,000.
        if (lastFetchTime + time > System.currentTimeMillis()) {
            return;
        }
        LOGGER.d(TAG, "fetchAppConfig start");

       ConfigFetcher.fetch(new FetchCallback<String>() {
            @Override
            public void onSuccess(String resultJson) {
                // The time is recorded before parsing, so even a response with a non-zero code
                // starts a new throttle window.
                lastFetchTime = System.currentTimeMillis();
                ConfigParser.parseConfig(resultJson, true);
                notifyConfigUpdated();
            }

            @Override
            public void onError(Exception e) {
                LOGGER.d(TAG, "fetchAppConfig exception", e);
                // Listeners are notified on failure too, so anything waiting goes on with the
                // current values.
                notifyConfigUpdated();
            }
        });
    }

    /**
     * 通知App配置更改
     */
    private static void notifyConfigUpdated() {
        LoginSdkNotifier.notifyListeners();
    }

    /***********************************************disk IO *********************************/

    private static final String configFileName = "pre_load_config";

    /**
     * 从磁盘加载配置
     */
    public static void loadConfigFromDisk() {
        // Runs on TaskScheduler. LoginConfig.appContext must be set by then; otherwise the
        // exception is logged and nothing is loaded.
        TaskScheduler.schedule(new NamedTask("loadConfigFromDisk") {
            @Override
            public void run() {
                try {
                    String result = FileUtils.readFile(LoginConfig.appContext.getFilesDir().getAbsolutePath(), configFileName);
                    // A null result means nothing to apply. storeDisk false avoids rewriting the
                    // file just read.
                    if (result != null)
                        ConfigParser.parseConfig(result, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    LOGGER.d(TAG, "loadConfigFromDisk Exception", e);
                }
            }
        });
    }


    /**
     * 保存配置到磁盘
     */
    static void saveConfigToDisk(final String data) {
        TaskScheduler.schedule(new NamedTask("saveConfig2Disk") {
            @Override
            public void run() {
                try {
                    // Deleting first makes the write replace the previous copy instead of adding
                    // to it.
                    FileUtils.deleteFile(LoginConfig.appContext.getFilesDir().getAbsolutePath(), configFileName);
                    FileUtils.writeFile(LoginConfig.appContext.getFilesDir().getAbsolutePath(), configFileName, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LOGGER.d(TAG, "saveConfig2Disk Exception", e);
                }
            }
        });
    }


    private void initDefaults() {
        configMap.put(ConfigKeys.verifyCodeTip, "我们会使用短信或语音电话将验证码发送给您");
        configMap.put(ConfigKeys.pwdInput, "密码6-16字符");
        configMap.put(ConfigKeys.pwdTip, "密码为6-16位非连续或重复的字母、数字和特殊字符");
        configMap.put(ConfigKeys.loginProtocol, "已阅并同意");
        configMap.put(ConfigKeys.regProtocol, "已阅并同意");
        configMap.put(ConfigKeys.gatewayProtocol, "");
        configMap.put(ConfigKeys.telecomProtocol, "《中国电信认证服务条款》");
        configMap.put(ConfigKeys.mobileProtocol, "《中国移动认证服务条款》");
        configMap.put(ConfigKeys.unicomProtocol, "《中国联通认证服务条款》");
        configMap.put(ConfigKeys.teleconUrl, "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
        configMap.put(ConfigKeys.mobileUrl, "https://wap.cmpassport.com/resources/html/contract.html");
        configMap.put(ConfigKeys.unicomUrl, "http://m.zzx.cnklog.com/html/oauth/protocol2.html");
        configMap.put(ConfigKeys.gatewayLoginBtn, "同意协议并一键登录");
        configMap.put(ConfigKeys.userNameLoginBtn, "同意协议并登录");
        configMap.put(ConfigKeys.mobileCodeLoginBtn, "同意协议并获取验证码");
        configMap.put(ConfigKeys.regBtn, "同意协议并注册");
        configMap.put(ConfigKeys.refuseProtocol, "若不同意，将会退出登录/注册流程哦");
        configMap.put(ConfigKeys.popProtocol1, "欢迎登录/注册示例应用，请您仔细阅读");
        configMap.put(ConfigKeys.popProtocol2, "，您同意全部条款后，可继续完成登录/注册流程");

        configMap.put(ConfigKeys.closeGateway, false);
        // 30 minutes in milliseconds.
        configMap.put(ConfigKeys.configRefreshIntervalTime, 30 * 60 * 1000L);
        configMap.put(ConfigKeys.gatewayTimeout, 3);

        configMap.put(ConfigKeys.loginProtocolDialogStatus, 0);
        configMap.put(ConfigKeys.registerProtocolDialogStatus, 0);
        configMap.put(ConfigKeys.protocolDialogVersion, 0);
        // The biometric switch starts on and stays on unless a demote section sets fingerSwitch
        // false.
        configMap.put(ConfigKeys.biometricStatus, true);
    }

    /**
     * Every static accessor goes through here, so the first one of any kind triggers construction
     * and the defaults.
     */
    private static ConfigStore getInstance() {
        return instanceHolder.get();
    }
}
