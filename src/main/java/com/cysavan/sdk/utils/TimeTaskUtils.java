package com.cysavan.sdk.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task every period on a timer thread, from one period after start until stop. A TimerTask
 * runs on one timer only, so this starts once.
 */
public class TimeTaskUtils {
    private final long period;
    private final TimerTask task;
    private Timer timer;

    public TimeTaskUtils(long periodMs, TimerTask task) {
        this.period = periodMs;
        this.task = task;
    }

    public void start() {
        if (timer != null) {
            return;
        }
        // A daemon thread, so a running timer does not keep the process alive.
        timer = new Timer("TimeTaskUtils", true);
        timer.schedule(task, period, period);
    }

    public void stop() {
        // A cancelled TimerTask can never be scheduled again, and timer stays set, so start after
        // stop returns at once.
        task.cancel();
        if (timer != null) {
            timer.cancel();
        }
    }
}
