/*
 * Shows the user's credit summary: review totals, success and failure counts, credit level, rule
 * text and two task texts. onCreate builds the header, caches the text views and fills them once
 * from whatever CreditInfoManager holds at that moment. While the screen is resumed, it is
 * registered with the manager and asks for fresh info. A string callback tagged with the manager's
 * name repaints the same views. The views must be bound before any repaint, because refreshViews
 * writes straight into the cached fields.
 */
package com.evlato.liuda.ui.screen.credit;

import android.os.Bundle;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.credit.CreditInfoManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

/**
 * Receives StringListener callbacks only between onResume and onPause, when it is registered with
 * CreditInfoManager.
 */
public class CreditActivity extends BaseSwipeBackActivity implements StringListener {
    private TextView reviewTotalView;
    private TextView reviewSuccessView, reviewFailedView, creditView, ruleView;
    private TextView task1View, task2View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);

        // The order matters: bindViews must run before refreshViews, or the cached TextView fields
        // are still null when they are written.
        this.initHeader();
        this.bindViews();

        this.refreshViews();
    }


    private void initHeader() {
        NewHeader header = (NewHeader) findViewById(R.id.header);

        header.setTitle(R.string.credit_title);

        BackButton backBtn = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeft(backBtn);
    }

    /**
     * Each value is fetched through getInstance().getInfo() on every use, so all seven views show
     * the manager's info object as it is at call time.
     */
    private void refreshViews() {

        reviewTotalView.setText(CreditInfoManager.getInstance().getInfo().totalnum);;
        reviewSuccessView.setText(CreditInfoManager.getInstance().getInfo().snum);
        reviewFailedView.setText(CreditInfoManager.getInstance().getInfo().fnum);
        // The numeric level is embedded in a fixed label, for example level 3 becomes the prefix
        // text, then 3, then the suffix.
        creditView.setText("我的信誉" + CreditInfoManager.getInstance().getInfo().level + "级");
        ruleView.setText(CreditInfoManager.getInstance().getInfo().rule);

        task1View.setText(CreditInfoManager.getInstance().getInfo().task1);
        task2View.setText(CreditInfoManager.getInstance().getInfo().task2);
    }

    private void bindViews() {
        reviewTotalView = (TextView) findViewById(R.id.tvReview);
        reviewSuccessView = (TextView) findViewById(R.id.tvReviewSuccess);
        reviewFailedView = (TextView) findViewById(R.id.tvReviewFailed);
        creditView = (TextView) findViewById(R.id.tvMyCreadit);
        ruleView = (TextView) findViewById(R.id.tvRule);
        task1View = (TextView) findViewById(R.id.tvTask1);
        task2View = (TextView) findViewById(R.id.tvTask2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added before requestInfo, so a reply that the request triggers can reach
        // this screen.
        CreditInfoManager.getInstance().addListener(this);
        CreditInfoManager.getInstance().requestInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause stops the manager from calling back into a screen that is no
        // longer in front.
        CreditInfoManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... args) {
        // Only the first argument is checked; an empty call or any other tag is ignored.
        if (args.length > 0) {
            switch (args[0]) {
                case "CreditInfoManager":
                    refreshData();
                    break;
            }
        }
    }

    private void refreshData() {
        refreshViews();
    }
}
