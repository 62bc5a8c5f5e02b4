/*
 * Resolves the album as a child of the shared public Pictures directory. Photos saved there are
 * not private to the app.
 */
package com.evlato.liuda.utils.cameras;

import android.os.Environment;

import java.io.File;

/**
 * Android 2.2 and later: the album is a folder in the shared Pictures directory.
 */
public class FroyoCameraHelper extends CameraHelper {
    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
