/*
 * Keeps the bottom tab bar's badges and the order counters in step with server replies and
 * HomeManager broadcasts. The constructor registers for the "tabbar req" and "send task req"
 * replies and for HomeManager's string broadcasts. setTabbar must supply the AdvCustomTabbar
 * first: both reply handlers return early without it, and the badge refreshes work on tabs 3 and 1
 * of it. A tabbar reply stores four untreated counts and posts an "order tip change" event. A
 * send-task reply removes the send panel and shows a success dialog.
 */
package com.evlato.liuda.control.app1.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.util.Log;

import com.evlato.liuda.R;
import com.evlato.liuda.callback.ResponseListener;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.LocalShareManager;
import com.evlato.liuda.control.app1.event.NameEvent;
import com.evlato.liuda.control.app1.home.HomeManager;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.RespErrorManager;
import com.evlato.liuda.netWork.user.TabbarRequest;
import com.evlato.liuda.ui.customUI.dialogs.NewCommonPicDialog;
import com.evlato.liuda.ui.customUI.tabs.AdvCustomTabbar;
import com.evlato.liuda.ui.customUI.tabs.NavigationBar;
import com.evlato.liuda.ui.screen.points.MyHutuiActivity;
import com.evlato.liuda.utils.JsonUtils;
import com.evlato.liuda.utils.TimeTools;

import org.json.JSONObject;

public class NavigationInfoManager implements ResponseListener,StringListener
{
    private static final String [] requestTags = {"tabbar req","send task req"};

    private static NavigationInfoManager instance = new NavigationInfoManager();

    private AdvCustomTabbar tabbar;

    /**
     * Overwritten from each successful tabbar reply; they keep their previous values when a reply
     * fails or is dropped.
     */
    private int untreatedCount = 0;
    private int cptUntreated = 0;
    private int cpcmUntreated = 0;
    private int originalUntreated = 0;


    private NavigationInfoManager()
    {
        HttpManager.getInstance().addListeners(requestTags,this);
        HomeManager.getInstance().addListener(this);
    }

    public static NavigationInfoManager getInstance()
    {
        if(instance == null )
        {
            instance = new NavigationInfoManager();
        }

        return instance;
    }

    @Override
    public void onResponse(String tag, String data)
    {
        switch (tag)
        {
            case "tabbar req":
                handleTabbarResponse(data);
                break;

            case "send task req":
                handleSendTaskResponse(data);
                break;
        }
    }


    private void handleSendTaskResponse(String data)
    {
        if(RespErrorManager.hasError(data))
        {
            return;
        }

        // The tabbar's context serves as the host Activity for the fragment transaction and the
        // dialog, so without a tabbar the reply is ignored.
        if(tabbar == null || tabbar.getContext() == null)
        {
            return;
        }

        // The tabbar must have been created with an Activity context; this cast sits outside the
        // try block.
        final Activity activity = (Activity) tabbar.getContext();

        try
        {
            JSONObject root = new JSONObject(data);

            String status = root.getString("status");
            if(status.equals("success"))
            {
                final String order_id = JsonUtils.getString(root, "data");

                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                // Removes the panel fragment tagged sendtaskpanel if present, and the transaction
                // goes on the back stack.
                Fragment prev = activity.getFragmentManager().findFragmentByTag("sendtaskpanel");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // commitAllowingStateLoss lets the removal proceed even after the Activity has
                // saved its state.
                ft.commitAllowingStateLoss();
                final DialogData notice = new DialogData();
                notice.content = "任务发布成功，坐等围观";
                notice.rid = R.drawable.fbcgh_tcin;

                final NewCommonPicDialog dialog = NewCommonPicDialog.newInstance(notice);
                dialog.setCancelable(true);
                // Confirm dismisses the dialog and opens MyHutuiActivity from the same Activity;
                // close only dismisses.
                dialog.setListener(new NewCommonPicDialog.PicDialogListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();

                        Intent intent = new Intent(activity, MyHutuiActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onClose() {
                        dialog.dismiss();
                    }
                });
                dialog.show(ft, "CommonDialog");
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void handleTabbarResponse(String data)
    {
        if(RespErrorManager.handleError(data))
        {
            return;
        }
        // Without a tabbar the counts are not stored at all, so a reply arriving before setTabbar
        // is lost.
        if(tabbar == null)
        {
            return;
        }

        try
        {
            JSONObject obj = new JSONObject(data);

            String status = obj.getString("status");
            if(status.equals("success"))
            {
                // Each count is read from data in turn; if a key is missing, earlier counts stay
                // updated, later ones keep old values, and the exception is swallowed without
                // logging.
                this.untreatedCount = obj.getJSONObject("data").getInt("untreated");
                this.cpcmUntreated = obj.getJSONObject("data").getInt("cpcm_untreated");
                this.cptUntreated = obj.getJSONObject("data").getInt("cpt_untreated");
                this.originalUntreated = obj.getJSONObject("data").getInt("original_untreated");
                // Posted only after all four counts are stored, so receivers can read them through
                // the getters.
                EventBridge.post(new NameEvent("order tip change"));
            }
        }catch (Exception e)
        {

        }

    }

    public void setTabbar(AdvCustomTabbar tabbar)
    {
        this.tabbar = tabbar;
        if(tabbar != null)
        {
            // Attaching a tabbar applies the current HomeManager state and the stored showHutui
            // date at once, without waiting for a broadcast.
            refreshBadge();
            refreshHutuiTab();
        }
    }

    private void refreshBadge()
    {
        if(tabbar != null)
        {
            boolean isTipShow = false;

            // Tab 3 shows its tip circle when HomeManager reports new income or a positive news
            // count, and hides it otherwise; the bar needs at least four tabs.
            if (HomeManager.getInstance().hasNewIncome() || HomeManager.getInstance().getNewsCount() > 0) {
                isTipShow = !isTipShow;
            }
            NavigationBar tab3 = (NavigationBar) tabbar.getTabs().get(3);
            tab3.setTipsCircleVisible(isTipShow);
        }
    }

    public void requestTabbarData()
    {
        // Only queues the request; the counts change when the reply is handled.
        RequestPackage req = TabbarRequest.create();
        HttpManager.getInstance().addRequest(req);
    }

    public int getCpcmUntreated()
    {
        return this.cpcmUntreated;
    }
    public int getCptUntreated()
    {
        return this.cptUntreated;
    }
    public int getOriginalUntreated()
    {
        return this.originalUntreated;
    }



    /**
     * 接收广播消息
     */

    @Override
    public void onStrings(String... params)
    {
        // An empty broadcast is ignored.
        if (params.length < 1)
        {
            return;
        }
        for (int i = 0;i<params.length;i++)
        {
            Log.d("NavigationInfoManager",params[i].toString()+HomeManager.getInstance().getNewsCount());
        }
        // Only broadcasts whose first string is HomeV5Manager are handled, and each of the three
        // message kinds ends in refreshBadge.
        switch (params[0])
        {
            case "HomeV5Manager":
                if (params[1].equals("notify data change"))
                {
                    refreshBadge();
                }
                if (params[1].equals("chat msg change"))
                {
                    Log.d("NavigationInfoManager",params[1].toString()+HomeManager.getInstance().getChatUnreadCount());
                    refreshBadge();

                }
                if (params[1].equals("new income change"))
                {
                    refreshBadge();
                }


                break;

        }
    }

    private void refreshHutuiTab()
    {
        Log.d("NavigationInfoManager",LocalShareManager.getInstance().getJson("showHutui").toString());
        ((NavigationBar) tabbar.getTabs().get(1)).setTipsCircleVisible(true);
        // Tab 1's tip is shown unless showHutui holds a timestamp from the same day as now; with
        // no stored entry it is shown.
        if(LocalShareManager.getInstance().hasData("showHutui"))
        {
            JSONObject json = LocalShareManager.getInstance().getJson("showHutui");
            // The stored value is read as a long and compared by day with TimeTools.getNowMillis
            // through isSameDay.
            long time = JsonUtils.getLong(json,"value");
            if(!TimeTools.isSameDay(time,TimeTools.getNowMillis()))
            {
                Log.d("NavigationInfoManager","time: "+time+"   is not today");
                ((NavigationBar) tabbar.getTabs().get(1)).setTipsCircleVisible(true);
            }
            else
            {
                ((NavigationBar) tabbar.getTabs().get(1)).setTipsCircleVisible(false);
                Log.d("NavigationInfoManager","time: "+time+"   is today");
            }
        }
        else
        {
            ((NavigationBar) tabbar.getTabs().get(1)).setTipsCircleVisible(true);
        }

    }
}
