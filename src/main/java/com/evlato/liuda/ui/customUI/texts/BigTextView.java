/*
 * Wraps one AppCompatTextView subclass in a LinearLayout so the text sits tight against its glyph
 * edges. On each measure the inner view reads the font metrics and the string's pixel bounds, and
 * turns the gaps between them into negative top and right margins. On draw it shifts the canvas by
 * the left and bottom gaps. The outer layout widens its measured width by the inner view's
 * horizontal padding, and setting text requests a new layout so the margins follow the current
 * string.
 */
package com.evlato.liuda.ui.customUI.texts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BigTextView extends LinearLayout {
    public BigTextView(Context ctx) {
        super(ctx);
        initTextView(null, 0);
    }

    private MyTextViewInner textView;

    public BigTextView(Context ctx, @Nullable AttributeSet attributeSet) {
        super(ctx, attributeSet);
        initTextView(attributeSet, 0);
    }

    public BigTextView(Context ctx, @Nullable AttributeSet attributeSet, int defStyle) {
        super(ctx, attributeSet, defStyle);
        initTextView(attributeSet, defStyle);
    }

    /**
     * Picks the inner constructor that matches the supplied arguments; a defStyle of zero counts
     * as absent, so the two-argument form is used.
     */
    private void initTextView(AttributeSet attrs, int defStyle) {
        if (attrs != null && defStyle > 0) {
            this.textView = new MyTextViewInner(getContext(), attrs, defStyle);
        } else if (attrs != null) {
            this.textView = new MyTextViewInner(getContext(), attrs);
        } else {
            this.textView = new MyTextViewInner(getContext());
        }

        this.setPadding(0, 0, 0, 0);

        // Adding the view to this LinearLayout gives it LinearLayout params, which are margin
        // params; the inner onMeasure casts to MarginLayoutParams and relies on that.
        addView(textView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                getMeasuredWidth() + this.textView.getPaddingLeft() + this.textView.getPaddingRight(),
                getMeasuredHeight());
    }

    public TextView getTextView() {
        return this.textView;
    }

    public class MyTextViewInner extends AppCompatTextView {
        public MyTextViewInner(Context context) {
            super(context);
        }

        public MyTextViewInner(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MyTextViewInner(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        private boolean shiftText = true;

        private Paint.FontMetricsInt fontMetrics;
        private Rect textBounds;

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (fontMetrics == null) {
                fontMetrics = new Paint.FontMetricsInt();
            }
            getPaint().getFontMetricsInt(fontMetrics);

            if (textBounds == null) {
                textBounds = new Rect();
            }
            getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();

            // Example: font top -30, bottom 8, bounds top -22, bottom 0 gives -((8 - 0) - (-30 +
            // 22)) = -16, which pulls the view up over the unused space.
            layoutParams.topMargin = -((fontMetrics.bottom - textBounds.bottom) - (fontMetrics.top - textBounds.top));
            // getMeasuredWidth here is the result of the previous pass, because super.onMeasure
            // runs below; on the first pass it is 0. Bounds left 2, right 98 with width 100 gives
            // -4.
            layoutParams.rightMargin = -(textBounds.left + (getMeasuredWidth() - textBounds.right));

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (shiftText) {
                if (fontMetrics == null) {
                    fontMetrics = new Paint.FontMetricsInt();
                }
                getPaint().getFontMetricsInt(fontMetrics);

                if (textBounds == null) {
                    textBounds = new Rect();
                }
                getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);

                canvas.translate(-textBounds.left, fontMetrics.bottom - textBounds.bottom);
            }
            super.onDraw(canvas);
        }

        @Override
        public void setText(CharSequence text, TextView.BufferType type) {
            super.setText(text, type);
            requestLayout();
        }
    }
}
