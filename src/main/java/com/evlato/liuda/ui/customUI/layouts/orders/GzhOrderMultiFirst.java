/*
 * Shows one article card from layout_gzh_multi_first, with a title, an image loaded through
 * ImageLoadCenter and a view button that opens SimpleWebActivity. The constructor inflates the
 * layout and keeps the context, and each setter then looks its own view up by id. The button does
 * nothing until setUrl attaches its listener, as no other code in the class sets one.
 */
package com.evlato.liuda.ui.customUI.layouts.orders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

public class GzhOrderMultiFirst extends RelativeLayout {
    /**
     * Kept so the click listener built in setUrl can create the Intent and start the activity.
     */
    private Context context = null;

    public GzhOrderMultiFirst(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_gzh_multi_first, this);
        this.context = context;
        init();
    }

    private void init() {

    }

    public void setTitle(String title) {
        TextView view = (TextView) findViewById(R.id.tvTitle);
        view.setText(title);
    }

    public void setDate(String date) {
    }

    public void setImage(String url) {
        ImageView image = (ImageView) findViewById(R.id.ivImage);
        ImageLoadCenter.getInstance().loadImageWithError(url, image, 0, R.drawable.weiq_defult_share);
    }

    public void setContent(String content) {
    }

    /**
     * Each call replaces the button's listener, and the final url is captured, so a click opens
     * the value from the latest call.
     */
    public void setUrl(final String url) {
        TextView button = (TextView) findViewById(R.id.btnView);
        button.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, SimpleWebActivity.class);
                intent.putExtra("title", getResources().getString(R.string.order_view_title));
                intent.putExtra("url", url);
                // The stored context may not be an Activity, and starting an activity from a
                // non-Activity context without this flag throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
