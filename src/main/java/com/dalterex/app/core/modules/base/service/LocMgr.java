/*
 * Reports the phone's position from Android's LocationManager and caches the newest fix in
 * lastLatlng. getLastLatlng serves that cache, or seeds it from the enabled providers' last known
 * fixes. getLocation asks every enabled provider for one update and blocks the caller until the
 * first one arrives or the timeout passes. It then returns the cache. Location permission is
 * assumed, since the lint check for it is suppressed.
 */
package com.dalterex.app.core.modules.base.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The phone's position from the system location service. */
@SuppressLint("MissingPermission")
public class LocMgr {
    private final LocationManager manager;
    /**
     * Once set, this is never cleared, so getLastLatlng stops asking providers after the first
     * fix.
     */
    private VLatlng lastLatlng;

    public LocMgr(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last position known to this app or the system, or null. */
    public VLatlng getLastLatlng() {
        if (lastLatlng == null) {
            // Takes the first enabled provider, in getProviders order, that has any fix at all,
            // not the newest or most accurate one.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    lastLatlng = new VLatlng(location.getLatitude(), location.getLongitude());
                    break;
                }
            }
        }
        return lastLatlng;
    }

    /** Waits up to timeoutSec seconds for a fresh position; else the last known one. Not on the main thread. */
    public VLatlng getLocation(int timeoutSec) {
        // A count of 1 means the first update from any provider ends the wait. Later updates
        // before removal only refresh lastLatlng.
        CountDownLatch latch = new CountDownLatch(1);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastLatlng = new VLatlng(location.getLatitude(), location.getLongitude());
                latch.countDown();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : manager.getProviders(true)) {
            // Callbacks are delivered on the main looper. Calling getLocation on the main thread
            // would block the loop that delivers the update, so the wait could only end by
            // timeout.
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        }
        try {
            // Returns after timeoutSec whether or not a fix came. A timeout of 0 or less does not
            // wait at all.
            latch.await(timeoutSec, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        // Unregisters the listener from the pending single updates so it is not left registered
        // after return.
        manager.removeUpdates(listener);
        // Null when no fresh fix arrived and no provider had a last known fix.
        return getLastLatlng();
    }
}
