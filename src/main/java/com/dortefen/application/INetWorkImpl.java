package com.dortefen.application;

import com.dortefen.wubacomponentapi.net.INetWork;

/**
 * 宿主提供给组件（hybrid 容器、分享）的网络层
 */
public class INetWorkImpl implements INetWork {
}
