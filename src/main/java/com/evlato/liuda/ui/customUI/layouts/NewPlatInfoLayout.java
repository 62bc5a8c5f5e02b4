/*
 * A header block made of an image, a nick line and a description line, inflated from
 * new_plat_info_layout. The constructor finds each child once and sets its starting visibility.
 * The setters feed text and images into those views. The getters hand out the same views, so
 * callers can restyle them or show them directly.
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

public class NewPlatInfoLayout extends RelativeLayout {
    private ProgressBar loading;
    private ImageView image;
    private ImageView mask;
    private TextView nick;
    private TextView desc;

    private RelativeLayout rl_zhishu;
    private TextView tv_zhishu;

    /**
     * This is the only constructor and it takes attributes, so the view is built from XML or with
     * an AttributeSet.
     */
    public NewPlatInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.new_plat_info_layout, this);

        image = (ImageView) findViewById(R.id.imageView1);

        nick = (TextView) findViewById(R.id.tvNick);

        desc = (TextView) findViewById(R.id.tvDesc);


        rl_zhishu = (RelativeLayout) findViewById(R.id.rl_zhishu);
        // The index container starts GONE and the mask starts INVISIBLE. Nothing in this class
        // shows them again, so callers reach them through getRl_zhishu and getImageMask.
        rl_zhishu.setVisibility(View.GONE);
        tv_zhishu = (TextView) findViewById(R.id.tv_zhishu);


        mask = (ImageView) findViewById(R.id.imageMask);
        mask.setVisibility(View.INVISIBLE);

        loading = (ProgressBar) findViewById(R.id.imageLoading);
    }

    public void setImage(String url) {
        // Loads the URL with 0 for both the error and the empty image ids. The progress bar is
        // left as it is on this path.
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
        // The text is parsed as HTML, so markup in it is rendered. The int overloads set a string
        // resource as it is.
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

    public RelativeLayout getRl_zhishu() {
        return rl_zhishu;
    }

    public void setTv_zhishu(TextView tv_zhishu) {
        // Only replaces the field. getTv_zhishu then returns the passed view, while the inflated
        // view stays in the layout.
        this.tv_zhishu = tv_zhishu;
    }

    public TextView getTv_zhishu() {
        return tv_zhishu;
    }

    public ImageView getImageMask() {
        return mask;
    }

    public ProgressBar getImageLoading() {
        return loading;
    }
}
