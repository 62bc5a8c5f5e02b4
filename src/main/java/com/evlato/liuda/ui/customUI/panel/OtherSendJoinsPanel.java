/*
 * Bottom-anchored dialog that lists the items held by the OtherSendJoinManager singleton in a
 * pull-to-refresh list, with a count line and, for pay type 1, a percentage bar. onCreateView
 * reads the pay type and shapes the window. onStart wires the list, the close button and the
 * stats, then clears the manager and asks for the first page. Between onResume and onPause the
 * panel listens to the manager, and each "MySendJoinManager" message refreshes the list, resizes
 * it and redraws the stats.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlato.liuda.R;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.app1.points.OtherSendJoinManager;
import com.evlato.liuda.control.app1.points.adapter.OtherSendJoinAdapter;
import com.evlato.liuda.utils.SystemTools;

public class OtherSendJoinsPanel extends DialogFragment implements StringListener {
    private OtherSendJoinAdapter adapter;
    private PullToRefreshListView refreshListView;
    private ProgressBar progressBar;
    private View joinPanel;
    private ImageView btnClose;
    private TextView joinNumText, percentText;
    /**
     * Stays 1 only when the fragment has no arguments at all; a Bundle without the key sets it to
     * 0 in onCreateView.
     */
    private int payType = 1;

    public OtherSendJoinsPanel() {

    }

    public static OtherSendJoinsPanel newInstance() {
        // The Bundle stays empty, so onCreateView reads payType as 0 and hides the bar and the
        // percentage.
        OtherSendJoinsPanel fragment = new OtherSendJoinsPanel();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static OtherSendJoinsPanel newInstance(int paytype) {
        OtherSendJoinsPanel fragment = new OtherSendJoinsPanel();
        Bundle args = new Bundle();
        args.putInt("paytype", paytype);
        fragment.setArguments(args);
        Log.d("OtherSendJoinsPanel", "paytype:     " + paytype);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tap outside the dialog cancels it.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.fragment_other_send_join_panel, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so newInstance() gives payType 0
            // rather than the field's default of 1.
            payType = bundle.getInt("paytype");
        }
        Log.d("OtherSendJoinsPanel", "paytype:     " + payType);

        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.wqAlpha);  //设置空白背景色
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);  //取消边距
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window sits at the bottom, spans the full width and is as tall as its content.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        return view;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onStart() {
        super.onStart();

        View joinPan = getView();
        // getView is null if onCreateView returned no view; then nothing is wired and no request
        // is made.
        if (null != joinPan) {
            refreshListView = (PullToRefreshListView) joinPan.findViewById(R.id.pl_refresh_join);
            // BOTH turns on pull-down, which calls refresh below, and pull-up, which calls
            // loadNextPage.
            refreshListView.setMode(PullToRefreshListView.Mode.BOTH);
            // The adapter is built over the list the manager returns from getItems, and onStrings
            // calls only notifyDataSetChanged on it to show new data.
            adapter = new OtherSendJoinAdapter(joinPan.getContext(), R.layout
                    .layout_item_points_other_send_join_1, OtherSendJoinManager.getInstance().getItems());

            refreshListView.setAdapter(adapter);
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    OtherSendJoinManager.getInstance().refresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    OtherSendJoinManager.getInstance().loadNextPage();
                }
            });

            //关闭数据表页面
            btnClose = (ImageView) joinPan.findViewById(R.id.btn_close_join);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherSendJoinsPanel.this.dismiss();
                }
            });

            joinPanel = joinPan.findViewById(R.id.joinPanel);
            joinNumText = (TextView) joinPan.findViewById(R.id.tv_join_num);
            percentText = (TextView) joinPan.findViewById(R.id.tvPercent);
            progressBar = (ProgressBar) joinPan.findViewById(R.id.join_percent);
            //初始化参与人数和比例
            joinNumText.setText(OtherSendJoinManager.getInstance().getUserCount() + "人已转");

            percentText.setText(OtherSendJoinManager.getInstance().getPercentage());


            if (payType == 1) {
                progressBar.setVisibility(View.VISIBLE);
                // Whole-number percent, truncated: 3 of 8 gives 37. A total of 0 counts as 1, as
                // the list adapters that set it treat it.
                progressBar.setProgress((OtherSendJoinManager.getInstance().getUserCount() * 100 / Math.max(1, OtherSendJoinManager.getInstance().getTotalJoin())));
                percentText.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                percentText.setVisibility(View.GONE);
            }


            //请求第一页数据
            OtherSendJoinManager.getInstance().clearItems();
            OtherSendJoinManager.getInstance().refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeListener in onPause, so the panel is registered only while it is
        // resumed.
        OtherSendJoinManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        OtherSendJoinManager.getInstance().removeListener(this);
    }

    /**
     * Only the first string is checked, and only the tag "MySendJoinManager" triggers an update;
     * other tags and empty calls are ignored.
     */
    @Override
    public void onStrings(String... strings) {
        if (strings.length > 0) {
            switch (strings[0]) {
                case "MySendJoinManager":
                    Log.d("OtherSendJoinsPanel", "join list change");
                    adapter.notifyDataSetChanged();
                    // Ends the refresh indicator for either pull direction.
                    refreshListView.onRefreshComplete();

                    int height;
                    // The height stops growing at 300dp from three items on. Fewer rows get 100dp
                    // each, so 2 items give 200dp and an empty list collapses to 0.
                    if (OtherSendJoinManager.getInstance().getItems().size() >= 3) {
                        height = (int) SystemTools.dpToPx(300);
                    } else {
                        height = OtherSendJoinManager.getInstance().getItems().size() * (int) SystemTools.dpToPx(100);
                    }
                    refreshListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                    Log.d("OtherSendJoinsPanel", "height :" + height);
                    ((ListView) refreshListView.getRefreshableView()).requestLayout();

                    // Called on every list change, so the count line and the bar are redrawn along
                    // with the rows.
                    updateJoinStats();
                    break;
            }
        }
    }

    /**
     * Like onStart, this shows the bar and percent text only when payType is 1. It takes progress
     * from getPercent instead of dividing counts.
     */
    private void updateJoinStats() {
        //初始化参与人数和比例
        joinNumText.setText(OtherSendJoinManager.getInstance().getUserCount() + "人已转");

        percentText.setText(OtherSendJoinManager.getInstance().getPercentage());

        progressBar.setVisibility(payType == 1 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(OtherSendJoinManager.getInstance().getPercent());
        percentText.setVisibility(payType == 1 ? View.VISIBLE : View.GONE);
    }
}
