/*
 * ImageSpan that centers its drawable on the middle of the text's ascent-to-descent band instead
 * of resting it on the baseline.
 */
package com.evlato.liuda.ui.customUI.texts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {


    public VerticalCenterImageSpan(Drawable d) {
        super(d);

    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Example: baseline y 100, ascent -28 and descent 7 give (107 + 72) / 2 = 89; a drawable
        // with bounds bottom 40 then gets top 69, treating bounds.bottom as its height.
        int textCenterY = ((y + fontMetricsInt.descent) + (y + fontMetricsInt.ascent)) / 2;
        int dTop = textCenterY - d.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, dTop);
        d.draw(canvas);
        canvas.restore();
    }
}
