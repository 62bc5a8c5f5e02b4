/*
 * Inflates layout_contact_us_menu into a full-size contact menu with call, copy and cancel
 * buttons. The call button places a direct phone call when the CALL_PHONE permission is granted
 * and asks for the permission otherwise, and the panel stays open either way. The copy button puts
 * the call button's text on the clipboard, shows a toast, and closes the panel. The cancel button
 * only closes the panel. Getters expose the three buttons so callers can change their text or
 * looks.
 */
package com.evlato.liuda.ui.app2.customUi.panel;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.utils.SystemTools;

public class ContactPanel extends FrameLayout {

    /**
     * Returned by the getLayoutParams override, so the panel always reports MATCH_PARENT in both
     * directions.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private Context context;

    private Button telButton, copyButton, cancelButton;

    public ContactPanel(Context context) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.layout_contact_us_menu, this);

        telButton = (Button) findViewById(R.id.btnTel);
        copyButton = (Button) findViewById(R.id.btnCopy);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        telButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                callPhone();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The copied text is whatever the call button shows at tap time, which a caller
                // may change through getBtnTel; it is not read from the dial URI in callPhone.
                SystemTools.setClipboardText(telButton.getText().toString());
                CalloutManager.getInstance().showPlainToast("已将号码复制到粘贴板");
                removeFromParent();
            }
        });


        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                removeFromParent();
            }
        });
    }

    /**
     * Does nothing when the context is not an Activity, because the permission request needs one.
     */
    private void callPhone() {
        if (context instanceof Activity) {
            //强制帮用户跳转到拨号界面
            Intent it = new Intent(Intent.ACTION_CALL);
            //设置拨号的号码
            Uri data = Uri.parse("tel:4001234567");
            it.setData(data);
            //授权
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 10);
            } else {
                //跳转到拨号界面，同时传递电话号码
                try {
                    // An ActivityNotFoundException from a missing dialer is swallowed, and nothing
                    // tells the user.
                    context.startActivity(it);
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    }

    public void removeFromParent() {
        ViewGroup nav = (ViewGroup) getParent();
        if (nav != null) {
            nav.removeView(this);
        }
    }

    /**
     * The getters return the live buttons, so changes to their text, such as on the call button,
     * also change what the copy button copies.
     */
    public Button getBtnCancel() {
        return cancelButton;
    }

    public Button getBtnTel() {
        return telButton;
    }

    public Button getBtnCopy() {
        return copyButton;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
