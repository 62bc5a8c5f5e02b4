/*
 * Lazily created singleton that builds HomeButton views from the home_button layout. A click opens
 * HomeV5Activity from the given context, and if that context is an Activity it is then finished,
 * so the current screen is replaced by the home screen.
 */
package com.evlato.liuda.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.buttons.HomeButton;
import com.evlato.liuda.ui.screen.HomeV5Activity;

public class HomeButtonFactory {
    private static HomeButtonFactory instance = null;

    public static HomeButtonFactory getInstance() {
        if (instance == null) {
            Log.d("TextInputManager", ".........................create");
            synchronized (HomeButtonFactory.class) {
                if (instance == null) {
                    instance = new HomeButtonFactory();
                }
            }
        }
        return instance;
    }

    public HomeButton createHomeButton(final Context context) {
        HomeButton btn = new HomeButton(context, R.layout.home_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, HomeV5Activity.class);
                context.startActivity(intent);

                // The new activity is started before finishing, so the current screen closes only
                // after home has been launched.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        return btn;
    }


}
