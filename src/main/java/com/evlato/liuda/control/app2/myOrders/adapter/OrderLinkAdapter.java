/*
 * Renders OrderContentData rows that show a forward URL, the item's text followed by a clickable
 * hint leading to its link, and a review-status label. getView inflates a fresh row and hides the
 * forward section when forwardurl is empty. It builds the hint as a SpannableString carrying a
 * UrlClickableSpan and appends it after the body text.
 */
package com.evlato.liuda.control.app2.myOrders.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.myOrders.OrderContentData;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.ui.customUI.texts.UrlClickableSpan;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

public class OrderLinkAdapter extends ArrayAdapter<OrderContentData> {
    private Context context;
    private int layoutId;
    private List<OrderContentData> items;
    /**
     * Rewritten on every getView call; it holds either the hint text or an empty string for the
     * row being built.
     */
    private String linkHint;

    public OrderLinkAdapter(Context context, int layout, List<OrderContentData> data) {
        super(context, layout, data);
        this.context = context;
        this.items = data;
        this.layoutId = layout;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, parent, false);
        final OrderContentData info = items.get(position);
        LinearLayout ll_first = (LinearLayout) view.findViewById(R.id.ll_first);

        // forwardurl, link and status must be non-null, since equals is called on each of them.
        if (info.forwardurl.equals("")) {
            ll_first.setVisibility(View.GONE);
        }
        TextView content1 = (TextView) view.findViewById(R.id.tvContent);
        content1.setText(info.forwardurl);
        content1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The tap opens the forward URL through WeiboManager only when it isn't blank.
                if (!StringTools.isBlank(info.forwardurl)) {
                    WeiboManager.getInstance().openUrl(info.forwardurl);
                }
            }
        });

        TextView content2 = (TextView) view.findViewById(R.id.tvContent2);
        // Only rows with a link get the hint; otherwise an empty string is spanned and appended,
        // which adds nothing visible.
        if (!info.link.equals("")) {
            linkHint = "查看推广页面>>";
        } else {
            linkHint = "";
        }
        final SpannableString sp = new SpannableString(linkHint);
        // The span covers the whole hint, from index 0 to its length.
        sp.setSpan(new UrlClickableSpan(linkHint, info.link, context), 0
                , linkHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Calling setText then append puts the hint right after the body text; the
        // LinkMovementMethod set next lets the span react to taps.
        content2.setText(info.text);
        content2.append(sp);
        content2.setMovementMethod(LinkMovementMethod.getInstance());

        TextView content3 = (TextView) view.findViewById(R.id.tvContent3);
        // Status "0" and "1" map to the same two labels as in the content list; any other value
        // leaves the label blank.
        String w = info.status.equals("0") ? "待审核" : (info.status.equals("1") ? "已通过" : "");
        content3.setText(w);

        return view;
    }

}
