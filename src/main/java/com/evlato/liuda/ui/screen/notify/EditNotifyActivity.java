/*
 * Shows the notification list with a checkable flag on each item, so the user can mark several
 * notifications and delete them in one request. The `selected` flag is stored on each NotifyData
 * item, and the manager's list is handed to the adapter. Toggling a flag and then calling
 * onStrings is enough to redraw the rows. The activity registers with NotifyManager in onCreate
 * and unregisters in onDestroy, so every manager callback refreshes the rows and the empty view.
 * The header's right button toggles selection for the whole list.
 */
package com.evlato.liuda.ui.screen.notify;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.app1.notify.NotifyEditAdapter;
import com.evlato.liuda.control.app1.notify.NotifyManager;
import com.evlato.liuda.model.NotifyData;
import com.evlato.liuda.ui.common.BackButtonFactory;
import com.evlato.liuda.ui.buttons.TitleButtonFactory;
import com.evlato.liuda.ui.customUI.Header;
import com.evlato.liuda.ui.customUI.buttons.BackButton;
import com.evlato.liuda.ui.customUI.buttons.RightTitleButton;
import com.evlato.liuda.ui.customUI.buttons.WqButton;
import com.evlato.liuda.ui.customUI.layouts.WarningLayout;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.StringTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EditNotifyActivity extends BaseActivity implements StringListener {

    private NotifyEditAdapter adapter;

    /**
     * Holds only the state last set by the right button; tapping single items never changes it, so
     * the button label follows this flag and not the actual selection.
     */
    private Boolean allSelected = false;
    private WarningLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d("EditNotifyActivity", "EditNotifyActivity oncreate");

        super.onCreate(savedInstanceState);
        // Translucent status bar on KitKat and above
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            // requestWindowFeature has to run before setContentView below, or Android throws when
            // the feature is requested.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        this.setContentView(R.layout.activity_edit_notify);

        Header header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.notify_title);

        BackButton backButton = BackButtonFactory.getInstance().createBackButton(
                this);
        List<View> backButtons = new ArrayList<View>();
        backButtons.add(backButton);
        header.setLeftItems(backButtons);

        // Empty-state view
        emptyView = (WarningLayout) findViewById(R.id.empty);
        // It starts hidden; updateEmptyView at the end of onCreate decides its state once the
        // adapter exists.
        emptyView.setVisibility(View.INVISIBLE);
        emptyView.setText("\u6682\u65e0\u6570\u636e");


        final RightTitleButton rightButton = TitleButtonFactory.getInstance().createRightButton(this);
        rightButton.setLabel(R.string.select_all_button);
        header.addRight(rightButton);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag is flipped first, then applied to every item, so the label afterwards
                // offers the opposite action: after the first tap everything is selected and the
                // button reads "unselect all".
                allSelected = !allSelected;
                setAllSelected(allSelected);
                if (allSelected) {
                    rightButton.setLabel(R.string.unselect_all_button);
                } else {
                    rightButton.setLabel(R.string.select_all_button);
                }
                onStrings();
            }
        });

        ListView list = (ListView) findViewById(R.id.list);
        // Selection flags live on the NotifyData items themselves and can survive from an earlier
        // visit, so they are cleared before the adapter is built and the screen opens with nothing
        // checked.
        setAllSelected(false);
        adapter = new NotifyEditAdapter(this, R.layout.list_item_notify_edit,
                NotifyManager.getInstance().getNotifyList());

        list.setAdapter(adapter);
        // The listener stays registered until onDestroy, so manager updates also arrive while this
        // screen is paused; onStrings relies on adapter, which is set just above.
        NotifyManager.getInstance().addListener(this);

        // Click listener for each item
        list.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long l_position) {
                VdsAgent.onItemClick(this, parent, view, position, l_position);
                // The row id is used as the item index rather than position; this picks the tapped
                // item only when the adapter's ids equal positions.
                adapter.getItem((int) l_position).selected = !adapter.getItem((int) l_position).selected;

                onStrings();
                Log.d("EditNotifyActivity", "id:  " + l_position + "position : "
                        + position
                        + " click item 's name : "
                        + adapter.getItem((int) l_position).content
                        + "   is selected :"
                        + adapter.getItem((int) l_position).selected);
            }
        });

        ((WqButton) findViewById(R.id.btnDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The selection is read from the manager's list, not from the adapter.
                ArrayList<String> ids = new ArrayList<String>();
                for (NotifyData data : NotifyManager.getInstance().getNotifyList()) {
                    if (data.selected) {
                        ids.add(data.id);
                    }
                }

                // If no item is selected, only a toast is shown and no request is sent.
                if (ids.size() == 0) {
                    CalloutManager.getInstance().showHtmlToast("\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u901a\u77e5!");
                } else {
                    // The ids go out as one comma-joined string; the same ids are then passed as
                    // an array to onNotifyChanged right away, without waiting for the request's
                    // result.
                    NotifyManager.getInstance().requestDeleteNotify(StringTools.joinWithComma(ids));
                    NotifyManager.getInstance().onNotifyChanged(ids.toArray(new String[ids.size()]));
                    Log.d("EditNotifyActivity", "     \u9700\u8981\u5220\u9664\u7684\u901a\u77e5\uff1a" + StringTools.joinWithComma(ids));
                    Log.d("EditNotifyActivity", "     \u9700\u8981\u5220\u9664\u7684\u901a\u77e5\u603b\u6570\uff1a" + ids.size());
                }

            }
        });
        // The adapter exists only from this point on, so the first empty check has to happen here.
        updateEmptyView();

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
        NotifyManager.getInstance().removeListener(this);
        // The listener is removed before adapter is cleared, because onStrings dereferences
        // adapter.
        adapter = null;

        Log.d("EditNotifyActivity", "EditNotifyActivity destroy...");
    }

    /**
     * Sets the flag on every item in the manager's list but does not redraw; callers follow it
     * with onStrings, or build the adapter afterwards.
     */
    private void setAllSelected(boolean selected) {
        for (NotifyData n : NotifyManager.getInstance().getNotifyList()) {
            n.selected = selected;
        }
    }

    @Override
    public void onStrings(String... strs) {
        // The arguments are ignored; any callback redraws all rows and re-checks the empty state.
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // A count of 0 shows the empty view; INVISIBLE rather than GONE keeps its layout space
        // reserved.
        if (adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

}
