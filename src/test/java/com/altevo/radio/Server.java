package com.altevo.radio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import standin.AmsGivingServer;

/**
 * Test helper: the stand-in server, started once per JVM, and a wait that runs the main looper
 * (where Volley delivers) until a condition holds.
 */
public final class Server {

    private Server() {
    }

    public static String start() {
        try {
            return AmsGivingServer.startOnce();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
