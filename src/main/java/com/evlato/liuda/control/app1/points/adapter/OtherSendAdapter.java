/*
 * Binds each task entry from a list into one inflated RecyclerView item, resetting views on every
 * bind because holders are reused. A bind fills avatar, nick, content, progress, up to seven
 * participant avatars, the points button, images or video and a featured badge, and sets one label
 * whose text depends on pay type, participation and whether points are gone. Click handlers hand
 * the entry to shared managers before opening further screens: OtherSendJoinManager for the
 * participant panel and SendPaymentManager for the account selection screen, with a login detour
 * when no token is held. The panel helpers cast the context, so it must be an Activity.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.LoginIntentManager;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.control.app1.points.OtherSendJoinManager;
import com.evlato.liuda.control.app1.points.SendPaymentManager;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;
import com.evlato.liuda.ui.customUI.panel.OtherSendJoinsPanel;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.points.subpages.SelectAccountActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;
import java.util.List;

public class OtherSendAdapter extends RecyclerView.Adapter {

    private int layoutId;
    /**
     * Held by reference as passed in; the adapter keeps no copy.
     */
    private List<OtherSendData> items;
    private Context context;

    public OtherSendAdapter(Context context, int layoutId, List<OtherSendData> items) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder stores no view references, so each bind looks views up again by id or tag.
        View view = ((ItemViewHolder) holder).itemView;
        final OtherSendData data = items.get(position);
        //头像图片加载
        ImageView iv_av = (ImageView) view.findViewById(R.id.ivAvatar);
        ImageLoadCenter.getInstance().loadImageWithError(data.avatar, iv_av, 0, 0);


        // 显现原创标记
        LinearLayout icon_yc = (LinearLayout) view.findViewById(R.id.icon_yc);
        // The badge and label are hidden first so a recycled view keeps nothing from an earlier
        // entry; the checks below switch them back on.
        icon_yc.setVisibility(View.GONE);
        TextView tv_jl = (TextView) view.findViewById(R.id.tvJl);
        tv_jl.setVisibility(View.INVISIBLE);
        // The original-reward label shows only for PAY_TYPE_YC entries with original_status 1 and
        // an original_price other than "0".
        if (data.paytype == OtherSendData.PAY_TYPE_YC && data.original_status == 1) {
            icon_yc.setVisibility(View.VISIBLE);
            if (!data.original_price.equals("0")) {
                tv_jl.setVisibility(View.VISIBLE);
                tv_jl.setText("+" + data.original_price + "原创奖励");
            }
        }

        // The checks that follow can overwrite the label: double points applies when at least 10
        // are needed and nobody has joined, for PAY_TYPE_HUTUI or for PAY_TYPE_YC entries not
        // marked original; the sold-out check further down overrides all of them.
        if (data.totalJoin >= 10 && data.joinNum <= 0 && data.paytype == OtherSendData.PAY_TYPE_HUTUI) {
            tv_jl.setVisibility(View.VISIBLE);
            tv_jl.setText("双倍积分");
        }

        if (data.totalJoin >= 10 && data.joinNum <= 0 && data.paytype == OtherSendData.PAY_TYPE_YC && data.original_status != 1) {
            tv_jl.setVisibility(View.VISIBLE);
            tv_jl.setText("双倍积分");
        }
        //昵称
        TextView tv_nick = (TextView) view.findViewById(R.id.tvNick);
        tv_nick.setText(Html.fromHtml(StringTools.wrapColor(data.nick, "#F26D28")));
        //内容
        TextView tv_con = (TextView) view.findViewById(R.id.tvContent);
        tv_con.setText(data.content);

        //进度
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.join_percent);
        // A zero total is replaced by 1 on the entry itself to avoid division by zero, so the
        // entry keeps 1 afterwards and the join panel manager later receives 1.
        if (data.totalJoin == 0)
            data.totalJoin = 1;
        // Integer percentage: 3 joins out of 12 give 300 / 12 = 25.
        int per = data.joinNum * 100 / data.totalJoin;

        progressBar.setProgress(per);


        TextView tv_percent = (TextView) view.findViewById(R.id.tvPercent);
        tv_percent.setText(data.percent);

        //人数
        TextView tv_he = (TextView) view.findViewById(R.id.tvHeadNum);
        tv_he.setText("+" + data.joinNum);
        //发布数据日期
        TextView tv_desc = (TextView) view.findViewById(R.id.tvDesc);
        tv_desc.setText(data.time);

        //转发人数头像部分 读取转发人数头像
        List<ImageView> joins = new ArrayList<>();
        // Seven head images are found by tags ivHead0 to ivHead6 and hidden; on API 21 and above
        // lower indexes get higher elevation, 10 for the first down to 4 for the last, so each
        // avatar is drawn above the next where they overlap.
        for (int i = 0; i < 7; i++) {
            ImageView iv_head = (ImageView) view.findViewWithTag("ivHead" + i);
            joins.add(iv_head);
            if (Build.VERSION.SDK_INT >= 21)
                iv_head.setElevation(10 - i);
            iv_head.setVisibility(View.GONE);
        }
        View v_bottom = view.findViewById(R.id.layoutBottom);
        v_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only entries with participants react; task id, counts and percentage are stored
                // in the shared OtherSendJoinManager before the panel, which receives only the pay
                // type, is shown.
                if (data.joinNum != 0) {
                    OtherSendJoinManager.getInstance().setTaskId(data.id);
                    OtherSendJoinManager.getInstance().setUserCount(data.joinNum);
                    OtherSendJoinManager.getInstance().setTotalJoin(data.totalJoin);
                    OtherSendJoinManager.getInstance().setPercentage(data.percent);
                    showJoinsPanel(data.paytype);
                    CountEvent countEvent = new CountEvent("mutualextension_downusers_click");
                    JAnalyticsInterface.onEvent(context, countEvent);
                }
            }
        });

        if (data.joins != null) {
            // At most seven avatars are shown; further returned users are ignored.
            for (int i = 0; i < data.joins.size() && i < 7; i++) {
                joins.get(i).setVisibility(View.VISIBLE);
                ImageLoadCenter.getInstance().loadImageWithError(data.joins.get(i), joins.get(i), 0, 0);
            }
        }

        //积分显示
        final TextView qiangButton = (TextView) view.findViewById(R.id.btnQiang);

        // The points text gets an emoticon token appended and rendered by EmoticonManager;
        // sold-out entries get forward text instead, further down.
        qiangButton.setText(EmoticonManager.getInstance().spanEmoticons(data.points + "[积分币]", 6, 18, 15));

        qiangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendPaymentManager.getInstance().setTaskId(data.id);
                SendPaymentManager.getInstance().setSendData(data);
                Intent intent = new Intent(context, SelectAccountActivity.class);
                // The button text is read at click time, so it reflects the sold-out branch below
                // that sets the forward text; only then is TYPE_NAME added.
                if ("转发".equals(qiangButton.getText().toString())) {
                    intent.putExtra("TYPE_NAME", "转发");
                }
                // Without a token the selection intent is parked in LoginIntentManager and the
                // login screen opens instead.
                if (UserInfoManager.getInstance().hasWeiqtoken()) {
                    context.startActivity(intent);
                } else {
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
                // The rush-score event is counted on every tap, whether or not login was needed.
                CountEvent countEvent = new CountEvent("mutualextension_rushscore_click");
                JAnalyticsInterface.onEvent(context, countEvent);
            }
        });

        TextView guang_button = (TextView) view.findViewById(R.id.btnQiangGuang);

        // Entries at 100 percent or more switch the button to forward text and override the label
        // with the sold-out text; the separate sold-out button stays hidden in both branches.
        if (data.per >= 100) {
            qiangButton.setVisibility(View.VISIBLE);
            guang_button.setVisibility(View.GONE);
            qiangButton.setText("转发");
            tv_jl.setVisibility(View.VISIBLE);
            tv_jl.setText("积分已抢光");
        } else {
            qiangButton.setVisibility(View.VISIBLE);
            guang_button.setVisibility(View.GONE);
        }

        // data.pic is null when an entry has no images; the grid adapter is built from it as
        // given.
        NineGridAdapter ngAdapter = new NineGridAdapter(context, R.layout.layout_image_loader_auto_size, data.pic);

        //显示图片部分
        LinearLayout layout_image = (LinearLayout) view.findViewById(R.id.pics);
        LinearLayout layout_ima_mai = (LinearLayout) view.findViewById(R.id.video);

        // is_video 0 shows the image container; any other value hides it and loads the video url
        // and cover into the player.
        if (data.is_video == 0) {
            layout_image.setVisibility(View.VISIBLE);
            layout_ima_mai.setVisibility(View.GONE);
        } else {
            layout_image.setVisibility(View.GONE);
            layout_ima_mai.setVisibility(View.VISIBLE);
            WqVideoPlayerShow vv_player = (WqVideoPlayerShow) layout_ima_mai.findViewById(R.id.videoplayerShow);
            vv_player.setVideo(data.video_url, data.video_pic, 1, "");
        }


        ExpandableGridView gridView = (ExpandableGridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(ngAdapter);

        gridView.setVisibility(View.VISIBLE);
        gridView.setFocusable(false);
        // Tapping a grid cell opens the full-screen viewer at that cell's index within data.pic.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Hutui2Adapter", "grid click");
                showBigImages(data.pic, position);
            }
        });

        //精选标记

        View jingxuan = view.findViewById(R.id.icon_jingxuan);
        // is_top 0 hides the featured badge; any other value shows it.
        if (data.is_top == 0) {
            jingxuan.setVisibility(View.GONE);
        } else {
            jingxuan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null)
            return items.size();
        return 0;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ItemViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 展示参与列表
     */
    private void showJoinsPanel(int type) {
        // A panel already shown under the same tag is removed in the same transaction, so only one
        // participant panel exists; the back stack entry lets Back undo the transaction.
        FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
        Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("joinsPanel");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        OtherSendJoinsPanel.newInstance(type).show(ft, "joinsPanel");
    }

    /**
     * The viewer is laid over the whole Activity content and removes itself on a tap; each call
     * adds a new one.
     */
    public void showBigImages(List<ImageData> list, int pos) {
        final BigImagesPanel panel = new BigImagesPanel(context);
        ((Activity) context).addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setImages(list, pos);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.removeFromParent();
            }
        });

    }
}
