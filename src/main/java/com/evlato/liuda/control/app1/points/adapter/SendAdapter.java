/*
 * Builds each row of a list of the user's submitted tasks from MySendData: the avatar, a colored
 * nickname, the content, the time with the platform name, a colored state label, read and share
 * counts, and either a picture grid or, for plattype 4, one large picture. Taps open the native
 * detail screen or a web article page, the growth report page, or a full-screen image overlay
 * added to the hosting Activity. A cancel button appears only for state "1" tasks more than an
 * hour past audittime, and confirming in a dialog queues a cancel request through HttpManager. The
 * context must be an Activity, because the dialog and the overlay cast it.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.points.HutuiManager;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.points.MySendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.CancelTaskRequest;
import com.evlato.liuda.ui.customUI.dialogs.NewCommonDialog;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.ui.screen.points.OtherSendDetailActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 投稿数据适配器
 */
public class SendAdapter extends ArrayAdapter<MySendData> {
    private Context context;
    private List<MySendData> items;
    private int layoutResId;

    public SendAdapter(Context context, int layoutResId, List<MySendData> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //每次都重新加载view
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row on every call, so visibility and listeners set for another item
        // never carry over.
        convertView = vi.inflate(layoutResId, parent, false);

        //加载数据
        final MySendData data = items.get(position);

        // 加载头像
        CircleImageView iv = (CircleImageView) convertView.findViewById(R.id.imageView1);
        ImageLoadCenter.getInstance().loadImageWithError(data.avatar, iv, 0, 0);

        // 加载文本
        TextView tvNick = (TextView) convertView.findViewById(R.id.tvNick);
        tvNick.setText(Html.fromHtml(StringTools.wrapColor(data.nick, "#F26D28")));

        //内容
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        tvContent.setText(data.content);
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // plattype 4 opens the article web page; other platforms open
                // OtherSendDetailActivity with the item's own id, which is also the id openArticle
                // puts in its URL.
                if (data.plattype == 4) {

                    openArticle(data);
                } else {
                    Intent intent = new Intent(context, OtherSendDetailActivity.class);
                    intent.putExtra("id", data.id);
                    context.startActivity(intent);
                }
            }
        });
        // tvDesc
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
        tvDesc.setText(data.time + " " + HutuiManager.getPlatformName(data.plattype));

        // 加载状态
        TextView tvState = (TextView) convertView.findViewById(R.id.tvState);
        // formatState wraps the label in a color chosen by its text, and Html.fromHtml turns that
        // markup into styled text.
        tvState.setText(Html.fromHtml(formatState(data.state_name)));

        final View btnCancel = convertView.findViewById(R.id.btnCancel);
        // Cancel is offered only when state is "1" and more than an hour has passed. audittime is
        // in seconds, so it is multiplied by 1000 to compare with the millisecond clock. Example:
        // audittime 1,000,000 becomes 1,000,000,000 ms, so the button shows once now is past
        // 1,003,600,000.
        if (data.state.equals("1")
                && TimeTools.getNowMillis() - data.audittime * 1000L > 60 * 60 * 1000L) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        // 处理任务取消操作
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 移除任务的确认对话框
                final DialogData dd = new DialogData();
                dd.content = "确定要取消任务吗？";
                dd.btnLabel1 = "确定";
                final NewCommonDialog ncd = NewCommonDialog.newInstance(dd);
                ncd.setCancelable(true);
                // The cast requires context to be an Activity; the dialog is shown through that
                // Activity's fragment manager under the tag "CommonDialog".
                FragmentManager fm = ((Activity) context).getFragmentManager();
                ncd.show(fm, "CommonDialog");
                // On confirm the dialog closes first and then the cancel request is queued; the
                // row itself is not changed here.
                ncd.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ncd.dismiss();
                        cancelTask(data.id);
                    }
                });
            }
        });
        TextView tvDetailReport = (TextView) convertView.findViewById(R.id.tv_detail);

        tvDetailReport.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvDetailReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SimpleWebActivity.class);
                // The growth report URL is keyed by the item id, and each tap also logs one
                // analytics count event.
                intent.putExtra("url", HttpManager.bgpBaseUrl + "/home/mediaapp/inferencecord/id/" + data.id);
                intent.putExtra("title", "增长报告");
                context.startActivity(intent);
                //埋点：投稿查看增长报告
                CountEvent countEvent = new CountEvent("mymutualextension_myrepost_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });

        //图片显示
        LinearLayout ll_pics = (LinearLayout) convertView.findViewById(R.id.pics);
        // The grid is fed data.pic directly; tapping a cell opens the overlay starting at that
        // cell's position.
        NineGridAdapter ra = new NineGridAdapter(context, R.layout.layout_image_loader_auto_size, data.pic);
        ExpandableGridView gv = (ExpandableGridView) convertView.findViewById(R.id.gridView);
        gv.setAdapter(ra);
        gv.setVisibility(View.VISIBLE);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBigImages(data.pic, position);
            }
        });
        //阅读量：
        TextView tv_read_count = (TextView) convertView.findViewById(R.id.tv_read_count);
        // Only the literal "0" hides the read count; other values are shown after 阅读量, so "35"
        // gives 阅读量35.
        if (data.reads != null && data.reads.equals("0")) {
            tv_read_count.setVisibility(View.GONE);
        } else {
            tv_read_count.setText("阅读量" + data.reads);
        }

        //分享人数
        TextView tvShareCount = (TextView) convertView.findViewById(R.id.tv_share_count);
        if (data.reposts != null && data.reposts.equals("0")) {
            tvShareCount.setVisibility(View.GONE);
        } else {
            tvShareCount.setText(data.reposts + "人分享");
        }
        // For plattype 4 the share line is rebuilt from the integer repostnum instead of reposts,
        // overriding whatever the block above set: 0 hides it and 3 shows "3人转发". The report link
        // is hidden as well.
        if (data.plattype == 4) {
            if (data.repostnum == 0) {
                tvShareCount.setVisibility(View.GONE);
            } else {
                tvShareCount.setVisibility(View.VISIBLE);
                tvShareCount.setText(data.repostnum + "人转发");
            }
            tvDetailReport.setVisibility(View.GONE);
        }

        View rl_wx_pic = convertView.findViewById(R.id.wx_pic);
        ImageView ivWeixinPic = (ImageView) rl_wx_pic.findViewById(R.id.ivWeixinPic);
        ivWeixinPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                    /* 点击 查看文章详情*/
                openArticle(data);
            }
        });
        // plattype 4 shows only the first picture as one large image instead of the grid, when
        // the task has pictures (parseImages gives null for none).
        if (data.plattype == 4) {
            // The grid and the large picture exclude each other: each branch shows one container
            // and hides the other.
            ll_pics.setVisibility(View.GONE);
            rl_wx_pic.setVisibility(View.VISIBLE);
            if (data.pic != null) ImageLoadCenter.getInstance().loadImageWithError(data.pic.get(0).thumbnail, ivWeixinPic, 0, 0);
        } else {
            ll_pics.setVisibility(View.VISIBLE);
            rl_wx_pic.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Opens the article web page titled 文章详情, built from bgpBaseUrl plus the item's id. Both the
     * content tap and the large-picture tap use it for plattype 4.
     */
    private void openArticle(MySendData data) {

        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("title", "文章详情");
        intent.putExtra("url", HttpManager.bgpBaseUrl
                + "home/mediaapp/wctaskdetail/taskid/" + data.id);
        context.startActivity(intent);
    }

    // 取消任务
    private void cancelTask(String id) {
        // Builds a cancel request for the given id and hands it to the shared HttpManager queue;
        // nothing in this adapter removes the item or refreshes the list afterwards.
        RequestPackage rp = CancelTaskRequest.build(id);
        HttpManager.getInstance().addRequest(rp);
    }

    // 任务状态文本的格式化
    private String formatState(String state) {
        String value = "";
        // Returns color markup rather than plain text: "审核中" gets #ffa415 and any other state text
        // gets #3c3c3c.
        switch (state) {
            case "审核中":
                value = StringTools.wrapColor(state, "#ffa415");
                break;
            default:
                value = StringTools.wrapColor(state, "#3c3c3c");
        }
        return value;
    }

    //显示大图
    public void showBigImages(List<ImageData> imageDatas, int pos) {
        // Adds a full-screen BigImagesPanel on top of the Activity's content, starting at pos, and
        // removes it on a tap on the panel. Each call adds a new panel, and context must be an
        // Activity.
        final BigImagesPanel panel = new BigImagesPanel(context);
        Activity activity = (Activity) context;
        activity.addContentView(panel, new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setImages(imageDatas, pos);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.removeFromParent();
            }
        });
    }
}
