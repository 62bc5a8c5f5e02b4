/*
 * Lists share-request tasks (OtherSendData) through a HeaderListAdapter, which gets row views from
 * createItemView and their holders from createViewHolder. The holder finds its views in initViews
 * and fills them in bindData. bindData shows avatar, nick, content, join progress, up to seven
 * participant heads and two recent-join tips. It picks the bonus label and grab-button text from
 * the pay type, join counts, per and state, and shows either a picture grid or a video player.
 * Taps store the task in OtherSendJoinManager or SendPaymentManager before opening the
 * participants panel or the account screen, going through login when there is no token.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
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
import com.evlato.liuda.ui.screen.bases.HeaderListAdapter;
import com.evlato.liuda.ui.screen.login.LoginActivity;
import com.evlato.liuda.ui.screen.points.OtherSendDetailActivity;
import com.evlato.liuda.ui.screen.points.subpages.SelectAccountActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 求转发、原创、最新列表的适配器
 */

public class OtherSendAdapter3 extends HeaderListAdapter<OtherSendData> {
    /**
     * The context given at construction; showJoinsPanel and showBigImages cast it to Activity, so
     * it must be one.
     */
    private Context activityContext;
    private List<OtherSendData> dataList;
    private int layoutResId;

    public OtherSendAdapter3(Context context, List<OtherSendData> objects, int resource) {
        super(context, objects, resource);
        this.activityContext = context;
        this.dataList = objects;
        this.layoutResId = resource;
    }

    @Override
    public HeaderListAdapter<OtherSendData>.ItemViewHolder createViewHolder(View convertView) {
        return new OtherSendViewHolder(convertView);
    }

    @Override
    public View createItemView() {
        // Inflates with no parent, so the row's root layout params are not resolved against a
        // parent here.
        View convertView = View.inflate(context, layoutResId, null);
        return convertView;
    }

    private class OtherSendViewHolder extends HeaderListAdapter<OtherSendData>.ItemViewHolder {

        ImageView avatar;
        TextView bonusLabel;
        TextView nickText;
        TextView contentText;
        ProgressBar joinProgress;
        TextView percentText;
        LinearLayout picsLayout;
        ExpandableGridView picGrid;
        View featuredIcon;
        TextView headNumText;
        TextView descText;
        TextView grabButton, grabDoneButton;
        View bottomLayout;
        /**
         * Seven head views found by the tags ivHead0 to ivHead6; bindData indexes 0 to 6 into this
         * list, so the layout must tag all seven.
         */
        List<ImageView> headImages;

        View tipsContainer, tipsSpace;
        LinearLayout tipsOne, tipsTwo;
        TextView tipNickOne, tipPointsOne, tipTimeOne;
        TextView tipNickTwo, tipPointsTwo, tipTimeTwo;

        ImageView typeIcon;
        TextView typeText;
        LinearLayout tipsLayout;

        LinearLayout videoLayout;
        WqVideoPlayerShow videoPlayer;

        public OtherSendViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View contentView) {
            avatar = (ImageView) contentView.findViewById(R.id.ivAvatar);
            bonusLabel = (TextView) contentView.findViewById(R.id.tvJl);
            nickText = (TextView) contentView.findViewById(R.id.tvNick);
            contentText = (TextView) contentView.findViewById(R.id.tvContent);
            joinProgress = (ProgressBar) contentView.findViewById(R.id.join_percent);
            percentText = (TextView) contentView.findViewById(R.id.tvPercent);
            headNumText = (TextView) contentView.findViewById(R.id.tvHeadNum);
            descText = (TextView) contentView.findViewById(R.id.tvDesc);
            bottomLayout = contentView.findViewById(R.id.layoutBottom);
            grabButton = (TextView) contentView.findViewById(R.id.btnQiang);
            grabDoneButton = (TextView) contentView.findViewById(R.id.btnQiangGuang);

            picsLayout = (LinearLayout) contentView.findViewById(R.id.pics);
            picGrid = (ExpandableGridView) contentView.findViewById(R.id.gridView);

            featuredIcon = contentView.findViewById(R.id.icon_jingxuan);
            headImages = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                ImageView head = (ImageView) contentView.findViewWithTag("ivHead" + i);
                headImages.add(head);
            }

            videoLayout = (LinearLayout) contentView.findViewById(R.id.video);
            videoPlayer = (WqVideoPlayerShow) contentView.findViewById(R.id.videoplayerShow);

            tipsContainer = contentView.findViewById(R.id.tipsContainer);
            tipsSpace = contentView.findViewById(R.id.tipspace);
            tipsOne = (LinearLayout) contentView.findViewById(R.id.tips1);
            tipsTwo = (LinearLayout) contentView.findViewById(R.id.tips2);
            tipNickOne = (TextView) contentView.findViewById(R.id.tvTipsNick1);
            tipPointsOne = (TextView) contentView.findViewById(R.id.tvTipsPoints1);
            tipTimeOne = (TextView) contentView.findViewById(R.id.tvTipsTime1);
            tipNickTwo = (TextView) contentView.findViewById(R.id.tvTipsNick2);
            tipPointsTwo = (TextView) contentView.findViewById(R.id.tvTipsPoints2);
            tipTimeTwo = (TextView) contentView.findViewById(R.id.tvTipsTime2);

            typeIcon = (ImageView) contentView.findViewById(R.id.ivType);
            typeText = (TextView) contentView.findViewById(R.id.tvType);

            tipsLayout= (LinearLayout) contentView.findViewById(R.id.tips);
        }

        @Override
        public void bindData(final OtherSendData data) {
            LogUtils.logWarning("HutuiTestAdapter", "view init !!!");
            ImageLoadCenter.getInstance().loadImageWithError(data.avatar, avatar, 0, 0);

            // Hidden by default, then the checks below may show it; a later check overwrites text
            // set by an earlier one, and the per and state checks further down override all three.
            bonusLabel.setVisibility(View.INVISIBLE);

            // Original-reward label for pay type YC with original_status 1 and a price other than
            // "0"; e.g. price "5" shows "+5" followed by the reward text.
            if (data.paytype == OtherSendData.PAY_TYPE_YC && data.original_status == 1 && !data.original_price.equals("0")) {
                bonusLabel.setVisibility(View.VISIBLE);
                bonusLabel.setText("+" + data.original_price + "原创奖励");
            }

            // Double-points label for hutui items that plan at least ten joins and have none yet,
            // e.g. totalJoin 12 and joinNum 0.
            if (data.totalJoin >= 10 && data.joinNum <= 0 && data.paytype == OtherSendData.PAY_TYPE_HUTUI) {
                bonusLabel.setVisibility(View.VISIBLE);
                bonusLabel.setText("双倍积分");
            }

            // Same double-points rule for YC items, limited to original_status other than 1, so it
            // never replaces the original-reward label set above.
            if (data.totalJoin >= 10 && data.joinNum <= 0 && data.paytype == OtherSendData.PAY_TYPE_YC && data.original_status != 1) {
                bonusLabel.setVisibility(View.VISIBLE);
                bonusLabel.setText("双倍积分");
            }

            nickText.setText(Html.fromHtml(StringTools.wrapColor(data.nick, "#F26D28")));
            contentText.setText(data.content);

            // Guards the division below; a zero total is replaced by 1 in the item itself, so
            // later reads of totalJoin, including the joins panel setup, see 1.
            if (data.totalJoin == 0) {
                data.totalJoin = 1;
            }

            // Integer percentage, multiplied before dividing to keep precision: 3 joins of 12
            // gives 300 / 12 = 25, while 3 / 12 * 100 would give 0.
            joinProgress.setProgress(data.joinNum * 100 / data.totalJoin);
            percentText.setText(data.percent);
            headNumText.setText("+" + data.joinNum);
            descText.setText(data.time);

            // Resets all seven heads on each bind so heads from a previous item don't stay
            // visible; on API 21 and up, earlier heads get higher elevation (10 for head 0 down to
            // 4 for head 6) and draw on top of later ones.
            for (int i = 0; i < 7; i++) {
                if (Build.VERSION.SDK_INT >= 21)
                    headImages.get(i).setElevation(10 - i);
                headImages.get(i).setVisibility(View.GONE);
            }

            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the panel only when someone has joined; the shared manager is filled
                    // with id, counts and percent before showJoinsPanel is called with the pay
                    // type.
                    if(data.joinNum!=0){
                        OtherSendJoinManager.getInstance().setTaskId(data.id);
                        OtherSendJoinManager.getInstance().setTaskId(data.id);
                        OtherSendJoinManager.getInstance().setUserCount(data.joinNum);
                        OtherSendJoinManager.getInstance().setTotalJoin(data.totalJoin);
                        OtherSendJoinManager.getInstance().setPercentage(data.percent);

                        showJoinsPanel(data.paytype);

                        CountEvent event = new CountEvent("mutualextension_downusers_click");
                        JAnalyticsInterface.onEvent(activityContext, event);
                    }
                }
            });

            // Default for rows whose joinDatas is null: the tip container is hidden and the spacer
            // is shown.
            tipsContainer.setVisibility(View.GONE);
            tipsSpace.setVisibility(View.VISIBLE);

            if (data.joinDatas != null) {
                int i;
                int size = data.joinDatas.size();
                // Bounded by seven because only seven head views exist; joins past the seventh get
                // no head.
                for (i = 0; i < data.joinDatas.size() && i < 7; i++) {
                    headImages.get(i).setVisibility(View.VISIBLE);
                    ImageLoadCenter.getInstance().loadImageWithError(data.joinDatas.get(i).image, headImages.get(i), 0, 0);
                }

                if (size > 0) {
                    tipsContainer.setVisibility(View.VISIBLE);
                    tipsSpace.setVisibility(View.GONE);
                } else {
                    tipsContainer.setVisibility(View.GONE);
                    tipsSpace.setVisibility(View.VISIBLE);
                }

                tipsOne.setVisibility(View.GONE);
                tipsTwo.setVisibility(View.GONE);

                // Two or more joins fill both tips from the first two entries; exactly one join
                // fills only the first tip and leaves tipsTwo hidden.
                if (size >= 2) {
                    tipsOne.setVisibility(View.VISIBLE);
                    tipsTwo.setVisibility(View.VISIBLE);

                    tipNickOne.setText(data.joinDatas.get(0).nick);
                    tipPointsOne.setText("转发了任务");
                    tipTimeOne.setText(TimeTools.formatRelativeTime(data.joinDatas.get(0).ocreatetime));

                    tipNickTwo.setText(data.joinDatas.get(1).nick);
                    tipPointsTwo.setText("转发了任务");
                    tipTimeTwo.setText(TimeTools.formatRelativeTime(data.joinDatas.get(1).ocreatetime));
                } else if (size >= 1) {
                    tipsOne.setVisibility(View.VISIBLE);

                    tipNickOne.setText(data.joinDatas.get(0).nick);
                    tipPointsOne.setText("转发了任务");
                    tipTimeOne.setText(TimeTools.formatRelativeTime(data.joinDatas.get(0).ocreatetime));
                }
            }

       
            // Point count followed by an emoticon token rendered through EmoticonManager; the per
            // and state checks below may replace this text with the forward text.
            grabButton.setText(EmoticonManager.getInstance().spanEmoticons(data.points + "[积分币]", 6, 18, 15));
            grabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Stores the task id and the whole item in the payment manager before any
                    // screen starts, so both are set whether the account screen opens now or after
                    // login.
                    SendPaymentManager.getInstance().setTaskId(data.id);
                    SendPaymentManager.getInstance().setSendData(data);

                    Intent intent = new Intent(activityContext, SelectAccountActivity.class);
                    // Reads the button text at click time, so the forward type name is sent
                    // whenever the per or state checks below replaced the label.
                    if ("转发".equals(grabButton.getText().toString())) {
                        intent.putExtra("TYPE_NAME", "转发");
                    }
                    // With a token the account screen opens directly; otherwise the intent is
                    // parked in LoginIntentManager and the login screen starts with
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (UserInfoManager.getInstance().hasWeiqtoken()) {//如果已登录
                        activityContext.startActivity(intent);
                    } else {//如果未登录
                        LoginIntentManager.getInstance().setPendingIntent(intent);
                        Intent intent1 = new Intent(activityContext, LoginActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityContext.startActivity(intent1);
                    }

                    CountEvent event = new CountEvent("mutualextension_rushscore_click");
                    JAnalyticsInterface.onEvent(activityContext, event);
                }
            });

            tipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MainActivity.openLinkPage(activityContext,"13");
                }
            });

            // When per is 100 or more, the grab button shows the forward text, the label shows the
            // sold-out text and the tips bar appears; below 100 the tips bar is hidden.
            // grabDoneButton stays hidden in both branches.
            if (data.per >= 100) {
                //抢光了
                grabButton.setVisibility(View.VISIBLE);
                grabDoneButton.setVisibility(View.GONE);
                grabButton.setText("转发");

                bonusLabel.setVisibility(View.VISIBLE);
                bonusLabel.setText("积分已抢光");
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                grabButton.setVisibility(View.VISIBLE);
                grabDoneButton.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            }

            // Any state other than "1" hides the tips bar and label and forces the forward text,
            // overriding the per branch above.
            if(!data.state.equals("1")) {
                tipsLayout.setVisibility(View.GONE);
                bonusLabel.setVisibility(View.INVISIBLE);
                grabButton.setText("转发");
            }

            // Built for every row, including video rows, where the picture container is hidden.
            NineGridAdapter gridAdapter = new NineGridAdapter(activityContext, R.layout.layout_image_loader_auto_size, data.pic);
            if (data.is_video == 0) {
                picsLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);

            } else {//视频播放
                picsLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                videoPlayer.setVideo(data.video_url, data.video_pic, 1, "");
            }


            picGrid.setAdapter(gridAdapter);
            picGrid.setVisibility(View.VISIBLE);
            picGrid.setFocusable(false);
            // Opens the full-screen viewer at the tapped index within data.pic.
            picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    showBigImages(data.pic, position);
                }
            });

      
            setTypeBadge(data.type,typeIcon,typeText);

            // A tap elsewhere on the row opens the detail screen with the task id under the "id"
            // extra.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(activityContext, OtherSendDetailActivity.class);
                    intent.putExtra("id", data.id);
                    activityContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Sets the badge icon and label for types 0, 1 and 2. Only type 0 sets a text colour, and any
     * other type leaves the views unchanged, which can mean values from an item bound earlier.
     */
    private void setTypeBadge(int type, ImageView typeIcon, TextView typeText) {
        switch (type) {
            case 0 :
                typeIcon.setImageResource(R.drawable.ych_icon);
                typeText.setText("原创");
                typeText.setTextColor(0xFF369DF4);
                break;
            case 1 :
                typeIcon.setImageResource(R.drawable.index_zhfd_icon);
                typeText.setText("转发多");
                break;
            case 2 :
                typeIcon.setImageResource(R.drawable.icon_zx);
                typeText.setText("最新");
                break;
        }
    }

    //--------拉起参与人的抽屉-------

    private void showJoinsPanel(int type) {
        // A panel already added under the "joinsPanel" tag is removed in the same transaction, so
        // only one stays open; adding to the back stack lets Back pop this transaction.
        FragmentTransaction transaction = ((Activity) activityContext).getFragmentManager().beginTransaction();
        Fragment prev = ((Activity) activityContext).getFragmentManager().findFragmentByTag("joinsPanel");
        if (prev != null) {
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);

        OtherSendJoinsPanel joinsPanel = OtherSendJoinsPanel.newInstance(type);
        joinsPanel.show(transaction, "joinsPanel");

    }

    //------查看大图

    public void showBigImages(List<ImageData> pictures, int index) {
        // Adds a full-screen panel over the activity's content, opened at the tapped index;
        // tapping the panel removes it again.
        final BigImagesPanel panel = new BigImagesPanel(activityContext);
        ((Activity) activityContext).addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        panel.setImages(pictures, index);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                panel.removeFromParent();
            }
        });
    }

}
