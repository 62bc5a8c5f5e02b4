/*
 * Binds chat summaries from a caller-supplied list into rows of one inflated layout and reports
 * row clicks to an optional listener. For each row, onBindViewHolder fills the message preview,
 * time and unread badge. It then styles the row by the item's reception value, or otherwise by its
 * type, choosing the avatar placeholder, which badge icon shows, and how the names are cut, masked
 * and joined. ChatViewHolder looks the row's views up once when the row is inflated, so each bind
 * only sets values on them.
 */
package com.evlato.liuda.control.app1.chatlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.ChatItemData;
import com.evlato.liuda.utils.LogUtils;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.jsoup.Jsoup;

public class ChatListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list object itself is held, not a copy, so later changes to it only show after
     * the usual adapter notify calls.
     */
    private List<ChatItemData> chatItems;
    /**
     * Every row inflates this one layout; viewType is ignored.
     */
    private int layoutId;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, ChatItemData item);
    }

    /**
     * The field is read when a click happens, not when a row is bound, so this can be set before
     * or after rows appear.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ChatListAdapter(Context context, int layoutId, List<ChatItemData> chatItems) {
        this.context = context;
        this.chatItems = chatItems;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatItemData item = chatItems.get(position);
        ChatViewHolder chatViewHolder = ((ChatViewHolder) holder);
        // Content that starts as an image tag or a file paragraph shows an empty preview instead
        // of markup; the checks run in this order, so an image tag is matched before the file case
        // is tried.
        if (item.last_content.startsWith("<img") && item.last_content.endsWith(">")) {
            chatViewHolder.chatContent.setText("");
        } else if (item.last_content.startsWith("<p class=\"file\"") && item.last_content.endsWith("")) {
            chatViewHolder.chatContent.setText("");
        } else if (item.last_content.startsWith("")) {
            // Other content is shown as plain text pulled out of the HTML by setHtmlText.
            setHtmlText(item.last_content, chatViewHolder.chatContent);
        } else {
            LogUtils.logInfo("ChatListAdapter","last_content:" + item.last_content);
            LogUtils.logInfo("ChatListAdapter","unescapeHtml:" + StringEscapeUtils.unescapeHtml(item.last_content));
            chatViewHolder.chatContent.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml(item.last_content)));
        }
        // The item time is in seconds and is scaled to milliseconds for TimeTools, so a value of
        // 60 becomes 60000.
        chatViewHolder.msgTime.setText(TimeTools.formatSmartDate(item.last_detail_time * 1000L));
        // Visibility is set in both branches because rows are recycled, and a badge left visible
        // by an earlier item would otherwise stay visible.
        if (item.unread > 0) {
            chatViewHolder.msgCount.setVisibility(View.VISIBLE);
            chatViewHolder.msgCount.setText(item.unread + "");
        } else {
            chatViewHolder.msgCount.setVisibility(View.GONE);
        }
        // Reception 3 or 4 gets the official style: the official badge shows, the other two badges
        // are hidden, and medium_name is used as the nick.
        if (item.reception == 3 || item.reception == 4) {
            ImageLoadCenter.getInstance().loadImageWithError("", chatViewHolder.avatar, R.drawable.defalthead_icon_mj100, R.drawable.defalthead_icon_mj100);
            chatViewHolder.officialIcon.setVisibility(View.VISIBLE);
            chatViewHolder.ggzIcon.setVisibility(View.GONE);
            chatViewHolder.dlsIcon.setVisibility(View.GONE);
            // Nicks longer than 9 characters keep their first 9 and gain "...", so "ABCDEFGHIJK"
            // becomes "ABCDEFGHI...".
            if (item.medium_name.length() > 9) {
                chatViewHolder.nick.setText(item.medium_name.substring(0, 9) + "...");
            } else {
                chatViewHolder.nick.setText(item.medium_name);
            }
            // A nonzero agent_id picks one left-hand icon for the media line; zero picks the other
            // icon in the else branch. The text rules are the same in both branches.
            if (item.agent_id != 0) {
                Drawable rightIcon = context.getResources().getDrawable(R.drawable.newlist_icon_obj_dlsh);
                // setCompoundDrawables draws a drawable at its current bounds, so they are set to
                // a 13dp square first, converted to pixels.
                rightIcon.setBounds(0, 0,
                        (int) SystemTools.dpToPx(13),
                        (int) SystemTools.dpToPx(13));
                chatViewHolder.mediaNick.setCompoundDrawables(rightIcon, null, null, null);

                // The sender name is cut to 11 characters plus "...". It is followed by a
                // separator coloured #333 and then "@" and media_name, and the whole string goes
                // through Html.fromHtml so the colour markup is rendered.
                if (item.from_name.length() > 11) {
                    chatViewHolder.mediaNick.setText(Html.fromHtml(item.from_name.substring(0, 11) + "..." + StringTools.wrapColor(" | ", "#333") + "@" + item.media_name));
                } else {
                    // Names of up to 11 characters that match the pattern are shown with
                    // StringTools.replaceRangeWith applied with "*" over the range 3 to 7 before
                    // they are joined the same way.
                    if (matchesPattern(item.from_name)) {
                        String maskedName = StringTools.replaceRangeWith(item.from_name, "*", 3, 7);
                        chatViewHolder.mediaNick.setText(Html.fromHtml(maskedName + StringTools.wrapColor(" | ", "#333") + "@" + item.media_name));
                    } else {
                        chatViewHolder.mediaNick.setText(Html.fromHtml(item.from_name + StringTools.wrapColor(" | ", "#333") + "@" + item.media_name));
                    }
                }
            } else {
                Drawable rightIcon = context.getResources().getDrawable(R.drawable.newlist_icon_obj_ggzh);
                rightIcon.setBounds(0, 0,
                        (int) SystemTools.dpToPx(13),
                        (int) SystemTools.dpToPx(13));
                chatViewHolder.mediaNick.setCompoundDrawables(rightIcon, null, null, null);

                if (item.from_name.length() > 11) {
                    chatViewHolder.mediaNick.setText(Html.fromHtml(item.from_name.substring(0, 11) + "..." + StringTools.wrapColor(" | ", "#333") + "@" + item.media_name));
                } else {
                    if (matchesPattern(item.from_name)) {
                        String maskedName = StringTools.replaceRangeWith(item.from_name, "*", 3, 7);
                        chatViewHolder.mediaNick.setText(Html.fromHtml(maskedName + StringTools.wrapColor(" | ", "#333") + "@" + item.media_name));
                    } else {
                        chatViewHolder.mediaNick.setText(Html.fromHtml(item.from_name + StringTools.wrapColor(" | ", "#333") + "@" + item.media_name));
                    }
                }
            }
        } else {
            // Rows that are not official are styled by type. Types 1 and 3 differ only in the
            // avatar placeholder and in which badge is visible; both show "@" plus media_name and
            // cut the nick at 9 characters.
            if (item.type == 1) {
                ImageLoadCenter.getInstance().loadImageWithError("", chatViewHolder.avatar, R.drawable.defalthead_icon_ggzh100, R.drawable.defalthead_icon_ggzh100);
                chatViewHolder.officialIcon.setVisibility(View.GONE);
                chatViewHolder.ggzIcon.setVisibility(View.VISIBLE);
                chatViewHolder.dlsIcon.setVisibility(View.GONE);
                chatViewHolder.mediaNick.setText("@" + item.media_name);
                if (item.from_name.length() > 9) {
                    chatViewHolder.nick.setText(item.from_name.substring(0, 9) + "...");
                } else {
                    chatViewHolder.nick.setText(item.from_name);
                }
            } else if (item.type == 3) {
                ImageLoadCenter.getInstance().loadImageWithError("", chatViewHolder.avatar, R.drawable.defalthead_icon_dlsh100, R.drawable.defalthead_icon_dlsh100);
                chatViewHolder.officialIcon.setVisibility(View.GONE);
                chatViewHolder.ggzIcon.setVisibility(View.GONE);
                chatViewHolder.dlsIcon.setVisibility(View.VISIBLE);
                chatViewHolder.mediaNick.setText("@" + item.media_name);
                if (item.from_name.length() > 9) {
                    chatViewHolder.nick.setText(item.from_name.substring(0, 9) + "...");
                } else {
                    chatViewHolder.nick.setText(item.from_name);
                }
            }
        }
        // A new click listener is set on every bind and captures this position's item, so a
        // recycled row reports the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // The click is passed to VdsAgent before the app listener runs.
                VdsAgent.onClick(this, view);
                // With no listener set, clicks are ignored.
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        });
    }

    private boolean matchesPattern(String str) {
        return Pattern.compile("").matcher(str).matches();
    }

    /**
     * Parses the text with Jsoup and shows only the text content of the selected elements, so tags
     * never reach the TextView.
     */
    private void setHtmlText(String text, TextView textView) {
        textView.setText(Jsoup.parse(text).select("").text());
    }

    @Override
    public int getItemCount() {
        // Read live from the held list on every call.
        return chatItems.size();
    }

    private class ChatViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        ImageView officialIcon;
        ImageView ggzIcon;
        ImageView dlsIcon;
        TextView nick;
        TextView mediaNick;
        TextView chatContent;
        TextView msgTime;
        TextView msgCount;
        ImageView addDlsIcon;

        /**
         * Each view is looked up by id once per inflated row, so binding never searches the view
         * tree.
         */
        public ChatViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nick = itemView.findViewById(R.id.tv_nick);
            officialIcon = itemView.findViewById(R.id.iv_official);
            ggzIcon = itemView.findViewById(R.id.iv_ggz);
            dlsIcon = itemView.findViewById(R.id.iv_dls);
            mediaNick = itemView.findViewById(R.id.tv_media_nick);
            chatContent = itemView.findViewById(R.id.tv_chat_content);
            msgTime = itemView.findViewById(R.id.tv_msg_time);
            msgCount = itemView.findViewById(R.id.tv_msg_count);
            addDlsIcon = itemView.findViewById(R.id.iv_add_dls);
        }
    }
}
