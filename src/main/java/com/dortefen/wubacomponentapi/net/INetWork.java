package com.dortefen.wubacomponentapi.net;

public interface INetWork {
}
