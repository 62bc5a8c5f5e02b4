/*
 * Price row that switches between a display view and a TextInput: setEditable shows one and hides
 * the other. When editing starts, it copies tvPrice's text into the input. Edits stay in the
 * input, so callers read them through getInputPrice.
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

public class PriceLayout extends RelativeLayout{

	private TextView tvLabel;
	private TextView tvPrice;
    private TextInput priceInput;
    private View priceShow;

    private Boolean editable = false;

	public PriceLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public PriceLayout(Context context, AttributeSet attrs) {
		super(context , attrs);
        initView(context);
	}

    public TextInput getInputPrice(){
        return priceInput;
    }

    public TextView getTvLabel() {
        return tvLabel;
    }

    public TextView getTvPrice() {
        return tvPrice;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
        if (this.editable) {
            // The toggle hides priceShow, not tvPrice directly.
            priceShow.setVisibility(View.INVISIBLE);
            priceInput.setVisibility(View.VISIBLE);
            // Copying on each switch into edit mode overwrites whatever was typed before;
            // switching back does not update tvPrice.
            priceInput.setText(tvPrice.getText());
        }else {
            priceShow.setVisibility(View.VISIBLE);
            priceInput.setVisibility(View.INVISIBLE);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_new_media_price, this);
        tvLabel = (TextView) this.findViewById(R.id.tvLabel);
        tvPrice = (TextView) this.findViewById(R.id.tvPrice);
        priceInput = (TextInput) findViewById(R.id.inputPrice);
        priceShow = findViewById(R.id.tvPriceShow);
    }


    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setPrice(String s) {
        tvPrice.setText(s);
    }
    /**
     * Unlike the setHint methods of the other rows, this sets no hint colour.
     */
    public void setPriceHint(String s) {
        priceInput.setHint(s);
    }


}
