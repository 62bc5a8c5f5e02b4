/*
 * Logging entry points with empty bodies, so every call does nothing.
 */
package com.evlato.liuda.utils;

public class LogUtils {
    public static void logInfo(String Tag, String msg) {
    }

    public static void logWarning(String Tag, String msg) {
    }

    public static void logError(String Tag, String msg) {
    }
}
