/*
 * Introduces WeChat official-account services with two tabs that load different bundled HTML pages
 * into one WebView. Its add button chooses a flow from the account state in MediaUserManager.
 * onCreate configures the WebView, wires the button, builds the tabs, and only then applies an
 * optional starting tab from the intent. The tab listener loads pages into the configured WebView,
 * and the tab bar field is only assigned inside setupTabs, so this order is required.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.manager.GzhInfoManager;
import com.evlato.liuda.control.app1.manager.MediaUserManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.tabs.CustomTab;
import com.evlato.liuda.ui.customUI.tabs.CustomTabbar;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class AddGzhActivity extends BaseSwipeBackActivity {
    private Header header;

    private WebView webView;

    private CustomTabbar tabbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gzh);

        header = (Header) findViewById(R.id.header);
        header.setTitle("微信公众号");

        BackButton back = BackButtonFactory.getInstance()
                .createBackButton(this);
        header.addLeft(back);

        webView = (WebView) this.findViewById(R.id.webShow);
        configureWebView();

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // Both paths clear GzhInfoManager first so the next screen starts empty. With no
                // active "gzh" user the flag is set true and Guide1GzhActivity opens; otherwise
                // the flag is false and GzhAddInfoActivity opens directly.
                if (MediaUserManager.getInstance().hasNoActiveUser("gzh")) {
                    GzhInfoManager.getInstance().clearInfo();
                    GzhInfoManager.getInstance().setFlag(true);

                    Intent intent = new Intent(AddGzhActivity.this,
                            Guide1GzhActivity.class);
                    startActivity(intent);
                } else {
                    GzhInfoManager.getInstance().clearInfo();
                    GzhInfoManager.getInstance().setFlag(false);

                    Intent intent = new Intent(AddGzhActivity.this,
                            GzhAddInfoActivity.class);
                    startActivity(intent);
                }
            }
        });


        setupTabs();


        // tabbar is assigned in setupTabs, so this must follow that call. An intent carrying
        // tab_param 1 selects the second tab added, titled 游戏推广, and replaces the default
        // selection of 0.
        if (getIntent() != null) {
            if (getIntent().hasExtra("tab_param")) {
                int pos = getIntent().getIntExtra("tab_param", 0);
                tabbar.setSelectId(pos);
            }
        }
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    private void setupTabs() {
        //tabbar
        tabbar = (CustomTabbar) this.findViewById(R.id.customTabbar);
        // Selected tabs use the wqRed colour and unselected ones use tab_unselected.
        tabbar.setSelectedColor(getResources().getColor(R.color.wqRed));
        tabbar.setUnselectColor(getResources().getColor(R.color.tab_unselected));

        // Tabs take indexes in the order they are added: tab2 is index 0 and tab3 is index 1.
        // onTabChanged relies on this order.
        CustomTab tab2 = new CustomTab(this);
        tab2.setTitle("广告发布");
        tabbar.addTab(tab2);

        CustomTab tab3 = new CustomTab(this);
        tab3.setTitle("游戏推广");
        tabbar.addTab(tab3);

        tabbar.setOnTabChangedListener(new CustomTabbar.TabChangedListener() {

            @Override
            public void onTabChanged(int index) {
                // This first log prints the tab bar's view id, not the selected position; the
                // second log prints the index.
                Log.d("AddGzhActivity", "custom tabbar selected id:" + tabbar.getId());
                Log.d("AddGzhActivity", "tab click : " + index);
                // let the GrowingIO agent track the page load
                if (index == 0) {
                    if (!(webView instanceof View)) {
                        webView.loadUrl("file:///android_asset/localHtml/gzhIntroduce.html");
                    } else {
                        VdsAgent.loadUrl((View) webView, "file:///android_asset/localHtml/gzhIntroduce.html");
                    }
                }else if(index==1){
                    if (!(webView instanceof View)) {
                        webView.loadUrl("file:///android_asset/localHtml/gameIntroduce.html");
                    } else {
                        VdsAgent.loadUrl((View) webView, "file:///android_asset/localHtml/gameIntroduce.html");
                    }
                }
            }
        });

        //setTabId
        tabbar.setSelectId(0);
    }
}
