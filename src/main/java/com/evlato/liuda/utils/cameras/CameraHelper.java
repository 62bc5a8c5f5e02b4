/*
 * Subclasses turn an album name into a File for its folder. The returned File only names the
 * folder; nothing here creates it.
 */
package com.evlato.liuda.utils.cameras;

import java.io.File;

/**
 * Gives the folder that camera photos of an album are saved in; which one depends on the
 * Android version (CameraCatchActivity picks the subclass).
 */
public abstract class CameraHelper {
    public abstract File getAlbumStorageDir(String albumName);
}
