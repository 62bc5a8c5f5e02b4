/*
 * Lazily built singleton that turns a style string into one of three custom alert views, returned
 * as Alert so callers treat them uniformly.
 */
package com.evlato.liuda.ui.alerts;

import android.content.Context;
import android.util.Log;

import com.evlato.liuda.ui.customUI.dialogs.CustomAlert;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithButtons;
import com.evlato.liuda.ui.customUI.dialogs.CustomAlertWithClose;

public class AlertFactory {
    private static AlertFactory instance = null;

    /**
     * The null test is repeated inside the class lock, so a thread that waited on the lock sees
     * the instance the other thread built and does not construct a second one.
     */
    public static AlertFactory getInstance() {
        if (instance == null) {
            Log.d("AlertManager",".........................create");
            synchronized (AlertFactory.class) {
                if (instance == null) {
                    instance = new AlertFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The style must match a case exactly as spelled, including "sytle". Any other string yields
     * null, and a null style throws NullPointerException from the String switch.
     */
    public Alert createAlert(Context context, String style) {
        Alert alert = null;
        switch (style) {
            case "one button sytle":
                alert = new CustomAlert(context);
                break;
            case "two button sytle":
                alert = new CustomAlertWithButtons(context);
                break;
            case "one button with close button sytle":
                alert = new CustomAlertWithClose(context);
                break;
            default:
                break;
        }
        return alert;
    }
}
