/*
 * Draws four filled circles each time the view is drawn, reusing one anti-aliased Paint. The first
 * is solid red, centred, with a radius of a third of the width. The other three take their fill
 * from a linear, a radial and a sweep shader set on the same Paint, and each later circle paints
 * over earlier ones where they overlap.
 */
package com.evlato.liuda.ui.customUI.draws;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;

public class ViewWithRedDot extends View {
    public ViewWithRedDot(Context context) {
        super(context);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);

        //1.画一个圆
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth() / 3, paint);

        //2、画一个线性渐变的圆
        LinearGradient linearGradient = new LinearGradient(0, 0, 25, 25, Color.RED, Color.BLACK, Shader.TileMode.MIRROR);
        // Once a shader is set it supplies the fill instead of the red colour. The gradient runs
        // from (0,0) to (25,25) and mirrors beyond that, so this 200 px circle shows many repeated
        // stripes.
        paint.setShader(linearGradient);
        canvas.drawCircle(100, 100, 100, paint);

        //3、画一个辐射渐变的圆
        RadialGradient mRadialGradient = new RadialGradient(250,175, 50, Color.GREEN, Color.BLACK, Shader.TileMode.MIRROR);
        paint.setShader(mRadialGradient);
        canvas.drawCircle(250,175,50,paint);

        //4、画一个渐变轴
        SweepGradient sweepGradient = new SweepGradient(canvas.getWidth() - 175,canvas.getHeight() - 175,new int[]{Color.RED,Color.YELLOW,Color.GREEN,
                Color.BLUE,Color.MAGENTA},
                null);
        paint.setShader(sweepGradient);
        // The centre sits 175 px in from the right and bottom edges and the radius is 175, so the
        // circle touches both edges. With a null positions array the five colours are spaced
        // evenly around the centre.
        canvas.drawCircle(canvas.getWidth() - 175,canvas.getHeight() - 175,175,paint);
    }
}
