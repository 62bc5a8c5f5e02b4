/*
 * Builds each row of a list of the user's forwards from one MyForwardData item. getView inflates a
 * new row on every call, fills in the avatar, the first picture, both nicknames, the content, the
 * time with the platform name, the points and the share count, and wires click handlers that open
 * other screens. Rows whose plattype is 4 differ throughout: tapping the source block opens a web
 * article page instead of OtherSendDetailActivity, and the forward text, the original author line
 * and the report link are hidden. items is the same list reference handed to ArrayAdapter, so
 * edits to it show once the adapter is notified.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.points.HutuiManager;
import com.evlato.liuda.model.points.MyForwardData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.ui.screen.points.OtherSendDetailActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

/**
 * 转发数据适配器
 */
public class ForwardAdapter extends ArrayAdapter<MyForwardData> {
    private Context context;
    /**
     * getView indexes this list directly with its position argument, so it must hold at least as
     * many entries as the adapter reports.
     */
    private List<MyForwardData> items;
    private int layoutResId;

    public ForwardAdapter(Context context, int layoutResId, List<MyForwardData> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    /**
     * Ignores the recycled convertView and inflates a fresh row, so no visibility or listener set
     * for an earlier item can leak into this one, at the cost of one inflation per bound row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //每次都重新加载view
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = vi.inflate(layoutResId, parent, false);

        //加载数据
        final MyForwardData data = items.get(position);
        // 加载图标
        ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);
        ImageLoadCenter.getInstance().loadImageWithError(data.my_icon, iv, 0, 0);

        // 加载转发图片
        ImageView forwardImageView = (ImageView) convertView.findViewById(R.id.ivImage);
        // Text-only tasks have no pic (parseImages gives null), so their image stays empty.
        if (data.pic != null) ImageLoadCenter.getInstance().loadCroppedImage(data.pic.get(0).thumbnail, forwardImageView, 0);

        // 加载转发者信息
        TextView tvNick = (TextView) convertView.findViewById(R.id.tvNick);
        tvNick.setText(data.my_nick);
        // StringTools.wrapColor wraps the nickname in color markup and Html.fromHtml renders it,
        // replacing the plain text set on the line before.
        tvNick.setText(
                Html.fromHtml(StringTools.wrapColor(data.my_nick, "#F26D28")));//设为橙色

        TextView tvMetaTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        tvMetaTitle.setText(data.nick);//原作者昵称


        TextView tvMetaContent = (TextView) convertView.findViewById(R.id.tvContent);
        tvMetaContent.setText(data.content);

        convertView.findViewById(R.id.ll_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // plattype 4 opens the task page as a web view built from bgpBaseUrl plus the task
                // id; every other platform opens the native detail screen with the task id as the
                // "id" extra. Both branches use taskid, not the forward's own id.
                if (data.plattype == 4) {
                    Intent intent = new Intent(context, SimpleWebActivity.class);
                    intent.putExtra("title", "文章详情");
                    intent.putExtra("url", HttpManager.bgpBaseUrl
                            + "home/mediaapp/wctaskdetail/taskid/" + data.taskid);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, OtherSendDetailActivity.class);
                    intent.putExtra("id", data.taskid);
                    context.startActivity(intent);
                }
            }
        });

        TextView tvForwardContent = (TextView) convertView.findViewById(R.id.tvForwardContent);
        tvForwardContent.setText(data.forward_content);
        tvForwardContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report page is keyed by the forward's own id rather than taskid; for
                // plattype 4 the tap does nothing.
                if (data.plattype != 4) {
                    Intent intent = new Intent(context, SimpleWebActivity.class);
                    intent.putExtra("url", HttpManager.bgpBaseUrl + "/home/mediaapp/inferencezf/id/" + data.id);
                    intent.putExtra("title", "转发报告");
                    context.startActivity(intent);
                    //埋点：转发列表中查看报告点击量
                    CountEvent countEvent = new CountEvent("mymutualextension_myrepost_viewreport_click");
                    JAnalyticsInterface.onEvent(context, countEvent);
                }
            }
        });

        // Visibility is decided in two steps: blank text hides the view, and then plattype 4 hides
        // it regardless, so a plattype 4 row never shows forward text even when it has some.
        if (StringTools.isBlank(data.forward_content)) {
            tvForwardContent.setVisibility(View.GONE);
        } else {
            tvForwardContent.setVisibility(View.VISIBLE);
        }
        //拿到转发内容之后，要查看当前的转发平台是否是微信
        if (data.plattype == 4) {
            tvForwardContent.setVisibility(View.GONE);
        }

        // tvDesc
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
        // The result is the time string, a space, then the name HutuiManager returns for this
        // plattype.
        tvDesc.setText(data.time + " " + HutuiManager.getPlatformName(data.plattype));

        // 积分
        TextView tvGainBalance = (TextView) convertView.findViewById(R.id.tvJfb);
        tvGainBalance.setText(data.points);
        View ivJfb = convertView.findViewById(R.id.ivJfb);
        LinearLayout linearLayoutPoint = (LinearLayout) convertView.findViewById(R.id.ll_get_point);
        // The whole points block is hidden for null, empty or the exact string "0"; a value such
        // as "0.0" or "00" still shows it. Example: points "5" shows the block with 5 beside the
        // icon.
        if (TextUtils.isEmpty(data.points) || data.points.equals("0")) {
            // 不显示
            linearLayoutPoint.setVisibility(View.GONE);
        } else {
            linearLayoutPoint.setVisibility(View.VISIBLE);
            tvGainBalance.setText(data.points);
            ivJfb.setVisibility(View.VISIBLE);
        }

        //分享人数
        TextView tvShareCounts = (TextView) convertView.findViewById(R.id.tv_share_counts);
        // Only the literal "0" hides the count; any other non-null value gets the 人分享 suffix, so
        // "12" becomes "12人分享".
        if (data.reposts != null && data.reposts.equals("0")) {
            tvShareCounts.setVisibility(View.GONE);
        } else {
            tvShareCounts.setText(data.reposts + "人分享");
        }
        //转发报告
        TextView tvDetailReport = (TextView) convertView.findViewById(R.id.tv_details);
        // The paint's flags become exactly UNDERLINE_TEXT_FLAG, so the report link is drawn
        // underlined.
        tvDetailReport.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens the same report page as the forward-text tap, but logs no analytics event.
        tvDetailReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SimpleWebActivity.class);
                intent.putExtra("url", HttpManager.bgpBaseUrl + "/home/mediaapp/inferencezf/id/" + data.id);
                intent.putExtra("title", "转发报告");
                context.startActivity(intent);
            }
        });

        // For plattype 4 the original author title and the report link are hidden; the report link
        // has no else branch, so other rows keep the layout's own visibility for it.
        if (data.plattype == 4) {

            tvMetaTitle.setVisibility(View.GONE);
            tvDetailReport.setVisibility(View.GONE);
        } else {

            tvMetaTitle.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
