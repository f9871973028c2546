/*
 * Repeats a callback on the looper's thread: the caller sets running and sends the first MSG_TICK,
 * and each tick sends the next one after interval while running stays true.
 */
package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Ticks its callback every interval while running (message 1). */
public final class TimerHandler extends Handler {
    public interface Callback {
        void onTimerTick();
    }

    public static final int MSG_TICK = 1;
    private final Callback callback;
    public volatile boolean running = false;
    public long interval = 30_000L;

    public TimerHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_TICK || !running) {
            return;
        }
        callback.onTimerTick();
        // Checked again so that a stop() made inside the callback sends no further tick.
        if (running) {
            sendEmptyMessageDelayed(MSG_TICK, interval);
        }
    }

    public void stop() {
        running = false;
        removeMessages(MSG_TICK);
    }
}
