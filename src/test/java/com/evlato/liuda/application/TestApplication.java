/*
 * Gives the Robolectric-started Application a native library folder, if it has none, before the
 * real startup runs.
 */
package com.evlato.liuda.application;

import java.io.File;

/**
 * The app's Application as Robolectric starts it (Robolectric picks a "Test"-prefixed Application up by name).
 * Robolectric's host gives the app no native library folder, which a device always has and Fresco's SoLoader reads:
 * this supplies an empty one, then the real onCreate runs.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        // Only filled when missing, so a folder the host already gives is kept.
        if (getApplicationInfo().nativeLibraryDir == null) {
            File dir = new File(getCacheDir(), "lib");
            dir.mkdirs();
            getApplicationInfo().nativeLibraryDir = dir.getAbsolutePath();
        }
        // Runs after the folder is set, so the startup code that reads it finds a path.
        super.onCreate();
    }
}
