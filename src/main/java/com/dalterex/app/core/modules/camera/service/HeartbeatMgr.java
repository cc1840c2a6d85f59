/*
 * Runs a repeating status poll for the connected camera on a single background thread. It counts
 * consecutive failed polls and, at three, cancels itself and posts an event carrying the device.
 * start replaces any running task, initParamWhenConnect clears the count and both pause flags, and
 * destroy ends the thread.
 */
package com.dalterex.app.core.modules.camera.service;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import api.ApiCaller;

/**
 * Polls the connected camera's status every MAIL_CHECK_PERIOD seconds (CGI family). Three missed
 * replies in a row post 262145, on which CameraService disconnects the device.
 */
public class HeartbeatMgr {
    public static int MAIL_CHECK_PERIOD = 5;
    public static boolean isPaused;
    public static boolean isGpsPaused;
    private static final int MAX_FAILS = 3;

    private final CameraService cameraService;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> task;
    private int fails;

    public HeartbeatMgr(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    public void initParamWhenConnect() {
        fails = 0;
        isPaused = false;
        isGpsPaused = false;
    }

    public synchronized void start(Device device) {
        stop(device);
        // Only devApiType 1 is polled; other types end up with no task, because stop has already
        // run.
        if (device.devApiType != 1) {
            return;
        }
        // The first poll comes one period after start. The period is read only here, so a later
        // change to MAIL_CHECK_PERIOD applies at the next start.
        task = executor.scheduleWithFixedDelay(() -> beat(device), MAIL_CHECK_PERIOD, MAIL_CHECK_PERIOD, TimeUnit.SECONDS);
    }

    private void beat(Device device) {
        if (isPaused || !device.isConnected()) {
            return;
        }
        // A success resets the count, so only failures in a row add up, for example fail, ok, fail
        // stays at 1. A paused beat counts nothing.
        fails = ApiCaller.call(device, AbsApi.Basic_Msg_MailBox_2).isSuccess() ? 0 : fails + 1;
        if (!isGpsPaused) {
            // The GPS reply is not checked, so it never affects the failure count.
            ApiCaller.call(device, AbsApi.DEV_GET_REALTIME_GPS_POS);
        }
        if (fails >= MAX_FAILS) {
            stop(device);
            EventBus.getDefault().post(new CameraEBusMsg<>(262145, device));
        }
    }

    public synchronized void stop(Device device) {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    public void destroy() {
        // Once the executor is shut down, a later start is rejected with
        // RejectedExecutionException.
        executor.shutdownNow();
    }
}
