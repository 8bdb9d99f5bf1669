package com.dortefen.platformserviceimp;

import com.dortefen.platformservice.IIMInfoService;

/**
 * The host's IIMInfoService, registered at start (WubaInitializer); modules ask it for nothing yet.
 */
public class IMInfoServiceImpl implements IIMInfoService {
}
