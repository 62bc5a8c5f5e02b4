/*
 * Shows one full-screen, almost see-through dialog step of a newbie guide. The window is
 * translucent and holds layout_newbie_v1_p4, with a NewbieMask on top built from a quarter-scale
 * crop of the newbie_mask drawable and placed near the bottom right of the screen. A tap anywhere
 * on the content dismisses this step and opens NewbieV1P5, so the two fragments always run in that
 * order. The mask position comes from UiDataHelper.screenWidth and screenHeight, which must hold
 * the real screen size before onCreateDialog runs.
 */
package com.evlato.liuda.ui.app2.customUi.newbies.version1;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.ui.app2.customUi.masks.NewbieMask;
import com.evlato.liuda.utils.SystemTools;

public class NewbieV1P4 extends DialogFragment {
    /**
     * Returns a step with an empty argument bundle and cancelling turned off, so the back key does
     * not close it and the content tap is how the user moves on.
     */
    public static NewbieV1P4 newInstance() {
        Bundle args = new Bundle();

        NewbieV1P4 fragment = new NewbieV1P4();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();

        // The platform translucent no-title theme gives a window without a title bar, and the
        // translucent status flag lets the content draw behind the status bar.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_newbie_v1_p4, null);
        Drawable d = new ColorDrawable(Color.BLACK);
        // An alpha of 1 out of 255 makes the black window background almost fully transparent
        // while the window still has a drawable background.
        d.setAlpha(1);
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);
        // The whole root view acts as the button: the current step is dismissed first, and only
        // then is NewbieV1P5 created and shown under the tag NewbieV1P5.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewbieV1P4.this.dismiss();
                NewbieV1P5 fragment = NewbieV1P5.newInstance();
                FragmentManager fm = getFragmentManager();
                // NewbieV1P5 extends DialogFragment, so the VdsAgent.showDialogFragment branch is
                // the one that runs and displays it.
                if (!(fragment instanceof DialogFragment)) {
                    fragment.show(fm, "NewbieV1P5");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) fragment, fm, "NewbieV1P5");
                }
            }
        });

        // The crop below reads a w by h pixel region from the top left of this bitmap, so the
        // decoded drawable must be at least that large or Bitmap.createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newbie_mask);
        // Sizes are given in dp and turned into pixels; at a density of 2, w is 790 and h is 600.
        int w = (int) SystemTools.dpToPx(395) ;
        int h = (int) SystemTools.dpToPx(300);

        Matrix matrix = new Matrix();
        float scale = (0.25f);
        Log.d("NewbieV1P2", "scale: " + scale) ;
        matrix.setScale(scale, scale); ;
        // The matrix scales the cropped region to a quarter, so 790 by 600 pixels becomes about
        // 198 by 150.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);

        // The mask built below gets the scaled bitmap, the x offset, and a y that sits dpToPx(70)
        // above the screen bottom, which is 1780 on a 1920-pixel-tall screen at density 2. It also
        // gets DST_OUT, the Porter-Duff mode that clears destination pixels wherever the source is
        // opaque. It is added to the layout's mask LinearLayout with MATCH_PARENT in both
        // directions.
        Log.d("NewbieV1P2", "w:" + w + "  h:" + h+" ");
        // The x offset centres the scaled width inside the last quarter of screenWidth. For 1080
        // and w of 790 that is 810 + (270 - 197.5) / 2, about 846.
        NewbieMask newbieMask = new NewbieMask(view.getContext(), bitmap, (int) (UiDataHelper.screenWidth * 3 / 4 + (UiDataHelper.screenWidth / 4 - w*0.25f)/2),
                (int)(UiDataHelper.screenHeight-SystemTools.dpToPx(70)),
                PorterDuff.Mode.DST_OUT);

        ((LinearLayout) view.findViewById(R.id.mask)).addView(newbieMask, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return dialog ;
    }
}
