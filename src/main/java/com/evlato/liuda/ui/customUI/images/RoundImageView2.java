/*
 * Draws the view's drawable as a circle whose diameter is the shorter view side, using a
 * BitmapShader over a bitmap taken from the drawable. onDraw converts the drawable through
 * toBitmap and reuses the cached shader unless the bitmap object changed. When no bitmap can be
 * made, it falls back to normal ImageView drawing.
 */
package com.evlato.liuda.ui.customUI.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView2 extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();
    private BitmapShader shader;
    /**
     * Bitmap the current shader was built from; onDraw compares against it to decide whether to
     * rebuild the shader.
     */
    private Bitmap shaderBitmap;

    public RoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());//获取要显示的bitmap
        if (bitmap != null) {
            // Example: a 200x100 bitmap in an 80x120 view gives side 80, and the matrix scales by
            // 0.4 and 0.8. The bitmap is stretched to 80x80 and the circle has radius 40, centred
            // at (40,40), so the aspect ratio is not kept.
            int side = Math.min(getWidth(), getHeight());
            float scale = side;
            if (shader == null || !bitmap.equals(shaderBitmap)) {//bitmap有可能发生改变，所以要重新生成shader
                shaderBitmap = bitmap;
                shader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
            }
            if (shader != null) {
                matrix.setScale(scale / bitmap.getWidth(), scale / bitmap.getHeight());
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            float radius = side / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            //bitmap为空，则调用系统绘制
            super.onDraw(canvas);
        }
    }

    /**
     * Only BitmapDrawable and ColorDrawable yield a bitmap. A ColorDrawable becomes a bitmap of
     * its current bounds filled with its colour, and any other drawable gives null.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (drawable instanceof ColorDrawable) {
                Rect rect = drawable.getBounds();
                int width = rect.right - rect.left;
                int height = rect.bottom - rect.top;
                int color = ((ColorDrawable) drawable).getColor();
                Bitmap tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(tempBitmap);
                tempCanvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color),
                        Color.blue(color));
                bitmap=tempBitmap;
            }
        }
        return bitmap;
    }
}
