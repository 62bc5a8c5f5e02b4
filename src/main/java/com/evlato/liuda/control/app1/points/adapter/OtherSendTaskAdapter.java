/*
 * Builds one task row per OtherSendData entry: author, text ending in a tappable link to task_url,
 * join progress, up to four joiner avatars, pictures or a video, and a like toggle. The link opens
 * SimpleWebActivity. The bottom strip fills the OtherSendJoinManager singleton, opens the joins
 * dialog and sends an analytics event. Picture taps cover the Activity with BigImagesPanel, and
 * like taps change the item in place and queue a TaskLikeRequest through HttpManager. The context
 * must be an Activity for the dialog helpers.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.evlato.liuda.control.app1.points.OtherSendJoinManager;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.TaskLikeRequest;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;
import com.evlato.liuda.ui.customUI.panel.OtherSendJoinsPanel;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;
import java.util.List;

public class OtherSendTaskAdapter extends ArrayAdapter<OtherSendData> {
    /**
     * An inner class, so clicks can start activities from the adapter's context. When clicked with
     * a non-blank url, it opens SimpleWebActivity with the url and a fixed title extra; a blank
     * url makes the click do nothing.
     */
    class TaskUrlSpan extends ClickableSpan {
        private String url;

        public TaskUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link color and underline first, so the underline can only be
            // switched off after it.
            super.updateDrawState(ds);
            // 去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            if (!StringTools.isBlank(url)) {
                Intent intent = new Intent(context, SimpleWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "微博HTML5版");
                context.startActivity(intent);
            }
        }

    }


    private Context context;
    private int layoutRes;
    private List<OtherSendData> items;

    public OtherSendTaskAdapter(Context context, int resource, List<OtherSendData> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
        layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row on every call, so all views start from layout defaults.
        View rowView = inflater.inflate(layoutRes, parent, false);

        // Final so the listeners below can read it; their changes to it stay in the backing list.
        final OtherSendData item = items.get(position);

        ImageView tvImage = (ImageView) rowView.findViewById(R.id.ivAvatar);
        ImageLoadCenter.getInstance().loadImageWithError(item.avatar, tvImage, 0, 0);

        ImageView ivSbjf = (ImageView) rowView.findViewById(R.id.icon_sbjf);
        // This variant hides the icon in every row.
        ivSbjf.setVisibility(View.GONE);

        TextView tvNick = (TextView) rowView.findViewById(R.id.tvNick);
        tvNick.setText(item.nick);

        TextView tvContent = (TextView) rowView.findViewById(R.id.tvContent);
        // A four-character suffix is appended so that the spans below can be placed relative to
        // the end of the text.
        tvContent.setText(item.content + "图原微博");

        String s = tvContent.getText().toString();
        // For content abc, s has length 7. The image span covers 3 to 4 (the first suffix
        // character), TaskUrlSpan covers 3 to 7, and the color covers 4 to 7. The whole suffix is
        // tappable and its last three characters are colored.
        SpannableString spannableString = StringTools.createImageSpan(s,R.drawable.lwb,s.length() - 4,s.length() -3);
        spannableString.setSpan(new TaskUrlSpan(item.task_url),
                s.length() - 4, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFF369DF4),
                s.length() - 3, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to TaskUrlSpan.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.join_percent);
        // Stores 1 back in the item so the division cannot fail; a total of 0 with 0 joins shows 0
        // percent, and 2 of 8 shows 25.
        if (item.totalJoin == 0) {
            item.totalJoin = 1;
        }
        progressBar.setProgress(item.joinNum * 100 / item.totalJoin);

        TextView tvPercent = (TextView) rowView.findViewById(R.id.tvPercent);
        tvPercent.setText(item.percent);

        TextView tvHeadNum = (TextView) rowView.findViewById(R.id.tvHeadNum);
        // A bare count, without the plus sign used elsewhere.
        tvHeadNum.setText(item.joinNum + "");

        TextView desc = (TextView) rowView.findViewById(R.id.tvDesc);
        desc.setText(item.time);


        List<ImageView> heads = new ArrayList<>();
        // Four slots tagged ivHead0 to ivHead3, all hidden before the join list decides which to
        // show.
        for (int i = 0; i < 4; i++) {
            ImageView ivHead = (ImageView) rowView.findViewWithTag("ivHead" + i);
            heads.add(ivHead);
            ivHead.setVisibility(View.GONE);
        }

        rowView.findViewById(R.id.layoutBottom).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Only with at least one join are the task id, counts and percentage
                        // stored, the dialog opened and the analytics event sent, in that order.
                        if (item.joinNum != 0) {
                            OtherSendJoinManager.getInstance().setTaskId(item.id);
                            OtherSendJoinManager.getInstance().setTaskId(item.id);
                            OtherSendJoinManager.getInstance().setUserCount(item.joinNum);
                            OtherSendJoinManager.getInstance().setTotalJoin(item.totalJoin);
                            OtherSendJoinManager.getInstance().setPercentage(item.percent);
                            showJoinsPanel();

                            CountEvent event = new CountEvent("taskcontentdetail_downusers_click");
                            JAnalyticsInterface.onEvent(context, event);
                        }
                    }
                });

        if (item.joins != null) {
            // Capped at four: with six join URLs, slots 0 to 3 are filled and the rest are
            // ignored.
            for (int i = 0; i < item.joins.size() && i < 4; i++) {
                heads.get(i).setVisibility(View.VISIBLE);
                ImageLoadCenter.getInstance().loadImageWithError(item.joins.get(i),
                        heads.get(i), 0, 0);
            }
        }


        // The grid adapter is built from pic even for video rows.
        NineGridAdapter adapter = new NineGridAdapter(context, R.layout.layout_image_loader_auto_size,
                item.pic);

        LinearLayout linearLayout1 = (LinearLayout) rowView.findViewById(R.id.pics);

        LinearLayout linearLayout2 = (LinearLayout) rowView.findViewById(R.id.video);
        // is_video 0 keeps the pictures container; any other value shows the player loaded with
        // video_url and video_pic.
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
        // The tapped position is the index at which the full-screen panel starts.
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

        final TextView likeCount = (TextView) rowView.findViewById(R.id.tvZan);
        setLikeCountText(likeCount, item.like_count);
        final ImageView likeIcon = (ImageView) rowView.findViewById(R.id.ivZan);

        // is_like of 0 or below means not liked and draws the idle icon; above 0 draws the filled
        // icon in the highlight color.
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
                // Changes the item and the row before the network call. Like sets is_like to 1
                // with count + 1, and unlike sets 0 with count - 1, so a count of 1 drops to 0 and
                // the label text shows.
                if (item.is_like <= 0) {
                    item.is_like = 1;

                    item.like_count += 1;
                    setLikeCountText(likeCount, item.like_count);

                    likeCount.setTextColor(0xffff3e59);

                    // The one-shot animation runs as the background, so the foreground image is
                    // cleared to let it show. setVisible(true, false) makes it visible without
                    // restarting it.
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

                    // Removing the background discards any animation from an earlier like.
                    likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00000);
                    likeIcon.setBackgroundResource(0);
                }
                // 提交网络请求
                submitRequest(item.id);

                // By now a request with only the item id has been queued, for like and unlike
                // alike.
                Log.d("OtherSendAdapter", "item.is_like: " + item.is_like);
            }
        });
        return rowView;
    }

    /**
     * Numbers above 0 are shown as they are; 0 or a negative count shows the fixed label.
     */
    private void setLikeCountText(TextView tv, int count) {
        if (count > 0)
            tv.setText(count + "");
        else
            tv.setText("赞");
    }

    // 显示参与用户面板
    private void showJoinsPanel() {
        // Removes any fragment tagged joinsPanel in the same transaction that shows the new
        // dialog, and adds the transaction to the back stack so Back can undo it.
        FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
        Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("joinsPanel");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment commentsPanel = OtherSendJoinsPanel.newInstance();
        commentsPanel.show(ft, "joinsPanel");
    }

    /**
     * Adds a full-screen panel on top of the Activity content at the given starting index. A click
     * on the panel removes it again.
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
        // Queues the like request on the HttpManager singleton; its outcome is not handled here.
        RequestPackage requestPackage = TaskLikeRequest.build(messageId);

        HttpManager.getInstance().addRequest(requestPackage);
    }
}
