/*
 * Displays a fixed-text information page about comic creation services, with a contact line that
 * calls customer service. onCreate works in one pass: it sets the window flags, inflates the
 * shared activity_settled_page layout, and fills the header and text views. It then attaches the
 * click listener, which checks the CALL_PHONE permission on every tap.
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

public class CartoonSettledActivity extends Activity {

    private Header header;
    /**
     * Both fields are assigned only in onCreate, and nothing else in the class reads them.
     */
    private BackButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置 Android 状态栏的背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏,这个要在 setContentView 前面
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature throws if it is called after content has been set, so this
            // block must stay above setContentView.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_settled_page);
        // The status_bar view matters only when the translucent flag above is set. Below KitKat
        // that branch is skipped, so the view is hidden here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ImageView imageView = (ImageView)findViewById(R.id.status_bar);
            imageView.setVisibility(View.GONE);
        }

        header = (Header) findViewById(R.id.header);
        header.setTitle("漫画创作");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);

        TextView text = (TextView)findViewById(R.id.title);
        text.setText("漫画创作的自动入驻功能即将开放！");
        TextView content = (TextView)findViewById(R.id.content);
        content.setText("PROMO平台支持可提供漫画创作服务的自媒体入驻。入驻成功后您可根据广告需求进行漫画创作服务，包括四格漫画创作、条漫制作、连载制作、漫画形象设计等。广告主验收完毕，您即可获得约定的服务费用！");
        TextView label = (TextView)findViewById(R.id.contactLabel);
        label.setText("如您需要立即入驻，请联系");
        TextView text2 = (TextView)findViewById(R.id.contact1);
        // The number shown here and the tel: URI in the click handler are separate literals, so
        // changing the number means editing both.
        Spanned charSequence = Html.fromHtml("[电话] 客服电话：" + StringTools.wrapColor("<u>400-0000-000</u>", "#FFA400"));
        // The Spanned built from the HTML, including the bracketed token at its start, is passed
        // through spanAllEmoticons with its two 16 arguments before it is displayed.
        charSequence = EmoticonManager.getInstance().spanAllEmoticons(charSequence, 16, 16);
        text2.setText(charSequence);
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the VdsAgent instrumentation before any call logic runs.
                VdsAgent.onClick(this, view);
                Log.d("CartoonSettledActivity", "拨打客服电话");
                Intent dialIntent =  new Intent(Intent.ACTION_CALL);
                dialIntent.setData(Uri.parse("tel:4000000000"));
                // Permission is checked at tap time, not at startup. When it is missing, this tap
                // only shows the request (request code 10) and no call is placed.
                if (ActivityCompat.checkSelfPermission(CartoonSettledActivity.this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CartoonSettledActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 10);
                }else{
                    try{
                        // If no installed activity handles ACTION_CALL, the exception is caught
                        // and the tap has no visible effect.
                        startActivity(dialIntent);}catch (ActivityNotFoundException e){}
                }
            }
        });

    }
}
