/*
 * An editable picker for industry classes. Tapping an item toggles it and keeps selectedIds in
 * step with the change. "完成" returns the selected items' ids, joined with commas, as RESULT_OK.
 * Back compares the current selection with the ids passed in and offers save or discard. Because
 * every list reply in onStrings reapplies selectedIds to the items, the user's taps survive a
 * reload of the list.
 */
package com.evlato.liuda.ui.screen.newMedia.online.subpage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.manager.OnlineClassManager;
import com.evlato.liuda.control.app1.manager.OnlinePlatManager;
import com.evlato.liuda.control.app1.manager.adapter.SelectListAdapter;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业类别
 */
public class OnlineClassModifyActivity extends BaseActivity implements StringListener {
    private ProgressBar progressBar;
    private ExpandableGridView gridView;
    private SelectListAdapter adapter;
    /**
     * Holds the selection across list reloads, because onStrings resets every item's flag from it.
     */
    private List<String> selectedIds = new ArrayList<>();

    /**
     * The ids string exactly as it was passed in; confirmExit compares it with the current
     * selection to decide whether to ask before leaving.
     */
    private String originalIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        setContentView(R.layout.activity_online_class_modify);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("行业分类");

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this, R.layout.back_button_no_text);
        header.addLeft(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        RightTitleButton finishButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        finishButton.setLabel("完成");
        header.addRight(finishButton);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OnlineClass", getSelectedIds());
                Intent intent = new Intent();
                // getSelectedIds reads the items' flags in adapter order, not in the order of
                // selectedIds; with items ordered 3, 7 and picks made as 7 then 3, the result is
                // "3,7".
                intent.putExtra("ids", getSelectedIds());
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        gridView = (ExpandableGridView) findViewById(R.id.gridView);
        adapter = new SelectListAdapter(this, R.layout.item_media_class, OnlineClassManager.getInstance().getClassList());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the item flag first, then updates selectedIds to match; the indexOf
                // check keeps the list free of duplicates.
                adapter.getItem(position).setSelected(!adapter.getItem(position).isSelected());
                String itemId = "" + adapter.getItem(position).getId();
                if (adapter.getItem(position).isSelected()) {
                    if (selectedIds.indexOf(itemId) == -1) {
                        selectedIds.add(itemId);
                    }
                } else {
                    // itemId is a String, so this calls remove(Object) and removes the matching
                    // entry, not an entry at some index.
                    selectedIds.remove(itemId);
                }

                adapter.notifyDataSetChanged();
            }
        });
        gridView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        if (getIntent() != null) {
            originalIds = getIntent().getStringExtra("ids");
            if (originalIds != null && !StringTools.isBlank(originalIds)) {
                selectedIds = StringTools.splitToList(originalIds, "\\,");
            }

        }

    }

    private void confirmExit() {
        Log.d("online class", originalIds + "/" + getSelectedIds());
        // The check compares strings, so the same set in a different order counts as a change; for
        // example, "7,3" passed in and "3,7" built from the items brings up the dialog.
        if (!originalIds.equals(getSelectedIds())) {
            DialogData data = new DialogData();
            data.title = "温馨提示";
            data.content = getResources().getString(R.string.no_save_tips);
            data.btnLabel1 = "保存";
            data.btnLabel2 = "放弃";
            final CommonDialog dialog = CommonDialog.newInstance(data);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "CommonDialog");
            // "保存" returns the selection the same way the finish button does.
            dialog.setButton1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("ids", getSelectedIds());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // "放弃" closes without calling setResult, so the caller gets RESULT_CANCELED and keeps
            // its old ids.
            dialog.setButton2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onStrings(String... msg) {
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);

        // Each list reply applies the tracked selection (the ids passed in plus the user's
        // toggles) to the items.
        for (int p = 0; p < adapter.getCount(); p++) {
            String id = "" + adapter.getItem(p).getId();
            if (selectedIds.indexOf(id) != -1) {
                adapter.getItem(p).setSelected(true);
            } else {
                adapter.getItem(p).setSelected(false);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

        OnlineClassManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);

        OnlineClassManager.getInstance().addListener(this);

        OnlineClassManager.getInstance().requestClasses();
        // The spinner is shown only when OnlinePlatManager has no plats; it is based on that list,
        // not on the class list.
        if (OnlinePlatManager.getInstance().getPlats().size() <= 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        switch (keyCode) {
            // The back key goes through the same save-or-discard check as the header button, and
            // the default back handling is not called.
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                break;

        }
        return false;
    }

    /**
     * Builds the result from the items' selected flags, so only ids of items currently in the
     * adapter are included.
     */
    private String getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).isSelected()) {
                ids.add("" + adapter.getItem(i).getId());
            }
        }
        return StringTools.joinWithComma(ids);
    }
}
