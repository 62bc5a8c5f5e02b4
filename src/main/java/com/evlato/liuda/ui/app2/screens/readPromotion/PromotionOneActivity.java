/*
 * First step of the promotion flow: shows the trade list from ReadPromotionManager in a grid and
 * passes the chosen trade's id on to PromotionTwoActivity. The next button starts disabled. The
 * first grid tap enables it, marks the item in the adapter and records its position in
 * selectedIndex. onResume calls the manager's onConfirm() whenever the trade list is empty.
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
import com.evlato.liuda.control.app2.promotion.adapter2.TradeAdapter;
import com.evlato.liuda.control.app2.readPromotion.ReadPromotionManager;
import com.evlato.liuda.model.app2.readPromotion.TradeData;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.app2.customUi.gridViews.ExpandableGridView;

public class PromotionOneActivity extends AppCompatActivity {
    private BackButton backButton;

    private TradeAdapter tradeAdapter;
    private View submitButton;

    /**
     * Grid position of the chosen trade; its default of 0 is not read, because the next button
     * stays disabled until a tap sets it.
     */
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐藏标题
            getWindow().setFlags(  // 设置全屏，状态栏变颜色
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_promotion_one);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("开始推广");
        backButton = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(backButton);

        // 下一步
        submitButton = findViewById(R.id.btnSubmit);
        // Keeps the next step unreachable until a trade is picked, so selectedIndex always refers
        // to a tapped item.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PromotionOneActivity.this, PromotionTwoActivity.class);
                // Looks the trade up again in the manager's list by position, so the list must
                // still hold that item; for example, tapping the third cell sends the id of
                // element 2 as the "id" extra.
                intent.putExtra("id", ((TradeData) ReadPromotionManager.getInstance().getTradeList().get(selectedIndex)).id);
                startActivity(intent);
            }
        });

        // 各个项目行业
        ExpandableGridView gridView = (ExpandableGridView) findViewById(R.id.gridView);
        // The adapter and the click handler both read
        // ReadPromotionManager.getInstance().getTradeList(), which is what lets a grid position
        // map to a trade.
        tradeAdapter = new TradeAdapter(this, R.layout.item_grid_trade, ReadPromotionManager.getInstance().getTradeList());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                submitButton.setEnabled(true);
                tradeAdapter.setSelectedPosition(position);
                selectedIndex = position;
            }
        });
        gridView.setAdapter(tradeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the call repeats until the list has items.
        if (ReadPromotionManager.getInstance().getTradeList().size() <= 0) {
            ReadPromotionManager.getInstance().onConfirm();
        }
    }
}
