/*
 * Shows the subject list from SubjectManager as a grid and returns the tapped subject's position
 * to the caller. The chosen index is kept in SubjectManager, so it survives between visits; each
 * SubjectData's isSelected flag is rebuilt from that index on open and whenever the manager
 * reports a list change. Tapping clears every flag, marks the tapped subject, stores its index and
 * finishes with RESULT_OK and the index in the "id" extra.
 */
package com.evlato.liuda.ui.screen.points.subpages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.points.SubjectManager;
import com.evlato.liuda.control.app1.points.adapter.SubjectTagAdapter;
import com.evlato.liuda.model.points.SubjectData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.customUI.NewHeader;
import com.evlato.liuda.ui.customUI.gridViews.ExpandableGridView;
import com.evlato.liuda.ui.screen.bases.BaseSwipeBackActivity;

public class SubjectActivity extends BaseSwipeBackActivity implements StringListener {
    private ExpandableGridView gridView;
    private SubjectTagAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        NewHeader header = (NewHeader) findViewById(R.id.header);
        header.setTitle("选择主题");

        header.addLeft(BackButtonFactory.getInstance().createBackButton(this));

        subjectAdapter = new SubjectTagAdapter(this, R.layout.layout_item_subject, SubjectManager.getInstance().getSubjectList());

        gridView = (ExpandableGridView) findViewById(R.id.gridView);
        gridView.setAdapter(subjectAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this,parent,view,position,id);
                // Flags live on the shared SubjectData objects, so they must be cleared before
                // marking one or earlier selections would stay marked.
                clearSelection(false);

                SubjectData s = (SubjectData) subjectAdapter.getItem(position);
                s.isSelected = true;

                subjectAdapter.notifyDataSetChanged();

                // Position is both stored in the manager and returned, so the caller can read it
                // either way.
                SubjectManager.getInstance().setSelectedIndex(position);
                Intent intent = new Intent();
                intent.putExtra("id", position);
                setResult(RESULT_OK, intent);
                SubjectActivity.this.finish();
            }
        });

        gridView.setAdapter(subjectAdapter);


        // Registered before refresh so a notification caused by that refresh reaches onStrings.
        SubjectManager.getInstance().addCallback(this);
        SubjectManager.getInstance().refresh();

        // A negative index means nothing has been chosen yet, so no subject is marked.
        if (SubjectManager.getInstance().getSelectedIndex() >= 0) {
            clearSelection(false);

            SubjectData s = (SubjectData) subjectAdapter.getItem(SubjectManager.getInstance().getSelectedIndex());
            s.isSelected = true;
            subjectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The flag is cleared on every subject; the updateUI argument is not read, so callers notify
     * the adapter themselves.
     */
    private void clearSelection(boolean updateUI) {
        for (SubjectData s : SubjectManager.getInstance().getSubjectList()) {
            s.isSelected = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubjectManager.getInstance().removeCallback(this);
    }

    @Override
    public void onStrings(String... data) {
        // data[0] names the sender and data[1] the event; data[1] is only read once data[0] has
        // matched "SubjectManager".
        if (data.length > 0 && data[0].equals("SubjectManager")) {
            if (data[1].equals("list change")) {
                refreshSelection();
            }
        }
    }

    /**
     * Reapplies the stored index after the list changes; the adapter is notified even when no
     * index is set.
     */
    private void refreshSelection() {
        if (SubjectManager.getInstance().getSelectedIndex() >= 0) {
            clearSelection(false);

            SubjectData s = (SubjectData) subjectAdapter.getItem(SubjectManager.getInstance().getSelectedIndex());
            s.isSelected = true;
        }
        subjectAdapter.notifyDataSetChanged();
    }
}
