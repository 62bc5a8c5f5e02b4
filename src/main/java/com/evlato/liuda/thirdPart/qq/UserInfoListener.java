/*
 * Handles a QQ user-info response by logging the whole JSON and reading "nickname" and
 * "figureurl_qq_2". A missing key throws, and the exception is caught and printed. Errors and
 * cancellations are ignored.
 */
package com.evlato.liuda.thirdPart.qq;

import com.evlato.liuda.utils.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class UserInfoListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        JSONObject response = (JSONObject) o;
        LogUtils.logInfo("QQManager", "userinfo:" + response.toString());

        try {
            String nickname = response.getString("nickname");
            String avatarUrl = response.getString("figureurl_qq_2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
