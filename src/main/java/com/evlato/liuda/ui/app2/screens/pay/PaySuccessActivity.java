/*
 * Shows the amount of a finished payment, using the "price" extra or, when that is absent, the
 * "rechargeMoney" extra. Its buttons open the order list, which receives the price, or the home
 * screen. On SDK 19 and above it removes the title and makes the status bar translucent. The back
 * key posts a LinkPageEvent and then runs the default back handling.
 */
package com.evlato.liuda.ui.app2.screens.pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app2.event.LinkPageEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.ui.app2.customUi.Header;
import com.evlato.liuda.ui.app2.screens.HomeActivity;
import com.evlato.liuda.ui.app2.screens.myOrders.MyOrderActivity;

public class PaySuccessActivity extends AppCompatActivity {

    private String price;
    private String rechargeMoney;

    private TextView moneyText;
    private Button finishButton;
    private Button returnHomeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so the window setup is done
        // first.
        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pay_success);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("订单支付成功");

        rechargeMoney = getIntent().getStringExtra("rechargeMoney");
        price = getIntent().getStringExtra("price");

        moneyText = (TextView) findViewById(R.id.tv_money);
        finishButton = (Button) findViewById(R.id.btn_finish);
        returnHomeButton = (Button) findViewById(R.id.btn_return_home);

        // Order payments pass "price"; when it is missing the recharge amount is shown instead.
        if (price != null) {
            moneyText.setText("" + price);
        } else {//充值
            moneyText.setText("" + rechargeMoney);
        }

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button calls finish(), so this screen remains on the back stack under
                // the one it opens.
                Intent intent = new Intent(PaySuccessActivity.this, MyOrderActivity.class);
                intent.putExtra("price", price);
                startActivity(intent);
            }
        });

        returnHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The event is posted and the method does not return early, so the default handling
            // still closes the activity afterwards.
            EventBridge.post(new LinkPageEvent("shwo page", "" + "0"));
        }

        return super.onKeyDown(keyCode, event);
    }
}
