/*
 * Settings screen: a list of menu rows opens the matching detail screens, and a logout button asks
 * for confirmation before clearing user data and sending the user to login. On API 19 and above
 * the window drops its title bar and uses a translucent status bar. Each resume asks MyInfoManager
 * to refresh the user's info. The rows come from buildSettingItems, and the click handler maps row
 * ids to screens, so the two must stay in the same order.
 */
package com.evlato.liuda.ui.app2.screens;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.LoginIntentManager;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.myInfo.MyInfoManager;
import com.evlato.liuda.model.app2.common.CommonData;
import com.evlato.liuda.model.app2.common.DialogData;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.buttons.WqButton;
import com.evlato.liuda.ui.app2.customUi.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.app2.customUi.list.adapters.InfoListAdapter;
import com.evlato.liuda.ui.app2.screens.apps.LoginActivity;
import com.evlato.liuda.ui.app2.screens.htmls.ServiceTermActivity;
import com.evlato.liuda.ui.screen.more.ChangeRoleActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {
    private BackButton backButton;
    private ExpandableHeightListView settingList;
    private WqButton logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this block runs
        // first.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_setting_app2);


        Header header = (Header) findViewById(R.id.header);
        header.setTitle("设置");

        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        settingList = (ExpandableHeightListView) findViewById(R.id.settingList);
        settingList.setExpanded(true);
        InfoListAdapter infoAdapter = new InfoListAdapter(this,
                buildSettingItems(),
                R.layout.list_item_common_no_label,
                0, 0, 0, 0);
        settingList.setAdapter(infoAdapter);
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Ids 0 to 3 open the screens whose labels buildSettingItems adds in the same
                // order. Id 4 opens ChangeRoleActivity with a role_param extra of 0.
                switch ((int) id) {
                    case 0:
                        intent = new Intent(SettingActivity.this, MyInfoActivity.class);
                        break;
                    case 1:
                        intent = new Intent(SettingActivity.this, ServiceTermActivity.class);
                        break;
                    case 2:
                        intent = new Intent(SettingActivity.this, ShareAppActivity.class);
                        break;
                    case 3:
                        intent = new Intent(SettingActivity.this, AboutWeiqActivity.class);
                        break;

                    case 4:
                        intent = new Intent(SettingActivity.this, ChangeRoleActivity.class);
                        intent.putExtra("role_param", 0);
                        break;
                }

                startActivity(intent);
            }
        });

        logoutButton = (WqButton) findViewById(R.id.btnLogout);
        // Both colours are raw ARGB ints. 0xffffff has a zero alpha byte, so the background is
        // fully transparent, while the text colour is opaque.
        logoutButton.setBackgroundColor(0xffffff);
        logoutButton.setTextColor(0xffff3e59);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the user's info again on every resume.
        MyInfoManager.getInstance().requestInfo();

    }

    private void showLogoutDialog() {
        // Empty title; button 1 cancels and button 2 confirms.
        DialogData dialogData = new DialogData();
        dialogData.title = "";
        dialogData.content = "确定离开遛达吗？";
        dialogData.btnLabel1 = "取消";
        dialogData.btnLabel2 = "确定";

        final CommonDialog dialog = CommonDialog.newInstance(dialogData);
        FragmentManager fm = getFragmentManager();
        dialog.show(fm, "CommonDialog");
        // Listeners are attached after show(); button 1 only closes the dialog.
        dialog.setButton1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButton2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // goto login Activity
                SettingActivity.this.finish();
                // This screen finishes first and user data is cleared. HomeActivity is then
                // registered as the pending intent with LoginIntentManager, and LoginActivity is
                // started in its place.
                UserDataManager.getInstance().clearUserData();
                Intent intent = new Intent(SettingActivity.this, HomeActivity.class);

                LoginIntentManager.getInstance().setPendingIntent(intent);
                intent = new Intent(SettingActivity.this, LoginActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
    }

    private List<CommonData> buildSettingItems() {
        // Four label-less, enabled rows, in the order the click handler's ids 0 to 3 expect.
        List<CommonData> datas = new ArrayList<>();

        CommonData menuData = new CommonData();
        menuData.label = null;
        menuData.enble = true;
        menuData.content = "个人资料";
        datas.add(menuData);

        menuData = new CommonData();
        menuData.label = null;
        menuData.enble = true;
        menuData.content = "服务条款";
        datas.add(menuData);

        menuData = new CommonData();
        menuData.label = null;
        menuData.enble = true;
        menuData.content = "分享给好友";
        datas.add(menuData);

        menuData = new CommonData();
        menuData.label = null;
        menuData.enble = true;
        menuData.content = "关于遛达";
        datas.add(menuData);

        return datas;
    }
}
