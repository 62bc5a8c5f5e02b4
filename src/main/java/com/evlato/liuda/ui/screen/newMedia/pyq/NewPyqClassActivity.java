/*
 * Lets the user pick exactly one category from the type list in TypeManager, shown in an
 * ExpandableGridView through SelectListAdapter. A tap marks only that item as selected and records
 * its name and index, and Done writes the chosen item's id into PyqFormManager and notifies its
 * listeners. Backing out with the header button or the hardware back key goes through confirmExit,
 * which asks whether to save only when the selection differs from the ids extra. The activity
 * listens to TypeManager from onCreate until onDestroy, so the grid refreshes whenever the type
 * list changes.
 */
package com.evlato.liuda.ui.screen.newMedia.pyq;

import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.manager.adapter.SelectListAdapter;
import com.evlato.liuda.control.app1.medias.TypeManager;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewPyqClassActivity extends BaseActivity implements StringListener{
    private ExpandableGridView gridView;
    private List<SelectListData> mediaList;
    private SelectListAdapter classAdapter;
    private String selectedName = "";
    /**
     * -1 means nothing has been tapped yet, and both Done and confirmExit skip saving while the
     * value is negative.
     */
    private int selectedIndex = -1;
    private String initialIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 19) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_new_pyq_class);

        // keep the "" default when no ids were passed, so the later comparison cannot hit null
        if(getIntent() != null && getIntent().getStringExtra("ids") != null){
            initialIds = getIntent().getStringExtra("ids");
        }

        Header header = (Header) findViewById(R.id.header);
        header.setTitle("账号分类");
        BackButton back = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftViews = new ArrayList<>();
        leftViews.add(back);
        header.setLeftItems(leftViews);
        RightTitleButton right = TitleButtonFactory.getInstance().createButton(this);
        right.setLabel("完成");
        header.addRight(right);

        gridView = (ExpandableGridView)findViewById(R.id.gridView);


        // Registering before reading the list means an update that arrives later still reaches
        // onStrings and refreshes the adapter.
        TypeManager.getInstance().addListener(this);
        mediaList = TypeManager.getInstance().getTypes();

        classAdapter = new SelectListAdapter(this, R.layout.item_media_class, mediaList);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks every item so that exactly one stays selected. For example, tapping
                // position 2 of 5 clears items 0, 1, 3 and 4 and sets item 2.
                for (int i = 0; i < mediaList.size(); i++) {
                    if (i != position) {
                        mediaList.get(i).setSelected(false);
                    } else {
                        mediaList.get(position).setSelected(true);
                        selectedName = mediaList.get(i).getName();
                        // The index used later with classAdapter.getItem comes from the row id,
                        // not from the position.
                        selectedIndex = (int)(id);
                    }
                }
                // Redraws the grid so the changed selection flags show.
                classAdapter.notifyDataSetChanged();
            }
        });

        gridView.setAdapter(classAdapter);

        // "完成" saves the tapped category without asking. The chosen id is stored as text, for
        // example id 7 becomes "7". Form listeners are notified and the screen closes.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex >= 0) {
                    PyqFormManager.getInstance().setMediaClass("" + classAdapter.getItem(selectedIndex).getId());
                    PyqFormManager.getInstance().notifyListeners();
                }
                finish();
            }
        });

        // The header back button and the hardware back key both route to confirmExit, so both ask
        // before discarding a change.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    private void confirmExit(){
        // Asks only when something was tapped and its id text differs from initialIds. For
        // example, initialIds "3" with a tapped item of id 7 compares "3" to "7" and shows the
        // dialog, while tapping the item with id 3 leaves directly.
        if(selectedIndex >= 0 && !initialIds .equals("" + classAdapter.getItem(selectedIndex).getId())){
            DialogData dialogData = new DialogData();
            dialogData.title = "温馨提示";
            dialogData.content = "需要保存当前页数据吗？";
            dialogData.btnLabel1 = "保存";
            dialogData.btnLabel2 = "取消";

            final CommonDialog dialog = CommonDialog.newInstance(dialogData);
            dialog.setCancelable(true);

            // The dialog is shown before its button listeners are set. Both listeners dismiss it
            // and close the screen, but only Save writes the class into PyqFormManager.
            FragmentManager manager = getFragmentManager();
            dialog.show(manager,"CommonDialog");



            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PyqFormManager.getInstance().setMediaClass("" + classAdapter.getItem(selectedIndex).getId());
                    PyqFormManager.getInstance().notifyListeners();
                    finish();
                }
            });

            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back routes to confirmExit instead of finishing immediately, and returning false reports
        // the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    /**
     * 来自StringListener的一个列表更新的通知
     *
     * @param strings 不使用
     */
    @Override
    public void onStrings(String... strings) {

        // Only redraws the grid. The passed strings are ignored, and selectedIndex and
        // selectedName stay as they were.
        classAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics and push sessions are paused and resumed along with the activity.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

    }

    @Override
    protected void onDestroy() {
        // Removing the listener here pairs with the registration in onCreate, so TypeManager stops
        // calling back into a destroyed activity.
        super.onDestroy();
        //移除监听
        TypeManager.getInstance().removeListener(this);
    }
}
