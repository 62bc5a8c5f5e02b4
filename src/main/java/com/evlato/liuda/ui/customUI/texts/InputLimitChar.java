/*
 * Inflates a layout that holds an EditText and a counter TextView, and keeps the counter showing
 * the typed length over the limit, such as "12/200". The limit value only feeds the counter text,
 * so a change from setLimit appears at the next edit.
 */
package com.evlato.liuda.ui.customUI.texts;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class InputLimitChar extends RelativeLayout {
    private int limit = 200;
    private EditText input;
    private TextView tvNum;

    public InputLimitChar(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public InputLimitChar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_input_limit_char, this);
        tvNum = (TextView) findViewById(R.id.tvStrNum);
        input = (EditText) findViewById(R.id.input);

        // The counter is written only from onTextChanged, so it keeps the layout's initial text
        // until the first edit.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the char length of the whole current text, so one emoji stored as a
                // surrogate pair adds 2.
                tvNum.setText(input.getText().toString().length() + "/" + limit);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public EditText getInput() {
        return input;
    }

    public void setInput(EditText input) {
        this.input = input;
    }

    public TextView getTvNum() {
        return tvNum;
    }

    public void setTvNum(TextView tvNum) {
        this.tvNum = tvNum;
    }

    /**
     * Returns an empty string instead of null when the EditText has no Editable.
     */
    public String getText(){
        return input.getText() == null ? "" : input.getText().toString();
    }
}
