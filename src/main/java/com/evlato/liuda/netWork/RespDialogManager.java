/*
 * Turns a server reply that carries a "dialog" object into a DialogInfo and posts it as a "show
 * common dialog" event for the UI. The title, content and up to two buttons come from the JSON.
 * Each button, and the close button, opens a linkpage through MainActivity.openLinkPage when
 * clicked. RespErrorManager.handleError calls this first, so a server dialog takes priority over
 * an error toast.
 */
package com.evlato.liuda.netWork;

import android.text.Html;
import android.util.Log;
import android.view.View;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的弹出框数据
 *
 */
public class RespDialogManager {

    /**
     * 根据返回的参数，显示弹出框
     *
     * @param dialogInfoStr
     * @return true如果成功处理了一个有意义的弹出框，false 表示没有处理弹出框
     */
    public static boolean showDialog(String dialogInfoStr) {
        try {
            // If the whole string is not a JSON object, the constructor throws and the catch below
            // returns false. A null dialog also returns false without posting anything.
            final JSONObject dialog = JsonUtils.getJsonObject(new JSONObject(dialogInfoStr), "dialog");
            String title = null;
            String content = null;
            String tag = null;
            if (dialog != null) {
                title = JsonUtils.getString(dialog, "title");
                content = JsonUtils.getString(dialog, "content");
                tag = JsonUtils.getString(dialog, "tag");

                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.setTag(tag);
                //单按钮对话框布局
                if (JsonUtils.getInt(dialog, "type") == 1) {
                    dialogInfo.setRid(R.layout.layout_dialog_system_single_button);
                }
                //标题
                if (!StringTools.isBlank(title)) {
                    // The title is parsed as HTML, while the content is passed as plain text.
                    dialogInfo.addTextInfo(R.id.tvTitle, Html.fromHtml(title));
                }
                //内容
                if (!StringTools.isBlank(content)) {
                    dialogInfo.addTextInfo(R.id.tvContent, content);
                }

                // Not cancelable, so the dialog closes only through its buttons.
                dialogInfo.setCancelable(false);
                final JSONObject btn1 = JsonUtils.getJsonObject(dialog, "btn1");
                if (btn1 != null) {
                    String linkPage = null;
                    String text = null;
                    linkPage = JsonUtils.getString(btn1, "linkpage");
                    text = JsonUtils.getString(btn1, "text");

                    // Copied into a final local so the anonymous click listener can capture it.
                    // The button text below is parsed as HTML.
                    final String finalLinkPage1 = linkPage;
                    dialogInfo.addTextInfo(R.id.button1, Html.fromHtml(text));
                    dialogInfo.addButtonListener(R.id.button1, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("RespDialogManager", v.toString());
                            MainActivity.openLinkPage(Application.getInstance().getApplicationContext(), finalLinkPage1);
                        }
                    }, true));
                }

                final JSONObject btn2 = JsonUtils.getJsonObject(dialog, "btn2");
                if (btn2 != null) {
                    String linkPage = JsonUtils.getString(btn2, "linkpage");
                    String text = JsonUtils.getString(btn2, "text");
                    // Same wiring as btn1, bound to the second button view.
                    final String finalLinkPage2 = linkPage;
                    dialogInfo.addTextInfo(R.id.button2, Html.fromHtml(text));
                    dialogInfo.addButtonListener(R.id.button2, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("RespDialogManager", v.toString());
                            MainActivity.openLinkPage(Application.getInstance().getApplicationContext(), finalLinkPage2);
                        }
                    }, true));
                }

                //关闭按钮
                dialogInfo.addButtonListener(R.id.btn_close, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("RespDialogManager", v.toString());
                        // btn_close is read at click time, not when the dialog is built. The close
                        // button is therefore always wired, but opens a page only if the reply had
                        // a btn_close object.
                        final JSONObject btn_close = JsonUtils.getJsonObject(dialog, "btn_close");
                        if (btn_close != null) {
                            String linkPage = JsonUtils.getString(btn_close, "linkpage");
                            MainActivity.openLinkPage(Application.getInstance().getApplicationContext(), linkPage);
                        }
                    }
                }, true));

                DialogEvent dialogEvent = new DialogEvent("show common dialog", dialogInfo);
                EventBridge.post(dialogEvent);
                // Returns true once the event is posted, even when the dialog has no title,
                // content or buttons.
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
