/*
 * Lets the user switch between two roles, and picks the layout from the role_param intent extra (0
 * or another value). The change button starts the home screen that matches the role,
 * HomeV5Activity for 0 and HomeActivity for 1, and saves that role through LocalShareManager under
 * the same key. The back button finishes the screen.
 */
package com.evlato.liuda.ui.screen.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evlato.liuda.R;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.screens.HomeActivity;
import com.evlato.liuda.ui.screen.HomeV5Activity;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.utils.LogUtils;

public class ChangeRoleActivity extends BaseSwipeBackActivity {


    private View changeButton;
    /**
     * Defaults to 0, so a missing or unreadable extra gives the role-0 layout and target.
     */
    private int roleType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIntExtra returns 0 when the extra is absent. If reading throws, a warning is logged
        // and roleType keeps 0.
        try {
            roleType = this.getIntent().getIntExtra("role_param", 0);
        } catch (Exception e) {
            LogUtils.logWarning("ChangeRoleActivity", "无法获取角色类型");
        }

        // Any nonzero role uses the app2 layout, but the click handler below acts only for 1 and
        // 0, so other values show the app2 layout and the button does nothing.
        if (roleType == 0)
            setContentView(R.layout.activity_change_role);
        else
            setContentView(R.layout.activity_change_role_app2);


        // Both layouts must contain a header of the app2 Header type plus btnChange and btnBack,
        // because the lookups here do not depend on the layout.
        Header header = (Header) this.findViewById(R.id.header);
        header.setTitle("切换身份");
        header.addLeftItem(BackButtonFactory.getInstance().createBackButton(this));


        changeButton = findViewById(R.id.btnChange);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role 1 opens the app2 home screen and stores the role
                if (roleType == 1) {
                    Intent intent = new Intent(ChangeRoleActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // The role is saved after the new screen is started, and this activity is not
                    // finished, so it stays on the back stack.
                    LocalShareManager.getInstance().saveObject("role_param", 1);
                }

                // Role 0 opens the app1 home screen and stores the role
                if (roleType == 0) {
                    Intent intent = new Intent(ChangeRoleActivity.this, HomeV5Activity.class);
                    startActivity(intent);
                    LocalShareManager.getInstance().saveObject("role_param", 0);
                }
            }
        });

        // Closes the screen without saving anything or changing role.
        this.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
