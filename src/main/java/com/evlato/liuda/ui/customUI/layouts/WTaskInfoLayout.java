/*
 * Compound view that shows an image with a nickname and a description, plus an arrow, a mask and a
 * loading spinner laid over the image. The constructor inflates the layout and caches each child
 * view. The setters fill those children, and the getters hand them to callers for further changes
 * such as revealing the arrow or the mask.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;

public class WTaskInfoLayout extends RelativeLayout {
    private ImageView imageView;
    private TextView tvNick;
    private TextView tvDesc;
    private ImageView imageArrow;
    private ImageView imageMask;
    private ProgressBar imageLoading;

    public WTaskInfoLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.wtask_info_layout,this);

        imageView=findViewById(R.id.imageView1);

        tvNick=findViewById(R.id.tvNick);
        tvDesc=findViewById(R.id.tvDesc);
        imageArrow=findViewById(R.id.imageArrow);
        // Arrow and mask start INVISIBLE, so they keep their space, until a caller shows them
        // through the getters.
        imageArrow.setVisibility(INVISIBLE);
        imageMask=findViewById(R.id.imageMask);
        imageMask.setVisibility(INVISIBLE);
        imageLoading=findViewById(R.id.imageLoading);
    }

    /**
     * Loading by URL is handed to ImageLoadCenter; this method leaves the loading spinner as it
     * is.
     */
    public void setImage(String url){
        ImageLoadCenter.getInstance().loadImageWithError(url,imageView,0,0);
    }

    /**
     * A local image is available at once, so the spinner is hidden before the image is set; the
     * Drawable and Bitmap overloads do the same.
     */
    public void setImage(int resId){
        imageLoading.setVisibility(INVISIBLE);
        imageView.setImageResource(resId);
    }

    public void setImage(Drawable drawable){
        imageLoading.setVisibility(INVISIBLE);
        imageView.setImageDrawable(drawable);
    }

    public void setImage(Bitmap bitmap){
        imageLoading.setVisibility(INVISIBLE);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * The string goes through Html.fromHtml, so markup in it is shown as styling rather than as
     * literal tags.
     */
    public void setNick(String nick){
        tvNick.setText(Html.fromHtml(nick));
    }
    /**
     * The resource overload sets the text as it is, with no HTML parsing.
     */
    public void setNick(int resId){
        tvNick.setText(resId);
    }

    public void setDesc(String desc){
        tvDesc.setText(Html.fromHtml(desc));
    }

    /**
     * Resource counterpart of setDesc; sets the string resource without HTML parsing.
     */
    public void setDess(int resId){
        tvDesc.setText(resId);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTvNick() {
        return tvNick;
    }

    public TextView getTvDesc() {
        return tvDesc;
    }

    public ImageView getImageArrow() {
        return imageArrow;
    }

    public ImageView getImageMask() {
        return imageMask;
    }

    public ProgressBar getImageLoading() {
        return imageLoading;
    }
}
