/*
 * Form row with a label, a content text, a required-field star and an arrow. editable controls the
 * arrow and need controls the star. Callers may also reach the label and content views directly
 * through the getters.
 */
package com.evlato.liuda.ui.customUI.layouts.newMedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class InfoGotoLayout extends RelativeLayout {

    private TextView tvLabel;
    private TextView tvContent;
    private View arrowImage;
    private TextView tvStar;

    /**
     * These are boxed Booleans, so passing null to setEditable or setNeed throws a
     * NullPointerException when the value is unboxed in the if.
     */
    private Boolean editable = false;
    private Boolean need = false;


    public InfoGotoLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public InfoGotoLayout(Context context, AttributeSet attrs) {
		super(context , attrs);
        initView(context);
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
        if (this.editable) {
            arrowImage.setVisibility(View.VISIBLE);
        }else {
            // GONE collapses the arrow's space when the row is not editable, whereas setNeed only
            // hides the star and keeps its space.
            arrowImage.setVisibility(View.GONE);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_new_media_info_goto, this);
        tvLabel = (TextView) this.findViewById(R.id.tvLabel);
        tvContent = (TextView) this.findViewById(R.id.tvContent);
        tvStar = (TextView) this.findViewById(R.id.tvStar);

        arrowImage = this.findViewById(R.id.imageArrow);
    }


    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setContent(String s) {
        tvContent.setText(s);
    }
    public void setHint(String s) {
        // The hint colour is a fixed opaque light grey (ARGB 0xFFD7D7D7), whatever the theme.
        tvContent.setHint(s);
        tvContent.setHintTextColor(0xFFD7D7D7);
    }

    public Boolean getNeed() {
        return need;
    }

    public void setNeed(Boolean n) {
        need = n;
        if (need) {
            tvStar.setVisibility(VISIBLE);
        }else {
            tvStar.setVisibility(INVISIBLE);
        }
    }
}
