/*
 * Supplies extra headers for RN networking requests: WubaRNManager's common headers for an empty
 * token, the same for every url.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.supportor.pointcuts.INetworkingModulePointcut;

import java.util.Map;

/**
 * RN网络请求带上宿主的公共请求头
 */
public class NetworkingPointcut implements INetworkingModulePointcut {
    @Override
    public Map<String, String> getExtraHeaders(String url) {
        return WubaRNManager.getInstance().getCommonHeaders("");
    }
}
