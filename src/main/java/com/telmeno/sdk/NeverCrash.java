package com.telmeno.sdk;

/**
 * Routes every uncaught exception to the given CrashHandler instead of the system's default
 * handler.
 */
public class NeverCrash {

    public interface CrashHandler {
        void uncaughtException(Thread t, Throwable e);
    }

    public static void init(final CrashHandler crashHandler) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (crashHandler != null) {
                    crashHandler.uncaughtException(t, e);
                }
            }
        });
    }
}
