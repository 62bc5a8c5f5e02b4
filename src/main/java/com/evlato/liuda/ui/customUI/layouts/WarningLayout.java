/*
 * Compound view that shows an icon beside a line of text. Both constructors build it the same way
 * through init. The setters fill the two children, and the getters expose them for other changes.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class WarningLayout extends LinearLayout {
    private Context context;
    private ImageView icon;



    private TextView text;


    public WarningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public WarningLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflation must come before the lookups below, which find the icon and text inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_warning, this);

        // Gives the view full parent width and wrapped height as its own layout params.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        icon = findViewById(R.id.icon);

        text = findViewById(R.id.text);
    }

    public void setIcon(int res) {
        icon.setImageResource(res);
    }


    public void setText(String txt) {
        // Text passes through Html.fromHtml, so markup in the string is shown as styling.
        text.setText(Html.fromHtml(txt));
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getText() {
        return text;
    }
}
