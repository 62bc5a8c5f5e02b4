/*
 * Summary screen of the form held in PyqFormManager, showing its description, career and type
 * values. Each row opens its own editor screen without finishing this one. refreshInfo runs in
 * both onCreate and onResume, so values saved by an editor appear when this screen returns to the
 * front. Submit opens ModifyPyqActivity with the id of PyqDetailManager's current data and closes
 * this screen.
 */
package com.evlato.liuda.ui.screen.media.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.control.app1.medias.detail.PyqDetailManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.ui.screen.media.ModifyPyqActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PyqMoreInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyq_more_info);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.pyq_moreInfo_title);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        // Fields are filled here and again in onResume, so new values appear when this activity
        // returns to the front.
        refreshInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        refreshInfo();
    }



    /**
     * Shows the stored strings as they are; career and type hold the id strings written by the
     * pickers, so a career with id 5 shows as "5".
     */
    private void refreshInfo() {
        TextView tvFriendDes = (TextView) this.findViewById(R.id.tvFiriendDes);

        tvFriendDes.setText(PyqFormManager.getInstance().getExtra());

        TextView tvCareer = (TextView) this.findViewById(R.id.tvCareer);
        tvCareer.setText(PyqFormManager.getInstance().getSubType());

        TextView tvType = (TextView) this.findViewById(R.id.tvType);
        tvType.setText(PyqFormManager.getInstance().getMediaClass());

    }

    public void onClickFriendDes(View view) {
        // This screen is not finished here. The description screen opens a fresh
        // PyqMoreInfoActivity when it submits.
        startActivity(new Intent(this, PyqFriendDesActivity.class));
    }

    public void onClickSubmit(View view) {
        // The id comes from PyqDetailManager's current data, so that manager must hold the item
        // being edited before submit is pressed.
        Intent intent = new Intent(this, ModifyPyqActivity.class);
        intent.putExtra("id", PyqDetailManager.getInstance().getData().getId());
        startActivity(intent);
        finish();
    }

    public void onClickType(View view) {
        // The type picker finishes on submit, so control returns here and onResume refreshes the
        // type row.
        startActivity(new Intent(this, PyqClassActivity.class));
    }

    public void onClickCareer(View view) {
        startActivity(new Intent(this, PyqCareerActivity.class));
    }
}
