// Stand-in for GalleryFinal's GFImageView (cn.finalteam.galleryfinal, not served by Maven Central): the image
// view of a gallery cell that the app's ImageLoader fills.
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.widget.ImageView;

public class GFImageView extends ImageView {

    public GFImageView(Context context) {
        super(context);
    }
}
