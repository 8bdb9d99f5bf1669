package com.dortefen.platformserviceimp;

import com.dortefen.wubaplatformservice.IFilterRecordInfoService;

/**
 * The host's IFilterRecordInfoService, registered at start (WubaInitializer); modules ask it for nothing yet.
 */
public class FilterRecordInfoServiceImpl implements IFilterRecordInfoService {
}
