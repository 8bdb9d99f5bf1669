package com.dortefen.platformservice;

/**
 * Host service registered for modules (PlatFormServiceRegistry); no module asks it for anything yet.
 */
public interface IBrowseRecordInfoService {
}
