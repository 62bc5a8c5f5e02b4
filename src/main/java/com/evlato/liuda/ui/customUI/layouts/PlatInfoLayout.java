/*
 * A header block made of an image, a nick line and a description line, inflated from
 * plat_info_layout, with an arrow and a mask that both start hidden. The constructor finds each
 * child once. The setters fill those views, and the getters hand them out so callers can show the
 * arrow or the mask or restyle the text.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;

public class PlatInfoLayout extends RelativeLayout {
    private ProgressBar loading;
    private ImageView image;
    private ImageView mask;
    private ImageView arrow;
    private TextView nick;
    private TextView desc;

    /**
     * Only this attribute-taking constructor exists, so the view is built from XML or with an
     * AttributeSet.
     */
    public PlatInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.plat_info_layout, this);

        image = (ImageView) findViewById(R.id.imageView1);

        nick = (TextView) findViewById(R.id.tvNick);

        desc = (TextView) findViewById(R.id.tvDesc);

        arrow = (ImageView) findViewById(R.id.imageArrow);
        // The arrow and the mask start INVISIBLE and keep their space in the layout. They become
        // visible only when callers change them through the getters.
        arrow.setVisibility(View.INVISIBLE);

        mask = (ImageView) findViewById(R.id.imageMask);
        mask.setVisibility(View.INVISIBLE);

        loading = (ProgressBar) findViewById(R.id.imageLoading);
    }

    public void setImage(String url) {
        // URL loads pass 0 for the error and empty image ids and leave the progress bar alone.
        // loadImage lets the caller choose both ids.
        ImageLoadCenter.getInstance().loadImageWithError(url, image, 0, 0);
    }

    public void loadImage(String url, int errorResId, int emptyResId) {
        ImageLoadCenter.getInstance().loadImageWithError(url, image, errorResId, emptyResId);
    }

    public void setImage(int srcId) {
        // A local image is ready at once, so the progress bar is hidden before the image is set.
        loading.setVisibility(View.INVISIBLE);
        image.setImageResource(srcId);
    }

    public void setImage(Drawable drawable) {
        loading.setVisibility(View.INVISIBLE);
        image.setImageDrawable(drawable);
    }

    public void setImage(Bitmap bitmap) {
        loading.setVisibility(View.INVISIBLE);
        image.setImageBitmap(bitmap);
    }

    public void setNick(String text) {
        // Strings go through Html.fromHtml, so markup in them is rendered. The int overloads set a
        // string resource without parsing it.
        nick.setText(Html.fromHtml(text));
    }

    public void setNick(int rid) {
        nick.setText(rid);
    }

    public void setDesc(String text) {
        desc.setText(Html.fromHtml(text));
    }

    public void setDess(int rid) {
        desc.setText(rid);
    }


    public ImageView getImageView() {
        return image;
    }

    public TextView getTvNick() {
        return nick;
    }

    public TextView getTvDesc() {
        return desc;
    }

    public ImageView getImageArrow() {
        return arrow;
    }

    public ImageView getImageMask() {
        return mask;
    }

    public ProgressBar getImageLoading() {
        return loading;
    }
}
