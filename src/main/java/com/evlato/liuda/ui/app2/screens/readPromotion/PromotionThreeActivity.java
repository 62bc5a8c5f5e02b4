/*
 * Budget step of the promotion flow: shows the budget options from ReadPromotionManager in a grid.
 * It passes the chosen option, together with the "twoclass_id" and "aims" extras it received, on
 * to PromotionFourActivity. As in the trade step, the next button starts disabled, and the first
 * grid tap enables it, marks the item in the adapter and stores its position.
 */
package com.evlato.liuda.ui.app2.screens.readPromotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.promotion.adapter2.CheckableStringAdapter;
import com.evlato.liuda.control.app2.readPromotion.ReadPromotionManager;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.gridViews.ExpandableGridView;

public class PromotionThreeActivity extends AppCompatActivity {
    private BackButton backButton;

    private CheckableStringAdapter budgetAdapter;
    private View submitButton;

    private String twoclassId;
    private String aims;

    /**
     * Position of the chosen budget option in the grid, not the option's text.
     */
    private int selectedBudget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐藏标题
            getWindow().setFlags(  // 设置全屏，状态栏变颜色
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_promotion_three);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("开始推广");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // These extras are only relayed unchanged to the next step.
        twoclassId = getIntent().getStringExtra("twoclass_id");
        aims = getIntent().getStringExtra("aims");

        // 下一步
        submitButton = findViewById(R.id.btnSubmit);
        // Disabled until a budget is tapped; the same tap that enables it also sets
        // selectedBudget.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionThreeActivity.this, PromotionFourActivity.class);
                intent.putExtra("twoclass_id", twoclassId);
                intent.putExtra("aims", aims);
                // The budget is sent as the position in text form: tapping the third option sends
                // "2", not the label shown.
                intent.putExtra("budget", ""+selectedBudget);
                startActivity(intent);
            }
        });

        // 预算选择
        ExpandableGridView gridView = (ExpandableGridView) findViewById(R.id.gridView);
        // The grid lists getBudgetList() from the manager, so the stored index only has meaning
        // against that list's order.
        budgetAdapter = new CheckableStringAdapter(this, R.layout.item_grid_budget, ReadPromotionManager.getInstance().getBudgetList());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                submitButton.setEnabled(true);
                budgetAdapter.setSelectedPosition(position);
                selectedBudget = position;
            }
        });
        gridView.setAdapter(budgetAdapter);
    }
}
