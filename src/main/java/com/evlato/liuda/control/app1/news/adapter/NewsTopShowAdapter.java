/*
 * Feeds a RecyclerView of news items and picks one of up to five caller-supplied layouts for each
 * item from its style value. getItemViewType returns the style, onCreateViewHolder inflates the
 * matching layout into a NewsViewHolder, and onBindViewHolder fills in text, image and click
 * handling for that style. Article styles open NewsDetailActivity on tap, and video styles open
 * VideoNewsDetailActivity. A style 5 item with video_type "1" can instead play inline in the row's
 * player once its play button is pressed. Style 3 rows put a new HomeNewUserView into the row's
 * sub-container instead of showing item text.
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
import com.evlato.liuda.ui.customUI.home.HomeNewUserView;
import com.evlato.liuda.ui.screen.news.NewsDetailActivity;
import com.evlato.liuda.ui.screen.news.VideoNewsDetailActivity;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.videoPlayers.WqVideoPlayerShow;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class NewsTopShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference as passed in, so positions and styles are read from the caller's list at
     * bind time; a null list yields zero items.
     */
    private List<NewsData> newsList;
    private Context context;

    /**
     * Layout resource ids indexed by style: layoutStyle1 serves styles 1 and 0 and any unknown
     * style, and layoutStyleN serves style N for N from 2 to 5.
     */
    private int layoutStyle1;
    private int layoutStyle2;
    private int layoutStyle3;
    private int layoutStyle4;
    private int layoutStyle5;


    /**
     * Leaves layoutStyle4 and layoutStyle5 at their default of 0.
     */
    public NewsTopShowAdapter(Context context, List<NewsData> newsList, int layoutStyle1, int layoutStyle2, int layoutStyle3) {
        this.context = context;
        this.newsList = newsList;
        this.layoutStyle1 = layoutStyle1;
        this.layoutStyle2 = layoutStyle2;
        this.layoutStyle3 = layoutStyle3;
    }

    /**
     * Takes one layout id per style from 1 to 5.
     */
    public NewsTopShowAdapter(Context context, List<NewsData> newsList,
                              int layoutStyle1, int layoutStyle2, int layoutStyle3,
                              int layoutStyle4, int layoutStyle5) {
        this.context = context;
        this.newsList = newsList;

        this.layoutStyle1 = layoutStyle1;
        this.layoutStyle2 = layoutStyle2;
        this.layoutStyle3 = layoutStyle3;
        this.layoutStyle4 = layoutStyle4;
        this.layoutStyle5 = layoutStyle5;
    }

    /**
     * Because getItemViewType returns the item's style, viewType here is a style number, and
     * RecyclerView only rebinds a holder with items of that same viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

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
            // Style 0 and any style outside 1 to 5 get the first layout; for example, viewType 0
            // inflates layoutStyle1.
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
     * A blank tag hides the view with INVISIBLE rather than GONE, so the row keeps its spacing. A
     * recycled holder is made visible again when the next item has a tag.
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
     * Every image shows R.drawable.img_default as the placeholder, and width and height are passed
     * on as size hints to ImageLoadCenter.
     */
    private void loadImage(String url, ImageView view, int width, int height) {
        ImageLoadCenter.getInstance().loadImage(url, view, R.drawable.img_default, width, height);
    }

    private void resetImage(ImageView view) {
        //不做处理
    }

    /**
     * Passes the item's url, id, title and pic as extras and a fixed "title" string;
     * NewsDetailActivity below receives the same extra keys.
     */
    private void openVideoDetail(NewsData news) {
        Intent mIntent = new Intent(context, VideoNewsDetailActivity.class);
        mIntent.putExtra("title", "WEIQ");
        mIntent.putExtra("url", news.url);
        mIntent.putExtra("id", news.id);
        mIntent.putExtra("share_title", news.title);
        mIntent.putExtra("share_pic", news.pic);

        context.startActivity(mIntent);
    }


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
     * Binds by news.style rather than by holder type. Each branch sets a new click listener that
     * captures this item, which replaces any listener left from the holder's previous item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final NewsData news = newsList.get(position);

        NewsViewHolder viewHolder = (NewsViewHolder) holder;

        switch (news.style) {
            // Style 0 falls through to style 1 and is bound as a small-image article, matching the
            // default layout chosen for it in onCreateViewHolder.
            case 0:
            case 1:
                bindTitle(viewHolder.titleView, news.title);
                bindNick(viewHolder.nickView, news.nick);
                bindReadNum(viewHolder.readNumView, news.readNum);
                bindTag(viewHolder.tagView, news.tag);
                // Small thumbnail size hint of 225 by 145, against 460 by 287 for style 2.
                loadImage(news.pic, viewHolder.picView, 225, 145);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The click goes to VdsAgent before navigation in every click handler in
                        // this adapter.
                        VdsAgent.onClick(this, v);
                        openNewsDetail(news);
                    }
                });

                // For article styles bindVideo only hides any video widgets the layout contains.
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
                HomeNewUserView view = new HomeNewUserView(this.context);
                // Clearing first keeps a recycled style 3 holder from stacking another
                // HomeNewUserView on each bind.
                viewHolder.subContainer.removeAllViews();
                viewHolder.subContainer.addView(view);
                viewHolder.subContainer.setVisibility(View.VISIBLE);
                break;
            case 4:  //视频样式1
                bindTitle(viewHolder.titleView, news.title);
                bindNick(viewHolder.nickView, news.nick);
                bindReadNum(viewHolder.readNumView, news.readNum);
                bindTag(viewHolder.tagView, news.tag);
                resetImage(viewHolder.picView);
                // Video styles load the cover through loadImageWithError instead of the
                // placeholder-and-size path used by styles 0 to 2.
                ImageLoadCenter.getInstance().loadImageWithError(news.pic, viewHolder.picView, 0, 0);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openVideoDetail(news);
                    }
                });

                // For styles 4 and 5 bindVideo shows the video widgets and wires the play button.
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
            // Other styles get no text, image or click binding, so the inflated layout is shown as
            // it is.
            default:
                break;
        }
    }

    /**
     * Resets the video widgets to hidden first, then shows them again only for styles 4 and 5.
     * This way a holder never keeps video state from its previous item.
     */
    private void bindVideo(final NewsData news, final NewsViewHolder holder) {

        // findViewById returns null when the inflated layout lacks the id, so the hide steps are
        // skipped for layouts without video widgets.
        if (holder.videoLayout != null) {
            holder.videoLayout.setVisibility(View.GONE);
        }
        if (holder.videoTimeView != null) {
            holder.videoTimeView.setVisibility(View.GONE);
        }
        if (news.style == 4 || news.style == 5) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.videoTimeView.setVisibility(View.VISIBLE);
            // The player starts out INVISIBLE with the cover image showing, and it only appears
            // once inline play begins.
            holder.videoPlayer.setVisibility(View.INVISIBLE);
            holder.picView.setVisibility(View.VISIBLE);

            if (holder.playButton != null) {
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Inline play needs both conditions. A style 4 item, or a style 5 item
                        // whose video_type is not "1", opens VideoNewsDetailActivity instead.
                        if (news.video_type.equals("1") && news.style == 5) {
                            holder.videoPlayer.setVisibility(View.VISIBLE);

                            holder.videoPlayer.setVideo(news.video_url, news.pic, 1, "");
                            LogUtils.logWarning("NewsTopShowAdapter2",
                                    " width:" + holder.picView.getWidth() + " height:" + holder.picView.getHeight());

                            // The player is sized from the cover image's measured width and
                            // height, so it takes the cover's place in the row.
                            holder.videoPlayer.setWidthRatio(holder.picView.getWidth());
                            holder.videoPlayer.setHeightRatio(holder.picView.getHeight());

                            holder.videoPlayer.startVideo();
                            // The duration label is hidden while the video plays inline.
                            holder.videoTimeView.setVisibility(View.INVISIBLE);

                        } else {
                            openVideoDetail(news);
                        }
                    }
                });
            }

            // Set after the listener is wired, so every video row shows news.video_time until the
            // user starts playback.
            holder.videoTimeView.setVisibility(View.VISIBLE);
            holder.videoTimeView.setText(news.video_time);
        }

    }

    @Override
    public int getItemCount() {
        if (newsList != null) {
            return newsList.size();
        }
        return 0;
    }

    /**
     * Only called for positions below getItemCount, so the list is non-null here.
     */
    @Override
    public int getItemViewType(int position) {
        return newsList.get(position).style;
    }

    /**
     * Looks up every widget id used by any style once per holder. Ids missing from the inflated
     * layout stay null, and only the video widgets are null-checked before use.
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
