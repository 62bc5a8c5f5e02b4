/*
 * An ImageView that fits its drawable to the view, then lets the user pinch-zoom and drag it by
 * editing one shared image matrix. onMeasure computes a uniform fit scale and centres the image,
 * resets the zoom factor to 1 and records the fitted image size. onTouchEvent first feeds every
 * event to a ScaleGestureDetector, whose listener multiplies the zoom factor and scales the
 * matrix. It then handles dragging and tap detection and pushes the matrix back to the view. The
 * touch mode field is shared between the detector callback and the touch handler.
 */
package com.evlato.liuda.utils.bitmaps;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 支持缩放与拖动的图片控件
 */

public class ZoomImageView extends ImageView {
    public static String TAG = "ZoomImageView";


    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * NONE, DRAG or ZOOM; set by the gesture listener and by the touch handler.
     */
    private int touchMode = NONE;
    /**
     * Image size after the fit done in onMeasure, before any zoom; scaled by scale for bounds
     * checks.
     */
    private float imageWidth, imageHeight;
    private float offsetX, offsetY, overflowX, overflowY;
    /**
     * Zoom relative to the fitted size; onMeasure resets it to 1.
     */
    private float scale = 1f;
    private Matrix matrix;
    private PointF lastTouch = new PointF();
    private PointF startTouch = new PointF();

    /**
     * Zoom stays strictly between minZoom and maxZoom because onScale rejects steps that reach
     * either bound.
     */
    private float minZoom = 0.5f;
    private float maxZoom = 4f;
    private float[] matrixValues;

    private ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    /**
     * Clickable so performClick on a tap works; the MATRIX scale type makes the view draw through
     * the matrix kept here.
     */
    private void init(Context context) {
        super.setClickable(true);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        //检测到缩放手势时进入缩放模式
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // 比当前的放大倍数多了多少 大于1是放大 小于1是缩小
            float mScaleFactor = detector.getScaleFactor();
            float newScale = scale * mScaleFactor;  //放大一下的应有倍数
            // A step that would reach or pass a bound is ignored as a whole, so scale and the
            // matrix stay in step.
            if (newScale < maxZoom && newScale > minZoom) {  // 在规定的放大缩小倍数之间
                scale = newScale;
                float height = getHeight();
                float width = getWidth();

                overflowX = imageWidth * scale - width;  // 放大过后的图片宽 与控件宽的差值
                overflowY = imageHeight * scale - height; // 放大后的图片高度与 控件宽高的差值
                float temp_w = imageWidth * scale; // 放大后的图片宽
                float temp_h = imageHeight * scale; // 放大后的图片高
                // If the zoomed image fits inside the view in either dimension, it is scaled about
                // the view centre to keep it centred; once it overflows both, it scales about the
                // fingers' focus point.
                if (temp_w <= width || temp_h <= height) { // 放大后的图片宽或者高安小于控件宽高中的一个
                    matrix.postScale(mScaleFactor, mScaleFactor, width / 2, height / 2); // 中心缩放
                } else {
                    matrix.postScale(mScaleFactor, mScaleFactor,
                            detector.getFocusX(), detector.getFocusY());   // 用手指触摸的地方的坐标缩放
                }

            }
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float scaleX, scaleY;
        int imgWidth = getBmWidth();
        int imgHeight = getBmHeight();
        float widLoc = getMeasuredWidth();
        float heiLoc = getMeasuredHeight();
        // The fit uses one factor for both axes, taken from the view's shorter side. Example: a
        // 500 x 500 image in a 1000 x 2000 view uses 1000 / 500 = 2 for both, giving 1000 x 1000.
        // The offset is then (0, 1000), so the translate below of (0, 500) centres it vertically.
        float widpix = widLoc / imgWidth;
        float heipix = heiLoc / imgHeight;

        if (widLoc > heiLoc) {
            widpix = heiLoc / imgHeight;
        } else {
            heipix = widLoc / imgWidth;
        }

        matrix.setScale(widpix, heipix);  // 放大
        // Any earlier zoom or drag is discarded whenever the view is measured again.
        scale = 1f;
        imageWidth = imgWidth * widpix;
        imageHeight = imgHeight * heipix;
        offsetY = heiLoc - imageHeight;
        offsetX = widLoc - imageWidth;
        matrix.postTranslate((offsetX) / 2, (offsetY) / 2);
        setImageMatrix(matrix);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeding the detector first lets onScaleBegin set ZOOM before the switch reads touchMode.
        scaleDetector.onTouchEvent(event);
        matrix.getValues(matrixValues);
        float transX = matrixValues[matrix.MTRANS_X];
        float transY = matrixValues[matrix.MTRANS_Y];
        PointF currentTouch = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  // 点下
                lastTouch.set(event.getX(), event.getY());
                startTouch.set(lastTouch);
                touchMode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:  // 第二根手指跟上
                lastTouch.set(event.getX(), event.getY());
                startTouch.set(lastTouch);
                touchMode = ZOOM;
                break;

            // Each move adds the finger's change since the last event, because lastTouch is
            // updated after every applied move.
            case MotionEvent.ACTION_MOVE:  //移动
                // 缩放模式，或者拖动模式并且图片缩放大小大于最小
                if (touchMode == ZOOM || (touchMode == DRAG && scale > minZoom)) {
                    float deltaX = currentTouch.x - lastTouch.x; // 距离上次触摸手指的移动量
                    float deltaY = currentTouch.y - lastTouch.y;
                    float curX = Math.round(imageWidth * scale);
                    float curY = Math.round(imageHeight * scale);

                    // Movement along an axis is blocked when the zoomed image is narrower or
                    // shorter than the view on that axis only. When it is smaller on both axes, it
                    // moves freely.
                    if (curX < getWidth() && curY < getHeight()) {
                        // 当前图片的宽高均小于控件的宽高，不限制移动
                    } else if (curX < getWidth()) {
                        //当前图片的宽小于控件的宽
                        deltaX = 0;
                    } else if (curY < getHeight()) {
                        // 当前图片的高小于控件的高
                        deltaY = 0;
                    }

                    matrix.postTranslate(deltaX, deltaY);
                    lastTouch.set(currentTouch.x, currentTouch.y);
                }
                break;

            case MotionEvent.ACTION_UP:
                touchMode = NONE;

                // 先是点下，再是快速弹起就相当于点了一下
                int xDiff = (int) Math.abs(currentTouch.x - startTouch.x);
                int yDiff = (int) Math.abs(currentTouch.y - startTouch.y);
                // A release within 3 pixels of the press on both axes counts as a tap and fires
                // the click listener.
                if (xDiff < 3 && yDiff < 3) {
                    performClick();
                }
                break;


            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                break;
        }
        setImageMatrix(matrix);
        invalidate();
        // Always consuming the event keeps the later moves and releases of the gesture coming to
        // this view.
        return true;
    }


    /**
     * Returns 0 when no drawable is set.
     */
    private int getBmWidth() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }
        return 0;
    }

    private int getBmHeight() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return 0;
    }
}
