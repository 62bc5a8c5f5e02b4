/*
 * Binds WeiboData posts to rows showing avatar, colored nickname, text, time, a picture grid or a
 * video player, and repost, comment and attitude counts. Each bind builds a new NineGridAdapter
 * for the post's pictures. Tapping a picture calls showImages, which lays a full-screen
 * BigImagesPanel over the Activity and removes it when tapped. Row taps hand the post itself, not
 * its position, to the listener from setListener.
 */
package com.evlato.liuda.control.app1.tasksquare.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.model.tasksquare.WeiboData;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.customUI.layouts.adapter.NineGridAdapter;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;

import java.util.ArrayList;
import java.util.List;

public class WeiboAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<WeiboData> weibos;
    private int layoutResId;
    private OnWeiboClickListener listener;

    public WeiboAdapter(Context context, int resourceId, List<WeiboData> weibos) {
        this.context = context;
        this.weibos = weibos;
        this.layoutResId = resourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes of the root element are not resolved against
        // the RecyclerView. The RecyclerView then supplies its own default layout params for the
        // row.
        View v = LayoutInflater.from(context).inflate(layoutResId, null, false);
        WeiboViewHolder holder = new WeiboViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WeiboViewHolder weiboHolder = (WeiboViewHolder) holder;
        final WeiboData weibo = weibos.get(position);

        LogUtils.logWarning("WeiboAdapter", "view init !!!");
        ImageLoadCenter.getInstance().loadImageWithError(weibo.avatar, weiboHolder.avatarView, 0, 0);
        // The wrapColor output is parsed as HTML so the nick shows in the given color.
        weiboHolder.nickView.setText(Html.fromHtml(StringTools.wrapColor(weibo.nick, "#F26D28")));
        weiboHolder.contentView.setText(weibo.content);
        weiboHolder.descView.setText(weibo.time);

        // A new grid adapter is made on every bind, even for video posts whose picture area is
        // hidden.
        final NineGridAdapter gridAdapter = new NineGridAdapter(context, R.layout.
                layout_image_loader_auto_size, weibo.pic);

        // is_video 0 means pictures; any other value takes the video branch.
        if (weibo.is_video == 0) {
            weiboHolder.picsLayout.setVisibility(View.VISIBLE);
            weiboHolder.videoLayout.setVisibility(View.GONE);
        } else {
            weiboHolder.picsLayout.setVisibility(View.GONE);
            weiboHolder.videoLayout.setVisibility(View.VISIBLE);
            if (weiboHolder.videoPlayer != null) {
                // Skipping setVideo when the URL is unchanged keeps a rebound holder from loading
                // the same video again. getCurrentUrl() must not return null here, or equals
                // throws.
                if (weiboHolder.videoPlayer.getCurrentUrl().equals(weibo.video_url))
                    LogUtils.logWarning("WeiboAdapter", "video url no change");
                else
                    weiboHolder.videoPlayer.setVideo(weibo.video_url, weibo.video_pic, 1, "");
            }
        }

        weiboHolder.gridView.setAdapter(gridAdapter);
        weiboHolder.gridView.setVisibility(View.VISIBLE);
        // Not focusable, so the grid does not take focus inside the clickable row.
        weiboHolder.gridView.setFocusable(false);
        weiboHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // i is the tapped cell, used as the panel's starting image; weibo is the post
                // captured at bind.
                showImages(weibo.pic, i);
            }
        });

        weiboHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Passes the post object captured at bind, not an index into weibos.
                if (listener != null)
                    listener.onItemClick2(v, weibo);
            }
        });

        weiboHolder.repostsView.setText(weibo.init_reposts);
        weiboHolder.commentsView.setText(weibo.init_comments);
        weiboHolder.goodView.setText(weibo.init_attitudes);
    }

    @Override
    public int getItemCount() {
        return weibos != null ? weibos.size() : 0;
    }

    private class WeiboViewHolder extends RecyclerView.ViewHolder {
        TextView tagView;
        ImageView avatarView;
        TextView nickView;
        TextView contentView;
        TextView descView;
        LinearLayout picsLayout;
        ExpandableGridView gridView;

        LinearLayout videoLayout;
        WqVideoPlayerShow videoPlayer;

        TextView commentsView;
        TextView repostsView;
        TextView goodView;

        /**
         * Seven head image views, looked up by the tags ivHead0 to ivHead6 rather than by id.
         * Entries are null where no view carries the tag.
         */
        List<ImageView> headViews;


        public WeiboViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public void bindViews(View view) {
            avatarView = (ImageView) view.findViewById(R.id.ivAvatar);
            tagView = (TextView) view.findViewById(R.id.tvJl);
            nickView = (TextView) view.findViewById(R.id.tvNick);
            contentView = (TextView) view.findViewById(R.id.tvContent);
            descView = (TextView) view.findViewById(R.id.tvDesc);

            picsLayout = (LinearLayout) view.findViewById(R.id.pics);
            gridView = (ExpandableGridView) view.findViewById(R.id.gridView);

            headViews = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                ImageView v = (ImageView) view.findViewWithTag("ivHead" + i);
                headViews.add(v);
            }

            videoLayout = (LinearLayout) view.findViewById(R.id.video);
            videoPlayer = (WqVideoPlayerShow) view.findViewById(R.id.videoplayerShow);

            commentsView = (TextView) view.findViewById(R.id.tvComments);
            repostsView = (TextView) view.findViewById(R.id.tvForward);
            goodView = (TextView) view.findViewById(R.id.tvGood);
        }
    }

    /**
     * context must be an Activity, since the panel is added with addContentView at full size over
     * the current content. Each call adds a new panel.
     */
    public void showImages(List<ImageData> images, int index) {
        final BigImagesPanel bigImagesPanel = new BigImagesPanel(context);
        ((Activity) context).addContentView(bigImagesPanel, new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bigImagesPanel.setImages(images, index);

        bigImagesPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap anywhere on the panel takes it back out of the view tree.
                bigImagesPanel.removeFromParent();
            }
        });
    }

    public void setListener(OnWeiboClickListener listener) {
        this.listener = listener;
    }

    /**
     * Named onItemClick2 and passes the post instead of a position, unlike the listeners of the
     * other adapters here.
     */
    public interface OnWeiboClickListener {
        void onItemClick2(View view, WeiboData weibo);
    }
}
