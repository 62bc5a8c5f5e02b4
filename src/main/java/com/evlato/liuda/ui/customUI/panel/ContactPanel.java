/*
 * Contact menu with four buttons. The two call buttons both run callPhone. The copy button puts
 * the btnTel label on the clipboard, shows a confirmation toast and closes the menu, and cancel
 * only closes it. Closing means removing the panel from its parent view group. getLayoutParams
 * always reports full-screen MATCH_PARENT params, so the panel fills any parent it is added to
 * without the caller passing params.
 */
package com.evlato.liuda.ui.customUI.panel;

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
     * Kept for callPhone, which needs it as an Activity to request the permission and start the
     * call.
     */
    private Context context;

    private Button btnCancel;
    private Button btnTel;
    private Button btnDail;
    private Button btnCopy;

    public ContactPanel(Context context) {
        super(context);

        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_contact_us_menu, this);

        this.btnTel = (Button)findViewById(R.id.btnTel);
        this.btnDail = (Button)findViewById(R.id.btnDail);
        this.btnCopy = (Button)findViewById(R.id.btnCopy);
        this.btnCancel = (Button)findViewById(R.id.btnCancel);

        this.btnTel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                callPhone();
            }
        });

        this.btnDail.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                callPhone();
            }
        });

        this.btnCopy.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Copies the button's label text, so the copied number comes from the layout
                // rather than from the URI that callPhone dials.
                SystemTools.setClipboardText(btnTel.getText().toString());
                CalloutManager.getInstance().showHtmlToast("已将号码复制到粘贴板");
                removeFromParent();
            }
        });

        this.btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                removeFromParent();
            }
        });
    }

    /**
     * Does nothing unless the panel was built with an Activity context, because requestPermissions
     * needs an Activity. Without CALL_PHONE it only requests the permission with request code 10
     * and returns. Nothing here dials after the grant, so the user must tap again. With the
     * permission it starts ACTION_CALL, and a missing call handler is caught and ignored.
     */
    private void callPhone() {
        if (this.context instanceof Activity) {

            Intent intent = new Intent(Intent.ACTION_CALL);
            // The dialed number is fixed in this URI and is not read from any button.
            intent.setData(Uri.parse("tel:4000000000"));
            // 检查权限
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(((Activity)context),
                        new String[]{Manifest.permission.CALL_PHONE}, 10);


            }
            else
            {
                try {
                    this.context.startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {

                }
            }
        }
    }

    /**
     * Returns quietly if the panel is already detached.
     */
    public void removeFromParent() {
        ViewGroup parent = (ViewGroup)getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * The getters expose the buttons so the owner can restyle them or change their handling. A new
     * listener set on a button replaces the one installed in the constructor.
     */
    public Button getBtnCancel() {
        return this.btnCancel;
    }

    public Button getBtnTel() {
        return this.btnTel;
    }

    public Button getBtnDail() {
        return this.btnDail;
    }

    public Button getBtnCopy() {
        return this.btnCopy;
    }

    /**
     * Returned from getLayoutParams in place of whatever params the parent assigned. For example,
     * addView(panel) with no params picks these up, so the panel covers its parent completely.
     */
    private LayoutParams fullLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    @Override
    public LayoutParams getLayoutParams() {
        return this.fullLayoutParams;
    }
}
