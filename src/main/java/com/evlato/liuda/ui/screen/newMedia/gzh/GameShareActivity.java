/*
 * Shows a web page beside a QR code image and lets the user copy the page address to the clipboard
 * or save the QR image to the gallery. onCreate reads both values from intent extras, puts the
 * address into the inherited url field and sets title, then calls reloadUrl and refreshTitle,
 * which come after those assignments. The QR image is loaded into a view that is hidden at start.
 * The save button later reads back whatever bitmap that view holds at click time.
 */
package com.evlato.liuda.ui.screen.newMedia.gzh;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;
import com.evlato.liuda.utils.ImageUtils;
import com.evlato.liuda.utils.SystemTools;

public class GameShareActivity extends SimpleWebActivity {

    private String qrCodeParam = "";

    private ImageView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain ivQrcode, btnUrl and btnQrcode, because the lookups below cast
        // and use them directly.
        setLayout(R.layout.activity_game_share);

        // Assigned before reloadUrl so the reload uses the address passed in by the caller.
        url = getIntent().getStringExtra("url param");
        qrCodeParam = getIntent().getStringExtra("qrcode param");
        Log.d("SimpleWebActivity", qrCodeParam);

        title = "游戏二维码和链接";

        reloadUrl();
        refreshTitle();

        qrCodeView = (ImageView) findViewById(R.id.ivQrcode);
        // Hiding the view does not stop the image load into it, and the save button reads the
        // drawable whether or not it is visible.
        qrCodeView.setVisibility(View.GONE);
        ImageLoadCenter.getInstance().loadImageWithError(qrCodeParam, qrCodeView, 0, 0);

        findViewById(R.id.btnUrl).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Copies the url field as it stands when clicked, which is the extra read in
                // onCreate.
                SystemTools.setClipboardText(url);
                CalloutManager.getInstance().showHtmlToast("复制成功");
            }
        });

        findViewById(R.id.btnQrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                try {
                    // If no image has loaded yet or the drawable is not a BitmapDrawable, this
                    // throws, the catch below only prints the trace, and no toast appears.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) qrCodeView.getDrawable();
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    // The boolean result picks the success or failure toast.
                    boolean ret = ImageUtils.saveBitmapToGallery(GameShareActivity.this, bitmap);

                    if (ret) {
                        CalloutManager.getInstance().showHtmlToast("保存成功，请打开微信扫一扫－从相册选取二维码—然后添加好友。");
                    } else {
                        CalloutManager.getInstance().showHtmlToast("保存失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }

}
