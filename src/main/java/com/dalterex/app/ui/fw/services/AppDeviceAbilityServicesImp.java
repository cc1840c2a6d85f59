package com.dalterex.app.ui.fw.services;

import services.DeviceAbilityService;

/** The app module's DeviceAbilityService. */
public class AppDeviceAbilityServicesImp implements DeviceAbilityService {
}
