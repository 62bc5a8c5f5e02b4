/*
 * Shows the region codes held by RegionCodeManager2 and lets the user pick one. A tap stores the
 * chosen list position in that shared manager. The screen then finishes with RESULT_OK and an
 * Intent with no extras, so the caller must read the choice from the manager, not from the result
 * data. The resume and pause hooks only notify the analytics and push libraries.
 */
package com.evlato.liuda.ui.screen.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.c.adapter.RegionArrayAdapter;
import com.evlato.liuda.control.app1.detail.RegionCodeManager2;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RegionCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_region_code);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.pyq_type_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);

        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);

        header.setLeftItems(leftItems);

        // The adapter is built over the manager's own array, so a list position equals the index
        // that setSelectedIndex stores. RegistActivity later uses that index into the same
        // getRegionCodes array.
        RegionArrayAdapter adapter = new RegionArrayAdapter(this, R.layout.list_item_region_code, RegionCodeManager2.getInstance().getRegionCodes());
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                Log.d("RegionCodeActivity", ((RegionCodeManager2.RegionCode) adapter.getItem(i)).name);
                RegionCodeManager2.getInstance().setSelectedIndex(i);

                Intent data = new Intent();
                // Leaving by the system back key instead gives RESULT_CANCELED, which
                // RegistActivity ignores, so the earlier region stays in effect.
                RegionCodeActivity.this.setResult(RESULT_OK, data);
                RegionCodeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }
}
