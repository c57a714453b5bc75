package com.syvitia.wrapper.sdk.service;

/**
 * The push device service; in this version registrations go out as queued tasks
 * (IGGTaskManager), so it has no calls of its own.
 */
public class IGGMobileDeviceService {
}
