/*
 * Shows the inviter's name, avatar and invite code held by InviteInfoManager, and repaints
 * whenever that manager notifies its listeners. In onResume the activity registers itself as a
 * listener, asks for a refresh, and paints the cached info right away, so the screen is filled
 * before any refresh arrives. onPause unregisters it, so notifications only reach the screen while
 * it is in the foreground.
 */
package com.evlato.liuda.ui.screen.invites;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.app1.invite2.InviteInfoManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class ShowInviteCodeActivity extends BaseSwipeBackActivity implements StringListener {

    private TextView welcomeText;
    private ImageView avatarView;
    private TextView inviteCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_invite_code);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("输入邀请码");
        BackButtonFactory factory = BackButtonFactory.getInstance();

        header.addLeft(factory.createBackButton(this, R.layout.back_button_white));

        welcomeText = (TextView) findViewById(R.id.tvWelcome);
        avatarView = (ImageView) findViewById(R.id.iv_touxiang);
        inviteCodeText = (TextView) findViewById(R.id.tv_point);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered before the refresh is requested, so a notification raised by
        // that refresh reaches this activity.
        InviteInfoManager.getInstance().addListener(this);
        InviteInfoManager.getInstance().refreshInviteInfo();

        updateInviteInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InviteInfoManager.getInstance().removeListener(this);
    }

    /**
     * Fills all three views from whatever InviteInfoManager holds at this moment. tx_110 is passed
     * as both fallback drawables for the avatar, so one image covers both fallback cases.
     */
    private void updateInviteInfo() {
        welcomeText.setText(InviteInfoManager.getInstance().getInviteInfo().inviter_username);

        ImageLoadCenter.getInstance().loadImageWithError(InviteInfoManager.getInstance().getInviteInfo().inviter_avatar,
                avatarView, R.drawable.tx_110, R.drawable.tx_110);
        inviteCodeText.setText("好友邀请码： " + InviteInfoManager.getInstance().getInviteInfo().invite_code);
    }

    @Override
    public void onStrings(String... tags) {
        updateInviteInfo();
    }
}
