/*
 * Confirms a finished payment by showing the paid amount, taken from the price extra or else the
 * rechargeMoney extra, and offers a way back to the home screen. The back key also opens a link
 * page through MainActivity before the default back handling runs.
 */
package com.evlato.liuda.ui.screen.pay;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.screen.HomeActivity;

public class PaySuccessActivity extends AppCompatActivity{

    private Button returnHomeButton;
    private Button finishButton;
    private String rechargeMoney;
    private TextView moneyText;
    private String price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView or the platform throws; on
        // KitKat and later the title bar is removed and the status bar made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this .requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_pay_success);

        NewHeader newHeader = (NewHeader) findViewById(R.id.header);
        newHeader.setTitle("订单支付成功");
        rechargeMoney = this.getIntent().getStringExtra("rechargeMoney");
        price = this.getIntent().getStringExtra("price");
        moneyText = (TextView)findViewById(R.id.tv_money);

        finishButton = (Button)findViewById(R.id.btn_finish);
        returnHomeButton = (Button)findViewById(R.id.btn_return_home);

        // price wins whenever it is non-null, as when PayActivity starts this screen; if neither
        // extra is set the text reads "￥null".
        if (price != null){
            moneyText.setText("￥" + price);
        }else {
            moneyText.setText("￥" + rechargeMoney);
        }

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        returnHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // HomeActivity is started on top of this screen; this activity is not finished
                // here.
                Intent intent = new Intent(PaySuccessActivity.this,HomeActivity.class);
                PaySuccessActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result = false;
        // Only the back key is handled: it opens link page "5" and then runs the default back
        // behavior. Every other key returns false without reaching super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            MainActivity.openLinkPage(this, "5");
            result = super.onKeyDown(keyCode, event);
        }
        return  result;
    }
}
