package services;

/** Router service of the app module for device abilities. */
public interface DeviceAbilityService {
}
