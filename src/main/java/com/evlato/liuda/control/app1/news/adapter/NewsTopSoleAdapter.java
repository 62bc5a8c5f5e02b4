/*
 * Adapts a list of news items to a RecyclerView and chooses one of five caller-supplied layouts
 * for each item from its style value. getItemViewType returns the style, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills title, nick, read count, tag, cover and
 * click handling. Video styles 4 and 5 also go through bindVideo, which shows the duration and
 * wires a play button. That button plays style 5 items with video_type "1" inline and opens
 * VideoNewsDetailActivity for all others. Style 3 rows only reveal their sub-container.
 */
package com.evlato.liuda.control.app1.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.news.NewsData;
import com.evlato.liuda.ui.screen.news.NewsDetailActivity;
import com.evlato.liuda.ui.screen.news.VideoNewsDetailActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class NewsTopSoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as passed in, so item count, styles and data come from the caller's list as it is when
     * each row is bound.
     */
    private List<NewsData> newsList;
    private Context context;

    /**
     * One layout resource id for each style from 1 to 5; style 0 and unknown styles reuse
     * layoutStyle1.
     */
    private int layoutStyle1;
    private int layoutStyle2;
    private int layoutStyle3;
    private int layoutStyle4;
    private int layoutStyle5;

    public NewsTopSoleAdapter(Context context, List<NewsData> newsList, int layoutStyle1, int layoutStyle2, int layoutStyle3, int layoutStyle4, int layoutStyle5) {
        this.context = context;
        this.newsList = newsList;

        this.layoutStyle1 = layoutStyle1;
        this.layoutStyle2 = layoutStyle2;
        this.layoutStyle3 = layoutStyle3;
        this.layoutStyle4 = layoutStyle4;
        this.layoutStyle5 = layoutStyle5;
    }

    /**
     * viewType equals the item's style, so each holder is created for one style and only rebound
     * with items of that style. A warning is logged for each holder created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LogUtils.logWarning("NewsTopSoleAdapter", "view init !!!");

        RecyclerView.ViewHolder holder = null;

        View view = null;

        switch (viewType) {
            case 1:
                view = LayoutInflater.from(this.context).inflate(layoutStyle1, parent, false);
                holder = new NewsViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(this.context).inflate(layoutStyle2, parent, false);
                holder = new NewsViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(this.context).inflate(layoutStyle3, parent, false);
                holder = new NewsViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(this.context).inflate(layoutStyle4, parent, false);
                holder = new NewsViewHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(this.context).inflate(layoutStyle5, parent, false);
                holder = new NewsViewHolder(view);
                break;
            // Any viewType outside 1 to 5, for example 0, inflates layoutStyle1.
            default:
                view = LayoutInflater.from(this.context).inflate(layoutStyle1, parent, false);
                holder = new NewsViewHolder(view);
                break;
        }


        return holder;
    }

    private void bindTitle(TextView titleView, String title) {
        titleView.setText(title);
    }

    private void bindNick(TextView nickView, String nick) {
        nickView.setText(nick);
    }

    private void bindReadNum(TextView readNumView, String readNum) {
        readNumView.setText(readNum);
    }

    /**
     * Blank tags are made INVISIBLE so the label keeps its space, and non-blank tags make the view
     * visible again after a blank one was shown in a reused holder.
     */
    private void bindTag(TextView tagView, String tag) {
        if (StringTools.isBlank(tag)) {
            tagView.setVisibility(View.INVISIBLE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag);
        }

    }

    /**
     * Shows R.drawable.img_default until the image arrives, and forwards width and height as size
     * hints.
     */
    private void loadImage(String url, ImageView view, int width, int height) {
        ImageLoadCenter.getInstance().loadImage(url, view, R.drawable.img_default, width, height);
    }

    private void resetImage(ImageView view) {
        //不做处理
    }

    private void openVideoDetail(NewsData news) {
        Intent mIntent = new Intent(context, VideoNewsDetailActivity.class);
        mIntent.putExtra("title", "WEIQ");
        mIntent.putExtra("url", news.url);
        mIntent.putExtra("id", news.id);
        mIntent.putExtra("share_title", news.title);
        mIntent.putExtra("share_pic", news.pic);

        context.startActivity(mIntent);
    }


    /**
     * Same extras as openVideoDetail, but it starts NewsDetailActivity.
     */
    private void openNewsDetail(NewsData news) {
        Intent mIntent = new Intent(context, NewsDetailActivity.class);
        mIntent.putExtra("title", "WEIQ");
        mIntent.putExtra("url", news.url);
        mIntent.putExtra("id", news.id);
        mIntent.putExtra("share_title", news.title);
        mIntent.putExtra("share_pic", news.pic);

        context.startActivity(mIntent);
    }

    /**
     * Switches on the item's own style. Every style except 3 and the default sets a fresh click
     * listener that captures this item, so a reused holder never opens its previous item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final NewsData news = newsList.get(position);

        NewsViewHolder viewHolder = (NewsViewHolder) holder;

        switch (news.style) {
            // Style 0 shares style 1's binding, just as it shares the first layout.
            case 0:
            case 1:
                bindTitle(viewHolder.titleView, news.title);
                bindNick(viewHolder.nickView, news.nick);
                bindReadNum(viewHolder.readNumView, news.readNum);
                bindTag(viewHolder.tagView, news.tag);
                // 225 by 145 is the small size hint, and style 2 below asks for 460 by 287.
                loadImage(news.pic, viewHolder.picView, 225, 145);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openNewsDetail(news);
                    }
                });

                // Here bindVideo only hides the video widgets, because styles 0 to 2 are not video
                // styles.
                bindVideo(news, viewHolder);

                break;
            case 2:
                bindTitle(viewHolder.titleView, news.title);
                bindNick(viewHolder.nickView, news.nick);
                bindReadNum(viewHolder.readNumView, news.readNum);
                bindTag(viewHolder.tagView, news.tag);
                loadImage(news.pic, viewHolder.picView, 460, 287);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openNewsDetail(news);
                    }
                });

                bindVideo(news, viewHolder);
                break;
            case 3:
                // Only reveals the container that the layout already has; no view is added to it
                // here.
                viewHolder.subContainer.setVisibility(View.VISIBLE);
                break;
            case 4:  //视频样式1
                bindTitle(viewHolder.titleView, news.title);
                bindNick(viewHolder.nickView, news.nick);
                bindReadNum(viewHolder.readNumView, news.readNum);
                bindTag(viewHolder.tagView, news.tag);
                resetImage(viewHolder.picView);
                // The cover is loaded with loadImageWithError, not through loadImage with its
                // placeholder.
                ImageLoadCenter.getInstance().loadImageWithError(news.pic, viewHolder.picView, 0, 0);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Tapping a video row outside the play button always opens the video
                        // detail screen, whatever the video_type is.
                        openVideoDetail(news);
                    }
                });

                bindVideo(news, viewHolder);
                break;
            case 5:  //视频样式2
                bindTitle(viewHolder.titleView, news.title);
                bindNick(viewHolder.nickView, news.nick);
                bindReadNum(viewHolder.readNumView, news.readNum);
                bindTag(viewHolder.tagView, news.tag);
                resetImage(viewHolder.picView);
                ImageLoadCenter.getInstance().loadImageWithError(news.pic, viewHolder.picView, 0, 0);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openVideoDetail(news);
                    }
                });

                bindVideo(news, viewHolder);
                break;
            // Unknown styles are left as inflated, with no text, image or listener bound.
            default:
                break;
        }
    }

    /**
     * Hides the video block and duration first so that a non-video item shows neither, then turns
     * them back on for styles 4 and 5.
     */
    private void bindVideo(final NewsData news, final NewsViewHolder holder) {

        // These views are null when the inflated layout lacks their ids, and the null checks let
        // article layouts without video widgets pass through.
        if (holder.videoLayout != null) {
            holder.videoLayout.setVisibility(View.GONE);
        }
        if (holder.videoTimeView != null) {
            holder.videoTimeView.setVisibility(View.GONE);
        }
        if (news.style == 4 || news.style == 5) {

            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.videoTimeView.setVisibility(View.VISIBLE);
            // The player waits INVISIBLE behind the cover until playback starts.
            holder.videoPlayer.setVisibility(View.INVISIBLE);
            holder.picView.setVisibility(View.VISIBLE);

            if (holder.playButton != null) {
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Inline playback needs video_type "1" and style 5 together; for example,
                        // style 5 with any other type, or style 4 with type "1", goes to the
                        // detail screen.
                        if (news.video_type.equals("1") && news.style == 5) {
                            holder.videoPlayer.setVisibility(View.VISIBLE);

                            holder.videoPlayer.setVideo(news.video_url, news.pic, 1, "");
                            LogUtils.logWarning("NewsTopSoleAdapter",
                                    " width:" + holder.picView.getWidth() + " height:" + holder.picView.getHeight());

                            // The cover's measured size is passed to the player so it fills the
                            // cover's area when shown.
                            holder.videoPlayer.setWidthRatio(holder.picView.getWidth());
                            holder.videoPlayer.setHeightRatio(holder.picView.getHeight());

                            holder.videoPlayer.startVideo();
                            // The duration label is hidden once inline playback starts.
                            holder.videoTimeView.setVisibility(View.INVISIBLE);

                        } else {
                            openVideoDetail(news);
                        }
                    }
                });
            }

            // The duration text comes from news.video_time and is shown until playback starts.
            holder.videoTimeView.setVisibility(View.VISIBLE);
            holder.videoTimeView.setText(news.video_time);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks for a position in it.
        if (newsList != null) {
            return newsList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return newsList.get(position).style;
    }

    /**
     * Holds the widgets of every style's layout, looked up once when the holder is created. An id
     * missing from a given layout leaves its field null.
     */
    private class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView nickView;
        TextView readNumView;
        TextView tagView;
        RoundedImageView picView;

        LinearLayout subContainer;

        View videoLayout;
        WqVideoPlayerShow videoPlayer;
        TextView videoTimeView;
        View playButton;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            nickView = (TextView) itemView.findViewById(R.id.tvNick);
            readNumView = (TextView) itemView.findViewById(R.id.tvReadnum);
            tagView = (TextView) itemView.findViewById(R.id.tvTag);
            picView = (RoundedImageView) itemView.findViewById(R.id.ivPic);
            subContainer = (LinearLayout) itemView.findViewById(R.id.subContainer);

            videoLayout = itemView.findViewById(R.id.videoLayout);
            videoPlayer = (WqVideoPlayerShow) itemView.findViewById(R.id.videoplayerShow);
            videoTimeView = (TextView) itemView.findViewById(R.id.tvVideoTime);
            playButton = itemView.findViewById(R.id.btnPlay);
        }
    }
}
