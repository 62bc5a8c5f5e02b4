/*
 * Shows the signed-in user's account page: nickname, masked mobile number, balance, frozen amount,
 * credit score and level, a grid of order-status cells and buttons that open other screens.
 * onCreate builds the views, the grid items and the click handlers, and registers an unread-count
 * listener with MessageBoxManager. refreshInfo then copies the current MyInfoManager info into the
 * views. onResume closes the screen when the stored user token is blank; otherwise it registers
 * this activity with MyInfoManager and requests fresh info and messages, and onPause removes that
 * registration again. Replies arrive through onStrings, which calls refreshInfo for the
 * "MyInfoManager" tag, and onLogout closes the screen.
 */
package com.evlato.liuda.ui.app2.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.LifecycleListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.control.app2.message.MessageBoxManager;
import com.evlato.liuda.control.app2.myInfo.MyInfoManager;
import com.evlato.liuda.control.app2.navigation.NavigationManager;
import com.evlato.liuda.control.app2.orders.MyOrdersManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.app2.common.MenuData;
import com.evlato.liuda.ui.app2.customUi.buttons.NewsButton;
import com.evlato.liuda.ui.app2.customUi.gridViews.adapters.MenuGridAdapter;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.app2.navigation.TabbarConfigurer;
import com.evlato.liuda.ui.app2.screens.htmls.HelpCenterActivity;
import com.evlato.liuda.ui.app2.screens.messages.MyMessageActivity;
import com.evlato.liuda.ui.app2.screens.myOrders.MyOrderActivity;
import com.evlato.liuda.ui.app2.screens.myPromotions.MyPromotionActivity;
import com.evlato.liuda.ui.app2.screens.mys.FeedbackActivity;
import com.evlato.liuda.ui.app2.screens.offers.MyTaskListActivity;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.more.ChangeRoleActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

public class MyActivity extends BaseActivity implements LifecycleListener, StringListener {

    /**
     * Configured once in onCreate, then handed to NavigationManager again on every resume with id
     * 3 selected.
     */
    private AdvCustomTabbar tabBar;

    private GridView gridView;

    private NewsButton newsButton;

    /**
     * The adapter and refreshInfo share menuItems, and refreshInfo writes tips into items 0, 1 and
     * 2 by index, so the order built in buildMenuItems must stay as it is.
     */
    private MenuGridAdapter menuAdapter;
    private List<MenuData> menuItems;

    /**
     * Text and image views that refreshInfo fills from MyInfoManager's info object.
     */
    private TextView nickView;
    private TextView mobileView;
    private TextView cashView;
    private TextView freezeView;
    private TextView creditView;
    private ImageView levelImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent status bar on KitKat and later
        if (Build.VERSION.SDK_INT >= 19) {
            // requestWindowFeature only works before setContentView, which is why this block runs
            // right after super.onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_my_app2);

        // TabbarConfigurer.configure returns the tab bar kept in the field, which is then handed
        // to NavigationManager.
        tabBar = TabbarConfigurer.configure(this, (AdvCustomTabbar) findViewById(R.id.menuBar), 0);
        NavigationManager.getInstance().setTabbar(tabBar);

        nickView = (TextView) findViewById(R.id.tvNick);
        mobileView = (TextView) findViewById(R.id.tvMobile);
        cashView = (TextView) findViewById(R.id.tvCash);
        freezeView = (TextView) findViewById(R.id.tvFreeze);
        creditView = (TextView) findViewById(R.id.tvCredit);
        levelImage = (ImageView) findViewById(R.id.ivDengji);

        gridView = (GridView) findViewById(R.id.gridView);

        // The menu items and adapter must exist before refreshInfo runs below, because it writes
        // tips into menuItems and then notifies menuAdapter.
        menuItems = buildMenuItems();
        menuAdapter = new MenuGridAdapter(this, R.layout.menu_item_my_order, menuItems);

        gridView.setAdapter(menuAdapter);

        // Fills the views from whatever info MyInfoManager holds right now, before the request
        // sent in onResume has replied.
        refreshInfo();

        // Each click handler in this method first passes the click to VdsAgent, then does its own
        // work.
        findViewById(R.id.btnMyTask).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this, MyTaskListActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnWithdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens no screen; it posts a "show message" CodedItem on EventBridge whose text
                // says manual withdrawal is under maintenance and points to customer service.
                EventBridge.post(new CodedItem("show message", "抱歉，手动提现正在维护中，您可联系客服QQ处理。"));
            }
        });
        findViewById(R.id.btnOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears MyOrdersManager's filters so the order screen opens without a keyword
                // left over from a grid cell.
                MyOrdersManager.getInstance().resetFilters();

                Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnWallet).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this, MyWalletActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this, HelpCenterActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnContact).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // If the chat app package is installed, a custom-scheme chat URI is opened, and
                // any exception from startActivity is caught and printed. Otherwise a toast tells
                // the user the app is missing, and the service number is put on the clipboard.
                if (SystemTools.isAppInstalled("com.tencent.mobileqq")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1234567890"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CalloutManager.getInstance().showHtmlToast("还没安装手机QQ，客服QQ号码1234567890已复制到粘贴板");
                    SystemTools.setClipboardText("1234567890");
                }

            }
        });

        findViewById(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        newsButton = (NewsButton) findViewById(R.id.btnNews);
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });
        // The badge keeps at most three characters. A count of 100 or more shows "99+", 1 to 99
        // shows the number itself (a count of 7 shows "7"), and 0 or less clears it with an empty
        // string.
        MessageBoxManager.getInstance().setListener(new MessageBoxManager.UnreadCountListener() {
            @Override
            public void onUnreadCountChanged(int count) {
                Log.d("MyActivity", "message box change..." + count);
                if (count >= 100) {
                    newsButton.setTipsContent(99 + "+");
                } else if (count > 0) {
                    newsButton.setTipsContent("" + count);
                } else {
                    newsButton.setTipsContent("");
                }
            }
        });

        findViewById(R.id.btnChangeRole).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this, ChangeRoleActivity.class);
                // ChangeRoleActivity receives role_param 0 from this screen.
                intent.putExtra("role_param", 0);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnMyPromotions).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Resets the order filters before opening promotions, the same as the order button
                // does.
                MyOrdersManager.getInstance().resetFilters();
                Intent intent = new Intent(MyActivity.this, MyPromotionActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds the four grid cells in a fixed order: pending payment, in progress, completed, then
     * promotion plan. The first three each reset the order filters, set their own keyword ("4",
     * "1", "2") and open MyOrderActivity. The fourth opens MyPromotionActivity and is the only one
     * given a background.
     */
    private List<MenuData> buildMenuItems() {
        List<MenuData> items = new ArrayList<>();

        MenuData item1 = new MenuData();
        item1.icon = R.drawable.icon_paying;
        item1.label = "待付款";
        item1.onClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The reset runs before setKeyword so the cell's keyword is the only filter left
                // when the order screen opens.
                MyOrdersManager.getInstance().resetFilters();
                MyOrdersManager.getInstance().setKeyword("4");
                Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
                startActivity(intent);
            }
        };
        items.add(item1);

        MenuData item2 = new MenuData();
        item2.icon = R.drawable.icon_working;
        item2.label = "进行中";
        item2.onClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MyOrdersManager.getInstance().resetFilters();
                MyOrdersManager.getInstance().setKeyword("1");
                Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
                startActivity(intent);
            }
        };
        items.add(item2);

        MenuData item3 = new MenuData();
        item3.icon = R.drawable.icon_complete;
        item3.label = "已完成";
        item3.onClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MyOrdersManager.getInstance().resetFilters();
                MyOrdersManager.getInstance().setKeyword("2");
                Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
                startActivity(intent);
            }
        };
        items.add(item3);

        MenuData item4 = new MenuData();
        // Only this cell sets bg; the other three keep whatever MenuData holds by default.
        item4.bg = R.drawable.menu_item_my_orders_bg;
        item4.icon = R.drawable.icon_promotion;
        item4.label = "推广计划";
        item4.onClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyActivity.this, MyPromotionActivity.class);
                startActivity(intent);
            }
        };
        items.add(item4);

        return items;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A blank token closes the screen at once, so no listener is added and no request is sent
        // for a user without a token.
        if (StringTools.isBlank(UserDataManager.getInstance().getUserData().getWeiqtoken())) {
            finish();
        } else {
            // Added here and removed in onPause, so info updates only reach this screen while it
            // is in the foreground.
            MyInfoManager.getInstance().addListener(this);
            NavigationManager.getInstance().setTabbar(tabBar);
            // The tab bar is re-registered and its selection set on every resume, not only in
            // onCreate.
            tabBar.setSelectId(3);
            // The reply comes back through onStrings, which refreshes the views.
            MyInfoManager.getInstance().requestInfo();
            MessageBoxManager.getInstance().requestMessages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition when this screen is left.
        overridePendingTransition(0, 0);
        // Pairs with addListener in onResume so the manager stops calling this activity once it is
        // paused.
        MyInfoManager.getInstance().removeListener(this);
    }

    /**
     * strings[0] is the source tag of the update. An empty array is ignored, and any tag other
     * than "MyInfoManager" is only logged.
     */
    @Override
    public void onStrings(String... strings) {
        if (strings.length > 0) {
            Log.d("MyActivity", "MyInfoManager update...." + strings[0] + " "
                + MyInfoManager.getInstance().getInfo().nick + " " + MyInfoManager.getInstance().getInfo().mobile + " "
                    + MyInfoManager.getInstance().getInfo().cash + " " + MyInfoManager.getInstance().getInfo().freeze );

            switch (strings[0]) {
                case "MyInfoManager":
                    Log.d("MyActivity", "MyInfoManager update...." + strings[0] + " "
                            + MyInfoManager.getInstance().getInfo().nick + " " + MyInfoManager.getInstance().getInfo().mobile + " "
                            + MyInfoManager.getInstance().getInfo().cash + " " + MyInfoManager.getInstance().getInfo().freeze );

                    // The only case handled; it redraws every profile field and the grid tips from
                    // the latest info.
                    refreshInfo();

            }
        }
    }

    /**
     * Required by LifecycleListener; a login needs no action on this screen.
     */
    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        Log.d("MyActivity", "user logout");
        // Logging out closes the page, as onResume does when the token is blank.
        finish();
    }

    /**
     * Reads each field from MyInfoManager's current info on every call, so it can run before or
     * after a request returns.
     */
    private void refreshInfo() {
        nickView.setText(MyInfoManager.getInstance().getInfo().nick);
        // Masks the middle digits of the mobile number
        mobileView.setText(StringTools.replaceRangeWith(MyInfoManager.getInstance().getInfo().mobile, "*", 4, 8));
        cashView.setText("余额: " + MyInfoManager.getInstance().getInfo().cash + "元");
        freezeView.setText("冻结: " + MyInfoManager.getInstance().getInfo().freeze + "元");
        creditView.setText("信誉值:" + MyInfoManager.getInstance().getInfo().credit_score );
        // The level image is looked up by name, so a credit_level of 3 loads the drawable named
        // "dengji3".
        levelImage.setImageDrawable(UiDataHelper.getDrawableByName(this, "dengji"+ MyInfoManager.getInstance().getInfo().credit_level));

        // Each count sets its cell's tips only when above zero: paying 2 sets item 0's tips to
        // "2", while a count of 0 leaves that cell's tips as they were.
        if (MyInfoManager.getInstance().getInfo().paying > 0) {
            menuItems.get(0).tips = MyInfoManager.getInstance().getInfo().paying + "";
        }
        if (MyInfoManager.getInstance().getInfo().working > 0) {
            menuItems.get(1).tips = MyInfoManager.getInstance().getInfo().working + "";
        }
        if (MyInfoManager.getInstance().getInfo().complete > 0) {
            menuItems.get(2).tips = MyInfoManager.getInstance().getInfo().complete + "";
        }
        // The tips are set on the list items directly, so the grid only redraws them after this
        // notify.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and posts a LinkPageEvent carrying "0". The key event is still
        // passed to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            EventBridge.post(new LinkPageEvent("shwo page", "0"));
        }
        return super.onKeyDown(keyCode, event);
    }
}
