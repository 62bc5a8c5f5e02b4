/*
 * Shows the service agreement web page by pointing the inherited url at HttpManager.ownerUrl with
 * the query c=common.service and setting the title. These are assigned before reloadPage and
 * refreshTitle are called.
 */
package com.evlato.liuda.ui.app2.screens.htmls;

import android.os.Bundle;

import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.app2.screens.SimpleWebActivity;

public class ServiceTermActivity extends SimpleWebActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = HttpManager.ownerUrl+"?c=common.service";
        title = "服务协议";
        reloadPage();
        refreshTitle();
    }
}
