/*
 * Lets the user pick one media type from TypeManager's list and stores its id as the media class
 * in PyqFormManager. Either the header's submit button or the layout's onClickSubmit leads to
 * submitSelection, which writes the id, notifies the form's listeners, and finishes back to the
 * previous screen. This screen never starts a load. It shows whatever types TypeManager already
 * holds and redraws when that manager calls onStrings. Selection works as in the career picker:
 * clear all flags through the manager's list, then mark the tapped adapter item.
 */
package com.evlato.liuda.ui.screen.media.other;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.detail.SelectListAdapter;
import com.evlato.liuda.control.app1.medias.TypeManager;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PyqClassActivity extends BaseActivity implements StringListener {
    private SelectListAdapter adapter;
    /**
     * Starts at 0, so submitting without a tap picks the first type.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyq_class);
        // Debug log of how many types are cached when the screen opens.
        Log.d("PyqClassActivity", " on create......" + TypeManager.getInstance().getTypes().size());
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.pyq_type_title);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        // The header button and onClickSubmit both lead to submitSelection, so the two submit
        // paths behave the same.
        RightTitleButton buttonSubmit = TitleButtonFactory.getInstance().createRightTitleButton(this);
        buttonSubmit.setLabel(R.string.submit_button);
        header.addRight(buttonSubmit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        // Calls the empty showProgress below, so it changes nothing on screen.
        this.showProgress(false);
        // Registered so that onStrings can redraw when TypeManager's data changes. onDestroy
        // removes it.
        TypeManager.getInstance().addListener(this);
        adapter = new SelectListAdapter(this, R.layout.list_item_task_account, TypeManager.getInstance().getTypes());
        ListView list = (ListView) this.findViewById(R.id.typeList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unmarks every type before marking the tapped one, so at most one row shows as
                // selected.
                setAllSelected(false);
                // The id is stored as an index for getItem, so ids must equal positions.
                selectedIndex = (int) id;
                adapter.getItem(selectedIndex).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops TypeManager from calling back into a destroyed activity.
        TypeManager.getInstance().removeListener(this);
    }

    private void setAllSelected(boolean b) {
        List<SelectListData> types = TypeManager.getInstance().getTypes();
        for (SelectListData c : types
                ) {
            c.setSelected(b);
        }
    }

    @Override
    public void onStrings(String... keys) {
        adapter.notifyDataSetChanged();
        showProgress(false);
    }

    // This screen has no progress bar
    private void showProgress(boolean visible) {
    }

    public void onClickSubmit(View v) {
        submitSelection();
    }

    private void submitSelection() {
        // Stores the id as a string and notifies PyqFormManager's listeners. It finishes without
        // starting a new screen, so the caller's onResume must pick up the change.
        PyqFormManager.getInstance().setMediaClass(adapter.getItem(selectedIndex).getId() + "");
        PyqFormManager.getInstance().notifyListeners();
        finish();
    }
}
