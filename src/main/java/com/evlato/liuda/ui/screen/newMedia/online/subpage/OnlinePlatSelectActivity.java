/*
 * Shows the available live-streaming platforms in a grid, lets the user pick one, and returns its
 * id as the "RETURN_PLAT_TYPE" result extra. The grid's adapter is built from OnlinePlatManager's
 * current list. restoreSelection then marks the platform named by the "plat" extra, which also
 * becomes initialPlatId, the baseline for change detection. On each resume the screen registers as
 * a listener and asks the manager for a fresh list; onStrings redraws the grid and hides the
 * progress bar, and onPause unregisters. selectedPosition links grid taps, the Done button and
 * confirmExit.
 */
package com.evlato.liuda.ui.screen.newMedia.online.subpage;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.manager.OnlinePlatAdapter;
import com.evlato.liuda.control.app1.manager.OnlinePlatManager;
import com.evlato.liuda.model.OnlinePlatData;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.screen.bases.BaseActivity;

/**
 * 选择平台界面
 */

public class OnlinePlatSelectActivity extends BaseActivity implements StringListener {

    // 控件
    private ExpandableGridView gridView;
    /**
     * The bar is visible from onResume until onStrings reports that the platform request has
     * answered.
     */
    private ProgressBar progressBar;

    // 适配器
    private OnlinePlatAdapter platAdapter;

    // 记录选择了哪一个，-1表示未选择
    private int selectedPosition = -1;

    /**
     * This stays null if the "plat" extra is absent. confirmExit then treats any selection as a
     * change, because equals(null) is false.
     */
    private String initialPlatId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置透明状态栏,这样才能让 ContentView 向上
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_online_plat_select);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("选择直播平台");

        BackButtonFactory factory = BackButtonFactory.getInstance();
        BackButton bb = factory.createBackButton(this, R.layout.back_button_no_text);
        header.addLeft(bb);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmExit();
            }
        });

        RightTitleButton rightButton = TitleButtonFactory.getInstance().createRightTitleButton(this);
        rightButton.setLabel("完成");
        header.addRight(rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A value of -1 means neither a tap nor restoreSelection has chosen a platform, so
                // Done asks the user to pick one instead of returning.
                if(selectedPosition == -1) {
                    CalloutManager.getInstance().showHtmlToast("请选择直播平台");
                } else {
                    // 返回选择的Id
                    Intent intent = new Intent();
                    // The result is the platform's id, not its grid position; e.g. tapping the
                    // third tile returns getItem(2).id.
                    intent.putExtra("RETURN_PLAT_TYPE", ((OnlinePlatData) platAdapter.getItem(selectedPosition)).id);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        gridView = (ExpandableGridView) findViewById(R.id.gridView);
        platAdapter = new OnlinePlatAdapter(this, R.layout.item_grid_online_plat, OnlinePlatManager.getInstance().getPlats());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Both updates are needed: the adapter holds the highlight, while selectedPosition
                // is what Done and confirmExit read.
                platAdapter.setSelected(position);
                selectedPosition = position;
            }
        });

        gridView.setAdapter(platAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar starts hidden, and onResume shows it when the refresh request is sent.
        progressBar.setVisibility(View.INVISIBLE);

        // This call must follow the adapter setup, since it scans the adapter's items. It runs
        // once here, not after later refreshes.
        restoreSelection();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里重写返回键
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }

        // As on the ID screen, super.onKeyDown is not called, back goes only through confirmExit,
        // and false reports every key as unhandled.
        return false;
    }

    private void confirmExit() {
        // With nothing selected there is nothing to save, so the screen closes without setting a
        // result.
        if(selectedPosition == -1) {
            finish();
        } else {
            final String platId = ((OnlinePlatData) platAdapter.getItem(selectedPosition)).id;
            Log.d("online class", initialPlatId + "/" + platId);
            // For example, opening with "plat" = "a" and leaving "a" selected finishes silently,
            // while switching to "b" asks whether to save.
            if(platId.equals(initialPlatId)) {
                finish();
            } else {
                DialogData data = new DialogData();
                data.title = "温馨提示";
                data.content = getResources().getString(R.string.no_save_tips);
                data.btnLabel1 = "保存";
                data.btnLabel2 = "放弃";

                final CommonDialog dialog = CommonDialog.newInstance(data);
                // The dialog is not cancelable, so the user has to choose Save or Discard.
                dialog.setCancelable(false);
                FragmentManager fragmentManager = getFragmentManager();
                if (!(dialog instanceof DialogFragment)) {
                    dialog.show(fragmentManager, "CommonDialog");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "CommonDialog");
                }

                dialog.setButton1Listener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // Save returns the id captured when the prompt opened.
                        intent.putExtra("RETURN_PLAT_TYPE", platId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });

                dialog.setButton2Listener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        OnlinePlatManager.getInstance().addListener(this);
        // The request is sent on every resume, so returning to this screen refreshes the list
        // again.
        OnlinePlatManager.getInstance().sendOnlinePlatRequest();

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This pairs with addListener in onResume, so onStrings arrives only between resume and
        // pause.
        OnlinePlatManager.getInstance().removeListener(this);
    }

    @Override
    public void onStrings(String... id) {
        // The arguments are ignored; the adapter is only told its data changed and redraws from
        // the list it was built with.
        platAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    private void restoreSelection() {
        if(getIntent() != null) {
            initialPlatId = getIntent().getStringExtra("plat");

            // A linear scan selects the first item whose id equals the "plat" extra. For example,
            // ids [a, b, c] with "plat" = "b" give selectedPosition 1; if nothing matches, it
            // stays -1.
            for(int i = 0; i < platAdapter.getCount(); i++) {
                OnlinePlatData data = (OnlinePlatData) platAdapter.getItem(i);
                if(data.id.equals(initialPlatId)) {
                    platAdapter.setSelected(i);
                    selectedPosition = i;
                    break;
                }
            }
        }
    }
}
