/*
 * A five-star rating row. Tapping a star while the view is enabled selects that star and every
 * star before it. setComment draws the same state from a number. Both paths find the five star
 * views through ids built from the names star0 to star4 and swap each view between a selected and
 * a plain drawable. The comment field holds the rating that getComment returns.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;

public class LittleCommentStar extends LinearLayout {
    /**
     * The rating. Clicks set it to 1 to 5, while setComment stores any int unchanged.
     */
    private int comment;
    /**
     * Assigned in initStars, which both constructors call, and read later by setComment to resolve
     * the star ids.
     */
    private Context context;

    public LittleCommentStar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_comment_little_star, this);
        initStars(context);
    }


    public LittleCommentStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_comment_little_star, this);
        initStars(context);
    }

    private void initStars(final Context context) {

        this.context = context;
        for (int i = 0; i < 5; i++) {
            final View star = findViewById(UiDataHelper.getResourceId(context, "star" + i));
            // The tag carries the star's index, which onClick reads back by splitting on the
            // underscore: the tag star_2 gives index 2.
            star.setTag("star_" + i);
            star.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // When the view is disabled, taps change neither the rating nor the images.
                    if (isEnabled()) {
                        String tag = (String) v.getTag();
                        String[] split = tag.split("_");
                        int index = Integer.parseInt(split[1]);
                        // The rating is one-based. Tapping star_2 gives 3, and the loop fills
                        // stars 0, 1 and 2 and clears stars 3 and 4.
                        comment = index + 1;
                        for (int j = 0; j < 5; j++) {
                            ImageView of = (ImageView) findViewById(UiDataHelper.getResourceId(context, "star" + j));
                            if (j <= index)
                                of.setImageDrawable(getResources().getDrawable(R.drawable.xingxing_xuanzhong));
                            else
                                of.setImageDrawable(getResources().getDrawable(R.drawable.xingxing));
                        }
                    }
                }
            });
        }
    }

    public void setComment(int comment) {

        this.comment = comment;
        for (int j = 0; j < 5; j++) {
            ImageView of = (ImageView) findViewById(UiDataHelper.getResourceId(context, "star" + j));
            // comment - 1 is the index of the last filled star. A value of 0 fills none, 3 fills
            // stars 0 to 2, and any value above 5 fills all five.
            if (j <= comment - 1)
                of.setImageDrawable(getResources().getDrawable(R.drawable.xingxing_xuanzhong));
            else
                of.setImageDrawable(getResources().getDrawable(R.drawable.xingxing));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public int getComment() {
        return comment;
    }
}
