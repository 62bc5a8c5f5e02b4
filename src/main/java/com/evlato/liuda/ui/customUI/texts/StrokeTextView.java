/*
 * Draws outlined text by pairing this TextView with a hidden second TextView whose paint strokes
 * the glyph edges in white. The second view mirrors this one's text, layout params, measure and
 * layout. onDraw paints it first, so the normal fill lands on top of the outline.
 */
package com.evlato.liuda.ui.customUI.texts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlato.liuda.R;

public class StrokeTextView extends TextView {
    private TextView strokeView = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        initStroke();
    }

    public void initStroke() {
        TextPaint paint = strokeView.getPaint();
        // 设置边框距离大小
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(getResources().getColor(R.color.wqWhite));

        // Gravity is copied once here; later setGravity calls on this view are not passed on to
        // the outline view.
        strokeView.setGravity(this.getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = strokeView.getText();
        // Text reaches the outline view during measurement, so a change made through setText shows
        // in the outline after the next measure pass.
        if (null == text || !text.equals(this.getText())) {
            strokeView.setText(this.getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: drawing the stroke after the fill would cover the text with the white
        // outline.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
