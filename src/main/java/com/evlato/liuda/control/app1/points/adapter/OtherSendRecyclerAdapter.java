/*
 * Binds the same task cards for a RecyclerView through the HeaderListAdapter base. createItemView
 * inflates a card and createViewHolder wraps it in OtherSendViewHolder. The holder looks up its
 * views in initViews and refills them in bindData for each task. Because holders are reused,
 * bindData sets every visibility and listener on each call instead of relying on layout defaults.
 * Platform type 4 tasks show one preview image, and their points button opens a link page with a
 * JSON share payload. Taps on a whole card go to an optional OnSendItemClickListener.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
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
import com.evlato.liuda.control.app1.points.HutuiManager;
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
import com.evlato.liuda.ui.screen.points.subpages.SelectAccountActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*******************
 * RecyclerView 接取列表用适配器
 *
 ***************/


public class OtherSendRecyclerAdapter extends HeaderListAdapter<OtherSendData> {

    /**
     * Kept apart from the inherited context that createItemView uses. Listeners, panels and the
     * viewer all use activityContext, which must be an Activity for the casts in showJoinsPanel
     * and showBigImages.
     */
    private Context activityContext = null;
    private List<OtherSendData> items2 = null;
    private int layoutResId = 0;

    /**
     * When null, taps on a whole card do nothing.
     */
    private OnSendItemClickListener itemClickListener;

    public OtherSendRecyclerAdapter(Context context, List<OtherSendData> objects, int resource) {
        super(context, objects, resource);
        this.activityContext = context;
        this.items2 = objects;
        this.layoutResId = resource;
    }

    @Override
    public HeaderListAdapter<OtherSendData>.ItemViewHolder createViewHolder(View itemView) {
        return new OtherSendViewHolder(itemView);
    }

    @Override
    public View createItemView() {
        // Inflated with no parent, so layout_ attributes on the layout's root element are not
        // applied.
        return View.inflate(this.context, layoutResId, null);
    }

    /**
     * Holds the card's view references found in initViews, so each bindData call for a reused
     * holder works on the same views without searching the tree again.
     */
    private class OtherSendViewHolder extends HeaderListAdapter<OtherSendData>.ItemViewHolder {
        View topIcon;

        ImageView avatarView;
        LinearLayout ycIconLayout;
        TextView rewardText;

        TextView nickText;

        TextView contentText;

        ProgressBar joinProgress;

        TextView percentText;

        TextView headNumText;

        TextView timeText;

        View bottomLayout;

        TextView rushButton, soldOutButton;

        LinearLayout videoLayout;

        LinearLayout picsLayout;
        ExpandableGridView picGrid;

        WqVideoPlayerShow videoPlayer;

        View wxPicLayout;
        ImageView wxPicView;

        List<ImageView> headViews;


        public OtherSendViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
            ycIconLayout = (LinearLayout) itemView.findViewById(R.id.icon_yc);
            rewardText = (TextView) itemView.findViewById(R.id.tvJl);
            nickText = (TextView) itemView.findViewById(R.id.tvNick);
            contentText = (TextView) itemView.findViewById(R.id.tvContent);

            joinProgress = (ProgressBar) itemView.findViewById(R.id.join_percent);

            percentText = (TextView) itemView.findViewById(R.id.tvPercent);

            headNumText = (TextView) itemView.findViewById(R.id.tvHeadNum);

            timeText = (TextView) itemView.findViewById(R.id.tvDesc);

            bottomLayout = itemView.findViewById(R.id.layoutBottom);

            rushButton = (TextView) itemView.findViewById(R.id.btnQiang);

            soldOutButton = (TextView) itemView.findViewById(R.id.btnQiangGuang);

            picsLayout = (LinearLayout) itemView.findViewById(R.id.pics);

            picGrid = (ExpandableGridView) itemView.findViewById(R.id.gridView);

            topIcon = itemView.findViewById(R.id.icon_jingxuan);

            headViews = new ArrayList<>();
            // Slots are found by tags ivHead0 to ivHead6, and bindData indexes this list 0 to 6.
            for (int i = 0; i < 7; i++) {
                headViews.add((ImageView) itemView.findViewWithTag("ivHead" + i));
            }

            videoLayout = (LinearLayout) itemView.findViewById(R.id.video);
            videoPlayer = (WqVideoPlayerShow) itemView.findViewById(R.id.videoplayerShow);

            wxPicLayout = itemView.findViewById(R.id.wx_pic);
            // The preview image is searched for only inside the wx_pic view.
            wxPicView = (ImageView) wxPicLayout.findViewById(R.id.ivWeixinPic);

        }

        @Override
        public void bindData(final OtherSendData data) {

            LogUtils.logWarning("HutuiTestAdapter", "view init !!!");

            ImageLoadCenter.getInstance().loadImageWithError(data.avatar, avatarView, 0, 0);

            // Defaults come first. The rules below show the badge and reward as needed, and a
            // later rule's text replaces an earlier one.
            ycIconLayout.setVisibility(View.GONE);
            rewardText.setVisibility(View.INVISIBLE);

            // Only an original-type task with original_status 1 shows the badge. The bonus appears
            // unless original_price is "0", e.g. "5" gives "+5原创奖励".
            if (data.paytype == OtherSendData.PAY_TYPE_YC) {
                //原创任务
                if (data.original_status == 1) {
                    ycIconLayout.setVisibility(View.VISIBLE);
                    if (!data.original_price.equals("0")) {
                        rewardText.setVisibility(View.VISIBLE);
                        rewardText.setText("+" + data.original_price + "原创奖励");
                    }
                }
            }

            // At least 10 total slots with no joins shows the double-points text. For original
            // tasks this applies only when the badge branch did not run, so the bonus is never
            // overwritten by it.
            if (data.totalJoin >= 10 && data.joinNum <= 0 && data.paytype == OtherSendData.PAY_TYPE_HUTUI) {
                //加倍任务，价格翻番
                rewardText.setVisibility(View.VISIBLE);
                rewardText.setText("双倍积分");
            }

            if (data.totalJoin >= 10 && data.joinNum <= 0 && data.paytype == OtherSendData.PAY_TYPE_YC && data.original_status != 1) {
                //加倍任务，价格翻番
                rewardText.setVisibility(View.VISIBLE);
                rewardText.setText("双倍积分");
            }

            String nick = StringTools.wrapColor(data.nick, "#F26D28");
            nickText.setText(Html.fromHtml(nick));

            contentText.setText(data.content);

            // Progress here comes straight from data.per, not from joinNum and totalJoin. The
            // zero-total clamp still writes 1 back into data, and the bottom-strip click passes
            // that value to setTotalJoin.
            if (data.totalJoin == 0) data.totalJoin = 1;
            joinProgress.setProgress(data.per);

            percentText.setText(data.percent);

            headNumText.setText("+" + data.joinNum);

            // Appends the platform name that HutuiManager gives for plattype after the time.
            timeText.setText(data.time + " " + HutuiManager.getPlatformName(data.plattype));

            // All seven slots are hidden on every bind, so a task with fewer joiners does not show
            // earlier avatars. Elevation 10 down to 4 on API 21 and later keeps slot 0 on top.
            for (int i = 0; i < 7; i++) {
                if (Build.VERSION.SDK_INT >= 21) {
                    headViews.get(i).setElevation(10 - i);
                }

                headViews.get(i).setVisibility(View.GONE);
            }

            // A new listener is set on each bind so it captures this task. It acts only when
            // joinNum is non-zero, storing the join details in OtherSendJoinManager before opening
            // the panel.
            bottomLayout.setOnClickListener(new View.OnClickListener() {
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
                        JAnalyticsInterface.onEvent(activityContext, event);
                    }
                }
            });

            if (data.joins != null) {
                // Fills at most seven slots in join order, e.g. 3 joins fill slots 0 to 2.
                for (int i = 0; i < data.joins.size() && i < 7; i++) {
                    headViews.get(i).setVisibility(View.VISIBLE);
                    ImageLoadCenter.getInstance().loadImageWithError(data.joins.get(i),
                            headViews.get(i), 0, 0);
                }
            }

            rushButton.setText(EmoticonManager.getInstance().spanEmoticons(data.points + "[积分币]", 6, 18, 15));
            rushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // Type 4 tasks build a JSON payload: title and desc are the content cut to 30
                    // characters, link is task_url, and imgUrl is the first picture's thumbnail
                    // when there is one. The payload then opens link page 30001 for the task id.
                    // E.g. 45-character content keeps characters 0 to 29, and 20 characters stay
                    // whole. This branch skips SendPaymentManager, login and the analytics event.
                    if (data.plattype == 4) {
                        //打开微信
                        JSONObject jObject = new JSONObject();
                        try {
                            String name = data.content;
                            if (data.content.length() >= 30) {
                                name = name.substring(0, 30);
                            }
                            jObject.put("title", name); //文字名称
                            jObject.put("link", data.task_url);
                            jObject.put("desc", name);
                            if (data.pic != null && data.pic.size() > 0) {
                                jObject.put("imgUrl", data.pic.get(0).thumbnail);
                            }

                        } catch (JSONException e) {
                            // On a JSONException the fields already put are kept, and the link
                            // page still opens with them.
                            e.printStackTrace();
                        }

                        MainActivity.openLinkPage(activityContext, "30001", data.id, jObject.toString());
                    } else {
                        // Other platforms store the task in SendPaymentManager before either
                        // activity starts, so it is in place whether the user goes straight to
                        // account selection or logs in first.
                        SendPaymentManager.getInstance().setTaskId(data.id);
                        SendPaymentManager.getInstance().setSendData(data);

                        Intent intent = new Intent(activityContext, SelectAccountActivity.class);

                        // The label is read when tapped, after the sold-out rule below may have
                        // set it to 转发. Only then is TYPE_NAME added.
                        if ("转发".equals(rushButton.getText().toString())) {
                            intent.putExtra("TYPE_NAME", "转发");
                        }

                        // Without a token, the account-selection intent is parked in
                        // LoginIntentManager and login starts with FLAG_ACTIVITY_NEW_TASK.
                        if (UserInfoManager.getInstance().hasWeiqtoken()) {
                            activityContext.startActivity(intent);
                        } else {
                            LoginIntentManager.getInstance().setPendingIntent(intent);
                            Intent loginIntent = new Intent(activityContext, LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityContext.startActivity(loginIntent);
                        }

                        //抢分消息点击
                        CountEvent event = new CountEvent("mutualextension_rushscore_click");
                        JAnalyticsInterface.onEvent(activityContext, event);
                    }

                }
            });

            // At 100 percent or more the button becomes 转发, and the reward line shows the sold-out
            // text, replacing any bonus or double-points text. Both branches show the points
            // button and hide soldOutButton.
            if (data.per >= 100) {
                rushButton.setVisibility(View.VISIBLE);
                soldOutButton.setVisibility(View.GONE);

                rushButton.setText("转发");
                rewardText.setVisibility(View.VISIBLE);
                rewardText.setText("积分已抢光");
            } else {
                rushButton.setVisibility(View.VISIBLE);
                soldOutButton.setVisibility(View.GONE);
            }

            // A new grid adapter is built on each bind from this task's pictures.
            NineGridAdapter nineGridAdapter = new NineGridAdapter(activityContext, R.layout.layout_image_loader_auto_size, data.pic);
            //初始化

            if (data.plattype == 4) {
                picsLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);

                wxPicLayout.setVisibility(View.VISIBLE);

                if (data.pic != null) {
                    if (data.pic.size() > 0) {
                        ImageLoadCenter.getInstance().loadImageWithError(data.pic.get(0).thumbnail
                                , wxPicView, 0, 0);
                    }
                }

            } else {
                if (data.is_video == 0) {
                    picsLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                } else {
                    picsLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);

                    if (videoPlayer != null) {
                        // The player is reloaded only when its current URL differs from this
                        // task's. Rebinding the same task therefore does not restart its video.
                        if (videoPlayer.getCurrentUrl().equals(data.video_url)) {
                            LogUtils.logWarning("HutuiTestAdapter", "video url no change");
                        } else {
                            videoPlayer.setVideo(data.video_url, data.video_pic, 1, "");
                        }
                    }

                }

                // All other platforms hide the preview image.
                wxPicLayout.setVisibility(View.GONE);
            }

            picGrid.setAdapter(nineGridAdapter);
            picGrid.setVisibility(View.VISIBLE);
            picGrid.setFocusable(false);

            //点击动作
            picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    showBigImages(data.pic, position);
                }

            });

            // Any is_top other than 0 shows the featured icon.
            if (data.is_top == 0) {
                topIcon.setVisibility(View.GONE);
            } else {
                topIcon.setVisibility(View.VISIBLE);
            }

            // Taps on the card itself go to itemClickListener with this task, if one is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, data);
                    }
                }
            });
        }
    }


    /**
     * Receives the tapped card view and the task bound to it.
     */
    public interface OnSendItemClickListener {

        void onItemClick(View view, OtherSendData data);
    }


    /**
     * Removes any existing joinsPanel in the same transaction so only one shows. activityContext must be
     * an Activity.
     */
    private void showJoinsPanel(int type) {
        android.app.FragmentTransaction ft = ((Activity) activityContext).getFragmentManager().beginTransaction();
        android.app.Fragment prev = ((Activity) activityContext).getFragmentManager().findFragmentByTag("joinsPanel");

        if (prev != null) {
            ft.remove(prev);
        }

        // The back-stack entry lets Back undo this transaction and close the dialog.
        ft.addToBackStack(null);
        OtherSendJoinsPanel dialogFragment = OtherSendJoinsPanel.newInstance(type);
        dialogFragment.show(ft, "joinsPanel");
    }

    /**
     * Adds a new full-screen BigImagesPanel over the Activity's content, showing datas from
     * position. A tap on the panel removes it. Each call adds its own panel.
     */
    public void showBigImages(List<ImageData> datas, int position) {

        final BigImagesPanel imagesPanel = new BigImagesPanel(activityContext);
        ((Activity) activityContext).addContentView(imagesPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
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

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only logs after the base handling. Listeners and the video player keep their state until
        // the next bindData replaces them.
        super.onViewRecycled(holder);

        LogUtils.logWarning("HutuiTestAdapter", "on recycled");
    }
}
