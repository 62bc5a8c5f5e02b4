/*
 * Appends the platform, token and username of the stored user to the url the base activity read at
 * creation, then reloads; the title stays as the base set it.
 */
package com.evlato.liuda.ui.screen.notify;

import android.os.Bundle;

import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * Web page a notification links to for a logged-in user (link page 102): the "url" extra with
 * the system, weiqtoken and username parameters added, as ActivityActivity builds its page.
 */
public class NotifyWebWithParamActivity extends SimpleWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A url that already has a query, such as page?id=5, gets &system=android and the rest;
        // one without a query gets ?system=android instead.
        url = url + (url.indexOf("?") != -1 ? "&" : "?") + "system=android&weiqtoken="
                + UserInfoManager.getInstance().getUserData().getWeiqtoken()
                + "&username=" + UserInfoManager.getInstance().getUserData().getUsername();
        reloadUrl();
    }
}
