/*
 * Web screen for the invite rules. Built on SimpleWebActivity, it swaps in its own layout and sets
 * the title, a transparent header and the rules URL. It then reloads the page and title.
 */
package com.evlato.liuda.ui.screen.invites;

import android.os.Bundle;

import com.evlato.liuda.R;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * 邀请规则界面
 *
 */
public class InviteRuleActivity extends SimpleWebActivity {
    private static final String inviteRuleUrl = HttpManager.appUrl + "?c=common.inviterule";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.activity_invite_rule);

        // 内容
        this.title = "邀请规则";
        header.getBg().setAlpha(0.0f);

        //地址
        this.url = inviteRuleUrl;

        reloadUrl();
        refreshTitle();
    }
}
