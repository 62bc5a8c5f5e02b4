// Stand-in for GalleryFinal's ImageLoader interface (cn.finalteam.galleryfinal, not served by Maven Central):
// the app's loader that draws a photo file into a gallery cell.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
