/*
 * Lets JavaScript in a WebView call callFromJs, which hands its string arguments unchanged to the
 * StringArgsListener given at construction.
 */
package com.evlato.liuda.control;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evlato.liuda.callback.StringArgsListener;

public class JsBridge {
    StringArgsListener callback;

    public JsBridge(StringArgsListener callback){
        this.callback=callback;
    }

    @JavascriptInterface
    public void callFromJs(String... param) {
        Log.d("JavaScriptInterface","param:   "+param);
        callback.onJsCall(param);
    }
}
