/*
 * Creates GradientDrawables for an oval, a rectangle and a rounded rectangle, each with a flat
 * fill and a stroke of the given color. Every call returns a new drawable, and the density is read
 * when the drawable is built, so later density changes do not affect drawables that already exist.
 */
package com.evlato.liuda.utils;

import android.graphics.drawable.GradientDrawable;

import com.evlato.liuda.control.UiDataHelper;

/**
 * Builds shapes whose size, stroke width and corner radius are multiplied by
 * UiDataHelper.density and then truncated to int pixels.
 */
public class ShapeDrawables {

    public static GradientDrawable circleDrawable(float radius,
                                                  int fillColor, float strokeWidth, int strokeColor) {
        // Two equal color stops make the gradient constructor produce a flat fill.
        int x[] = {fillColor, fillColor};
        GradientDrawable circleDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, x);
        circleDrawable.setShape(GradientDrawable.OVAL);
        // The diameter is twice the radius. Radius 10 with density 1.5 gives a 30 by 30
        // intrinsic size.
        circleDrawable.setSize((int)(radius * 2 * UiDataHelper.density), (int)(radius * 2 * UiDataHelper.density));
        // The stroke width is truncated: 1.5 at density 1.5 gives 2.25 and becomes 2, and anything
        // below one pixel becomes 0.
        circleDrawable.setStroke((int) (strokeWidth * UiDataHelper.density), strokeColor);
        return circleDrawable;
    }

    public static GradientDrawable rectDrawable(
            float width, float height, int fillColor, float strokeWidth, int strokeColor) {
        int x[] = {fillColor, fillColor};
        GradientDrawable rectangleDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, x);
        rectangleDrawable.setShape(GradientDrawable.RECTANGLE);
        // For example, a width of 100 and a height of 40 at density 2 give a 200 by 80 intrinsic
        // size.
        rectangleDrawable.setSize((int) (width * UiDataHelper.density),(int)(height * UiDataHelper.density));
        rectangleDrawable.setStroke((int) (strokeWidth * UiDataHelper.density), strokeColor);
        return rectangleDrawable;
    }

    public static GradientDrawable roundRectDrawable(
            float width, float height,float defaultRadius, int fillColor, float strokeWidth, int strokeColor) {
        int x[] = {fillColor, fillColor};
        GradientDrawable rectangleDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, x);
        rectangleDrawable.setShape(GradientDrawable.RECTANGLE);
        rectangleDrawable.setSize((int) (width * UiDataHelper.density),(int)(height * UiDataHelper.density));
        rectangleDrawable.setStroke((int) (strokeWidth * UiDataHelper.density), strokeColor);
        // The corner radius keeps its float value: 4 at density 1.5 gives 6.0.
        rectangleDrawable.setCornerRadius(defaultRadius * UiDataHelper.density);
        return rectangleDrawable;
    }

}
