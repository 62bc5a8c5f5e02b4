/*
 * Shows the careers held by CareerManager as a single-choice list and stores the chosen career's
 * id as the sub type in PyqFormManager. If the manager has no careers yet, it asks for a load,
 * shows the progress bar, and waits for an onStrings callback to redraw the list. Row taps clear
 * every selection flag through the manager's list, then mark the tapped adapter item. Submit
 * writes the id, opens PyqMoreInfoActivity and finishes this screen.
 */
package com.evlato.liuda.ui.screen.media.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.detail.SelectListAdapter;
import com.evlato.liuda.control.app1.medias.CareerManager;
import com.evlato.liuda.control.app1.medias.cache.PyqFormManager;
import com.evlato.liuda.model.SelectListData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.lists.ExpandableHeightListView;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PyqCareerActivity extends BaseActivity implements StringListener {
    private SelectListAdapter adapter;
    /**
     * Starts at 0, so submitting without tapping a row uses the first item.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyq_career);
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.pyq_career_title);
        BackButton backButton = BackButtonFactory.getInstance().createBackButton(this);
        List<View> leftItems = new ArrayList<View>();
        leftItems.add(backButton);
        header.setLeftItems(leftItems);

        // Hidden by default; it is shown only when a load has to be started below.
        this.showProgress(false);
        // Registers for CareerManager callbacks so that onStrings can redraw the list once the
        // careers arrive. onDestroy removes it.
        CareerManager.getInstance().addListener(this);
        // The adapter is built before any load finishes, so onStrings must notify it to show the
        // careers that arrive later.
        adapter = new SelectListAdapter(this, R.layout.list_item_task_account, CareerManager.getInstance()
                .getCareers());
        ExpandableHeightListView list = (ExpandableHeightListView) this.findViewById(R.id.list);
        list.setExpanded(true);
        list.setAdapter(adapter);

        // Nothing cached yet: load the careers and show the progress bar until they arrive
        if (CareerManager.getInstance().getCareers().size() == 0) {
            CareerManager.getInstance().loadCareers();
            this.showProgress(true);
        }


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag first so that only one row stays marked; for example, tapping
                // the row with id 2 after id 0 unmarks 0 and marks 2.
                setAllSelected(false);
                // The row id, not the position, is stored and later passed to getItem, so item ids
                // have to match adapter positions.
                selectedIndex = (int) id;
                adapter.getItem(selectedIndex).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Analytics and push SDK pause calls, paired with the resume calls in onResume.
     */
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
        CareerManager.getInstance().removeListener(this);
    }

    /**
     * Sets the flag on every career from the manager, which is how the click handler resets the
     * previous choice.
     */
    private void setAllSelected(boolean b) {
        List<SelectListData> careers = CareerManager.getInstance().getCareers();

        for (SelectListData data : careers
                ) {
            data.setSelected(b);
        }

    }

    /**
     * The keys are ignored, so any notification from CareerManager redraws the list and hides the
     * progress bar.
     */
    @Override
    public void onStrings(String... keys) {
        adapter.notifyDataSetChanged();
        showProgress(false);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so the list does not shift
     * when loading ends.
     */
    private void showProgress(boolean visible) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void onclickSubmit(View v) {
        // The numeric id becomes a string by concatenation with ""; finishing afterwards keeps
        // this picker off the back stack.
        PyqFormManager.getInstance().setSubType(adapter.getItem(selectedIndex).getId() + "");
        startActivity(new Intent(this, PyqMoreInfoActivity.class));
        finish();
    }

}
