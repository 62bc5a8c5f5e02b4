/*
 * Loads a fixed ranking web page into the inherited web screen and adds a header share button that
 * lays a share panel over that page.
 */
package com.evlato.liuda.ui.screen.media.home;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

public class MediaIndexActivity extends SimpleWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited url and title fields are set only after super.onCreate, so reloadUrl and
        // refreshTitle must follow to apply them to the page and the header.
        url = HttpManager.bgpBaseUrl+"/home/mediaapp/ranklist.html?system=android";
        title = "自媒体榜单排行";

        reloadUrl();
        refreshTitle();


        // 增加右侧的分享功能按钮
        ImageButton shareButton = TitleButtonFactory.getInstance().createImageButton(this,R.layout.layout_share_button);

        header.addRight(shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Each click builds a new panel and adds it over the content. It passes a path
                // relative to the ranking page and a local drawable as the share image.
                ShareMediaPanel shareMediaPanel = new ShareMediaPanel(MediaIndexActivity.this,"/ranklist.html",R.drawable.share_business_value);
                shareMediaPanel.shareTitle = "";
                shareMediaPanel.shareDescription = "来自示例数据";
                addContentView(shareMediaPanel, shareMediaPanel.getLayoutParams());
            }
        });
    }


}
