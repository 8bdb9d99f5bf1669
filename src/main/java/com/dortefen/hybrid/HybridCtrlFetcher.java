package com.dortefen.hybrid;

/**
 * @deprecated 已经废弃
 */
@Deprecated
public class HybridCtrlFetcher {

}
