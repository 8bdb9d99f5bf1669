package com.dortefen.platformserviceimp;

import com.dortefen.wubaplatformservice.IDialRecordInfoService;

/**
 * The host's IDialRecordInfoService, registered at start (WubaInitializer); modules ask it for nothing yet.
 */
public class DialRecordInfoServiceImpl implements IDialRecordInfoService {
}
