package com.dortefen.platformserviceimp;

import com.dortefen.platformservice.IBuglyConfigService;

/**
 * The host's IBuglyConfigService, registered at start (WubaInitializer); modules ask it for nothing yet.
 */
public class BuglyServiceImpl implements IBuglyConfigService {
}
