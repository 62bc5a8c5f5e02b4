/*
 * Takes a LinkedME deep link from the "lmLinkProperties" extra and logs its channel, control
 * parameters, link and new-install flag. It then routes to a page with MainActivity.openLinkPage,
 * using the control parameters linkpage, wapurl and taskid. It finishes whether or not anything
 * was routed, including when the intent or the extra is missing.
 */
package com.evlato.liuda.thirdPart.linkedme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evlato.liuda.MainActivity;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

public class MiddleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            LinkProperties lkp = getIntent().getParcelableExtra("lmLinkProperties");
            if (lkp != null) {
                Log.i("LinkedME-Demo", "Channel " + lkp.getChannel());
                Log.i("LinkedME-Demo", "control params " + lkp.getControlParams());
                Log.i("LinkedME-Demo", "link(深度链接) " + lkp.getLMLink());
                Log.i("LinkedME-Demo", "是否为新安装 " + lkp.isLMNewUser());

                // 开启相应的页面
                HashMap map = lkp.getControlParams();
                String linkPage = (String) map.get("linkpage");
                String wapUrl = (String) map.get("wapurl");
                String assetId = (String) map.get("taskid");
                // Without linkpage nothing opens and the activity only finishes.
                if (linkPage != null) {
                    // Argument order differs per case: "30" passes assetId then wapUrl, while
                    // default passes wapUrl then assetId. "103" passes only assetId, "36" and "37"
                    // only wapUrl, and "34" and "35" open the link page.
                    switch (linkPage) {
                        case "30": {
                            // The application context outlives this activity, which finishes right
                            // after the call.
                            MainActivity.openLinkPage(getApplicationContext().getApplicationContext(), linkPage, assetId, wapUrl);
                        }
                        break;
                        case "103": {
                            MainActivity.openLinkPage(getApplicationContext().getApplicationContext(), linkPage, assetId);
                        }
                        break;
                        case "34": {
                            MainActivity.openLinkPage(getApplicationContext().getApplicationContext(), linkPage);
                        }
                        break;
                        case "35": {
                            MainActivity.openLinkPage(getApplicationContext().getApplicationContext(), linkPage);
                        }
                        break;
                        case "36": {
                            MainActivity.openLinkPage(getApplicationContext().getApplicationContext(), linkPage, wapUrl);
                        }
                        break;
                        case "37": {
                            MainActivity.openLinkPage(getApplicationContext().getApplicationContext(), linkPage, wapUrl);
                        }
                        break;
                        // Example: linkpage "30", taskid "A1" and wapurl "u" lead to
                        // openLinkPage(ctx,"30","A1","u"), while linkpage "12" with the same
                        // values leads to openLinkPage(ctx,"12","u","A1").
                        default: {
                            MainActivity.openLinkPage(getApplicationContext().getApplicationContext(), linkPage, wapUrl, assetId);
                        }
                        break;
                    }
                }
            }
        }

        finish();
    }
}
