/*
 * Shows a fixed points-rules layout under a header with a white title, a fully transparent
 * background and a white back button; nothing is loaded or changed after onCreate.
 */
package com.evlato.liuda.ui.screen.points;

import android.graphics.Color;
import android.os.Bundle;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class PointRuleOrgActivity extends BaseSwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_rule_org);

        initHeader();
    }

    private void initHeader() {
        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("积分规则");
        header.getTvTitle().setTextColor(Color.WHITE);
        // Alpha 0 makes the header background invisible, so the layout beneath it shows through.
        header.getBg().setAlpha(0.0F);
        header.addLeft(BackButtonFactory.getInstance().createBackButton(PointRuleOrgActivity.this, R.layout.back_button_white));
    }
}
