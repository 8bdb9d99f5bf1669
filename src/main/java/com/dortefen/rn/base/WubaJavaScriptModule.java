package com.dortefen.rn.base;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * 项目内供原生调用的JS模块接口
 */
public interface WubaJavaScriptModule extends JavaScriptModule {
}
