/*
 * Shows the invite-friend web page in the shared web screen and handles the commands that page
 * sends back through onJsCall. The page URL carries the user's token and an Android system flag. A
 * header button opens the rules screen and records an analytics event. Share data for type 6 is
 * requested up front so the "inviting" command can fill the share panel's picture, title and
 * description from it, falling back to built-in text when none is available.
 */
package com.evlato.liuda.ui.screen.more;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.control.app1.points.ShareInfoManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.points.ShareData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.customUI.panel.ShareMediaPanel;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * 邀请朋友
 */
public class InviteFriendActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = HttpManager.apiBaseUrl + "/app/?c=original.invite" + "&weiqtoken=" + UserInfoManager.getInstance().getUserData().getWeiqtoken() + "&system=android";
        title = "邀请好友";
        reloadUrl();
        refreshTitle();

        ImageButton btn = TitleButtonFactory.getInstance().createTitleButton(this);
        btn.setLabel("规则");
        header.addRight(btn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteFriendActivity.this, InviteRuleActivity.class);
                InviteFriendActivity.this.startActivity(intent);

                CountEvent countEvent = new CountEvent("personalcenter_invitefriends_rules_click"); // 邀请好友规则点击
                JAnalyticsInterface.onEvent(InviteFriendActivity.this, countEvent);

            }
        });

        // Starts fetching share info for type 6 so the share callback can read it; when
        // getShareInfo(6) returns null at share time, the default strings are used.
        ShareInfoManager.getInstance().requestShareInfo(6);

    }

    @Override
    public void onJsCall(final String... args) {
        // Each argument is logged; args[0] names the command and args[1] carries its payload.
        for (int i = 0; i < args.length; i++) {
            Log.d("SimpleWebActivity", "" + args[i]);
        }
        if ("inviting".equals(args[0])) {
             // A missing code gives an empty invite_code parameter instead of an error.
             final String  inviteCode= args.length > 1 ? args[1] : "";
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    String strUrl = HttpManager.bgpBaseUrl + "home/mediaapp/registershare.html?invite_code=" + inviteCode;
                    String strPicUrl = "";
                    String strTitle = "邀请入驻WeiQ自媒体平台，点击领取新人积分大礼包。花积分就涨粉！摆脱冷启动的困扰，这不是终点，这只是一个起点！GO！";
                    String strDescription = "WeiQ增粉神器，助你快速成长。";
                    ShareData shareData = ShareInfoManager.getInstance().getShareInfo(6);

                    if (shareData != null) {
                        // The picture has no default, so without share data the panel gets an
                        // empty picture URL; title and description pass the built-in text to
                        // replacePlaceholder along with the server value.
                        strPicUrl = ShareInfoManager.getInstance().replacePlaceholder("", shareData.pic);
                        strTitle = ShareInfoManager.getInstance().replacePlaceholder(strTitle, shareData.title);
                        strDescription = ShareInfoManager.getInstance().replacePlaceholder(strDescription, shareData.desc);


                    }
                    ShareMediaPanel share = new ShareMediaPanel(InviteFriendActivity.this, strUrl, strPicUrl);
                    share.shareTitle = strTitle;
                    share.shareDescription = strDescription;
                    // Each inviting command adds a new share panel on top of the page content.
                    addContentView(share, share.getLayoutParams());
                }
            };
            // Posting through the header view runs the panel work on the UI thread's message
            // queue.
            header.post(run);
        }
        if ("copying".equals(args[0])) {
            String copyTxT = args[1];
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is args[1] as sent by the page; a confirmation message is then
            // posted through EventBridge.
            clipboardManager.setText(copyTxT);
            EventBridge.post(new CodedItem("show message", "已复制到剪贴板"));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        JAnalyticsInterface.onPageStart(this,"邀请好友");
    }
    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this,"邀请好友");
    }
}
