/*
 * Form row that switches between a read-only TextView and a TextInput for the same value.
 * setContent writes both, and setEditable shows one and hides the other. Typed text stays only in
 * the input, so callers read edits through getInputContent.
 */
package com.evlato.liuda.ui.customUI.layouts.newMedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.texts.TextInput;

public class InfoInputLayout extends RelativeLayout {


    private TextView tvLabel;
    private TextView tvContent;
    private TextView star;
    private TextInput input;

    private Boolean editable = false;
    private Boolean need = false;


    public InfoInputLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public InfoInputLayout(Context context, AttributeSet attrs) {
		super(context , attrs);
        initView(context);
	}

    public TextInput getInputContent(){
        return input;
    }

    public TextView getTvLabel() {
        return tvLabel;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
        // Entering edit mode copies the displayed text into the input, overwriting anything typed
        // earlier. Leaving edit mode does not copy back, so tvContent keeps its old text.
        if (this.editable) {
            tvContent.setVisibility(View.INVISIBLE);
            input.setVisibility(View.VISIBLE);
            input.setText(tvContent.getText());
        }else {
            tvContent.setVisibility(View.VISIBLE);
            input.setVisibility(View.INVISIBLE);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_new_media_info_input, this);
        tvLabel = (TextView) this.findViewById(R.id.tvLabel);
        tvContent = (TextView) this.findViewById(R.id.tvContent);
        input = (TextInput) this.findViewById(R.id.inputContent);
        star = (TextView) this.findViewById(R.id.tvStar);


    }


    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setContent(String s) {
        tvContent.setText(s);
        input.setText(s);
    }

    public void setHint(String s) {
        // The hint appears only on the input, in the same fixed light grey used by the other rows.
        input.setHint(s);
        input.setHintTextColor(0xFFD7D7D7);
    }

    public Boolean getNeed() {
        return need;
    }

    public void setNeed(Boolean n) {
        need = n;
        if (need) {
            star.setVisibility(VISIBLE);
        }else {
            star.setVisibility(INVISIBLE);
        }
    }
}
