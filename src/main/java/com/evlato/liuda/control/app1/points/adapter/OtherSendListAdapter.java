/*
 * Builds each row of a task list from one OtherSendData entry, inflating a fresh row per position.
 * A row shows the avatar, badges and reward text, the nickname, content, join progress, up to
 * seven joiner avatars, the points button, and either an image grid or a video. Taps hand the task
 * to singletons before leaving the row. The bottom strip stores join details in
 * OtherSendJoinManager and opens a dialog. The points button stores the task in
 * SendPaymentManager, then opens account selection or login. Image taps open a full-screen viewer
 * added over the Activity's content.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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

/**
 * Keeps its own context, list and layout id because getView reads them directly. The context must
 * be an Activity for showJoinsPanel and showBigImages, which cast it.
 */
@SuppressWarnings("ALL")
public class OtherSendListAdapter extends ArrayAdapter<OtherSendData> {

    private Context context = null;
    private List<OtherSendData> items = null;
    private int layoutResId = 0;

    public OtherSendListAdapter(Context context, int resource, List<OtherSendData> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        this.layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated each time. Every view state below
        // therefore starts from the layout's defaults, not from a previous row.
        View listItem = inflater.inflate(layoutResId, parent, false);


        final OtherSendData data = items.get(position);


        ImageView avatarView = (ImageView) listItem.findViewById(R.id.ivAvatar);
        ImageLoadCenter.getInstance().loadImageWithError(data.avatar, avatarView, 0, 0);


        // The original-task badge and the reward line both start hidden. The rules below may show
        // them, and a later rule overwrites an earlier rule's reward text.
        LinearLayout iconyc = (LinearLayout) listItem.findViewById(R.id.icon_yc);
        iconyc.setVisibility(View.GONE);

        TextView reward = (TextView) listItem.findViewById(R.id.tvJl);
        // INVISIBLE keeps the reward line's space in the row, unlike GONE.
        reward.setVisibility(View.INVISIBLE);

        // Only an original-type task with original_status 1 shows the badge. It also shows the
        // bonus unless original_price is the string "0", e.g. price "5" gives "+5原创奖励".
        if (data.paytype == OtherSendData.PAY_TYPE_YC) {
            //原创任务
            if (data.original_status == 1) {
                iconyc.setVisibility(View.VISIBLE);
                if (!data.original_price.equals("0")) {
                    reward.setVisibility(View.VISIBLE);
                    reward.setText("+" + data.original_price + "原创奖励");
                }
            }
        }

        // A task with at least 10 total slots and no joins shows the double-points text. E.g.
        // totalJoin 10 with joinNum 0 qualifies, while totalJoin 9 does not. This rule covers the
        // HUTUI pay type.
        if (data.totalJoin >= 10 && data.joinNum <= 0 && data.paytype == OtherSendData.PAY_TYPE_HUTUI) {
            //加倍任务，价格翻番
            reward.setVisibility(View.VISIBLE);
            reward.setText("双倍积分");
        }

        // The same rule for original tasks is limited to original_status other than 1, so it
        // cannot overwrite the bonus text set above.
        if (data.totalJoin >= 10 && data.joinNum <= 0 && data.paytype == OtherSendData.PAY_TYPE_YC && data.original_status != 1) {
            //加倍任务，价格翻番
            reward.setVisibility(View.VISIBLE);
            reward.setText("双倍积分");
        }



        TextView nickView = (TextView) listItem.findViewById(R.id.tvNick);

        // The output of StringTools.wrapColor is parsed with Html.fromHtml, so the nickname is
        // rendered in that colour.
        String nick = StringTools.wrapColor(data.nick, "#F26D28");
        nickView.setText(Html.fromHtml(nick));

        TextView contentView = (TextView) listItem.findViewById(R.id.tvContent);
        contentView.setText(data.content);


        ProgressBar bar = (ProgressBar) listItem.findViewById(R.id.join_percent);

        // A zero total is replaced by 1 in the data object itself. This avoids dividing by zero
        // here, and the bottom-strip click later passes this value on. Progress is an integer
        // percent, e.g. joinNum 3 of totalJoin 12 gives 300 / 12 = 25.
        if (data.totalJoin == 0) data.totalJoin = 1;
        bar.setProgress(data.joinNum * 100 / data.totalJoin);

        TextView tvPer = (TextView) listItem.findViewById(R.id.tvPercent);

        tvPer.setText(data.percent);

        TextView tvHead = (TextView) listItem.findViewById(R.id.tvHeadNum);
        tvHead.setText("+" + data.joinNum);

        TextView desc = (TextView) listItem.findViewById(R.id.tvDesc);
        desc.setText(data.time);

        List<ImageView> tvHeadList = new ArrayList<>();

        // Finds the seven joiner slots by tags ivHead0 to ivHead6, not by ids. On API 21 and later
        // they get elevation 10 down to 4, so each slot draws above the next. All start hidden
        // until the joins list fills some in.
        for (int i = 0; i < 7; i++) {
            ImageView iv = (ImageView) listItem.findViewWithTag("ivHead" + i);
            tvHeadList.add(iv);
            if (Build.VERSION.SDK_INT >= 21) {
                iv.setElevation(10 - i);
            }

            iv.setVisibility(View.GONE);
        }


        View bottom = listItem.findViewById(R.id.layoutBottom);
        // The strip reacts only when someone has joined. It first records the task id, join count,
        // total and percentage in the OtherSendJoinManager singleton, then opens the panel and
        // logs an analytics event.
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                if (data.joinNum != 0) {
                    OtherSendJoinManager.getInstance().setTaskId(data.id);
                    OtherSendJoinManager.getInstance().setTaskId(data.id);
                    OtherSendJoinManager.getInstance().setUserCount(data.joinNum);
                    OtherSendJoinManager.getInstance().setTotalJoin(data.totalJoin);
                    OtherSendJoinManager.getInstance().setPercentage(data.percent);
                    showJoinsPanel(data.paytype);

                    //加入和用户点击
                    CountEvent event = new CountEvent("mutualextension_downusers_click");
                    JAnalyticsInterface.onEvent(context, event);
                }
            }
        });

        //显示头像
        if (data.joins != null) {
            // Shows at most seven joiners in list order. With 10 joins only slots 0 to 6 get
            // images; with 3 joins, slots 3 to 6 stay hidden.
            for (int i = 0; i < data.joins.size() && i < 7; i++) {
                tvHeadList.get(i).setVisibility(View.VISIBLE);
                ImageLoadCenter.getInstance().loadImageWithError(data.joins.get(i),
                        tvHeadList.get(i), 0, 0);
            }
        }

        final TextView qiang = (TextView) listItem.findViewById(R.id.btnQiang);
        // The label is the points value plus the [积分币] token, passed through
        // EmoticonManager.spanEmoticons.
        qiang.setText(EmoticonManager.getInstance().spanEmoticons(data.points + "[积分币]", 6, 18, 15));
        qiang.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The task is stored in SendPaymentManager before either activity starts. It is
                // therefore in place whether the user goes straight to account selection or logs
                // in first.
                SendPaymentManager.getInstance().setTaskId(data.id);
                SendPaymentManager.getInstance().setSendData(data);

                Intent intent = new Intent(context, SelectAccountActivity.class);

                // The label is read when tapped, after the sold-out and state rules below may have
                // replaced it with 转发. TYPE_NAME is added only in those cases.
                if ("转发".equals(qiang.getText().toString())) {
                    intent.putExtra("TYPE_NAME", "转发");
                }

                // Without a token, the account-selection intent is parked in LoginIntentManager
                // and login starts instead. FLAG_ACTIVITY_NEW_TASK allows starting from a context
                // that is not an Activity.
                if (UserInfoManager.getInstance().hasWeiqtoken()) {
                    context.startActivity(intent);
                } else {
                    LoginIntentManager.getInstance().setPendingIntent(intent);
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                }

                //抢分消息点击
                CountEvent event = new CountEvent("mutualextension_rushscore_click");
                JAnalyticsInterface.onEvent(context, event);
            }
        });

        final TextView qiangG = (TextView) listItem.findViewById(R.id.btnQiangGuang);
        // At 100 percent or more the button becomes 转发, and the reward line shows the sold-out
        // text, replacing any bonus set above. Both branches show the points button and hide
        // btnQiangGuang.
        if (data.per >= 100) {
            qiang.setVisibility(View.VISIBLE);
            qiangG.setVisibility(View.GONE);

            qiang.setText("转发");
            reward.setVisibility(View.VISIBLE);
            reward.setText("积分已抢光");
        } else {
            qiang.setVisibility(View.VISIBLE);
            qiangG.setVisibility(View.GONE);
        }

        // Runs after the sold-out rule, so any state other than "1" hides the reward line, even
        // the sold-out text, and forces the 转发 label.
        if (!data.state.equals("1")) {
            reward.setVisibility(View.INVISIBLE);
            qiang.setText("转发");
        }

        // The grid adapter and grid are set up for every row, including video rows whose pics
        // layout is hidden.
        NineGridAdapter adapter = new NineGridAdapter(context, R.layout.layout_image_loader_auto_size, data.pic);
        //初始化
        LinearLayout pics = (LinearLayout) listItem.findViewById(R.id.pics);
        LinearLayout video_layout =(LinearLayout) listItem.findViewById(R.id.video);

        // is_video 0 shows the image area. Any other value hides it and loads the video URL and
        // cover into the player.
        if(data.is_video==0){
            pics.setVisibility(View.VISIBLE);
            video_layout.setVisibility(View.GONE);
        }else{
            pics.setVisibility(View.GONE);
            video_layout.setVisibility(View.VISIBLE);
            WqVideoPlayerShow videoplayer = (WqVideoPlayerShow) video_layout.findViewById(R.id.videoplayerShow);
            videoplayer.setVideo(data.video_url, data.video_pic, 1, "");

        }

        final ExpandableGridView gridView = (ExpandableGridView) listItem.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setVisibility(View.VISIBLE);
        gridView.setFocusable(false);

        //点击动作
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Log.d("OtherSendAdapter", "grid click");
                showBigImages(data.pic, position);
            }

        });


        View jingxuan = listItem.findViewById(R.id.icon_jingxuan);
        // Any is_top other than 0 shows the featured icon.
        if (data.is_top == 0) {
            jingxuan.setVisibility(View.GONE);
        } else {
            jingxuan.setVisibility(View.VISIBLE);
        }

        return listItem;
    }

    /**
     * The context must be an Activity. Any dialog already under the joinsPanel tag is removed in
     * the same transaction that shows the new one, so only one is open. The back-stack entry lets
     * Back undo it.
     */
    private void showJoinsPanel(int type) {
        android.app.FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
        android.app.Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("joinsPanel");

        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        OtherSendJoinsPanel dialogFragment = OtherSendJoinsPanel.newInstance(type);
        dialogFragment.show(ft, "joinsPanel");
    }

    /**
     * Adds a new full-screen BigImagesPanel over the Activity's content, showing datas from
     * position. A tap on the panel removes it. Each call adds its own panel.
     */
    public void showBigImages(List<ImageData> datas, int position) {

        final BigImagesPanel imagesPanel = new BigImagesPanel(context);
        ((Activity) context).addContentView(imagesPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imagesPanel.setImages(datas, position);
        imagesPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                imagesPanel.removeFromParent();
            }
        });
    }

}
