package com.dortefen.platformserviceimp;

import com.dortefen.platformservice.ICityInfoService;

/**
 * The host's ICityInfoService, registered at start (WubaInitializer); modules ask it for nothing yet.
 */
public class CityInfoServiceImpl implements ICityInfoService {
}
