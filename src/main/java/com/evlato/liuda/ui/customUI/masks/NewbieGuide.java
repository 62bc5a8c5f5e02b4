/*
 * A full-screen overlay view that stacks up to three bitmaps with Porter-Duff modes: the
 * background at the origin, the foreground at its offset with a cutting mode, and the top bitmap
 * drawn plainly over both. A software layer gives the modes this view's own pixels to act on, and
 * remove detaches the view from its parent.
 */
package com.evlato.liuda.ui.customUI.masks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NewbieGuide extends View {
    /**
     * Handed back by every getLayoutParams call, so this view always reports match-parent frame
     * parameters, whatever params were set on it.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    private Bitmap foregroundBitmap = null;
    private Bitmap backgroundBitmap = null;
    private Bitmap topBitmap = null;
    private int foregroundX = 0;
    private int foregroundY = 0;
    private int topX = 0;
    private int topY = 0;

    private Paint addPaint;
    private Paint cutPaint;
    private Paint overlayPaint;

    public NewbieGuide(Context context, Bitmap _backBitmap, Bitmap _foreBitmap, int foregroundX, int foregroundY, Bitmap _topBmp,
                       int topX, int topY) {
        super(context);

        // setLayerType exists from API 11 on; without a layer the modes would combine with
        // whatever is already drawn beneath this view.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.backgroundBitmap = _backBitmap;
        this.foregroundBitmap = _foreBitmap;
        this.topBitmap = _topBmp;
        this.foregroundX = foregroundX;
        this.foregroundY = foregroundY;
        this.topX = topX;
        this.topY = topY;

        addPaint = new Paint();
        // The layer starts transparent, so adding the background to it leaves the background
        // unchanged.
        addPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        cutPaint = new Paint();
        // SRC_OUT keeps the source only where the destination is empty: where the background alpha
        // is 255 the result alpha is 0, opening a hole, and where it is 0 the foreground shows.
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        overlayPaint = new Paint();
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }


    /**
     * Same setup, but the caller picks the modes for the background and foreground; the top bitmap
     * still uses SRC_OVER.
     */
    public NewbieGuide(Context context, Bitmap _backBitmap, Bitmap _foreBitmap, int foregroundX, int foregroundY, Bitmap _topBmp,
                       int topX, int topY, PorterDuff.Mode addMode, PorterDuff.Mode cutMode) {
        super(context);

        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.backgroundBitmap = _backBitmap;
        this.foregroundBitmap = _foreBitmap;
        this.topBitmap = _topBmp;
        this.foregroundX = foregroundX;
        this.foregroundY = foregroundY;
        this.topX = topX;
        this.topY = topY;

        addPaint = new Paint();
        addPaint.setXfermode(new PorterDuffXfermode(addMode));

        cutPaint = new Paint();
        cutPaint.setXfermode(new PorterDuffXfermode(cutMode));

        overlayPaint = new Paint();
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        if (backgroundBitmap != null)
            canvas.drawBitmap(backgroundBitmap, 0, 0, addPaint);
        if (foregroundBitmap != null) {
            canvas.drawBitmap(foregroundBitmap, foregroundX, foregroundY, cutPaint);
        }

        // Unlike the other two bitmaps, topBitmap has no null check, so callers must pass one.
        canvas.drawBitmap(topBitmap, topX, topY, overlayPaint);

        canvas.restore();
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
