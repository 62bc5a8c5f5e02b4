// Stand-in for GalleryFinal's PhotoInfo (cn.finalteam.galleryfinal, not served by Maven Central): one picked
// photo, its file path and size in pixels.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private String photoPath;
    private int width;
    private int height;

    public PhotoInfo(String photoPath, int width, int height) {
        this.photoPath = photoPath;
        this.width = width;
        this.height = height;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
