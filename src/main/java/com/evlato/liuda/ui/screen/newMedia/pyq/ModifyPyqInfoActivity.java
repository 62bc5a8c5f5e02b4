/*
 * Shows account settings for a pyq account: a header with a back button and an edit button, plus a
 * sort row whose label shows the sort extra. Tapping that row opens NewPyqClassActivity, and
 * onClickHelpUser opens a user help page in SimpleWebActivity.
 */
package com.evlato.liuda.ui.screen.newMedia.pyq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.ImageButton;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;
import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

import java.util.ArrayList;
import java.util.List;

public class ModifyPyqInfoActivity extends BaseSwipeBackActivity {

    private RelativeLayout sortLayout;
    private TextView sortLabel;
    private String sortValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pyq_info);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("账号设置");
        BackButton left1 = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftViews = new ArrayList<>();
        leftViews.add(left1);
        header.setLeftItems(leftViews);

        ImageButton right1 = TitleButtonFactory.getInstance().createButton(this);
        right1.setLabel("编辑");
        header.addRight(right1);

        sortLayout = (RelativeLayout) findViewById(R.id.rl_sort);
        sortLabel = (TextView) findViewById(R.id.tv_lable1);
        // When the intent carries no sort extra, the label keeps the empty default.
        if (getIntent() != null && getIntent().hasExtra("sort")) {
            sortValue = getIntent().getStringExtra("sort");
        }
        sortLabel.setText(sortValue);
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No ids extra is sent, so NewPyqClassActivity starts with an empty initial id,
                // and any tapped category counts as a change when the user backs out.
                Intent intent = new Intent(ModifyPyqInfoActivity.this, NewPyqClassActivity.class);
                startActivity(intent);
            }
        });
    }

    public void onClickHelpUser(View button) {
        // The help page is a bundled asset passed as the url extra with a title. The public method
        // with a single View parameter matches the form Android uses for a layout onClick handler.
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("title", "账号设置");
        intent.putExtra("url", "file:///android_asset/localHtml/pyqUserHelp.html");
        startActivity(intent);
    }
}
