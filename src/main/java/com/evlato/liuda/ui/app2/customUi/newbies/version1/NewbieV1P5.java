/*
 * Shows the last newbie-guide step, which NewbieV1P4 opens, as a borderless, transparent dialog
 * over layout_newbie_v1_p5. A tap anywhere on the content dismisses it and then saves the app
 * version from Application under the key Newbie1 through LocalShareManager.
 */
package com.evlato.liuda.ui.app2.customUi.newbies.version1;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.LocalShareManager;

public class NewbieV1P5 extends DialogFragment {

    /**
     * Same setup as NewbieV1P4.newInstance: empty arguments and no cancelling, so the back key
     * does not close the step.
     */
    public static NewbieV1P5 newInstance() {
        Bundle args = new Bundle();

        NewbieV1P5 fragment = new NewbieV1P5();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("NewbieV1P5", "on createview") ;
        View view = inflater.inflate(R.layout.layout_newbie_v1_p5, container) ;
        // These window changes act on the dialog the fragment has already created: no title, a
        // transparent background and a translucent status bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The version is written only from this tap, after the dismiss call; any other way
                // of closing the step writes nothing.
                NewbieV1P5.this.dismiss();
                LocalShareManager.getInstance().saveObject("Newbie1", Application.getInstance().getAppVersion());
            }
        });
        return view ;
    }
}
