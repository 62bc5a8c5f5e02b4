/*
 * Debug screen that lays out the app's custom buttons and check boxes so their look can be
 * inspected. onCreate gives the header a back button on the left and a home button on the right.
 * It then fills three containers from the layout: the first gets a submit button; the second gets
 * two buttons sharing one row by weight; the third gets a stock check box, two styled check boxes
 * and two verification-code buttons, one enabled and one disabled. No click listeners are set on
 * these widgets here.
 */
package com.evlato.liuda.ui.screen.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.FrameButton;
import com.evlato.liuda.ui.customUI.buttons.HomeButton;
import com.evlato.liuda.ui.customUI.buttons.TextButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.buttons.WqCheckBox;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ButtonShowActivity extends BaseActivity {
    private Header header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button_show);

        this.header = (Header) findViewById(R.id.header);
        this.header.setTitle(R.string.button_show_title);

        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<>();
        leftItems.add(backBtn);
        // The header takes a list of views for each side, so the single back button is wrapped in
        // a one-element list.
        this.header.setLeftItems(leftItems);

        HomeButton homeBtn = new HomeButton(this, R.layout.home_button);
        List<View> rightItems = new ArrayList<>();
        rightItems.add(homeBtn);
        // The right side takes a list in the same way as the left, here holding only the home
        // button.
        this.header.setRightItems(rightItems);

        WqButton button01 = new WqButton(this);
        button01.setText(R.string.submit_button);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        layout.addView(button01);

        LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout1);

        FrameButton button02 = new FrameButton(this);
        // The width is wrap_content, but a weight of 1.0 on both buttons in this row splits the
        // remaining width evenly between them.
        LinearLayout.LayoutParams params01 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        button02.setLayoutParams(params01);
        button02.setText(R.string.button_regist_free);
        layout1.addView(button02);

        // It gets its own params object with the same values, so both buttons in the row carry
        // weight 1.0.
        TextButton button03 = new TextButton(this);
        button03.setText(R.string.button_forget_pass);
        LinearLayout.LayoutParams params02 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        button03.setLayoutParams(params02);

        layout1.addView(button03);

        LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
        CheckBox checkBox01 = new CheckBox(this);
        checkBox01.setText(R.string.check_accept);
        checkBox01.setTextColor(Color.BLACK);
        // A plain CheckBox with the shared normal text size sits beside the custom WqCheckBox for
        // comparison.
        checkBox01.setTextSize(UiDataHelper.textSizeNormal);

        WqCheckBox checkBox02 = new WqCheckBox(this);
        // The two WqCheckBox instances differ only in their button drawable: the circle here, the
        // rectangle further down.
        checkBox02.setButtonDrawable(R.drawable.checkbox_circle);
        checkBox02.setText(R.string.check_accept);

        FrameButton button04 = new FrameButton(this);
        button04.setText(R.string.get_vcode);

        FrameButton button05 = new FrameButton(this);
        // The retry label is formatted with a sample count of "5" and disabled, to preview the
        // state shown while the button cannot be pressed.
        button05.setText(getString(R.string.retry_vcode, "5"));
        button05.setEnabled(false);

        WqCheckBox checkBox03 = new WqCheckBox(this);
        checkBox03.setButtonDrawable(R.drawable.checkbox_rect);
        checkBox03.setText(R.string.check_accept);

        // Children appear in the order added: stock check box, circle check box, get-code button,
        // disabled retry button, rectangle check box.
        layout2.addView(checkBox01);
        layout2.addView(checkBox02);
        layout2.addView(button04);
        layout2.addView(button05);
        layout2.addView(checkBox03);

    }
}
