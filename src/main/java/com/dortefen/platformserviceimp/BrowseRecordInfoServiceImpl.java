package com.dortefen.platformserviceimp;

import com.dortefen.platformservice.IBrowseRecordInfoService;

/**
 * The host's IBrowseRecordInfoService, registered at start (WubaInitializer); modules ask it for nothing yet.
 */
public class BrowseRecordInfoServiceImpl implements IBrowseRecordInfoService {
}
