/*
 * Draws a four-step progress bar made of icons, connecting lines and coloured labels. setProgress
 * gives every step up to and including the given index its highlight icon, highlight line and
 * green label, and gives the rest the grey normal versions. Two of the icons also act as shortcuts
 * that open link pages.
 */
package com.evlato.liuda.ui.customUI.home;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 首页--新手引导进度view
 */

public class NewbieProgress extends LinearLayout {
    private Context context;
    /**
     * Filled in step order, so list index i always matches entry i of the icon and label arrays.
     */
    private List<ImageView> stepIcons;
    private List<ImageView> stepLines;
    private List<TextView> labelViews;
    /**
     * Indexed by step, 0 to 3, in the same order as normalIcons and stepLabels.
     */
    private int[] highlightIcons = {
           R.drawable.index_icon_zhuce_highlight, R.drawable.index_icon_bangding_highlight
            , R.drawable.index_icon_jiedan_hightlight, R.drawable.index_icon_shouyi_highlight
    };
    private int[] normalIcons = {
            R.drawable.index_icon_zhuce_normal, R.drawable.index_icon_bangding_normal
            , R.drawable.index_icon_jiedan_normal, R.drawable.index_icon_shouyi_normal
    };
    /**
     * Shown as the step labels, wrapped in a colour by setProgress.
     */
    private String[] stepLabels = {"注册", "绑定自媒体", "接单", "收益"};

    /**
     * Only the two-argument constructor exists, which is the one layout inflation calls.
     */
    public NewbieProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The lists must exist before init, which adds the child views to them.
        stepIcons = new ArrayList<ImageView>();
        stepLines = new ArrayList<ImageView>();
        labelViews = new ArrayList<TextView>();
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Until setProgress is called, the icons and labels show whatever layout_newbie_progress
        // defines.
        LayoutInflater.from(context).inflate(R.layout.layout_newbie_progress, this);
        stepIcons.add((ImageView) findViewById(R.id.icon0));
        stepIcons.add((ImageView) findViewById(R.id.icon1));
        stepIcons.add((ImageView) findViewById(R.id.icon2));
        stepIcons.add((ImageView) findViewById(R.id.icon3));
        stepLines.add((ImageView) findViewById(R.id.line0));
        stepLines.add((ImageView) findViewById(R.id.line1));
        stepLines.add((ImageView) findViewById(R.id.line2));
        stepLines.add((ImageView) findViewById(R.id.line3));
        labelViews.add((TextView)findViewById(R.id.label0));
        labelViews.add((TextView)findViewById(R.id.label1));
        labelViews.add((TextView)findViewById(R.id.label2));
        labelViews.add((TextView)findViewById(R.id.label3));

        // Only steps 1 and 2 respond to clicks; each opens the link page with its own code.
        stepIcons.get(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openLinkPage(context, "12");
            }
        });
        stepIcons.get(2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openLinkPage(context, "13");
            }
        });
    }

    /**
     * Example: index 1 highlights steps 0 and 1 and leaves 2 and 3 normal; index -1 leaves all
     * four normal, and any index of 3 or more highlights all four.
     */
    public void setProgress(int index) {
        for(int i=0; i<4; i++) {
            if(i<=index) {
                stepIcons.get(i).setImageResource(highlightIcons[i]);
                // Line i takes the same state as step i.
                stepLines.get(i).setImageResource(R.drawable.index_icon_jindutiaorect_highlight);
                // The colour-wrapped text from StringTools is parsed by Html.fromHtml so the
                // colour is applied.
                labelViews.get(i).setText(Html.fromHtml(StringTools.wrapColor(stepLabels[i], "#3cc47f")));
            } else {
                stepIcons.get(i).setImageResource(normalIcons[i]);
                stepLines.get(i).setImageResource(R.drawable.index_icon_jindutiaorect_normal);
                labelViews.get(i).setText(Html.fromHtml(StringTools.wrapColor(stepLabels[i], "#d6d6d6")));
            }
        }
    }
}
