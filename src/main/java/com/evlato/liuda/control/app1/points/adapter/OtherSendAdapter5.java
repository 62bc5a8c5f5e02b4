/*
 * Renders each OtherSendData row of a list: avatar, badges, text ending in a clickable link, join
 * progress with up to four joiner avatars, either an image grid or a video player, and a like
 * toggle. getView inflates a new row on every call and wires click handlers that capture that
 * row's item. The join area fills the OtherSendJoinManager singleton and opens a panel fragment,
 * and grid taps open a full-screen image viewer. Like taps update the item and the UI at once and
 * then queue a TaskLikeRequest. The context must be an Activity for the panel and viewer to open.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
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

public class OtherSendAdapter5 extends ArrayAdapter<OtherSendData> {
    private Context context;
    private int layoutRes;
    /**
     * The same list handed to the superclass; getView reads rows from it directly.
     */
    private List<OtherSendData> items;

    public OtherSendAdapter5(Context context, int layoutRes, List<OtherSendData> items) {
        super(context, layoutRes, items);
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is not reused, so every call builds and binds a fresh row.
        View layoutView = mInflater.inflate(layoutRes, parent, false);
        final OtherSendData item = items.get(position);

        ImageView ivAvatar = (ImageView) layoutView.findViewById(R.id.ivAvatar);
        ImageLoadCenter.getInstance().loadImageWithError(item.avatar, ivAvatar, 0, 0);

        LinearLayout iconYc = (LinearLayout) layoutView.findViewById(R.id.icon_yc);
        iconYc.setVisibility(View.GONE);

        ImageView iconSbjf = (ImageView) layoutView.findViewById(R.id.icon_sbjf);

        // The icon_sbjf badge shows only when totalJoin is at least 10, no one has joined and
        // paytype is PAY_TYPE_HUTUI; this check runs before a zero totalJoin is raised to 1 below.
        if (item.totalJoin >= 10 && item.joinNum <= 0) {
            if (item.paytype == OtherSendData.PAY_TYPE_HUTUI) {
                iconSbjf.setVisibility(View.VISIBLE);
            } else {
                iconSbjf.setVisibility(View.GONE);
            }
        } else {
            iconSbjf.setVisibility(View.GONE);
        }

        // icon_yc, hidden above, is shown again only for PAY_TYPE_YC rows whose original_status is
        // 1.
        if (item.paytype == OtherSendData.PAY_TYPE_YC && item.original_status == 1) {
            iconYc.setVisibility(View.VISIBLE);
        }

        TextView tvNick = (TextView) layoutView.findViewById(R.id.tvNick);
        tvNick.setText(item.nick);

        TextView tvContent = (TextView) layoutView.findViewById(R.id.tvContent);
        // Four characters are appended so the spans below can target the end of the text.
        tvContent.setText(item.content + "图原微博");
        String strContent = tvContent.getText().toString();

        // With content "abc" the text has length 7: createImageSpan places R.drawable.lwb over
        // index 3 to 4, the link span covers 3 to 7 and the color span 4 to 7, so the whole suffix
        // opens task_url.
        SpannableString spanString = StringTools.createImageSpan(strContent, R.drawable.lwb, strContent.length() - 4, strContent.length() - 3);
        spanString.setSpan(new ClickableUrlSpan(item.task_url), strContent.length() - 4, strContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.rgb(0x36, 0x9d, 0xf4)), strContent.length() - 3, strContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(spanString);

        // Without LinkMovementMethod the ClickableUrlSpan would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        ProgressBar progressBar = (ProgressBar) layoutView.findViewById(R.id.join_percent);
        // A zero total is replaced by 1 on the item itself to avoid division by zero; integer math
        // then gives the percentage, e.g. 3 of 12 joined gives 25.
        if (item.totalJoin == 0) {
            item.totalJoin = 1;
        }
        progressBar.setProgress(item.joinNum * 100 / item.totalJoin);

        TextView tvPercent = (TextView) layoutView.findViewById(R.id.tvPercent);
        tvPercent.setText(item.percent);

        TextView tvHeadNum = (TextView) layoutView.findViewById(R.id.tvHeadNum);
        tvHeadNum.setText(item.joinNum + "");

        TextView tvDesc = (TextView) layoutView.findViewById(R.id.tvDesc);
        tvDesc.setText(item.time);

        List<ImageView> ivHeads = new ArrayList<>();
        // The four head images are found by tag ivHead0 to ivHead3 and hidden; the joins loop
        // below shows at most four of them again.
        for (int i = 0; i < 4; i++) {
            ImageView iv = (ImageView) layoutView.findViewWithTag("ivHead" + i);
            ivHeads.add(iv);
            iv.setVisibility(View.GONE);
        }

        layoutView.findViewById(R.id.layoutBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens when no one has joined.
                if (item.joinNum == 0) {
                    return;
                }

                // Task id, counts and percent are stored in the OtherSendJoinManager singleton
                // before the panel is shown.
                OtherSendJoinManager.getInstance().setTaskId(item.id);

                OtherSendJoinManager.getInstance().setTaskId(item.id);
                OtherSendJoinManager.getInstance().setUserCount(item.joinNum);
                OtherSendJoinManager.getInstance().setTotalJoin(item.totalJoin);
                OtherSendJoinManager.getInstance().setPercentage(item.percent);

                showJoinsPanel();
            }
        });
        if (item.joins != null) {
            for (int i = 0; i < item.joins.size() && i < 4; i++) {
                ivHeads.get(i).setVisibility(View.VISIBLE);
                ImageLoadCenter.getInstance().loadImageWithError(item.joins.get(i), ivHeads.get(i), 0, 0);
            }
        }

        NineGridAdapter mAdapter = new NineGridAdapter(context, R.layout.layout_image_loader_auto_size, item.pic);
        LinearLayout pics = (LinearLayout) layoutView.findViewById(R.id.pics);
        LinearLayout videoLayout = (LinearLayout) layoutView.findViewById(R.id.video);
        // is_video 0 shows the picture block and hides the video; any other value does the reverse
        // and loads video_url with video_pic into the player.
        if (item.is_video == 0) {
            pics.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
        } else {
            pics.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            WqVideoPlayerShow playerShow = ((WqVideoPlayerShow) videoLayout.findViewById(R.id.videoplayerShow));
            playerShow.setVideo(item.video_url, item.video_pic, 1, "");
        }

        ExpandableGridView gridView = (ExpandableGridView) layoutView.findViewById(R.id.gridView);
        gridView.setAdapter(mAdapter);
        gridView.setVisibility(View.VISIBLE);
        gridView.setFocusable(false);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("OtherSendAdapter", "grid click");

                // position here is the tapped grid cell, so the viewer opens at that image of
                // item.pic.
                showBigImages(item.pic, position);
            }
        });

        TextView tvTag = (TextView) layoutView.findViewById(R.id.tvTag);
        final TextView likeCount = (TextView) layoutView.findViewById(R.id.tvZan);
        showLikeCount(likeCount, item.like_count);
        final ImageView likeIcon = (ImageView) layoutView.findViewById(R.id.ivZan);
        // An is_like of 0 or below means not liked: grey count with the icon_effect_dianzan_00000
        // image; otherwise pink with icon_effect_dianzan_00014.
        if (item.is_like <= 0) {
            likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00000);
            likeCount.setTextColor(0xff3c3c3c);
        } else {
            likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00014);
            likeCount.setTextColor(0xffff3e59);
        }
        layoutView.findViewById(R.id.btnZan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle flips is_like and like_count on the item and updates the view at once
                // without waiting for the server; the same request is sent whether liking or
                // unliking.
                if (item.is_like <= 0) {
                    item.is_like = 1;
                    showLikeCount(likeCount, item.like_count + 1);
                    item.like_count += 1;
                    likeCount.setTextColor(0xffff3e59);
                    // The animation is set as background and run once, and the foreground image is
                    // cleared so the animation shows; unliking removes the background again.
                    likeIcon.setBackgroundResource(R.drawable.icon_effect_dian_zan_animate);
                    AnimationDrawable animationDrawable = (AnimationDrawable) likeIcon.getBackground();
                    animationDrawable.setOneShot(true);
                    animationDrawable.start();
                    likeIcon.setImageResource(0);
                    Drawable drawable = likeIcon.getBackground();
                    drawable.setVisible(true, false);
                } else {
                    item.is_like = 0;
                    showLikeCount(likeCount, item.like_count - 1);
                    item.like_count -= 1;
                    likeCount.setTextColor(0xff3c3c3c);
                    likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00000);
                    likeIcon.setBackgroundResource(0);
                }

                sendRequest(item.id);

                Log.d("OtherSendAdapter", "item.is_like: " + item.is_like);
            }
        });

        return layoutView;
    }

    /**
     * Counts of zero or below show empty text, so a row with no likes shows no number.
     */
    private void showLikeCount(TextView likeCount, int i) {
        if (i > 0) {
            likeCount.setText(i + "");
        } else {
            likeCount.setText("");
        }
    }

    private void showJoinsPanel() {
        // Casting context requires it to be an Activity, or this throws ClassCastException.
        FragmentManager fm = ((Activity) context).getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An earlier panel with the same tag is removed in the same transaction before the new one
        // is shown, and the transaction is added to the back stack.
        Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("joinsPanel");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        OtherSendJoinsPanel fragment = OtherSendJoinsPanel.newInstance();
        fragment.show(ft, "joinsPanel");
    }

    public void showBigImages(List<ImageData> images, int position) {
        // The viewer is added over the Activity's content at full size and removes itself when
        // tapped.
        final BigImagesPanel panel = new BigImagesPanel(context);

        ((Activity) context).addContentView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setImages(images, position);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.removeFromParent();
            }
        });
    }

    /**
     * The request carries only the task id, not whether the item was liked or unliked.
     */
    private void sendRequest(String taskId) {
        RequestPackage requestPackage = TaskLikeRequest.build(taskId);
        HttpManager.getInstance().addRequest(requestPackage);
    }

    /**
     * Link span for the appended suffix; it draws without underline and opens task_url in
     * SimpleWebActivity with an empty title, doing nothing when the url is blank.
     */
    class ClickableUrlSpan extends ClickableSpan {
        private String url;
        public ClickableUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            if (!StringTools.isBlank(url)) {
                Intent intent = new Intent(context, SimpleWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "");
                context.startActivity(intent);
            }
        }
    }
}
