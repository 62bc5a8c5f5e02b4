/*
 * Builds one row of the account list from a WTaskAccountData: the nickname, the avatar, a fixed
 * platform icon and, when TimeTools.isBeforeServerTime is true for the expire time, a visible help
 * icon. The ListView calls getView for each position, and getView reads from the same items list
 * that was passed to the constructor. Every row's help icon gets a click listener that shows a
 * non-cancelable CommonDialog. That listener casts the context to WTaskAccountActivity, so this
 * adapter only works when it is created with that activity.
 */
package com.evlato.liuda.control.app1.wtask.adapters;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.model.wTask.WTaskAccountData;
import com.evlato.liuda.ui.customUI.dialogs.CommonDialog;
import com.evlato.liuda.ui.screen.wTask.WTaskAccountActivity;
import com.evlato.liuda.utils.StringTools;
import com.evlato.liuda.utils.TimeTools;

import java.util.List;

/**
 * 用于显示WTaskAccountActivity界面的数据
 */
public class WTaskAccountAdapter extends ArrayAdapter<WTaskAccountData> {
    /**
     * Used for the inflater, for resources and, cast to WTaskAccountActivity, for the
     * FragmentManager that shows the help dialog.
     */
    private Context context;
    /**
     * The same list that ArrayAdapter counts over, so getView can index it directly; any change to
     * it must be followed by notifyDataSetChanged.
     */
    private List<WTaskAccountData> items;
    private int layoutResId;

    public WTaskAccountAdapter(Context context, int layoutResourceId,
                               List<WTaskAccountData> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call instead of reusing convertView, so no visibility or
        // text left from an earlier item carries over. With attachToRoot false, the ListView adds
        // the row itself.
        listItem = inflater.inflate(layoutResId, parent, false);

        WTaskAccountData item = items.get(position);

        TextView tvNick = (TextView) listItem.findViewById(R.id.tvNick);
        tvNick.setText(item.getNick());


        ImageView imageView1 = (ImageView) listItem
                .findViewById(R.id.imageView1);

        // The avatar URL is handed to the shared ImageLoadCenter singleton, which fills
        // imageView1.
        ImageLoadCenter.getInstance().loadImageWithError(item.getAvatar(), imageView1, 0, 0);

        TextView tvDesc = (TextView) listItem.findViewById(R.id.tvDesc);
        tvDesc.setText("");

        ImageView ivPlat = (ImageView) listItem
                .findViewById(R.id.ivPlat);
        // Every row shows the same platform drawable, whatever the item holds.
        ivPlat.setImageDrawable(context.getResources().getDrawable(R.drawable.wbsr));

        TextView tvUserType = (TextView) listItem
                .findViewById(R.id.tvUserType);
        ImageView ivHelpType = (ImageView) listItem.findViewById(R.id.ivHelpType);
        ImageView ivArrow = (ImageView) listItem.findViewById(R.id.imageArrow);

        // getExpire is in seconds and is multiplied by 1000L to get milliseconds. The L keeps the
        // arithmetic in long, so 1,700,000,000 s becomes 1,700,000,000,000 ms without int
        // overflow. When the check is false, the views keep the visibility set in the layout.
        if (TimeTools.isBeforeServerTime(item.getExpire() * 1000L)) {
            tvUserType.setText(Html.fromHtml(StringTools.wrapColor("", "")));
            ivHelpType.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);
        }

        ivHelpType.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the GrowingIO analytics agent before the dialog is built.
                VdsAgent.onClick(this, view);
                DialogData dialogData = new DialogData();
                dialogData.title = "请使用电脑登录";
                dialogData.content = StringTools.wrapColor("", "") + "对该账号进行授权后再进行操作";
                dialogData.btnLabel1 = "";
                CommonDialog dialog = CommonDialog.newInstance(dialogData);
                // With setCancelable(false), back and outside taps do not close the dialog; only
                // button 1 does.
                dialog.setCancelable(false);
                FragmentManager fragmentManager = ((WTaskAccountActivity)context).getFragmentManager();
                // Both branches show the dialog under the tag "CommonDialog". The DialogFragment
                // branch goes through VdsAgent so the analytics agent can track it.
                if (!(dialog instanceof DialogFragment)) {
                    dialog.show(fragmentManager, "CommonDialog");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "CommonDialog");
                }
                // The listener is attached after show(); dismiss() on the captured dialog closes
                // it.
                dialog.setButton1Listener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.dismiss();
                    }
                });
            }
        });

        return listItem;
    }
}
