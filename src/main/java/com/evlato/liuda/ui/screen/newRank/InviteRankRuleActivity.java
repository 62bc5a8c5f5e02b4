/*
 * Displays the invite ranking rules from its layout beneath a see-through header carrying a white
 * title and back button.
 */
package com.evlato.liuda.ui.screen.newRank;

import android.os.Bundle;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class InviteRankRuleActivity extends BaseSwipeBackActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_rank_rule);

        initHeader();

    }



    /**
     * Alpha 0 makes the header background invisible so the layout shows through; -1 is opaque
     * white, matching the white back button layout used on the left.
     */
    private void initHeader() {
        NewHeader header = findViewById(R.id.header);
        header.getBg().setAlpha(0f);
        header.getTvTitle().setTextColor(-1);
        header.setTitle("榜单规则");

        header.addLeft(BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_white));

    }
}
