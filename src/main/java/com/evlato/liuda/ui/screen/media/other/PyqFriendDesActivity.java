/*
 * Edits the free-text description kept as the extra field of PyqFormManager. The text box is
 * prefilled from that field on create, and on submit its current text is written back. Submit then
 * opens PyqMoreInfoActivity and finishes this screen.
 */
package com.evlato.liuda.ui.screen.media.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PyqFriendDesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyq_friend_des);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.pyq_friend_des);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        // Prefills with the stored description so that reopening the screen continues from the
        // last saved text.
        EditText t = (EditText) findViewById(R.id.inputDes);
        t.setText(PyqFormManager.getInstance().getExtra());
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
    }



    public void onClickSubmit(View v) {
        // The view is looked up again because no reference is kept from onCreate. Whatever text is
        // in the box, empty included, replaces the stored extra.
        EditText t = (EditText) findViewById(R.id.inputDes);
        PyqFormManager.getInstance().setExtra(t.getText().toString());
        startActivity(new Intent(this, PyqMoreInfoActivity.class));
        finish();
    }
}
