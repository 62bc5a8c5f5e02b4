/*
 * Custom RelativeLayout showing an avatar with a nickname, a description and an arrow. It also
 * holds optional overlays: a mask, a platform icon, a loading spinner and a help icon. The
 * setImage overloads either load a URI through ImageLoadCenter or set a local image, and only the
 * local ones hide the spinner. Getters hand out the child views so callers control their
 * visibility and content.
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

public class ImageNickDesLayout extends RelativeLayout {

    private ImageView avatar;
    private TextView nickText;
    private TextView descText;
    private ImageView arrow;
    private ImageView mask;
    private ImageView platIcon;
    private ProgressBar loading;
    private ImageView helpIcon;

    public ImageNickDesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_image_nick_des, this);
        avatar = (ImageView) findViewById(R.id.imageView1);
        nickText = (TextView) findViewById(R.id.tvNick);
        descText = (TextView) findViewById(R.id.tvDesc);
        arrow = (ImageView) findViewById(R.id.imageArrow);
        platIcon = (ImageView) findViewById(R.id.ivPlat);
        mask = (ImageView) findViewById(R.id.imageMask);
        // The mask starts invisible, so it keeps its layout space, while the platform icon below
        // starts gone.
        mask.setVisibility(INVISIBLE);
        loading = (ProgressBar) findViewById(R.id.imageLoading);

        helpIcon = (ImageView) findViewById(R.id.ivHelp);

        platIcon.setVisibility(GONE);
    }

    public ImageView getPlatIcon() {
        return platIcon;
    }

    /**
     * Loads asynchronously, with no loading image and the weibo drawable on error. Unlike the
     * local overloads, it leaves the spinner as it is.
     */
    public void setImage(String uri) {
        ImageLoadCenter.getInstance().loadImageWithError(
                uri, avatar, 0, R.drawable.weibo);
    }

    public void setImage(int resID) {
        loading.setVisibility(INVISIBLE);
        avatar.setImageResource(resID);
    }

    public void setImage(Drawable drawable) {
        loading.setVisibility(INVISIBLE);
        avatar.setImageDrawable(drawable);
    }

    public void setImage(Bitmap bitmap) {
        loading.setVisibility(INVISIBLE);
        avatar.setImageBitmap(bitmap);
    }

    /**
     * Works like setImage(String) but lets the caller choose the loading and error resources.
     */
    public void loadImage(String uri, int loadingResId, int errorResId) {
        ImageLoadCenter.getInstance().loadImageWithError(uri, avatar, loadingResId, errorResId);
    }

    public void setNick(String text) {
        nickText.setText(text);
    }

    public void setNick(int resID) {
        nickText.setText(resID);
    }

    public void setDesc(String text) {
        // The text is parsed as HTML, unlike setNick, which shows its text unchanged.
        descText.setText(Html.fromHtml(text));
    }

    /**
     * Shows a string resource as plain text, without HTML parsing.
     */
    public void setDest(int resID) {
        descText.setText(resID);
    }

    public ImageView getImageView() {
        return avatar;
    }

    public TextView getTvNick() {
        return nickText;
    }

    public TextView getTvDesc() {
        return descText;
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

    public ImageView getDespHelp() {
        return helpIcon;
    }

    /**
     * Only replaces the reference returned by getDespHelp. The view in the inflated layout is
     * neither changed nor removed.
     */
    public void setDespHelp(ImageView despHelp) {
        this.helpIcon = despHelp;
    }
}
