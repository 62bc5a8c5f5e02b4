/*
 * Builds the album path by joining strings under the external storage root, giving the form
 * root/dcim/albumName.
 */
package com.evlato.liuda.utils.cameras;

import android.os.Environment;

import java.io.File;

/**
 * Before Android 2.2: the album is a folder under DCIM on the external storage.
 */
public class LegacyCameraHelper extends CameraHelper {
    /**
     * The leading and trailing slashes let plain concatenation join the root and the album name
     * without another separator.
     */
    private static final String CAMERA_DIR = "/dcim/";

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);
    }
}
