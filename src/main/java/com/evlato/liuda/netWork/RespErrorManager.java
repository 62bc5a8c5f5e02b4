/*
 * Checks a server reply for an error and reacts to it. A reply counts as an error when it is a
 * JSON object with an "err" key, whose message comes from "msg". Failing that, an "error" key
 * counts, and its own value is the message. getString throws when a key is absent, and that
 * exception is what passes control to the next check or to the no-error result. handleError gives
 * RespDialogManager priority and may open the reply's linkpage; the other methods only report or
 * toast.
 */
package com.evlato.liuda.netWork;

import android.util.Log;

import com.evlato.liuda.MainActivity;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的错误信息
 *
 */
public class RespErrorManager {

    /**
     * 根据服务器返回的数据看是否发送错误，并对错误进行提示
     *
     * @param result 返回的消息
     * @return true如果成功处理了一个有意义的错误，false 表示没有错误
     */
    public static boolean handleError(String result) {
        try {
            // A posted server dialog ends handling, so no toast is shown for that reply.
            if (RespDialogManager.showDialog(result)) {
                return true;
            }
            JSONObject jsonObject = new JSONObject(result);
            // The branch runs whenever "err" is present. A missing "msg" throws too, which falls
            // through to the "error" check.
            if (jsonObject.getString("err") != null) {
                // The message is shown as an HTML toast before the optional linkpage opens.
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("msg").toString());
                openLinkPage(jsonObject);
                return true;
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no error!!!");
        }

        try {
            if (RespDialogManager.showDialog(result)) {
                return true;
            }
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(jsonObject.getString("error").toString());
                openLinkPage(jsonObject);
                return true;
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no err!!!");
        }
        return false;
    }


    /**
     * Opens a page only when the reply has a linkpage key, using the current activity.
     */
    private static void openLinkPage(JSONObject jsonObject) {
        if (jsonObject.has("linkpage")) {
            String linkpage = JsonUtils.getString(jsonObject, "linkpage");
            MainActivity.openLinkPage(EventBridge.getCurrentActivity(), linkpage);
        }
    }


    /**
     * Example: {"err":"1","msg":"bad"} gives "bad", and {"error":"timeout"} gives "timeout".
     * Non-JSON input, or input with neither key, gives "".
     */
    public static String getErrorMessage(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("err") != null) {
                return jsonObject.getString("msg").toString();
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no error!!!");
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("error") != null) {
                return jsonObject.getString("error").toString();
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no err!!!");
        }
        return "";
    }

    /**
     * 根据服务器返回的数据看是否发送错误
     *
     * @param result 返回的消息
     * @return true如果有错误，false 表示没有错误
     */
    public static boolean hasError(String result) {
        // True when the JSON has either key, whatever its value. No toast and no dialog.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("err") != null) {
                return true;
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no error!!!");
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("error") != null) {
                return true;
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no err!!!");
        }
        return false;
    }

    /**
     * 如果有错误，再加一段信息
     *
     * @param result 返回的消息
     * @param prefix 前缀
     * @return true如果有错误，false 表示没有错误
     */
    public static boolean handleErrorWithPrefix(String result, String prefix) {
        // Example: prefix "Login: " with msg "bad" shows "Login: bad". There is no dialog check
        // and no linkpage here.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("err") != null) {
                CalloutManager.getInstance().showHtmlToast(
                        prefix + jsonObject.getString("msg").toString());
                return true;
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no error!!!");
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("error") != null) {
                CalloutManager.getInstance().showHtmlToast(
                        prefix + jsonObject.getString("error").toString());
                return true;
            }
        } catch (JSONException e) {
            Log.d("RespErrorManager", "no err!!!");
        }
        return false;
    }
}
