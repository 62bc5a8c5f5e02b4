/*
 * A load-more footer that shows a spinning image and a status prompt as the user drags up, loads
 * and finishes. onFinishInflate builds a looping rotation and finds the views, onMove picks the
 * prompt from the drag distance, and onLoadMore shows the loading text. onComplete then hides
 * everything, and onReset shows the text and secondary spinner again for the next drag. The views
 * are found only in onFinishInflate, so every callback relies on that having run first.
 */
package com.evlato.liuda.ui.customUI.loadings.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.loadings.base.SwipeLoadingFooter;

public class WeiqLoadingFooter extends SwipeLoadingFooter {
    RotateAnimation rotateAnimation;
    /**
     * The interpolator is shared by all instances, and being linear it keeps the spin at a
     * constant speed.
     */
    static final Interpolator interpolator = new LinearInterpolator();

    private ImageView loadingImageSecondary;
    private ImageView loadingImage;
    private TextView loadingText;

    public WeiqLoadingFooter(Context context) {
        this(context, null);
    }

    public WeiqLoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeiqLoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_weiq_loading_footer, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The rotation is two full turns (720 degrees) around the image centre every 1200 ms, so
        // each turn takes 600 ms, and a repeat count of -1 loops it until cleared.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f * 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(1200L);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        loadingImage = (ImageView) findViewById(R.id.ivLoading);
        // The primary image starts hidden, and no callback here shows it again. Only the secondary
        // spinner is shown by onReset().
        loadingImage.setVisibility(View.GONE);
        loadingImageSecondary = (ImageView) findViewById(R.id.ivLoading1);
        loadingImage.setImageResource(R.drawable.icon_sy_loading_d_animate);
        loadingImageSecondary.setImageResource(R.drawable.sy_juhualoading);
        loadingText = (TextView) findViewById(R.id.tvLoading);
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int currentPos, boolean isComplete, boolean isTriggered) {
        if (!isComplete) {

            // The rotation is attached on every move while the load is not yet complete.
            loadingImageSecondary.setAnimation(rotateAnimation);
            // Upward drags give a negative currentPos. With a 120 px footer, -130 gives 130 >= 120
            // and shows the release prompt, while -50 fails that test, passes -50 < 120 and shows
            // the pull-up prompt.
            if (-currentPos >= getHeight()) {
                loadingText.setText("释放立即加载");
            } else if (currentPos < getHeight()) {
                loadingText.setText("上划加载更多");
            }

        }
    }

    @Override
    public void onLoadMore() {
        loadingText.setText("正在加载更多");
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        // The text and both images are hidden once loading ends, and onReset brings the text and
        // secondary image back.
        loadingText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        loadingImageSecondary.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    @Override
    public void onReset() {
        loadingText.setVisibility(View.VISIBLE);
        loadingImageSecondary.setVisibility(View.VISIBLE);
    }
}
