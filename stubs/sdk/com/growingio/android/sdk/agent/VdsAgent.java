// Stand-in for GrowingIO's VdsAgent (GrowingIO analytics SDK, not served by Maven Central).
// The tracking hooks (onClick, onItemClick, fragment life cycle ...) record nothing here. The hooks that
// stand in for an Android call (show a dialog or toast, load a URL, set a WebChromeClient ...) make that call.
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * The empty hooks drop what GrowingIO's VdsAgent does with these calls, which is to record the
 * click, selection or page change as an analytics event, so tests can observe no tracking; the
 * show and load hooks make only the Android call.
 */
public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onItemSelected(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void loadUrl(View webView, String url) {
        ((WebView) webView).loadUrl(url);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static AlertDialog showAlertDialogBuilder(AlertDialog.Builder builder) {
        return builder.show();
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public static void showDialogFragment(android.app.DialogFragment dialog, android.app.FragmentManager manager, String tag) {
        dialog.show(manager, tag);
    }

    public static void showDialogFragment(android.support.v4.app.DialogFragment dialog, android.support.v4.app.FragmentManager manager, String tag) {
        dialog.show(manager, tag);
    }
}
