/*
 * Opens the task-publishing rules page: sets SimpleWebActivity's url and title after
 * super.onCreate, then reloads the page and title so they apply.
 */
package com.evlato.liuda.ui.app2.screens.offers;

import android.os.Bundle;

import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.ui.app2.screens.SimpleWebActivity;

// 任务发布-查看规则
public class TaskRuleActivity extends SimpleWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = HttpManager.ownerUrl + "/offer/contentRule";
        title = "规则说明";

        reloadPage();
        refreshTitle();
    }

}
