/*
 * Shows one trading record, received as the Parcelable extra "data". The header shows its type
 * name and its amount, coloured by type through colorizeText and rendered as HTML. Below that is a
 * fixed list of four labelled rows, built by buildInfoItems and displayed through InfoListAdapter.
 */
package com.evlato.liuda.ui.app2.screens.tradings;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.model.app2.common.CommonData;
import com.evlato.liuda.model.app2.tradings.TradingWaterData;
import com.evlato.liuda.ui.app2.backbutton.BackButtonFactory;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.customUi.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.app2.customUi.list.adapters.InfoListAdapter;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.List;

public class TradingDetailActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before the text views and buildInfoItems read it, so it must be loaded
     * before either runs.
     */
    private TradingWaterData waterData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_trading_detail);
        Header header = (Header)findViewById(R.id.header);
        header.setTitle("流水详情");
        BackButton button = BackButtonFactory.getInstance().createBackButton(this);
        header.addLeftItem(button);

        // TradingWaterActivity puts the tapped list record under this key.
        waterData = this.getIntent().getParcelableExtra("data");

        TextView tvType = (TextView)findViewById(R.id.tvType);
        TextView tvCash = (TextView)findViewById(R.id.tvCash);

        tvType.setText(waterData.typeName);
        // colorizeText returns colour markup for types 1 and 2, which Html.fromHtml renders; for
        // other types the amount is shown as it came.
        tvCash.setText(Html.fromHtml(colorizeText(waterData.type,waterData.cash)));

        ExpandableHeightListView listView = (ExpandableHeightListView)findViewById(R.id.listInfo);
        listView.setExpanded(true);
        InfoListAdapter adapter = new InfoListAdapter(this,
                buildInfoItems(), R.layout.list_item_trading_water_detail,0,0,0,0);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the rows in a fixed order: time, type, water id, balance. Each row is a label prefix
     * joined to the value by string concatenation, so a null field shows as "null".
     */
    private List<CommonData> buildInfoItems() {
        List<CommonData> items = new ArrayList<>();

        CommonData commonData = new CommonData();
        commonData.label = "时间："+ waterData.time;
        items.add(commonData);

        commonData = new CommonData();
        commonData.label = "类型：" + waterData.typeName;
        items.add(commonData);

        commonData = new CommonData();
        commonData.label = "流水号：" + waterData.waterId;
        items.add(commonData);

        commonData = new CommonData();
        commonData.label = "余额："+ waterData.balance;
        items.add(commonData);
        return items;
    }

    // Wraps the amount in a colour chosen by the trading type
    public String colorizeText(int type, String text) {
        // Only types 1 and 2 get a colour; for example, type 3 with "10.00" returns "10.00"
        // unchanged.
        switch (type) {
            case 1:
                text = StringTools.wrapColor(text,"#27c55f");
                break;
            case 2:
                text = StringTools.wrapColor(text,"#FFA400");
                break;
        }

        return text;
    }
}
