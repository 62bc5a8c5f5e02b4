/*
 * Holds one request's URL, method, parameters and routing tags, and turns them into the text sent
 * to the server. HttpManager.sendRequest calls getFullUrl and buildBody. TaskPool reads
 * responseType and requestTag to choose parsing and listeners. Parameters keep insertion order,
 * which fixes the order of both the body and the signed text.
 */
package com.evlato.liuda.netWork;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络访问请求数据包
 */
public class RequestPackage {
    protected String url;
    /**
     * There is no setter here; the field is protected, so only this package or subclasses can
     * change it.
     */
    protected String method = "POST";
    protected Map<String, Object> params = new LinkedHashMap<String, Object>();
    protected List<String> signedKeys = new ArrayList<String>();
    protected String responseType = "json";
    /**
     * Doubles as the listener key in HttpManager. It must be set before buildBody, which calls
     * equals on it.
     */
    protected String requestTag;
    protected String hostPrefix = "";
    /**
     * When set, buildBody returns this JSON text alone, with no form parameters and no sign.
     */
    protected JSONObject jsonBody;

    public String getHostPrefix() {
        return hostPrefix;
    }

    public void setHostPrefix(String hostPrefix) {
        this.hostPrefix = hostPrefix;
    }

    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }


    /**
     * Returns url unchanged when it contains appUrl, one of several fixed host strings, a local
     * address, or the non-empty hostFilter. Otherwise url is treated as relative and appended to
     * appUrl; for example "?m=user" becomes appUrl + "?m=user". The checks match substrings
     * anywhere in url, which must be set first.
     */
    public String getFullUrl() {
        //默认用普通接口，特殊情况则全路径
        //自有接口
        if (url.indexOf(HttpManager.appUrl) != -1
                || url.indexOf("api.service.example") != -1
                || url.indexOf("api.ppe.staging.example") != -1) {
            return url;
        }
        if (url.indexOf("http://192.168.0.82") != -1
                || url.indexOf("http://127.0.0.1") != -1
                || url.indexOf("http://192.168.2.107") != -1) {
            return url;
        }
        //新浪微博接口
        if (url.indexOf("https://api.weibo.com") != -1) {
            return url;
        }
        //图灵机器人接口
        if (url.indexOf("http://openapi.tuling123.com/openapi/api/v2") != -1) {
            return url;
        }
        //tuia的点击请求 https://activity.tuia.cn/
        if (url.indexOf("https://activity.tuia.cn") != -1) {
            return url;
        }
        if (!HttpManager.hostFilter.equals("") && url.indexOf(HttpManager.hostFilter) != -1) {
            return url;
        }
        return HttpManager.appUrl + url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getMethod() {
        return method;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void addParam(String key, Object value, Boolean isSigned) {
        params.put(key, value);
        if (isSigned) {
            addSignedKey(key);
        }
    }

    public void addSignedKey(String key) {
        signedKeys.add(key);
    }

    /**
     * String values are URL-encoded in the body, but the signed text uses the raw values. Example:
     * a="x y", b=2 gives signed text "a=x y&b=2" and body "a=x+y&b=2&sign=<MD5 hex of signed
     * text>". With no params the body is just "&sign=<digest>".
     */
    public String buildBody() {
        if (jsonBody != null) {
            Log.d("RequestPackage", jsonBody.toString());
            return jsonBody.toString();
        }

        StringBuilder signedText = new StringBuilder();
        StringBuilder encodedBody = new StringBuilder();
        StringBuilder out = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (params.get(key) instanceof String) {
                try {
                    // If encoding fails, value keeps the raw string.
                    value = URLEncoder.encode((String) params.get(key), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            Object rawValue = params.get(key);


            if (signedText.length() > 0) {
                signedText.append("&");
                encodedBody.append("&");
            }
            signedText.append(key + "=" + rawValue);
            encodedBody.append(key + "=" + value);
            // out is built only for the debug log below.
            out.append("'" + key + "'=>" + "'" + rawValue + "',\n");
        }
        // Requests tagged "upload image req" get no sign and no logging.
        if (!requestTag.equals("upload image req")) {
            encodedBody.append("&sign=" + com.sina.weibo.sdk.utils.MD5.hexdigest(signedText.toString() + ""));
            Log.d("RequestPackage", url + "\n" + encodedBody.toString());
            Log.d("RequestPackage", out.toString());
        }
        return encodedBody.toString();
    }

}
