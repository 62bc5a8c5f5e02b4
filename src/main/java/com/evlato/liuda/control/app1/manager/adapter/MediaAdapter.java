/*
 * Shows media accounts as list rows with nickname, avatar, account id and an open button. The
 * avatar is fetched through ImageLoadCenter with a spinner shown while it loads. Tapping the
 * button queues an OpenGameRequest for that row's media id on HttpManager; the adapter does not
 * watch the reply.
 */
package com.evlato.liuda.control.app1.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.media.request.OpenGameRequest;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class MediaAdapter extends ArrayAdapter<MediaData> {
    private Context context;

    //数据和布局资源
    private List<MediaData> items;
    private int layoutResId;


    public MediaAdapter(Context context, int layoutResourceId,
                        List<MediaData> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored; each call inflates a new row, so every listener below is bound
        // to a fresh view.
        View rowView = inflater.inflate(layoutResId, parent, false);

        // get data item for this position
        final MediaData media = items.get(position);

        TextView tvNick = (TextView) rowView.findViewById(R.id.tvNick);
        tvNick.setText(media.nick);
        ImageView icon = (ImageView) rowView.findViewById(R.id.imageView1);
        final ProgressBar imgLoading = (ProgressBar) rowView.findViewById(R.id.imageLoading);

        imgLoading.setVisibility(View.INVISIBLE);
        // The spinner shows only when there is an avatar URL to fetch; with a blank URL it stays
        // hidden.
        if (!StringTools.isBlank(media.avatar)) {
            imgLoading.setVisibility(View.VISIBLE);
        }
        // No placeholder drawable while loading; the weixin drawable is shown on error. The
        // spinner is hidden once the avatar has come or failed.
        ImageLoadCenter.getInstance().loadVolleyImage(media.avatar, icon, 0, R.drawable.weixin, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call onResponse at once with a null bitmap while the request is
                // pending, so only a real bitmap hides the spinner.
                if (response.getBitmap() != null)
                    imgLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgLoading.setVisibility(View.INVISIBLE);
            }
        });
        ((TextView) rowView.findViewById(R.id.tvNick)).setText(media.nick);
        ((TextView) rowView.findViewById(R.id.tvPlatId)).setText("微信号 " + media.platid);
        // Each tap queues a new request; repeated taps send repeated requests, since nothing here
        // disables the button.
        rowView.findViewById(R.id.btnOpen).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only the media id is passed; building the request and handling its result are
                // left to OpenGameRequest and HttpManager.
                RequestPackage pk = OpenGameRequest.build(media.id);
                HttpManager.getInstance().addRequest(pk);
            }
        });
        return rowView;
    }
}
