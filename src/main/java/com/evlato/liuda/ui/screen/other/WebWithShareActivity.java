/*
 * A SimpleWebActivity that adds a second, hidden share button to the header and replaces onJsCall
 * with a version that acts on no message.
 */
package com.evlato.liuda.ui.screen.other;

import android.os.Bundle;
import android.view.View;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;

public class WebWithShareActivity extends SimpleWebActivity {
    private RightTitleButton shareButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // header is set by the superclass's initWebView during super.onCreate, so this code must
        // come after that call.
        shareButton2 = TitleButtonFactory.getInstance().createRightTitleButton(this, R.layout.layout_share_button);
        header.addRight(shareButton2);
        shareButton2.setVisibility(View.GONE);
    }

    @Override
    public void onJsCall(String... strings) {

        if (strings.length > 0) {
            if (strings[0].equals("share")) {
            }
        }

    }
}
