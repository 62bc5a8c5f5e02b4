/*
 * Displays the branding layout under a translucent status bar on 4.4 and later, with no header, no
 * listeners and no data loading.
 */
package com.evlato.liuda.ui.app2.screens;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.evlato.liuda.R;

public class BrandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 版本及以上
            // Must run before setContentView below, or the window rejects the feature request.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_branding);

    }

}
