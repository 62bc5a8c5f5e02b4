/*
 * A pull-to-refresh header that inflates its own layout and reacts to its base class's swipe
 * callbacks. During a drag, onMove runs a frame animation on one image and spins the other, and
 * picks a prompt by comparing the drag distance with the header's height. onComplete hides the
 * prompt and images, and onReset shows them again. Views and animations are set up in
 * onFinishInflate, so every callback needs that to have run first.
 */
package com.evlato.liuda.ui.customUI.loadings.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingHeader;

/**
 * 分下拉时 和 释放时 两种效果
 */
public class WeiqLoadingHeader extends SwipeLoadingHeader {

    /**
     * Static, so every header shares one instance; a linear curve keeps the spin at constant
     * speed, with no slowdown where each cycle restarts.
     */
    static final Interpolator linearInterpolator = new LinearInterpolator(); // Interpolator for rotation animation

    private ImageView loadingImage;
    private ImageView loadingImageAlt;

    private TextView statusText;

    RotateAnimation rotateAnimation;
    private AnimationDrawable frameAnimation;

    public WeiqLoadingHeader(Context context) {
        this(context, null);
    }

    public WeiqLoadingHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeiqLoadingHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_weiq_loading_header, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Two full turns about the image's centre (half its width and height) per 1200 ms cycle,
        // that is 600 degrees a second, repeated without end.
        rotateAnimation = new RotateAnimation(0, 720,  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(1200);// 设置动画持续周期
        rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        rotateAnimation.setRepeatMode(Animation.RESTART);
        loadingImage = ((ImageView)findViewById(R.id.ivLoading));
        loadingImageAlt = ((ImageView)findViewById(R.id.ivLoading1));
        loadingImage.setImageResource(R.drawable.icon_sy_loading_d_animate);
        loadingImageAlt.setImageResource(R.drawable.sy_juhualoading);

        statusText = ((TextView)findViewById(R.id.tvLoading));

        // The cast holds only if the drawable set on loadingImage above is an animation list;
        // otherwise it throws ClassCastException.
        frameAnimation = (AnimationDrawable) loadingImage.getDrawable();
    }

    @Override
    public void onRefresh() {
        statusText.setText("正在刷新");
    }

    @Override
    public void onPrepare() {
        Log.d("TwitterRefreshHeader", "onPrepare()");
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            loadingImageAlt.setAnimation(rotateAnimation);
            frameAnimation.start();
            // Example with a 200 px high header: 250 px scrolled shows the release prompt, 150 px
            // shows the pull prompt, and exactly 200 px matches neither branch, so the previous
            // text stays.
            if(yScrolled > getHeight()){
                statusText.setText("释放立即刷新");
            }else if(yScrolled < getHeight()){
                statusText.setText("下拉开始刷新");
            }
        }
    }

    @Override
    public void onRelease() {
        Log.d("TwitterRefreshHeader", "onRelease()");
    }

    @Override
    public void onComplete() {
        statusText.setVisibility(View.GONE);

        loadingImage.setVisibility(View.GONE);
        loadingImageAlt.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    @Override
    public void onReset() {
        statusText.setVisibility(View.VISIBLE);

        loadingImage.setVisibility(View.VISIBLE);
        loadingImageAlt.setVisibility(View.VISIBLE);
    }
}
