/*
 * Displays a fixed-text information page about live streaming services in the same
 * activity_settled_page layout as the sibling pages. Unlike them, it offers no call action.
 * onCreate sets the window flags, inflates the layout, and fills the header and the four text
 * views with fixed strings.
 */
package com.evlato.liuda.ui.screen.other.settledPages;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;

public class OnlinePlayActivity extends Activity {

    private Header header;
    private BackButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置 Android 状态栏的背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏,这个要在 setContentView 前面
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature throws after content is set, so these calls have to precede
            // setContentView.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_settled_page);
        // Below KitKat the translucent flag is never applied, so the status_bar view is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ImageView imageView = (ImageView)findViewById(R.id.status_bar);
            imageView.setVisibility(View.GONE);
        }


        header = (Header) findViewById(R.id.header);
        header.setTitle("在线直播");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backButton);

        TextView text = (TextView)findViewById(R.id.title);
        text.setText("在线直播的自动入驻功能即将开放！");
        TextView content = (TextView)findViewById(R.id.content);
        content.setText("PROMO平台支持映客、花椒、虎牙、斗鱼、一直播等平台的自媒体入驻。入驻成功后您可根据广告需求进行直播推广，推广方式包括口播文案，产品露出，产品使用等。直播结束后您需要上传直播的效果数据（观看人数、收到的礼物、赞等数据）和视频回放地址，以便广告主验收。广告主验收完毕，您即可获得约定的推广费用！");
        TextView label = (TextView)findViewById(R.id.contactLabel);
        label.setText("如您需要立即入驻");
        TextView text2 = (TextView)findViewById(R.id.contact1);
        // contact1 gets plain text and no click listener here, so tapping it does nothing.
        text2.setText("可通过PROMO PC端入驻");
    }
}
