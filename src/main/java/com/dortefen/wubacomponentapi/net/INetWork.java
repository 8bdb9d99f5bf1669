package com.dortefen.wubacomponentapi.net;

/**
 * The host's network layer as the components (hybrid container, share) receive it
 * (SampleConfig#networkApi, the share setup); the host's implementation is INetWorkImpl.
 */
public interface INetWork {
}
