/*
 * The constructor stores the bitmap and its offset and builds a Paint carrying the given
 * PorterDuff mode; onDraw fills the view with translucent black and then draws the bitmap with
 * that paint, so the mode decides how the bitmap's shape mixes with the dim.
 */
package com.evlato.liuda.ui.app2.customUi.masks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

/**
 * Dark overlay of a newbie guide page: it dims the whole view and blends the bitmap into it at
 * (x, y) with the given mode (DST_OUT cuts the bitmap's shape out of the dim, so the part of the
 * screen under it shows through).
 */
public class NewbieMask extends View {
    private Bitmap bitmap;
    private int x;
    private int y;
    private Paint paint;

    public NewbieMask(Context context, Bitmap bitmap, int x, int y, PorterDuff.Mode mode) {
        super(context);
        // The blend needs this view's own pixels to work against.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alpha 178 of 255 is about 70% black. It is drawn before the bitmap because the mode
        // blends against the pixels already on the layer.
        canvas.drawColor(Color.argb(178, 0, 0, 0));
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
