/*
 * Renders the user's MediaData accounts as rows with an avatar, a nick, a status line and two
 * icons, for MyMediaActivity. Each getView call inflates a new row and starts the avatar load
 * through ImageLoadCenter, with a progress bar tied to the load's callbacks. It then sets the
 * status text and icon visibility from common_status and plattype. Later steps override earlier
 * ones: a type 0 account whose authorisation has expired has its status text replaced and its help
 * icon hidden. Tapping the help icon builds an Alert and adds it to the activity's content.
 */
package com.evlato.liuda.control.app1.medias.adapter;

import android.content.Context;
import android.text.Html;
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
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.ui.alerts.Alert;
import com.evlato.liuda.ui.alerts.AlertFactory;
import com.evlato.liuda.ui.screen.media.MyMediaActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

public class MediaListAdapter extends ArrayAdapter<MediaData> {
    private List<MediaData> items;
    private Context context;
    private int layoutResId;

    public MediaListAdapter(Context context, int list_item, List<MediaData> items) {
        super(context, list_item, items);

        this.context = context;
        this.items = items;
        this.layoutResId = list_item;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(layoutResId, parent, false);

        final MediaData media = items.get(position);

        TextView tvNick = (TextView) rowView.findViewById(R.id.tvNick);
        tvNick.setText(media.nick);


        ImageView iv = (ImageView) rowView.findViewById(R.id.imageView1);


        // Stays 0 when plattype is not 0, 2 or 4, so no platform icon is passed to the loader.
        int imageId = 0;

        // Fallback icon by platform type
        switch (media.plattype) {
            case 2:
                imageId = R.drawable.weixin;
                break;
            case 0:
                imageId = R.drawable.weibo;
                break;
            case 4:
                imageId = R.drawable.pengyouquan;
                break;
            default:
                break;
        }
        final ProgressBar imageLoadingbar = (ProgressBar) rowView.findViewById(R.id.imageLoading);
        // Starts hidden, is shown only when there is an avatar URL to load, and is hidden again
        // once the avatar has come or failed.
        imageLoadingbar.setVisibility(View.INVISIBLE);
        if (!StringTools.isBlank(media.avatar))
            imageLoadingbar.setVisibility(View.VISIBLE);
        ImageLoadCenter.getInstance().loadVolleyImage(media.avatar, iv, 0, imageId, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley can call back with no bitmap while the load is still running; only a real
                // bitmap hides the bar.
                if (response.getBitmap() != null)
                    imageLoadingbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imageLoadingbar.setVisibility(View.INVISIBLE);
            }
        });


        TextView tvDesc = (TextView) rowView.findViewById(R.id.tvDesc);
        // The status text comes from UiDataHelper, given common_status, whether mediastatus is 0,
        // and the type. It is wrapped in grey HTML and rendered with Html.fromHtml.
        String authorText = UiDataHelper.getPriceAuditText(media.common_status, media.mediastatus == 0, media.plattype);
        tvDesc.setText(Html.fromHtml(StringTools.wrapColor(authorText, "#7c7c7c")));


        ImageView arrow = (ImageView) rowView.findViewById(R.id.imageArrow);
        arrow.setImageResource(R.drawable.icon_set);
        ImageView ivHelp = (ImageView) rowView.findViewById(R.id.ivHelp);

        // Visibility depends on common_status: "0" hides the arrow and shows help, "" shows both,
        // and any other value shows the arrow and removes help. Type 0 accounts then always show
        // the arrow.
        if (media.common_status.equals("0")) {
            arrow.setVisibility(View.INVISIBLE);
        } else arrow.setVisibility(View.VISIBLE);
        if (media.common_status.equals("")) {
            ivHelp.setVisibility(View.VISIBLE);
        } else {
            if (media.common_status.equals("0")) {
                ivHelp.setVisibility(View.VISIBLE);
            } else {
                ivHelp.setVisibility(View.GONE);
            }

        }
        if (media.plattype == 0) {
            arrow.setVisibility(View.VISIBLE);
        }

        ImageView ivPlat = (ImageView) rowView.findViewById(R.id.ivPlat);
        // The platform badge is always hidden in this list.
        ivPlat.setVisibility(View.GONE);
        // The click handler reads common_status at the moment of the tap to choose one of two help
        // texts; any other status gives an alert with empty text.
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before handling it.
                VdsAgent.onClick(this, v);
                String text = "";
                if (media.common_status.equals("0")) {
                    text = "账号审核规则：<br>1、首次提交审核或提交审核后从未通过的账号，将在2个工作日内完成审核。<br>2、已经审核通过一次的账号，每月可申请一次价格调整，每月21日至次月20日期间提交的调价申请将在次月25日开始审核，审核周期为5个工作日。<br>3、如有疑问，详询媒介经理QQ：123456789。";
                } else if (media.common_status.equals("")) {
                    text = "您当前没有设置该自媒体的价格，广告主找不到您，您只能接任务广场的订单";


                }
                String showText = StringTools.wrapColor(text, "#000000");
                // The cast below requires the adapter's context to be a MyMediaActivity; with any
                // other context a tap throws ClassCastException.
                Alert alert = AlertFactory.getInstance().createAlert(context, "one button sytle");
                alert.setTexts(showText, "我知道了");
                ((MyMediaActivity) context).addContentView((View) alert, alert.getLayoutParams());
            }
        });
        // expire is in seconds and is scaled to milliseconds in long arithmetic before it is
        // compared with server time, so 1,000 becomes 1,000,000. This check runs last, so it
        // overrides the status text and help icon chosen above.
        if (media.plattype == 0 && TimeTools.isBeforeServerTime(media.expire * 1000L)) {
            tvDesc.setText(Html.fromHtml(StringTools.wrapColor("授权失效", "#FFA400")));
            ivHelp.setVisibility(View.GONE);
        }


        return rowView;
    }

}
