/*
 * Custom LinearLayout holding a floating edit button that fans two publish buttons out above it
 * and folds them back. The constructor inflates the layout and computes three vertical positions
 * from the screen height. It builds one show AnimatorSet and one hide AnimatorSet from those
 * positions, so they are fixed once per instance. toggle() flips the expanded flag, swaps the edit
 * button's frame-animation drawable and starts the matching set, whose listeners switch the
 * buttons and their tips between visible and gone. While attached to a window the view subscribes
 * to PointsManager, and each publish button checks the point balance before opening a send screen.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.ui.screen.points.SendOriginalTaskActivity;
import com.evlato.liuda.ui.screen.points.SendTaskActivity;
import com.evlato.liuda.utils.SystemTools;

public class HallEditButtons extends LinearLayout implements StringListener {

    private View hutuiButton;
    private View yuanchuangButton;
    private ImageView editButton;
    /**
     * Drawable currently shown on editButton. Every setButtonImage call replaces it, so toggle()
     * always plays the image that was set just before it.
     */
    private AnimationDrawable frameAnimation;
    private AnimatorSet showAnimator;

    /**
     * True while the publish buttons are meant to be fanned out. toggle() flips it before choosing
     * which set to start, and reset() forces it back to false.
     */
    private boolean expanded = false;
    private float editY;
    private float hutuiY;
    private float yuanchuangY;
    private Interpolator showInterpolator;
    private Interpolator hideInterpolator;
    private Context context;
    private AnimatorSet hideAnimator;
    private HallButtonTips hutuiTips;
    private HallButtonTips yuanchuangTips;
    private View yuanchuangIcon;
    private View hutuiIcon;

    public HallEditButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_hall_edit_buttons, this);
        this.context = context;
        editButton = (ImageView) findViewById(R.id.btnEdit);

        setButtonImage(editButton, R.drawable.fabu_clickpop_animte);


        yuanchuangButton = findViewById(R.id.btnYuanchuang);
        hutuiButton = findViewById(R.id.btnHutui);
        hutuiTips = (HallButtonTips) findViewById(R.id.tipsHutui);
        yuanchuangTips = (HallButtonTips) findViewById(R.id.tipsYuanchuang);

        hutuiTips.setText("发布互推");
        yuanchuangTips.setText("发布原创");

        hutuiTips.setVisibility(GONE);
        yuanchuangTips.setVisibility(GONE);

        // Vertical pixel positions: the edit button's resting y and the two fan-out targets above
        // it. For example, a 1920 px screen, 2 px per dp and a 100 px button give editY 1920 -
        // (300 + 100) = 1520, hutuiY 1520 - 124 = 1396 and yuanchuangY 1520 - 260 = 1260.
        editY = UiDataHelper.screenHeight - (SystemTools.dpToPx(150.0F) + editButton.getHeight());
        hutuiY = editY - SystemTools.dpToPx(62.0F);
        yuanchuangY = editY - SystemTools.dpToPx(65.0F) * 2.0F;


        Log.d("HallEditButtons", "ycOy: " + yuanchuangY + "\n"
                + "htOy:" + hutuiY + "\n"
                + "editOy: " + editY + "  \n btn height:" + editButton.getHeight());

        // The show motion overshoots past its target before settling, and the hide motion speeds
        // up as the buttons fall back.
        showInterpolator = new OvershootInterpolator();
        hideInterpolator = new AccelerateInterpolator();

        // Both sets copy editY, hutuiY and yuanchuangY as float values at this point. Those fields
        // must therefore be computed first, and later changes to them do not move the animations.
        createShowAnimation();

        createHideAnimation();

        // The publish buttons start gone; the show set's start callback makes them visible.
        yuanchuangButton.setVisibility(GONE);
        hutuiButton.setVisibility(GONE);


        yuanchuangIcon = findViewById(R.id.btnYuanchuangIcon);
        hutuiIcon = findViewById(R.id.btnHutuiIcon);
        hutuiIcon.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Publishing needs at least 10 points
                if (PointsManager.getInstance().getAllPoint() >= 10) {
                    Intent intent = new Intent(context, SendTaskActivity.class);
                    context.startActivity(intent);
                } else {
                    EventBridge.post(new CodedItem("show message", "你的积分不足，先去帮别人转发赚积分吧！"));
                }
                // Runs whether or not the send screen was opened, so the fan collapses after
                // either outcome.
                toggle();
            }
        });
        yuanchuangIcon.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (PointsManager.getInstance().getAllPoint() >= 10) {
                    Intent intent = new Intent(context, SendOriginalTaskActivity.class);
                    context.startActivity(intent);
                } else {
                    EventBridge.post(new CodedItem("show message", "你的积分不足，先去帮别人转发赚积分吧！"));
                }
                toggle();
            }
        });
        // The edit button only toggles the fan and makes no point check.
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                toggle();
            }
        });

    }

    /**
     * Collapses at once without animating. It clears the expanded flag, hides the tips and publish
     * buttons, and puts the pop drawable back on the edit button without starting it.
     */
    public void reset() {

        expanded = false;
        // The cancel must come first. A cancelled set still delivers onAnimationEnd, so a
        // cancelled show would re-show the tips if the lines below had already hidden them.
        cancelAnimations();

        hutuiTips.setVisibility(GONE);
        yuanchuangTips.setVisibility(GONE);

        hutuiButton.setVisibility(GONE);
        yuanchuangButton.setVisibility(GONE);
        setButtonImage(editButton, R.drawable.fabu_clickpop_animte);
    }

    /**
     * Cancels any running set, flips expanded and plays the opposite transition. Expanding pairs
     * the pop drawable with the show set, and collapsing pairs the retract drawable with the hide
     * set.
     */
    private void toggle() {
        cancelAnimations();

        expanded = !expanded;

        if (expanded) {
            setButtonImage(editButton, R.drawable.fabu_clickpop_animte);
            showAnimator.start();
        } else {
            setButtonImage(editButton, R.drawable.fabu_clickretrat_animate);
            hideAnimator.start();
        }
        frameAnimation.start();
        frameAnimation.setOneShot(true);
    }

    /**
     * Cancelling triggers each set's onAnimationEnd. A cancelled show therefore still reveals the
     * tips, and a cancelled hide still hides the buttons, before the next transition begins.
     */
    private void cancelAnimations() {
        if (showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
    }

    /**
     * Moves both publish buttons from their fan-out positions down to 20 dp above editY, then
     * hides them. The tips vanish as soon as the motion starts.
     */
    private void createHideAnimation() {
        ObjectAnimator y1 = ObjectAnimator.ofFloat(hutuiButton, "y", new float[]{hutuiY, editY -
                SystemTools.dpToPx(20.0F)}).setDuration(500);
        ObjectAnimator y2 = ObjectAnimator.ofFloat(yuanchuangButton, "y", new float[]{yuanchuangY, editY -
                SystemTools.dpToPx(20.0F)}).setDuration(500);

        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(y1, y2);
        hideAnimator.setInterpolator(hideInterpolator);
        // The set's duration overrides each child animator's own duration.
        hideAnimator.setDuration(500);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                hutuiTips.setVisibility(GONE);
                yuanchuangTips.setVisibility(GONE);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hutuiButton.setVisibility(GONE);
                yuanchuangButton.setVisibility(GONE);

                hideAnimator.setupStartValues();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Moves both publish buttons from editY up to hutuiY and yuanchuangY. The buttons become
     * visible when the motion starts, and the tips only once it ends.
     */
    private void createShowAnimation() {
        ObjectAnimator y1 = ObjectAnimator.ofFloat(hutuiButton, "y", new float[]{editY, hutuiY}).setDuration
                (1000);
        ObjectAnimator y2 = ObjectAnimator.ofFloat(yuanchuangButton, "y", new float[]{editY, yuanchuangY}).setDuration
                (1000);

        showAnimator = new AnimatorSet();
        showAnimator.playTogether(y1, y2);
        // The set's 500 ms applies to both children and replaces the 1000 ms each was given.
        showAnimator.setDuration(500);
        showAnimator.setInterpolator(showInterpolator);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                yuanchuangButton.setVisibility(VISIBLE);
                hutuiButton.setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                showAnimator.setupStartValues();

                hutuiTips.setVisibility(VISIBLE);
                yuanchuangTips.setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Listens for point updates only while attached. onDetachedFromWindow removes the same
     * listener, so the singleton does not keep holding this view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PointsManager.getInstance().addListener(this);
        Log.d("HallEditButtons", "ycOy: " + yuanchuangY + "\n"
                + "htOy:" + hutuiY + "\n"
                + "editOy: " + editY);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PointsManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... data) {
        if (data.length > 0 && data[0].equals("GetPointInfoManager")) {
        }
    }

    /**
     * Sets the resource and keeps its drawable as frameAnimation. The cast requires resID to be an
     * animation-list drawable; otherwise a ClassCastException is thrown.
     */
    public void setButtonImage(ImageView target, int resID) {
        target.setImageResource(resID);
        frameAnimation = (AnimationDrawable) target.getDrawable();
    }

}
