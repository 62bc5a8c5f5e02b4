/*
 * Five-star rating control: each star view is tagged star_0 to star_4, and all share a click
 * handler that parses the index from the tag. The handler stores the index plus one as the rating,
 * draws stars up to that index as selected and draws the rest as unselected. getComment returns 0
 * until a star is tapped.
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

public class CommentStar extends LinearLayout {
    private int selectedStars;
    private Context context;

    public CommentStar(Context context) {
        super(context);
        init(context);
    }

    public CommentStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        selectedStars = 0;
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_comment_star, this);// 重要  不能少

        for (int i = 0; i < 5; i++) {
            // Ids come from UiDataHelper.getResourceId with the names star0 to star4, so the
            // layout must define a view for each of those names.
            View starView = findViewById(UiDataHelper.getResourceId(context, "star" + i));
            String star = "star_" + i;
            starView.setTag(star);
            starView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String tag = (String) v.getTag();
                    // Tag star_2 splits to index 2, which gives a rating of 3 with stars 0, 1 and
                    // 2 selected.
                    int chosen = Integer.parseInt(tag.split("_")[1]);
                    selectedStars = chosen+1;
                    for (int j = 0; j < 5; j++) {
                        // Each click repaints all five stars, so tapping a lower star clears the
                        // higher ones.
                        ImageView star = (ImageView) findViewById(UiDataHelper.getResourceId(context, "star" + j));
                        if (j <= chosen) {
                            star.setImageDrawable(getResources().getDrawable(R.drawable.xingxing_xuanzhong));//黄星
                        } else {
                            star.setImageDrawable(getResources().getDrawable(R.drawable.xingxing));//白星
                        }
                    }
                }
            });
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
        return selectedStars;
    }
}
