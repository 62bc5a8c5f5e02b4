/*
 * Clickable text span that colors its text with the wqC resource. On click it reports to the
 * GrowingIO agent and opens url with an ACTION_VIEW intent.
 */
package com.evlato.liuda.ui.customUI.texts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.thirdPart.weibo.WeiboManager;
import com.evlato.liuda.utils.StringTools;

public class UrlClickableSpan extends ClickableSpan {
    Context context;
    String title;
    String url;

    public UrlClickableSpan(String _title, String _url, Context _context) {
        title = _title;
        url = _url;
        context = _context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.wqC));
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Nothing opens for a blank url, or when WeiboManager reports Weibo as not installed; the
        // click is still reported above.
        if (!StringTools.isBlank(url)) {
            if (WeiboManager.getInstance().isWeiboInstalled()) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent carries no new-task flag, so context is expected to be an Activity.
                context.startActivity(intent);
            }
        }
    }
}
