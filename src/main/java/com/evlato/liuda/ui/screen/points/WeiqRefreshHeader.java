/*
 * A pull-to-refresh header for SmartRefreshLayout: a centered vertical column with an animated
 * loading image above a small grey tip line. The layout calls it through the RefreshHeader
 * callbacks. Of these, only onStateChanged and onFinish change the view: they set the tip text for
 * each state, start the animation when pulling begins and stop it when the refresh ends. The
 * header moves with the content and ignores primary colors and horizontal drag.
 */
package com.evlato.liuda.ui.screen.points;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class WeiqRefreshHeader extends LinearLayout implements RefreshHeader {

    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private TextView tipText;

    public WeiqRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public WeiqRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeiqRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the views exist before any callback.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingImage = new ImageView(context);
        loadingImage.setBackgroundResource(R.drawable.icon_sy_loading_d_animate);
        tipText = new TextView(context);
        tipText.setTextColor(0xFFA0A0A0);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The drawable resource must be an animation list, since the background is cast to
        // AnimationDrawable; the cast reads it after setBackgroundResource has set it.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        addView(loadingImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tipText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 60 dp is converted to pixels, so the minimum height stays the same physical size on any
        // screen density.
        setMinimumHeight(DensityUtil.dp2px(60.0f));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int ... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        loadingAnimation.stop();
        if (success) {
            tipText.setText("刷新完成");
        } else {
            tipText.setText("刷新失败");
        }
        // The returned 200 is the delay in milliseconds before the header closes, which leaves the
        // finish text visible.
        return 200;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The animation starts on None and on pulling, so it is already running during Refreshing.
        // States not listed leave the text and the animation as they are.
        switch (newState) {
            case PullDownToRefresh:
            case None:
                loadingAnimation.start();
                tipText.setText("下拉开始刷新");
                break;
            case Refreshing:
                tipText.setText("正在刷新");
                break;
            case ReleaseToRefresh:
                tipText.setText("释放立即刷新");
                break;
        }
    }
}
