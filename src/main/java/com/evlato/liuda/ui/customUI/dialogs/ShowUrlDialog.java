/*
 * Shows a web page in a WebView inside a dialog with a close icon. create() stores the URL on the
 * instance, and onCreate, which runs on the first show, configures the WebView and loads that URL.
 * For this reason, url must be set before show().
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;

public class ShowUrlDialog extends Dialog{
    private WebView webView;
    private ImageView closeButton;

    /**
     * Read only in onCreate, so changing it after the dialog is created does not change the loaded
     * page.
     */
    public String url;

    public ShowUrlDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static ShowUrlDialog create(Context context, String url){
        ShowUrlDialog dialog = new ShowUrlDialog(context,
                R.style.ShowUrlDialog);
        dialog.url = url;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_url_dialog);
        setCanceledOnTouchOutside(false);

        webView = (WebView)findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Overview mode with a wide viewport zooms the page out to fit the dialog width. Pinch
        // zoom stays enabled while the built-in on-screen zoom buttons are hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName( "utf-8");

        closeButton = (ImageView)findViewById(R.id.btnClose);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        WebView view = webView;
        String target = url;
        // WebView is a View subclass, so the URL is handed to VdsAgent.loadUrl along with the
        // view.
        if (!(view instanceof View)) {
            view.loadUrl(target);
        } else {
            VdsAgent.loadUrl((View) view, target);
        }
    }
}
