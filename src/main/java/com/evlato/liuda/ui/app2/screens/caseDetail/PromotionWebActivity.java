/*
 * Web screen whose only addition to SimpleWebActivity is queuing a point-count request, on
 * creation, for the "caseId" intent extra.
 */
package com.evlato.liuda.ui.app2.screens.caseDetail;

import android.os.Bundle;

import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.request.packages.cases.CasePointCountRequest;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.ui.app2.screens.SimpleWebActivity;

public class PromotionWebActivity extends SimpleWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which is passed to CasePointCountRequest.build unchanged.
        requestPromotion(this.getIntent().getStringExtra("caseId"));
    }

    private void requestPromotion(String id) {
        RequestPackage rp = CasePointCountRequest.build(id);
        HttpManager.getInstance().addRequest(rp);
    }
}
