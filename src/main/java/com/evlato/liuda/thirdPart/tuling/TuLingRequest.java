/*
 * Builds the RequestPackage for the chat API: the user's text and user id are wrapped in a nested
 * JSON body, and the request tag links the reply to the TuLingActivity listener.
 */
package com.evlato.liuda.thirdPart.tuling;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.netWork.RequestPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class TuLingRequest extends RequestPackage {
    public static String URL = "https://openapi.tuling123.com/openapi/api/v2";

    public static RequestPackage buildRequest(String text){
        RequestPackage rp = new TuLingRequest();
        rp.setUrl(URL);
        // Same string as TuLingActivity.REQUEST_TAGS, which is how the response finds that
        // activity.
        rp.setRequestTag("tuling req");
        rp.setHostPrefix("json");
        try {
            JSONObject requestObj = new JSONObject();
            // The resulting body is
            // {"reqType":0,"perception":{"inputText":{"text":text}},"userInfo":{"apiKey":...,"userId":...}}.
            requestObj.put("reqType", 0);

            JSONObject perception = new JSONObject();
            {
                JSONObject inputText = new JSONObject();
                inputText.put("text", text);
                perception.put("inputText", inputText);
            }
            requestObj.put("perception", perception);

            JSONObject userInfo = new JSONObject();
            {
                userInfo.put("apiKey", "");
                // String concatenation turns the user id into text.
                userInfo.put("userId", "" + UserInfoManager.getInstance().getUserData().getUserid());
            }
            requestObj.put("userInfo", userInfo);

            rp.setJsonBody(requestObj);
        } catch (JSONException e) {
            // On JSONException the package is still returned with its URL and tag, but setJsonBody
            // has not been called.
            e.printStackTrace();
        }
        return rp;
    }


}
