package com.dortefen.wubaplatformservice;

/**
 * Host service registered for modules (WBPlatFormServiceRegistry); no module asks it for anything yet.
 */
public interface IFilterRecordInfoService {
}
