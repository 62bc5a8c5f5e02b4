/*
 * Draws the view's drawable clipped to a rounded rectangle that fills the whole view, with corner
 * radius borderRadius. onDraw turns the drawable into a bitmap, wraps it in a new BitmapShader on
 * every draw, scales it to cover the view and paints the rounded rect with that shader.
 */
package com.evlato.liuda.ui.customUI.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView3 extends ImageView {

    private BitmapShader shader;
    /**
     * Corner radius in pixels, used for both x and y; setmBorderRadius changes it, and the new
     * value is read on the next draw.
     */
    private int borderRadius=10;

    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    public RoundImageView3(Context context) {
        this(context, null);
    }


    public RoundImageView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);     // 设置抗锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn at all, not even the ImageView default.
        if (getDrawable() == null) {
            return;
        }

        Bitmap bitmap = toBitmap(getDrawable());
        // 创建一个基于要处理的图像位图的着色器
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;

        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            float scaleWidth = (getWidth() * 1.0f / bitmap.getWidth());
            float scaleHeight = (getHeight() * 1.0f / bitmap.getHeight());
            // The larger ratio makes the bitmap cover both dimensions, anchored at the top-left.
            // Example: a 200x100 bitmap in a 100x100 view gives ratios 0.5 and 1.0, so scale is
            // 1.0 and the left 100x100 part is shown.
            scale = Math.max(scaleWidth, scaleHeight);
        }
        // Shader的变换矩阵，我们这里主要用于放大或者缩小
        matrix.setScale(scale, scale);
        // 设置变换矩阵
        shader.setLocalMatrix(matrix);
        // 设置Shader
        paint.setShader(shader);

        // 第一个参数是rx：x方向上的圆角半径；第二个参数是ry：y方向上的圆角半径
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), borderRadius, borderRadius, paint);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return (((BitmapDrawable) drawable).getBitmap());
        }

        // Non-bitmap drawables are rendered into a new bitmap at their intrinsic size, or at the
        // view size when the intrinsic size is zero or negative.
        int w = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);// 这里注意一下，如果不调用此方法的话，会发现创建的Bitmap是一片空白
        drawable.draw(canvas);
        return (bitmap);
    }

    public void setmBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

}
