package com.dortefen.platformserviceimp;

import com.dortefen.platformservice.IXxzlInfoService;

/**
 * The host's IXxzlInfoService, registered at start (WubaInitializer); modules ask it for nothing yet.
 */
public class XxzlServiceImpl implements IXxzlInfoService {
}
