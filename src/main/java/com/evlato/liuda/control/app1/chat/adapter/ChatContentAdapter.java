/*
 * Shows chat contents in a RecyclerView, reading the caller's list by reference, so its changes
 * appear once the caller notifies the adapter. Every row inflates the same layout, and
 * onBindViewHolder shows one of three areas by content.type: 5 is system text, 8 is an own message
 * on the right with a read mark, and any other type goes on the left with a head icon chosen by
 * type. Message bodies are HTML parsed with Jsoup to pull out image sources, file links and order
 * ids. Tapping an image collects every image message and opens a full-screen panel at that image.
 */
package com.evlato.liuda.control.app1.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.control.app1.message.ErrorMessage;
import com.evlato.liuda.model.chats.ChatContent;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.customUI.panel.BigImagesPanel;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 聊天记录适配器
 */

public class ChatContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; the caller's list is the one read on every bind and count.
     */
    private List<ChatContent> chatContents;
    private int layoutId;
    /**
     * Cast to Activity in showBigImages, so image taps need an Activity context.
     */
    private Context context;
    private ClickListener listener;

    public ChatContentAdapter(Context context, int layoutId, List<ChatContent> chatContents) {
        this.context = context;
        this.chatContents = chatContents;
        this.layoutId = layoutId;
    }

    /**
     * Every row inflates layoutId without attaching it; the layout must hold all the ids
     * ChatViewHolder looks up.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);

        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChatContent content = chatContents.get(position);
        ChatViewHolder viewHolder = (ChatViewHolder) holder;

        // Bound for every row type, before the type branch, and it reads the previous row's time
        // too.
        bindTime(position, viewHolder.timeView);

        /*************************** 系统信息 ***************************/
        if (content.type == 5) {
            // Holders are reused, so each branch sets the visibility of all three areas; skipping
            // one would leave a recycled row showing an area from a previous message.
            viewHolder.leftLayout.setVisibility(View.GONE);
            viewHolder.rightLayout.setVisibility(View.GONE);
            viewHolder.systemView.setVisibility(View.VISIBLE);

            viewHolder.systemView.setMovementMethod(LinkMovementMethod.getInstance());
            StringTools.setHtmlText(viewHolder.systemView, content.contents);

         /***************************  自己发送的消息 ***************************/
        } else if (content.type == 8) {
            viewHolder.leftLayout.setVisibility(View.GONE);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            viewHolder.systemView.setVisibility(View.GONE);

            ImageLoadCenter.getInstance().loadImageWithError(content.avatar, viewHolder.rightHeadView, 0, 0);
            LogUtils.logInfo("ChatContentAdapter", content.contents);

            // message_type 2 carries an HTML img; any other value is shown as HTML text.
            if (content.message_type == 2) {
                viewHolder.rightImageView.setVisibility(View.VISIBLE);
                viewHolder.rightTextView.setVisibility(View.GONE);

                bindHtmlImage(content.contents, viewHolder.rightImageView);
            } else {
                viewHolder.rightTextView.setVisibility(View.VISIBLE);
                viewHolder.rightImageView.setVisibility(View.GONE);

                viewHolder.rightTextView.setMovementMethod(LinkMovementMethod.getInstance());
                StringTools.setHtmlText(viewHolder.rightTextView, content.contents);
            }

            // is_readed 2 shows the unread mark; every other value, including 0, shows the read
            // mark.
            if (content.is_readed == 2) {
                viewHolder.unreadView.setVisibility(View.VISIBLE);
                viewHolder.readedView.setVisibility(View.GONE);
            } else {
                viewHolder.readedView.setVisibility(View.VISIBLE);
                viewHolder.unreadView.setVisibility(View.GONE);
            }

            /*********************  对方发送的消息  *********************/
        } else {
            viewHolder.leftLayout.setVisibility(View.VISIBLE);
            viewHolder.rightLayout.setVisibility(View.GONE);
            viewHolder.systemView.setVisibility(View.GONE);

            // message_type 4 is an order link: the whole text view opens the order page with the
            // id from the first a element's order_id attribute.
            if (content.message_type == 4) {
                viewHolder.leftTextView.setVisibility(View.VISIBLE);
                viewHolder.leftImageView.setVisibility(View.GONE);
                viewHolder.fileLayout.setVisibility(View.GONE);

                viewHolder.leftTextView.setText(Html.fromHtml(content.contents));

                viewHolder.leftTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String orderId = parseOrderId(content.contents);

     // The order id is appended to the query string as is, without URL encoding.
     MainActivity.openLinkPage(context,"102",ORIGINAL_REQUIREMENT_URL + "?id="+orderId);
                    }
                });
            } else if (content.message_type == 3) {
                viewHolder.leftImageView.setVisibility(View.GONE);
                viewHolder.leftTextView.setVisibility(View.GONE);
                viewHolder.fileLayout.setVisibility(View.VISIBLE);
                bindFile(content.contents, viewHolder.fileLayout);
            } else if (content.message_type == 2) {
                viewHolder.leftImageView.setVisibility(View.VISIBLE);
                viewHolder.leftTextView.setVisibility(View.GONE);
                viewHolder.fileLayout.setVisibility(View.GONE);

                bindHtmlImage(content.contents, viewHolder.leftImageView);
            } else {
                viewHolder.leftTextView.setVisibility(View.VISIBLE);
                viewHolder.leftImageView.setVisibility(View.GONE);
                viewHolder.fileLayout.setVisibility(View.GONE);

                // Clears a click listener left by an order-link row that this reused holder may
                // have shown.
                viewHolder.leftTextView.setOnClickListener(null);
                viewHolder.leftTextView.setMovementMethod(LinkMovementMethod.getInstance());
                StringTools.setHtmlText(viewHolder.leftTextView, content.contents);
            }

            // Only types 1, 2, 7 and 9 set an image; other types leave the head view untouched.
            bindSystemIcon(content.type, viewHolder.leftHeadView);
        }

        // A tap on the row background posts an ErrorMessage carrying bg click to EventBridge.
        viewHolder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBridge.post(new ErrorMessage("bg click"));
            }
        });
    }

    private void bindTime(int position, TextView timeView){
        // create_time is in seconds; the 1000L literal makes the product long, so large timestamps
        // do not overflow int.
        long currentTime = chatContents.get(position).create_time * 1000L;

        if(position > 0) {
            long previousTime = chatContents.get(position-1).create_time * 1000L;

            // Hidden only when within five minutes of the previous row: at 1000 s then 1200 s the
            // gap is 200000 ms, under 300000, so it is hidden; at 1400 s the gap is 400000, so it
            // is shown. A run of messages each close to the one before shows a single label, on
            // the run's first row.
            if(currentTime - previousTime < 5 * 60 * 1000) {
                timeView.setVisibility(View.GONE);
                return;
            }
        }

        timeView.setVisibility(View.VISIBLE);

        // Today's messages show hour and minute, older ones only the date.
        if(TimeTools.isToday(currentTime)) {
            timeView.setText(TimeTools.formatHourMinute(currentTime));
        } else {
            timeView.setText(TimeTools.formatDateOnly(currentTime));
        }
    }

    private void bindSystemIcon(int type, ImageView headView){
        switch (type){
            case 1:
                headView.setImageResource(R.drawable.defalthead_icon_ggzh100);
                break;

            case 2:
            case 7:
                headView.setImageResource(R.drawable.defalthead_icon_mj100);
                break;

            case 9:
                headView.setImageResource(R.drawable.defalthead_icon_dlsh100);
                break;

            default:
                ;
        }
    }

    private String parseOrderId(String html){
        // Expects an a element in the HTML; the id comes from the first one's order_id attribute.
        org.jsoup.nodes.Document doc =  Jsoup.parse(html);
        Elements elements = doc.select("a");

        return elements.first().attr("order_id");
    }


    private void bindFile(String html, View view) {
        org.jsoup.nodes.Document doc = Jsoup.parse(html);
        Elements elems = doc.select("a");

        // Reads href, title and size from the first a element, which the HTML is expected to hold;
        // title fills the file name and size fills the size label.
        final String url = elems.first().attr("href");
        String title = elems.first().attr("title");
        String ext = elems.first().attr("size");
        TextView keyView = (TextView) view.findViewById(R.id.tvFileName);
        TextView valueView = (TextView) view.findViewById(R.id.tvFileSize);

        keyView.setText(title);
        valueView.setText(ext);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(url);
                // Only http and https links open, through ACTION_VIEW; other schemes, or a link
                // with no scheme, do nothing on tap.
                if (!isWebUri(uri)) {
                    return;
                }
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }
        });
    }

    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        // The scheme match ignores case; a relative link has a null scheme and fails.
        return scheme != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    //正常显示的会传来 swidth和sheight

    /**
     * 显示由html传来的图片消息
     */
    private void bindHtmlImage(final String html, final ImageView imageView) {
        LogUtils.logInfo("ChatContentAdapter", "show html img:" + html);
        // Any failure here, such as HTML without an img, is caught and leaves the view without a
        // new image or click listener.
        try {
            final Document doc = Jsoup.parse(html);
            final Elements elems = doc.select("img");
            final String src = elems.first().attr("src");
            int swidth = 0;
            int sheight = 0;

            try {
                // Size attributes are optional: a missing or non-numeric value throws here and
                // leaves 0. For example, swidth 300 with an empty sheight keeps swidth 300 and
                // sheight 0, so the image takes the plain load.
                swidth = Integer.parseInt(elems.first().attr("swidth"));
                sheight = Integer.parseInt(elems.first().attr("sheight"));
            } catch (Exception ex) {
            }

            LogUtils.logInfo("ChatContentAdapter", doc.toString());
            LogUtils.logInfo("ChatContentAdapter", src);

            // Unless both sizes are positive, the image loads plainly with no size hints.
            if (swidth <= 0 || sheight <= 0) {
                ImageLoadCenter.getInstance().loadPlainImage(src, imageView);
            } else {
                ImageLoadCenter.getInstance().loadImageWithCallback(src, imageView,
                        0,
                        swidth,
                        sheight,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                // On success the view switches to wrap_content on both sides,
                                // since -2 is WRAP_CONTENT.
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                            }

                            @Override
                            public void onError() {
                            }
                        });
            }

            // Set right after the load call: width wraps and height is fixed at 210 dp, and these
            // stand unless the sized load's onSuccess replaces them.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(-2, (int) SystemTools.dpToPx(210.0F)));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilds the image list from all contents at tap time, so images added since
                    // binding are included.
                    showBigImages(getImages(), src);
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (chatContents != null)
            return chatContents.size();
        else
            return 0;
    }

    /**
     * Looks up each row's views once, when the row is created, so binds only set content and
     * visibility.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView systemView;

        public View leftLayout;
        public View rightLayout;
        public ImageView leftHeadView;
        public TextView leftTextView;
        public ImageView leftImageView;

        public ImageView rightHeadView;
        public TextView rightTextView;
        public ImageView rightImageView;
        public TextView readedView;
        public TextView unreadView;

        public LinearLayout fileLayout;
        public LinearLayout bgLayout;

        public ChatViewHolder(View view) {
            super(view);

            timeView = (TextView) view.findViewById(R.id.tvTime);
            systemView = (TextView) view.findViewById(R.id.tvSystem);
            leftLayout = view.findViewById(R.id.layoutLeft);
            rightLayout = view.findViewById(R.id.layoutRight);
            // 头像
            leftHeadView = (ImageView) view.findViewById(R.id.ivHeadLeft);
            rightHeadView = (ImageView) view.findViewById(R.id.ivHeadRight);

            leftTextView = (TextView) view.findViewById(R.id.tvLeft);
            leftImageView = (ImageView) view.findViewById(R.id.ivImageLeft);

            rightTextView = (TextView) view.findViewById(R.id.tvRight);
            rightImageView = (ImageView) view.findViewById(R.id.ivImageRight);
            readedView = (TextView) view.findViewById(R.id.tvReaded);
            unreadView = (TextView) view.findViewById(R.id.tvUnRead);

            //文件块的内容
            fileLayout = (LinearLayout) view.findViewById(R.id.layoutFile);

            bgLayout = (LinearLayout) view.findViewById(R.id.bg);
        }
    }

    /**
     * Built once at class initialization from HttpManager.bgpBaseUrl.
     */
    public static final String ORIGINAL_REQUIREMENT_URL = HttpManager.bgpBaseUrl
            + "appmedia/Originalrequirement/originalRequirement";

    public interface ClickListener {

    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * 从List中找到所有的消息图片
     */
    public List<ImageData> getImages() {
        List<ImageData> result = new ArrayList<>();

        for (ChatContent chatContent : chatContents) {
            // Keeps list order; each image message gives one ImageData with the same src in all
            // three size fields.
            if (chatContent.message_type == 2) {
                ImageData imageData = new ImageData();
                String src = extractImageSrc(chatContent.contents);
                imageData.thumbnail = src;
                imageData.square = src;
                imageData.bmiddle = src;
                result.add(imageData);
            }
        }

        return result;
    }

    /**
     * 从富文本中提取出图片链接
     */
    private String extractImageSrc(String htmlImage) {
        Document doc = Jsoup.parse(htmlImage);
        Elements elements = doc.select("img");
        // Expects at least one img; only the first one's src is used.
        String src = elements.first().attr("src");

        return src;
    }

    /**
     * 显示当前图片，并且支持左右滑动浏览
     */
    public void showBigImages(List<ImageData> images, String currentBigImage) {
        int index = -1;
        for (int i = 0; i < images.size(); i++) {
            // Matched on thumbnail, which getImages sets to the src; with duplicates the last
            // match wins, so [a, b, a] searched for a gives index 2.
            if (images.get(i).thumbnail.equals(currentBigImage)) {
                index = i;
            }
        }

        LogUtils.logInfo("ChatContentAdapter", images + "/" + index);
        // With no match the screen is left unchanged.
        if (index != -1) {
            final BigImagesPanel panel = new BigImagesPanel(context);
            ((Activity) context).addContentView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            panel.setImages(images, index);

            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panel.removeFromParent();
                }
            });
        }
    }
}
