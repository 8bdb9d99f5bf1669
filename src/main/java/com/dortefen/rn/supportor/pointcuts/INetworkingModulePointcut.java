/*
 * Returns extra headers to add to an RN network request for the given URL.
 */
package com.dortefen.rn.supportor.pointcuts;

import java.util.Map;

/**
 * RN网络模块发出的请求，返回要追加的请求头
 */
public interface INetworkingModulePointcut {
    Map<String, String> getExtraHeaders(String url);
}
