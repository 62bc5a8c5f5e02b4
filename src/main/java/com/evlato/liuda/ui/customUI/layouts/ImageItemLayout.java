/*
 * Custom LinearLayout row of a label, a remotely loaded image and an arrow. Getters expose each
 * child so callers can adjust it.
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
import com.evlato.liuda.control.ImageLoadCenter;

public class ImageItemLayout extends LinearLayout {

    private TextView label;
    private ImageView image;
    private ImageView arrow;

    public ImageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_item_text_image_arrow, this);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        label = (TextView) findViewById(R.id.tvLabel);
        image = (ImageView) findViewById(R.id.ivImage);
        arrow = (ImageView) findViewById(R.id.ivArrow);

    }

    /**
     * The text is parsed as HTML, so tags are rendered, and a plain string containing < or & may
     * display differently.
     */
    public void setLabel(String text) {
        label.setText(Html.fromHtml(text));
    }

    public void setImage(String uri) {
        // Clearing first keeps a reused row from showing its previous image while the new one
        // loads. No loading image is passed, and img_default appears if loading fails.
        clearImage();
        ImageLoadCenter.getInstance().loadImageWithError(uri,
                image, 0,
                R.drawable.img_default);
    }

    public void clearImage() {
        image.setImageResource(android.R.color.transparent);
    }

    public TextView getTvLabel() {
        return label;
    }

    public ImageView getIvImage() {
        return image;
    }

    public ImageView getIvArrow() {
        return arrow;
    }
}
