/*
 * Displays a fixed-text information page about copywriting services, with a tappable
 * customer-service phone line. onCreate first sets the window flags, then inflates the shared
 * activity_settled_page layout. It then fills the header and text views and finally wires the
 * contact line. Each tap on that line either asks for CALL_PHONE or starts an ACTION_CALL intent.
 */
package com.evlato.liuda.ui.screen.other.settledPages;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.detail.EmoticonManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.utils.StringTools;

public class DocSettledActivity extends Activity {

    private Header header;
    /**
     * Set once in onCreate and not read anywhere else in this class.
     */
    private BackButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置 Android 状态栏的背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏,这个要在 setContentView 前面
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // These window calls must run before setContentView, because requestWindowFeature
            // throws once content has been added.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_settled_page);
        // Without the translucent flag, which is only set on KitKat and above, the status_bar view
        // has nothing to sit under, so it is hidden on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ImageView imageView = (ImageView)findViewById(R.id.status_bar);
            imageView.setVisibility(View.GONE);
        }

        header = (Header) findViewById(R.id.header);
        header.setTitle("文案撰写");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);

        TextView text = (TextView)findViewById(R.id.title);
        text.setText("文案撰写的自动入驻功能即将开放！");
        TextView content = (TextView)findViewById(R.id.content);
        content.setText("PROMO平台支持可提供文案撰写服务的自媒体入驻。入驻成功后您可根据广告需求进行文案撰写服务，包括测评文章撰写、策划方案撰写等。广告主验收完毕，您即可获得约定的服务费用！");
        TextView label = (TextView)findViewById(R.id.contactLabel);
        label.setText("如您需要立即入驻，请联系");
        TextView text2 = (TextView)findViewById(R.id.contact1);
        // The dashed number shown to the user and the digits-only tel: URI below are independent
        // strings and must be kept in step by hand.
        Spanned charSequence = Html.fromHtml("[电话] 客服电话：" + StringTools.wrapColor("<u>400-0000-000</u>", "#FFA400"));
        // The HTML-derived text, whose leading bracketed token is part of the input, goes through
        // spanAllEmoticons with 16 and 16 before being set on the view.
        charSequence = EmoticonManager.getInstance().spanAllEmoticons(charSequence, 16, 16);
        text2.setText(charSequence);
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Passes the click to the VdsAgent instrumentation first.
                VdsAgent.onClick(this, view);
                Log.d("DocSettledActivity", "拨打客服电话");
                Intent dialIntent =  new Intent(Intent.ACTION_CALL);
                dialIntent.setData(Uri.parse("tel:4000000000"));
                // When CALL_PHONE is not granted, the tap only triggers the permission request
                // with code 10. The call itself needs a later tap once permission is held.
                if (ActivityCompat.checkSelfPermission(DocSettledActivity.this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DocSettledActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 10);
                }else{
                    try{
                        // A missing handler for ACTION_CALL raises ActivityNotFoundException,
                        // which is caught here, leaving the tap without effect.
                        startActivity(dialIntent);}catch (ActivityNotFoundException e){}
                }
            }
        });
    }
}
