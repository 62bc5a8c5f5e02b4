/*
 * Shows the sign-in rules from a local layout; SignActivity's rule link opens this screen.
 */
package com.evlato.liuda.ui.screen.points;

import android.graphics.Color;
import android.os.Bundle;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

/**
 * 规则界面
 */

public class SignRuleOrgActivity extends BaseSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_rule_org);
        // Runs after setContentView, since findViewById needs the inflated layout.
        initHeader();
    }

    private void initHeader() {
        NewHeader header = (NewHeader) findViewById(R.id.header);
        // The header background is transparent and the title and back button are white, matching
        // the sign screen.
        header.getBg().setAlpha(0.0f);
        header.getTvTitle().setTextColor(Color.WHITE);
        header.setTitle("签到规则");
        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_white));
    }
}
