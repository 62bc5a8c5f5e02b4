/*
 * Shows a pyq account details screen with a translucent status bar on API 19 and later and a
 * header whose only left item is a back button. Tapping the detail text opens
 * ModifyPyqInfoActivity, and onClickHelpPrice opens a bundled price help page in
 * SimpleWebActivity.
 */
package com.evlato.liuda.ui.screen.newMedia.pyq;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

import java.util.ArrayList;
import java.util.List;

public class BrowsePyqActivity extends BaseActivity {

    private TextView detailTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is why this block comes
        // before the layout is inflated.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_browse_pyq);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("账号设置");
        BackButton left1 = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftViews = new ArrayList<>();
        leftViews.add(left1);
        header.setLeftItems(leftViews);

        detailTextView = (TextView) findViewById(R.id.tv_detail);
        detailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so ModifyPyqInfoActivity finds no sort value and shows an
                // empty label.
                Intent intent = new Intent(BrowsePyqActivity.this, ModifyPyqInfoActivity.class);
                startActivity(intent);
            }
        });


    }

    //打开价格说明
    public void onClickHelpPrice(View btn) {
        // The page is a file bundled in the app's assets and is passed as the url extra with a
        // title. The method is public with a single View parameter, which is the form Android
        // requires for a handler named in a layout's onClick attribute.
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", "账号设置");
        intent.putExtra("url", "file:///android_asset/localHtml/pyqPriceHelp.html");
        startActivity(intent);
    }
}
