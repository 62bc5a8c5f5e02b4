/*
 * Profile home for this user type. It shows the avatar and nickname from the shared SoleUserData,
 * a tab bar, and rows to edit data, switch identity or log out. Views and tabs are built once in
 * onCreate, while onResume selects tab 1 and redraws the user info each time, so edits made on
 * EditDataActivity show on return. Logging out clears the session and the stored sole user, sets
 * the user type to 0, opens a link page and finishes this screen.
 */
package com.evlato.liuda.ui.screen.sole;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.tabs.TabbarConfigurator;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyActivity extends AppCompatActivity{

    private AdvCustomTabbar tabBar;

    private ImageView notifyIcon;
    private CircleImageView avatarView;
    private TextView nickView, editView;
    private RelativeLayout switchLayout, exitLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_sole);

        initViews();
        initTabBar();
    }

    /**
     * Reads the avatar and username from UserInfoManager each time, falling back to the default
     * head icon when the avatar cannot be loaded.
     */
    private void refreshUserInfo() {
        ImageLoadCenter.getInstance().loadImageWithError(UserInfoManager.getInstance().getSoleUserData().getAvatar(),
                avatarView,
                R.drawable.my_defaulthead_icon,
                R.drawable.my_defaulthead_icon);
        nickView.setText(UserInfoManager.getInstance().getSoleUserData().getUsername());
    }

    private void initTabBar() {
        // Configured with 0 here; onResume then calls setSelectId(1) every time the screen
        // resumes.
        tabBar = TabbarConfigurator.configureSoleTabbar(this, (AdvCustomTabbar) findViewById(R.id.menuBar),0);
    }

    private void initViews() {
        notifyIcon = (ImageView)findViewById(R.id.iv_notify);
        avatarView = (CircleImageView)findViewById(R.id.iv_avatar);
        nickView = (TextView)findViewById(R.id.tv_nick);
        editView = (TextView)findViewById(R.id.tv_edit);
        switchLayout = (RelativeLayout)findViewById(R.id.rl_switch);
        exitLayout = (RelativeLayout)findViewById(R.id.rl_exit);

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this,EditDataActivity.class);
                MyActivity.this.startActivity(intent);
            }
        });

        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this,SwitchIdentityActivity.class);
                // Passes userType as the int 1 to SwitchIdentityActivity.
                intent.putExtra("userType",1);
                MyActivity.this.startActivity(intent);
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // All three state resets finish before the link page opens and this screen closes.
                UserInfoManager.getInstance().logout();
                UserInfoManager.getInstance().clearSoleUser();
                UserInfoManager.getInstance().setUserType(0);

                MainActivity.openLinkPage(MyActivity.this, "7");
                MyActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tab selection and user info are refreshed after returning
        // from any screen.
        tabBar.setSelectId(1);
        refreshUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
