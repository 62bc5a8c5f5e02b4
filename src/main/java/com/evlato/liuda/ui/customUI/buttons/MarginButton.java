/*
 * LinearLayout wrapper around one Button inflated from layout_btn_match_parent, so any spacing
 * comes from that layout. The label setters forward to the inner button, and anything else, such
 * as click listeners, goes through getButton.
 */
package com.evlato.liuda.ui.customUI.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evlato.liuda.R;

/*********************************************************************
 *  创建一个有留白边缘的Button
 ********************************************************************/
public class MarginButton extends LinearLayout {
    /**
     * final and assigned in both constructors right after inflation; the layout must give the id
     * button to a Button.
     */
    private final Button innerButton;

    public MarginButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_btn_match_parent, this);
        innerButton = (Button) findViewById(R.id.button);
    }

    public MarginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_btn_match_parent, this);
        innerButton = (Button) findViewById(R.id.button);

    }

    public Button getButton() {
        return innerButton;
    }

    public void setLabel(String label) {
        innerButton.setText(label);
    }

    public void setLabel(int resId) {
        innerButton.setText(resId);
    }

}
