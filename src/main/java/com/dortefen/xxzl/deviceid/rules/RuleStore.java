/*
 * Reads the config md5 from ConfigStore and keeps no state of its own.
 */
package com.dortefen.xxzl.deviceid.rules;

import com.dortefen.xxzl.deviceid.config.ConfigStore;

/**
 * 配置请求带的规则md5：规则随配置应答一起下发，md5即ConfigStore记下的那个
 */
public class RuleStore {

    public static String getConfigMd5() {
        return ConfigStore.getInstance().getConfigMd5();
    }
}
