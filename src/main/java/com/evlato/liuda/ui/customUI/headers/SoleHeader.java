/*
 * Builds a header from layout_sole_title with top, centre and bottom rows, each split into slots:
 * top left, centre and right, centre left and right, bottom left and right. The constructor looks
 * up the text views and slots once. Each text setter puts text into its view, creates a TextView
 * in that view's slot if the layout lacked one, and makes the view, its slot and its row visible.
 * addToTlContainer and addToTrContainer add any view and show the top row, while the getters hand
 * out slots and rows for callers or subclasses to fill. Nothing here hides a row again once it is
 * shown.
 */
package com.evlato.liuda.ui.customUI.headers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class SoleHeader extends LinearLayout {
    /**
     * Kept so setters can create TextViews later.
     */
    protected Context context;

    /**
     * Null when the inflated layout has no matching id; the setters then create the view on first
     * use.
     */
    protected TextView topTitle;
    protected TextView title;
    protected TextView subTitle;
    protected TextView desp;

    /**
     * Row groups that setters and add methods only ever switch to VISIBLE.
     */
    protected ViewGroup topContainer;
    protected ViewGroup centerContainer;
    protected ViewGroup bottomContainer;
    protected LinearLayout tlContainer;
    protected LinearLayout tcContainer;
    protected LinearLayout trContainer;
    protected LinearLayout clContainer;
    protected LinearLayout crContainer;
    protected LinearLayout blContainer;
    protected LinearLayout brContainer;

    public SoleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_sole_title, this);

        this.context = context;

        // findViewById returns null for ids the layout lacks, which is the case the setters' null
        // checks handle.
        topTitle = (TextView)findViewById(R.id.tvTopTitle);
        title = (TextView) findViewById(R.id.tvTitle);
        subTitle = (TextView)findViewById(R.id.tv_title1);
        desp = (TextView)findViewById(R.id.tvDesp);

        topContainer = (ViewGroup)findViewById(R.id.layoutTop);
        centerContainer = (ViewGroup)findViewById(R.id.layoutCenter);
        bottomContainer = (ViewGroup)findViewById(R.id.layoutBottom);

        tlContainer = (LinearLayout)findViewById(R.id.tlLayout);
        tcContainer = (LinearLayout)findViewById(R.id.tcLayout);
        trContainer = (LinearLayout)findViewById(R.id.trLayout);

        clContainer = (LinearLayout)findViewById(R.id.clLayout);
        crContainer = (LinearLayout)findViewById(R.id.crLayout);

        blContainer = (LinearLayout)findViewById(R.id.blLayout);
        brContainer = (LinearLayout)findViewById(R.id.brLayout);
    }

    /**
     * cid is a string resource id. This sets the text and shows the view, the top row and the
     * top-centre slot. A view created here is appended to tcContainer.
     */
    public void setTopTitle(int cid) {
        if (topTitle == null) {
            topTitle = new TextView(context);
            tcContainer.addView(topTitle);
        }
        topTitle.setText(cid);
        topTitle.setVisibility(VISIBLE);

        topContainer.setVisibility(VISIBLE);
        tcContainer.setVisibility(VISIBLE);
    }

    public void setTopTitle(String str) {
        if (topTitle  == null) {
            topTitle = new TextView(context);
            tcContainer.addView(topTitle);
        }
        topTitle.setText(str);
        topTitle.setVisibility(VISIBLE);

        topContainer.setVisibility(VISIBLE);
        tcContainer.setVisibility(VISIBLE);
    }



    /**
     * title and subTitle both land in clContainer when created here, and addView appends, so their
     * order follows the order in which the setters are first called.
     */
    public void setTitle(int cid) {
        if (title == null) {
            title = new TextView(context);
            clContainer.addView(title);
        }
        title.setText(cid);
        title.setVisibility(VISIBLE);

        centerContainer.setVisibility(VISIBLE);
        clContainer.setVisibility(VISIBLE);
    }

    public void setTitle(String str) {
        if (title == null) {
            title = new TextView(context);
            clContainer.addView(title);
        }
        title.setText(str);
        title.setVisibility(VISIBLE);

        centerContainer.setVisibility(VISIBLE);
        clContainer.setVisibility(VISIBLE);
    }


    /**
     * Same visibility steps as setTitle, using the same centre-left slot.
     */
    public void setSubTitle(int cid) {
        if (subTitle == null) {
            subTitle = new TextView(context);
            clContainer.addView(subTitle);
        }
        subTitle.setText(cid);
        subTitle.setVisibility(VISIBLE);

        centerContainer.setVisibility(VISIBLE);
        clContainer.setVisibility(VISIBLE);
    }

    public void setSubTitle(String str) {
        if (subTitle == null) {
            subTitle = new TextView(context);
            clContainer.addView(subTitle);
        }
        subTitle.setText(str);
        subTitle.setVisibility(VISIBLE);

        centerContainer.setVisibility(VISIBLE);
        clContainer.setVisibility(VISIBLE);
    }


    /**
     * The description goes to the bottom-left slot and shows the bottom row.
     */
    public void setDesp(int cid) {
        if (desp == null) {
            desp = new TextView(context);
            blContainer.addView(desp);
        }
        desp.setText(cid);
        desp.setVisibility(VISIBLE);

        bottomContainer.setVisibility(VISIBLE);
        blContainer.setVisibility(VISIBLE);
    }

    public void setDesp(String str) {
        if (desp == null) {
            desp = new TextView(context);
            blContainer.addView(desp);
        }
        desp.setText(str);
        desp.setVisibility(VISIBLE);

        bottomContainer.setVisibility(VISIBLE);
        blContainer.setVisibility(VISIBLE);
    }


    /**
     * Shows the top row but leaves tlContainer's own visibility as the layout set it.
     */
    public void addToTlContainer(View view) {
        tlContainer.addView(view);
        topContainer.setVisibility(VISIBLE);

    }


    public void addToTrContainer(View view) {
        trContainer.addView(view);
        topContainer.setVisibility(VISIBLE);

    }


    /**
     * Adding views to slots obtained from these getters does not change row visibility, so the
     * caller must show the row itself.
     */
    public LinearLayout getTlContainer(){
        return tlContainer;
    }

    public LinearLayout getTcContainer(){
        return tcContainer;
    }

    public LinearLayout getTrContainer(){
        return trContainer;
    }

    public LinearLayout getClContainer(){
        return clContainer;
    }

    public LinearLayout getCrContainer(){
        return crContainer;
    }

    public LinearLayout getBlContainer(){
        return blContainer;
    }

    public LinearLayout getBrContainer(){
        return brContainer;
    }

    public ViewGroup getTopContainer(){
        return topContainer;
    }

    public ViewGroup getCenterContainer(){
        return centerContainer;
    }
    public ViewGroup getBottomContainer(){return bottomContainer;}

}
