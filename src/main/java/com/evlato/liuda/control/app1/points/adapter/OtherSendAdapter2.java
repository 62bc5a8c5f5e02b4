/*
 * Builds one list row per OtherSendData entry: author, text, join progress, up to seven joiner
 * avatars, a picture grid or a video, an optional tag and a like toggle. Taps hand item data to
 * shared singletons before acting. The bottom strip fills OtherSendJoinManager and then opens a
 * joins dialog, and btnQiang fills SendPaymentManager and then starts SelectAccountActivity.
 * Picture taps cover the Activity with a BigImagesPanel, and like taps change the item in place
 * and queue a TaskLikeRequest through HttpManager. The context must be an Activity, because both
 * dialog helpers cast it.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.points.OtherSendJoinManager;
import com.evlato.liuda.control.app1.points.SendPaymentManager;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.TaskLikeRequest;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;
import com.evlato.liuda.ui.customUI.panel.OtherSendJoinsPanel;
import com.evlato.liuda.ui.screen.points.subpages.SelectAccountActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;
import java.util.List;

public class OtherSendAdapter2 extends ArrayAdapter<OtherSendData> {

    private Context context;
    private int layoutRes;
    /**
     * This is the same list handed to ArrayAdapter. getView reads it by position, and the progress
     * and like code write back into its items, so those changes appear the next time the row is
     * drawn.
     */
    private List<OtherSendData> items;

    public OtherSendAdapter2(Context context, int resource, List<OtherSendData> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so each view starts from its layout defaults and
        // nothing set for an earlier item carries over.
        View rowView = inflater.inflate(layoutRes, parent, false);

        OtherSendData item = items.get(position);

        ImageView tvImage = (ImageView) rowView.findViewById(R.id.ivAvatar);
        ImageLoadCenter.getInstance().loadImageWithError(item.avatar, tvImage, 0, 0);

        ImageView ivSbjf = (ImageView) rowView.findViewById(R.id.icon_sbjf);
        // This check runs before totalJoin is clamped below, so a total of 0 never passes it. A
        // total of 12 with 0 joins shows the icon; 12 with 1 join hides it.
        if (item.totalJoin >= 10 && item.joinNum <= 0) {
            ivSbjf.setVisibility(View.VISIBLE);
        } else {
            ivSbjf.setVisibility(View.GONE);
        }


        TextView tvNick = (TextView) rowView.findViewById(R.id.tvNick);
        tvNick.setText(item.nick);

        TextView tvContent = (TextView) rowView.findViewById(R.id.tvContent);
        tvContent.setText(item.content);

        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.join_percent);
        // Guards the division below and stores the 1 back in the shared item, so a row with no
        // total shows 0 percent (0 * 100 / 1) and does not throw.
        if (item.totalJoin == 0) {
            item.totalJoin = 1;
        }
        // Integer division truncates: 3 of 12 gives 25, and 1 of 3 gives 33.
        progressBar.setProgress(item.joinNum * 100 / item.totalJoin);

        TextView tvPercent = (TextView) rowView.findViewById(R.id.tvPercent);
        tvPercent.setText(item.percent);

        TextView tvHeadNum = (TextView) rowView.findViewById(R.id.tvHeadNum);
        tvHeadNum.setText("+" + item.joinNum);

        TextView tvJlb = (TextView) rowView.findViewById(R.id.tvJlb);
        tvJlb.setText(item.points);

        TextView desc = (TextView) rowView.findViewById(R.id.tvDesc);
        desc.setText(item.time);


        List<ImageView> heads = new ArrayList<>();
        // Finds the seven slots tagged ivHead0 to ivHead6 and hides them all first. On API 21 and
        // later slot i gets elevation 10 - i (10 down to 4), so earlier slots draw above later
        // ones where they overlap.
        for (int i = 0; i < 7; i++) {
            ImageView ivHead = (ImageView) rowView.findViewWithTag("ivHead" + i);
            heads.add(ivHead);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivHead.setElevation(10 - i);
            }
            ivHead.setVisibility(View.GONE);
        }

        // Does nothing while joinNum is 0. Otherwise the task id, counts and percentage go into
        // the OtherSendJoinManager singleton before showJoinsPanel creates the dialog.
        rowView.findViewById(R.id.layoutBottom).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (item.joinNum != 0) {
                            OtherSendJoinManager.getInstance().setTaskId(item.id);
                            OtherSendJoinManager.getInstance().setTaskId(item.id);
                            OtherSendJoinManager.getInstance().setUserCount(item.joinNum);
                            OtherSendJoinManager.getInstance().setTotalJoin(item.totalJoin);
                            OtherSendJoinManager.getInstance().setPercentage(item.percent);
                            showJoinsPanel(item.paytype);
                        }
                    }
                });

        if (item.joins != null) {
            // Shows one slot per join, capped at seven: with three join URLs, slots 0 to 2 appear
            // and slots 3 to 6 stay hidden.
            for (int i = 0; i < item.joins.size() && i < 7; i++) {
                heads.get(i).setVisibility(View.VISIBLE);
                ImageLoadCenter.getInstance().loadImageWithError(item.joins.get(i),
                        heads.get(i), 0, 0);
            }
        }

        View btnQiang = (View) rowView.findViewById(R.id.btnQiang);
        // Stores the task id and the whole item in SendPaymentManager before starting
        // SelectAccountActivity from this context.
        btnQiang.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        SendPaymentManager.getInstance().setTaskId(item.id);
                        SendPaymentManager.getInstance().setSendData(item);
                        Intent i2 = new Intent(context, SelectAccountActivity.class);
                        context.startActivity(i2);
                    }
                }
        );

        View btnQiangGuang = (View) rowView.findViewById(R.id.btnQiangGuang);
        // Exactly one of the two buttons is visible, and only a per value of 100 swaps them.
        if (item.per == 100)  // 抢光啦
        {
            btnQiang.setVisibility(View.GONE);
            btnQiangGuang.setVisibility(View.VISIBLE);
        } else
        {
            btnQiang.setVisibility(View.VISIBLE);
            btnQiangGuang.setVisibility(View.GONE);
        }

        NineGridAdapter adapter = new NineGridAdapter(context, R.layout.layout_image_loader_auto_size,
                item.pic);

        LinearLayout linearLayout1 = (LinearLayout) rowView.findViewById(R.id.pics);

        LinearLayout linearLayout2 = (LinearLayout) rowView.findViewById(R.id.video);
        // is_video 0 shows the pictures container; any other value hides it and loads video_url,
        // with video_pic, into the player.
        if (item.is_video == 0) {
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
        } else {
            linearLayout1.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.VISIBLE);
            WqVideoPlayerShow wqVideoPlayerShow = (WqVideoPlayerShow) linearLayout2.findViewById(R.id.videoplayerShow);
            wqVideoPlayerShow.setVideo(item.video_url, item.video_pic, 1, "");
        }

        ExpandableGridView gridView = (ExpandableGridView) rowView.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setVisibility(View.VISIBLE);
        gridView.setFocusable(false);  // 取消焦点
        // The tapped cell's position becomes the starting index of the full-screen image panel.
        gridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long arg3) {
                        VdsAgent.onItemClick(this, parent, view, position, arg3);
                        Log.d("OtherSendAdapter", "grid click");
                        showBigImages(item.pic, position);
                    }
                }
        );

        TextView tvTag = (TextView) rowView.findViewById(R.id.tvTag);
        // Shown only when class_name is neither blank nor the literal text null; otherwise tvTag
        // keeps its layout visibility.
        if (!StringTools.isBlank(item.class_name) && !item.class_name.equals("null")) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(item.class_name);
        }

        final TextView likeCount = (TextView) rowView.findViewById(R.id.tvZan);
        setLikeCountText(likeCount, item.like_count);
        final ImageView likeIcon = (ImageView) rowView.findViewById(R.id.ivZan);

        // is_like of 0 or below draws the idle icon with color 0xff3c3c3c; anything above draws
        // the filled icon with 0xffff3e59.
        if (item.is_like <= 0) {
            likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00000);
            likeCount.setTextColor(0xff3c3c3c);
        } else {
            likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00014);
            likeCount.setTextColor(0xffff3e59);
        }


        View btnZan = rowView.findViewById(R.id.btnZan);
        btnZan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Toggles locally first. Liking sets is_like to 1 and adds one to like_count;
                // unliking sets it to 0 and subtracts one. After that, the same request with only
                // the item id is queued for both directions.
                if (item.is_like <= 0) {
                    item.is_like = 1;

                    item.like_count += 1;
                    setLikeCountText(likeCount, item.like_count);

                    likeCount.setTextColor(0xffff3e59);

                    // The animation is set as the background, so the foreground image is cleared
                    // for it to show. setOneShot makes it play once and stop on its last frame.
                    likeIcon.setBackgroundResource(R.drawable.icon_effect_dian_zan_animate);
                    AnimationDrawable drawable = (AnimationDrawable) likeIcon.getBackground();
                    drawable.setOneShot(true);
                    drawable.start();
                    likeIcon.setImageResource(0);
                    likeIcon.getBackground().setVisible(true, false);

                } else {
                    item.is_like = 0;

                    item.like_count -= 1;
                    setLikeCountText(likeCount, item.like_count);

                    likeCount.setTextColor(0xff3c3c3c);

                    likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00000);
                    // Clearing the background drops any animation left from a like, so only the
                    // static idle icon remains.
                    likeIcon.setBackgroundResource(0);
                }
                // 提交网络请求
                submitRequest(item.id);

                Log.d("OtherSendAdapter", "item.is_like: " + item.is_like);
            }
        });
        return rowView;
    }

    /**
     * A positive count shows the number (3 shows 3); zero or below shows the fixed label instead.
     */
    private void setLikeCountText(TextView tv, int count) {
        if (count > 0)
            tv.setText(count + "");
        else
            tv.setText("赞");
    }

    // 显示参与用户面板
    private void showJoinsPanel(int paytype) {
        // Any fragment already tagged joinsPanel is removed in the same transaction that shows the
        // new one, so only one such dialog exists. addToBackStack lets Back undo the transaction.
        FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
        Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("joinsPanel");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment commentsPanel = OtherSendJoinsPanel.newInstance(paytype);
        commentsPanel.show(ft, "joinsPanel");
    }

    /**
     * Covers the Activity content with a full-screen panel that opens at the given index. A click
     * on the panel removes it.
     */
    public void showBigImages(List<ImageData> images, int position) {
        final BigImagesPanel panel = new BigImagesPanel(context);
        ((Activity) context).addContentView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        panel.setImages(images, position);

        panel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        panel.removeFromParent();
                    }
                }
        );
    }

    // 提交点赞
    private void submitRequest(String messageId) {
        // Builds the request from the id and queues it on the HttpManager singleton; no reply is
        // handled here.
        RequestPackage requestPackage = TaskLikeRequest.build(messageId);

        HttpManager.getInstance().addRequest(requestPackage);
    }
}
