/*
 * Static device helpers: clipboard read and write, whether a package is installed, dp-to-pixel
 * conversion and screen size, showing and hiding the soft keyboard, OS version, model, user agent
 * and the local IPv4 address. Most methods fetch a system service or resources from the
 * Application singleton on each call and keep no state. getLocalIpAddress chooses a lookup by the
 * active network type, using intToIpString for Wi-Fi and getHostIpv4 for Ethernet.
 */
package com.evlato.liuda.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import com.evlato.liuda.application.Application;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SystemTools {
    public SystemTools() {
    }

    public static void setClipboardText(String text) {
        ClipboardManager clipboard = (ClipboardManager) Application.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before it is stored, and a null text throws on trim.
        clipboard.setText(text.trim());
    }

    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) Application.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns "" when the clipboard holds no text, otherwise the trimmed text, so callers
        // never get null.
        return clipboard.getText() != null ? clipboard.getText().toString().trim() : "";
    }

    public static boolean isAppInstalled(String uri) {
        boolean installed = false;
        // An empty package name skips the lookup and reports false.
        if(uri.length() > 0) {
            PackageManager pm = Application.getInstance().getPackageManager();

            try {
                // getApplicationInfo throws NameNotFoundException for an unknown package, so the
                // catch below is the usual not-installed path and leaves installed false.
                if(pm.getApplicationInfo(uri, 128) != null) {
                    installed = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("SystemTools", "\u627e\u4e0d\u5230\u5e94\u7528\u7a0b\u5e8f\uff1a" + uri);
            }
        }

        return installed;
    }

    public static float dpToPx(float dp) {
        // Scales by display density, so 16 dp gives 32.0 px at density 2.0; the result is not
        // rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Application.getInstance().getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isInputMethodActive() {
        InputMethodManager imm = (InputMethodManager)Application.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without arguments, isActive() reports whether the input method is active for any view.
        return imm.isActive();
    }

    public static void hideSoftInput(Activity activity) {
        // With no focused view there is no window token to hide from, so nothing happens.
        if(activity.getCurrentFocus() != null) {
            ((InputMethodManager)Application.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            Log.d("SystemTools", "hide soft input");
        }

    }

    public static void showSoftInput2(View view) {
        // The view is made focusable and focused first because showSoftInput acts on the view that
        // has focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
        ((InputMethodManager)Application.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
        Log.d("SystemTools", "show soft input");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getLinkedMeInfo() {
        return com.microquation.linkedme.android.LinkedME.getInstance().getDeviceId();
    }

    public static String getUserAgent(Context context) {
        String userAgent = "";
        // WebSettings.getDefaultUserAgent is available from API 17; if it throws, or on older
        // devices, the JVM's http.agent property is used instead.
        if(Build.VERSION.SDK_INT >= 17) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        // escape non-printable characters as \\uXXXX
        StringBuffer sb = new StringBuffer();
        int i = 0;

        for(int len = userAgent.length(); i < len; ++i) {
            char c = userAgent.charAt(i);
            // Only chars 32 to 126 pass through unchanged, so accented and CJK characters are
            // escaped as well; a tab (9) becomes the escape with hex 0009.
            if(c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", new Object[]{Integer.valueOf(c)}));
            }
        }

        return sb.toString();
    }

    public static String getLocalIpAddress(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that isn't connected, yields "".
        if(netInfo != null && netInfo.isConnected()) {
            WifiManager wifiManager;
            if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile this returns the first non-loopback IPv4 address on any interface.
                    // If none is found or enumeration fails, control falls through to the type
                    // check below, which yields "" for mobile.
                    for(Enumeration intf = NetworkInterface.getNetworkInterfaces(); intf.hasMoreElements(); ) {
                        NetworkInterface niItem = (NetworkInterface) intf.nextElement();
                        Enumeration enumIpAddr = niItem.getInetAddresses();

                        while(enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                            if(!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if(netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo reports the address as an int with the first octet in the low byte,
                // which intToIpString unpacks.
                int ipAddress = wifiInfo.getIpAddress();
                return intToIpString(ipAddress);
            }

            // Ethernet uses the interface scan in getHostIpv4; every other network type gives "".
            return netInfo.getType() == ConnectivityManager.TYPE_ETHERNET?getHostIpv4():"";
        } else {
            return "";
        }
    }

    private static String intToIpString(int ipInt) {
        int b1 = ipInt & 255;
        int b2 = ipInt >> 8 & 255;
        int b3 = ipInt >> 16 & 255;
        int b4 = ipInt >> 24 & 255;
        return "" + b1 + "." + b2 + "." + b3 + "." + b4;
    }

    private static String getHostIpv4() {
        try {
            for(Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) interfaces.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();

                while(enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                    if(!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String hostAddress = inetAddress.getHostAddress();
                        return hostAddress;
                    }
                }
            }

            return "0.0.0.0";
        } catch (SocketException e) {
            return "0.0.0.0";
        }
    }
}
