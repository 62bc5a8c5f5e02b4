/*
 * A dialog for setting a password: the submit button sends the entered text as a request through
 * HttpManager, and the answer arrives in onResponse. Between onAttach and onDetach the fragment is
 * registered with HttpManager under the keys in requestKeys, so responses only reach it while
 * attached. Blank input never reaches the network; a message event is posted instead.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.control.app1.event.CodedItem;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.request.login2.SetPassRequest;
import com.evlato.liuda.utils.StringTools;

import org.json.JSONObject;

public class SetPassDailog extends DialogFragment implements ResponseListener{
    public View.OnClickListener closeListener = null;
    public View.OnClickListener submitListener = null;

    public static SetPassDailog newInstance(DialogData dialogData) {
        Bundle args = new Bundle();
        if(dialogData != null) {
            args.putParcelable("dialog_key", dialogData);
        }

        SetPassDailog fragment = new SetPassDailog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("SetPassDailog", "on createview");

        View root = inflater.inflate(R.layout.layout_set_pass_dialog, container, false);

        View btnClose = (View)root.findViewById(R.id.btnClose);
        // Declared final so the click handler can disable it after sending.
        final View btnSubmit = (View)root.findViewById(R.id.btnSubmit);

        final EditText inputPass = (EditText) root.findViewById(R.id.inputPass);


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                String pass = inputPass.getText().toString();
                // Blank input posts a "password cannot be empty" message event and returns before
                // any request is built.
                if(StringTools.isBlank(pass)){
                    EventBridge.post(new CodedItem("show message", "密码不能为空！"));
                    return ;
                }

                RequestPackage pack = SetPassRequest.buildSetPass(pass);
                HttpManager.getInstance().addRequest(pack);
                // Disabling the button after enqueuing stops repeated taps from sending duplicate
                // requests. It is not re-enabled, because onResponse dismisses the dialog.
                btnSubmit.setEnabled(false);
            }
        });

        return root;
    }

    @Override
    public void onResponse(String tag, String data) {
        // The dialog is dismissed first, whatever the result, so responses that RespErrorManager
        // flags as errors simply close it here.
        dismiss();
        if (!RespErrorManager.hasError(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String status = object.getString("status");
                // Only a status of "success" shows feedback (设置成功, set successfully). Any other
                // status is ignored, and a JSON failure is only printed by printStackTrace.
                if(status.equals("success")){
                    EventBridge.post(new CodedItem("show message", "设置成功！"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same array is passed to addListeners in onAttach and removeListeners in onDetach, so the
     * registration is undone with exactly the keys it was made with.
     */
    public static final String[] requestKeys = new String[]{"set pass req",};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        HttpManager.getInstance().addListeners(requestKeys, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        HttpManager.getInstance().removeListeners(requestKeys, this);
    }
}
