/*
 * Builds one list row per OtherSendData post: avatar and nick, text, up to seven joiner heads, a
 * reward area, a picture grid or a video, a category tag and a like toggle. getView inflates a
 * fresh row on each call and wires click handlers that read the captured item. The bottom strip
 * fills the OtherSendJoinManager singleton and opens a joins dialog. The main button fills the
 * SendPaymentManager singleton and starts SelectAccountActivity. The like button flips the item's
 * like fields in place and queues a TaskLikeRequest. showJoinsPanel and showImages cast the
 * context to Activity, so the adapter must be built with an Activity context.
 */
package com.evlato.liuda.control.app1.points.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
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

public class OtherSendAdapter4 extends ArrayAdapter<OtherSendData> {
    private Context context;
    private int layoutRes;
    /**
     * The same list handed to the ArrayAdapter constructor, so getView reads exactly the rows the
     * superclass counts.
     */
    private List<OtherSendData> items;


    public OtherSendAdapter4(Context context, int resource, List<OtherSendData> objects) {
        super(context, resource, objects);
        this.context = context;
        this.items = objects;
        layoutRes = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each view starts
        // from its layout defaults; the head and tag visibility below rely on that.
        View v = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, parent, false);
        final OtherSendData item = items.get(position);


        //图像
        ImageView ivAvatar = v.findViewById(R.id.ivAvatar);
        ImageLoadCenter.getInstance().loadImageWithError(item.avatar, ivAvatar, 0, 0);
        ImageView sbjfIcon = v.findViewById(R.id.icon_sbjf);
        // Shown only when at least ten joined in total but the current join count is zero or less:
        // totalJoin 12 with joinNum 0 shows it, while joinNum 3 hides it.
        if(item.totalJoin >= 10 && item.joinNum <= 0) {
            sbjfIcon.setVisibility(View.VISIBLE);
        } else {
            sbjfIcon.setVisibility(View.GONE);
        }
        //昵称
        TextView tvNick = v.findViewById(R.id.tvNick);
        tvNick.setText(item.nick);
        //文案
        TextView tvContent = v.findViewById(R.id.tvContent);
        tvContent.setText(item.content);
        //头像显示个数
        TextView tvHeadNum = v.findViewById(R.id.tvHeadNum);
        // Prefixes the join count with a plus sign, so joinNum 4 shows "+4"; the concatenation
        // also keeps setText from treating the int as a resource id.
        tvHeadNum.setText("+" + item.joinNum);
        //奖励
        TextView tvJlb = v.findViewById(R.id.tvJlb);
        tvJlb.setText(item.points);
        //描述
        TextView tvDesc = v.findViewById(R.id.tvDesc);
        tvDesc.setText(item.time);

        List<ImageView> headList = new ArrayList<>();
        // Looks up the seven head slots by the tags "ivHead0" to "ivHead6" and hides all of them;
        // the joins loop below shows only as many as there are join avatars.
        for (int i = 0; i < 7; i++) {
            final ImageView ivHead = v.findViewWithTag("ivHead" + i);
            headList.add(ivHead);
            // setElevation exists from API 21; the value 10 - i stacks earlier heads above later
            // ones, from head 0 at 10 down to head 6 at 4.
            if (Build.VERSION.SDK_INT >= 21) {
                ivHead.setElevation(10 - i);
            }
            ivHead.setVisibility(View.GONE);
        }

        View layoutBottom = v.findViewById(R.id.layoutBottom);
        layoutBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Nothing opens while joinNum is 0. The join manager singleton receives this
                // item's task id, counts and percentage before the dialog is created with the
                // item's paytype.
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


        // At most seven avatars are shown: ten joins fill heads 0 to 6, three joins fill heads 0
        // to 2 and leave the rest hidden, and a null list shows none.
        if (item.joins != null) {
            for (int i = 0; i < item.joins.size(); i++) {
                if (i >= 7) {
                    break;
                }
                headList.get(i).setVisibility(View.VISIBLE);
                ImageLoadCenter.getInstance().loadImageWithError(item.joins.get(i), headList.get(i), 0, 0);
            }
        }


        final TextView btnQiang = v.findViewById(R.id.btnQiang);
        btnQiang.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both the task id and the whole item go onto the payment manager singleton before
                // the activity starts; the Intent itself carries no extras.
                SendPaymentManager.getInstance().setTaskId(item.id);
                SendPaymentManager.getInstance().setSendData(item);
                Intent intent = new Intent(context, SelectAccountActivity.class);
                context.startActivity(intent);
            }
        });
        View btnQiangGuang = v.findViewById(R.id.btnQiangGuang);

        LinearLayout layoutJiangli = v.findViewById(R.id.layoutJiangli);
        // At ten or more joins the reward layout hides and the button reads "转发"; below ten it
        // reads "抢积分" and the reward layout shows. The click handler above is the same in both
        // cases.
        if (item.joinNum >= 10) {
            layoutJiangli.setVisibility(View.GONE);
            btnQiang.setText("转发");
            btnQiangGuang.setVisibility(View.GONE);
        } else {
            layoutJiangli.setVisibility(View.VISIBLE);
            btnQiang.setText("抢积分");
            btnQiangGuang.setVisibility(View.GONE);
        }

        //图片显示
        NineGridAdapter nineGridAdapter = new NineGridAdapter(context, R.layout.layout_image_loader_auto_size, item.pic);
        LinearLayout linear = v.findViewById(R.id.pics);
        LinearLayout linear_video = v.findViewById(R.id.video);
        // An is_video of 0 selects pictures; any other value hides them and loads video_url into
        // the player, with video_pic as the cover.
        if (item.is_video == 0) {
            linear.setVisibility(View.VISIBLE);
            linear_video.setVisibility(View.GONE);
        } else {
            linear.setVisibility(View.GONE);
            linear_video.setVisibility(View.VISIBLE);

            WqVideoPlayerShow videoPlayer = linear_video.findViewById(R.id.videoplayerShow);
            videoPlayer.setVideo(item.video_url, item.video_pic, 1, "");
        }
        ExpandableGridView gridView = v.findViewById(R.id.gridView);
        gridView.setAdapter(nineGridAdapter);
        gridView.setVisibility(View.VISIBLE);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Log.d("YcOtherSendAdapter", "grid click");
                // Here position is the tapped grid cell, not the list row; it picks which entry of
                // item.pic the full-screen viewer opens first.
                showImages(item.pic, position);
            }
        });

        final TextView tvTag = v.findViewById(R.id.tvTag);

        // A blank class_name, or the literal text "null", leaves tvTag as the layout inflated it;
        // otherwise the tag is shown with that text.
        if (StringTools.isBlank(item.class_name) || item.class_name.equals("null")) {

        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(item.class_name);
        }


        final TextView likeCount = v.findViewById(R.id.tvZan);
        final ImageView likeIcon = v.findViewById(R.id.ivZan);

        // An is_like of 0 or below draws the unliked icon and text color; any positive value draws
        // the liked frame and color.
        setLikeCount(likeCount, item.like_count);
        if (item.is_like <= 0) {
            likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00000);
            likeCount.setTextColor(0xFF3C3C3C);
        } else {
            likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00014);
            likeCount.setTextColor(0xFFFF3E59);
        }
        v.findViewById(R.id.btnZan).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Toggles the like on the shared item itself, so the new is_like and like_count
                // survive when the row is rebuilt. Liking raises the count, plays the one-shot
                // animation set as the background and clears the foreground image so the animation
                // can be seen. Unliking lowers the count and restores the static icon with no
                // background.
                if (item.is_like <= 0) {
                    item.is_like = 1;
                    setLikeCount(likeCount, ++item.like_count);
                    likeCount.setTextColor(0xFFFF3E59);

                    likeIcon.setBackgroundResource(R.drawable.icon_effect_dian_zan_animate);
                    AnimationDrawable anim = (AnimationDrawable) likeIcon.getBackground();
                    anim.setOneShot(true);
                    anim.start();
                    likeIcon.setImageResource(0);
                    likeIcon.getBackground().setVisible(true, false);
                } else {
                    item.is_like = 0;
                    setLikeCount(likeCount, --item.like_count);
                    likeCount.setTextColor(0xFF3C3C3C);
                    likeIcon.setImageResource(R.drawable.icon_effect_dianzan_00000);
                    likeIcon.setBackgroundResource(0);
                }
                // The same request goes out for both like and unlike, carrying only the item id.
                sendRequest(item.id);
                Log.d("YcOtherSendAdapter", "item.is_like: " + item.is_like);
            }
        });


        return v;
    }

    private void setLikeCount(TextView likeCount, int num) {
        // Counts of zero or below show the placeholder "赞" instead of a number: 5 shows "5", and 0
        // shows "赞". Appending "" makes setText take a string rather than a resource id.
        if (num > 0) {
            likeCount.setText(num + "");
        } else {
            likeCount.setText("赞");
        }
    }

    private void showJoinsPanel(int num) {
        // Any earlier dialog tagged "joinsPanel" is removed in the same transaction, so only one
        // stays open. Adding the transaction to the back stack lets back pop it, and show()
        // commits it.
        FragmentManager fm = ((Activity) context).getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("joinsPanel");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        OtherSendJoinsPanel dialogFragment = OtherSendJoinsPanel.newInstance(num);
        dialogFragment.show(ft, "joinsPanel");
    }

    public void showImages(List<ImageData> images, int pos) {
        // Adds a full-screen BigImagesPanel over the activity content, starting at pos; tapping
        // the panel removes it again. Every call adds a new panel.
        final BigImagesPanel panel = new BigImagesPanel(context);
        ((Activity) context).addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setImages(images, pos);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                panel.removeFromParent();
            }
        });


    }

    private void sendRequest(String id) {
        // Only queues the request on the HttpManager singleton; no response is handled here.
        RequestPackage requestPackage = TaskLikeRequest.build(id);
        HttpManager.getInstance().addRequest(requestPackage);
    }

}
