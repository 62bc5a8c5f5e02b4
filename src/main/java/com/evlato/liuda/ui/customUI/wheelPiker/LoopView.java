/*
 * position is a float count of rows, and any integer row maps into items by a wrapped modulo,
 * which is what makes the wheel loop. Drags move position directly; on release a fast gesture
 * starts an OverScroller fling in pixels, which computeScroll turns back into rows, and when the
 * fling ends snap runs. snap animates to the nearest whole row, and when that ends, or no move is
 * needed, settle rounds position, stores selectedItem and calls the listener. setInitPosition
 * jumps without calling the listener.
 */
package com.evlato.liuda.ui.customUI.wheelPiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a looping column of texts that scrolls by drag or fling, settles on whole rows and
 * tells its listener the row that stops in the middle. Used by the media owner's pickers
 * (ChinaRegionPanel, GenderDisPicker, GzhTimePicker, PyqRegionPanel, SinglePointPanel) and the
 * advertiser's (ui/app2/customUi/panel CustomPicker, ConsultPanel, RegionPanel).
 */
public class LoopView extends View {
    private List<String> items = new ArrayList<>();
    private int itemsVisible = 7;
    private float lineSpacingMultiplier = 2.0f;
    /** position of the middle row, counted in rows */
    private float position;
    /**
     * Row index before wrapping; after looping it can be negative or past the end, so read it
     * through getSelectedItem.
     */
    private int selectedItem;
    private OnItemSelectedListener listener;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    /**
     * true while a fling runs, so its end triggers a snap; false while a snap runs, so its end
     * triggers settle.
     */
    private boolean settling;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFAFAFAF);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        setTextSize(16);
    }

    /** null shows an empty wheel */
    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        requestLayout();
        invalidate();
    }

    public List<String> getItems() {
        return items;
    }

    public void setInitPosition(int initPosition) {
        // Stops any fling or snap and jumps straight to the row; the listener is not told.
        scroller.forceFinished(true);
        settling = false;
        position = initPosition;
        selectedItem = initPosition;
        invalidate();
    }

    /** index of the row in the middle, 0 while the wheel is empty */
    public int getSelectedItem() {
        int n = items.size();
        if (n == 0) {
            return 0;
        }
        // For 5 items and selectedItem -2: -2 % 5 is -2, plus 5 is 3, and 3 % 5 gives row 3.
        return ((selectedItem % n) + n) % n;
    }

    public void setItemsVisible(int visibleNumber) {
        this.itemsVisible = Math.max(1, visibleNumber);
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
        invalidate();
    }

    /** size in dp */
    public void setTextSize(float size) {
        float px = size * getResources().getDisplayMetrics().density;
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // At least 1 px, so dividing by this height in drags and computeScroll never divides by
        // zero. With 16 dp text on a density-2 screen (32 px) and spacing 2.0, a row is 64 px.
        return Math.max(1f, centerPaint.getTextSize() * lineSpacingMultiplier);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 64 px rows and 7 visible rows the wanted height is 448 px plus padding; resolveSize
        // lets the parent's spec cap or override it.
        int wanted = (int) (itemHeight() * itemsVisible) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        int n = items.size();
        if (n == 0) {
            return;
        }
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // Shifts the baseline so the text's ascent-to-descent box is centred on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int first = (int) Math.floor(position);
        // Rows from first - half to first + half + 1 cover the view plus a margin; with 7 visible
        // and position 2.3 that is rows -2 to 7.
        int half = itemsVisible / 2 + 1;
        for (int row = first - half; row <= first + half + 1; row++) {
            float y = centerY + (row - position) * itemHeight;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            String text = items.get(((row % n) + n) % n);
            // Only the row within half a row of the centre uses the dark paint.
            boolean middle = Math.abs(y - centerY) < itemHeight / 2;
            canvas.drawText(text == null ? "" : text, centerX, y + baselineShift, middle ? centerPaint : outerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging the finger up lowers y, so position grows and later rows move into the
                // middle.
                position += (lastY - event.getY()) / itemHeight;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());
                // Negated to match the drag: an upward fling gives a positive velocity and scrolls
                // toward later rows.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The scroller works in pixels from the current offset; the very wide fling limits
                // let the wheel spin through any number of loops.
                int start = (int) (position * itemHeight);
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    scroller.fling(0, start, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                    settling = true;
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    /** scrolls to the nearest whole row, then reports it */
    private void snap() {
        float itemHeight = itemHeight();
        int start = (int) (position * itemHeight);
        // Target is the nearest whole row in pixels: position 2.3 with 64 px rows goes from 147 to
        // 128.
        int target = (int) (Math.round(position) * itemHeight);
        // Already on a row, so report at once instead of starting a zero-length scroll.
        if (start == target) {
            settle();
            return;
        }
        scroller.startScroll(0, start, 0, target - start, 200);
        // Marks this scroll as the snap, so its end calls settle rather than snapping again.
        settling = false;
        postInvalidateOnAnimation();
    }

    private void settle() {
        // Rounding removes the pixel truncation left by the scroller, so the cast below is exact.
        position = Math.round(position);
        selectedItem = (int) position;
        invalidate();
        if (listener != null) {
            // The listener gets the wrapped index, never negative.
            listener.onItemSelected(getSelectedItem());
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY() / itemHeight();
            invalidate();
            if (scroller.isFinished()) {
                finishScroll();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void finishScroll() {
        if (settling) {
            settling = false;
            snap();
        } else {
            settle();
        }
    }
}
