/*
 * A row that pairs a countdown text with a submit button, inflated from
 * layout_order_countdown_button. setContent renders HTML into the text and setButtonLabel labels
 * the button. The getters expose both views.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.WqButton;

public class OrderCountdownButton extends LinearLayout {
    private TextView countDown;
    private WqButton submitButton;

    /**
     * Only a Context constructor exists, so instances are made in code, with the width filling the
     * parent.
     */
    public OrderCountdownButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_order_countdown_button, this);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        countDown = (TextView) findViewById(R.id.tvCountDown);
        // A fixed opaque ARGB color for the countdown text.
        countDown.setTextColor(0xffff3e59);
        submitButton = (WqButton) findViewById(R.id.btnSubmit);

        submitButton.setUnableBgColor(R.color.wqRedAlpha);

    }

    public void setContent(String content) {
        countDown.setText(Html.fromHtml(content));
    }

    public void setButtonLabel(String label) {
        submitButton.setText(label);
    }

    public TextView getTextView() {
        return countDown;
    }

    public WqButton getButton() {
        return submitButton;
    }
}
