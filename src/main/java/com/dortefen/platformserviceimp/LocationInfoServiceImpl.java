package com.dortefen.platformserviceimp;

import com.dortefen.platformservice.ILocationInfoService;

/**
 * The host's ILocationInfoService, registered at start (WubaInitializer); modules ask it for nothing yet.
 */
public class LocationInfoServiceImpl implements ILocationInfoService {
}
