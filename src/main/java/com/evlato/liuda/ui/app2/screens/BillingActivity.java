/*
 * Static screen for the transaction log: it sets a translucent status bar, inflates the billing
 * layout and puts a back button in a header titled 交易流水, but loads no data itself.
 */
package com.evlato.liuda.ui.app2.screens;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;

public class BillingActivity extends AppCompatActivity {


    private BackButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 版本及以上
            // Requested before setContentView, as window features require; below 4.4 the default
            // title and opaque status bar are kept.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_billing);


        Header header = (Header) findViewById(R.id.header);
        header.setTitle("交易流水");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

    }
}
