package com.nortatix.pro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper while work on other threads (network, AsyncTask) comes back to it. */
final class Waits {

    static void until(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give about ten seconds before timing out.
        for (int i = 0; i < 500; i++) {
            // Idle comes before the check, so work posted from other threads runs first.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** For what must not happen: gives it a second to come back. */
    static void aSecond() throws InterruptedException {
        // 50 rounds of 20 ms, one second in all; nothing is checked.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
