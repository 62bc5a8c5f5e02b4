/*
 * Renders the post card of an order: the poster's avatar with a loading spinner, the nick and
 * text, then the order's title, image and HTML-formatted date. Its only constructor takes an
 * AttributeSet, the form that XML inflation calls, and it caches every child view once after
 * inflating layout_pyq_order_content. The setters fill those cached views, while getBtnView and
 * getTvDate hand two of them to the caller, since nothing here sets the button's listener.
 */
package com.evlato.liuda.ui.customUI.layouts.orders;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.utils.StringTools;

public class PyqOrderContent extends RelativeLayout {
    private ImageView avatar;
    private TextView nick;
    private TextView content;

    private TextView title;
    private ImageView image;
    private TextView btnView;
    private TextView tvDate;
    private ProgressBar loadingBar;

    public PyqOrderContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_pyq_order_content, this);

        avatar = (ImageView) findViewById(R.id.imageView1);
        nick = (TextView) findViewById(R.id.tvNick);
        content = (TextView) findViewById(R.id.tvDesc);
        title = (TextView) findViewById(R.id.tvOrderTitle);
        image = (ImageView) findViewById(R.id.orderImage);
        btnView = (TextView) findViewById(R.id.btnView);
        tvDate = (TextView) findViewById(R.id.tvDate);
        loadingBar = (ProgressBar) findViewById(R.id.imageLoading);
    }

    public void setAvatar(String avatarUrl) {
        // A blank URL hides the spinner and any other URL shows it until the avatar has come or
        // failed. The load below runs in both cases.
        if (StringTools.isBlank(avatarUrl)) {
            loadingBar.setVisibility(INVISIBLE);
        } else {
            loadingBar.setVisibility(VISIBLE);
        }
        ImageLoadCenter.getInstance().loadVolleyImage(avatarUrl, avatar, 0, R.drawable.pyq, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley can call onResponse first with a null bitmap when the image is not cached
                // yet, so the spinner only hides once a real bitmap arrives.
                if (response.getBitmap() != null)
                    loadingBar.setVisibility(INVISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.setVisibility(INVISIBLE);
            }
        });
    }

    public void setNick(String value) {
        nick.setText(value);
    }

    public void setContent(String value) {
        content.setText(value);
    }

    public void setTitle(String value) {
        title.setText(value);
    }

    public void setImage(String imageUrl) {
        ImageLoadCenter.getInstance().loadImageWithError(imageUrl, image, 0, R.drawable.weiq_defult_share);
    }

    public void setDate(String date) {
        // The string is parsed as HTML, so markup inside the date renders as styled text rather
        // than showing literally.
        tvDate.setText(Html.fromHtml(date));
    }


    /**
     * Returned as-is so the caller can set its text, visibility or click handling.
     */
    public TextView getBtnView() {
        return btnView;
    }

    public TextView getTvDate() {
        return tvDate;
    }
}
