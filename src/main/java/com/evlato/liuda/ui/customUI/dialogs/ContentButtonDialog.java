/*
 * Hosts caller-supplied views in two containers, a content area and a button row, both taken from
 * the custom layout in onCreate. Each add method writes into one of those containers, so they can
 * only be called after the dialog has been shown.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

public class ContentButtonDialog extends Dialog{
    private Context context;
    private LinearLayout contentLayout;
    private LinearLayout buttonLayout;

    public ContentButtonDialog(Context context) {
        super(context, R.style.ExitDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_custom);

        contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
        buttonLayout = (LinearLayout) findViewById(R.id.layoutButton);
    }

    /**
     * 添加内容区的VIew。
     * @param view
     */
    public void addContentView(View view){
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(paras);
        if(view.getBackground() != null){

            // Setting the background drawable's alpha to zero makes the added view's background
            // invisible, so the dialog's own background shows through.
            view.getBackground().setAlpha(0);
        }
        contentLayout.addView(view);
    }

    /**
     * 添加按钮区域的View，按照顺序添加。
     * @param view
     */
    public void addButtonView(View view){
        // Zero width with weight 1 is paired with a weight sum equal to the child count, which
        // splits the row evenly. For example, after the third button is added, each button gets
        // one third of the width.
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(paras);
        if(view.getBackground() != null){
            view.getBackground().setAlpha(0);
        }
        buttonLayout.addView(view);
        // The sum is recomputed on every add, so earlier buttons narrow as more are appended in
        // call order.
        buttonLayout.setWeightSum(buttonLayout.getChildCount());
    }
}
