/*
 * Builds the rows of the account list; each row shows nickname and avatar, then a block chosen by
 * plattype. Type 0 sets up authorization state, a re-authorize/extend link and audit icons. Type 2
 * shows the account id and audit icons. Types 3, 4, 14, 15 and 16 show a status line through
 * updateStatus plus one descriptive label. Taps on the validity link go to the
 * AccountActionListener given through setActionListener.
 */
package com.evlato.liuda.control.app1.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.ImageLoadCenter;
import com.evlato.liuda.model.AccountNumData;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

/**
 * 账户
 */
public class AccountNumAdapter extends ArrayAdapter<AccountNumData> {
    private Context context;

    /*
     * 数据和布局资源
     */
    private List<AccountNumData> items;
    private int layoutResId;
    /**
     * settingButton, stateText, weiboStateText and validityText are shared fields reassigned at
     * the start of each getView call. updateStatus and layoutSettingButton act on whichever row
     * was bound last, so they must run inside the same getView after the fields are set.
     */
    private Button settingButton;
    private AccountActionListener actionListener;

    private TextView stateText;

    private TextView weiboStateText;

    private TextView validityText;

    /**
     * The validity link's click handler calls this listener without a null check, so it must be
     * set before rows can be tapped.
     */
    public void setActionListener(AccountActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /*
     * 账户数据Adapter
     */
    public AccountNumAdapter(Context context, int layoutResourceId, List<AccountNumData> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {//适配器
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's default visibility and images.
        View rowView = inflater.inflate(layoutResId, parent, false);

        // get data item for this position
        AccountNumData item = items.get(position);

        TextView tvNick = (TextView) rowView.findViewById(R.id.tvNick);
        ImageView icon = (ImageView) rowView.findViewById(R.id.imageView1);
        final ProgressBar imgLoading = (ProgressBar) rowView.findViewById(R.id.imageLoading);
        stateText = (TextView) rowView.findViewById(R.id.tv_state);
        final TextView pyq = (TextView) rowView.findViewById(R.id.tv_pyq_platid);
        settingButton = (Button) rowView.findViewById(R.id.btn_setting);

        validityText = (TextView) rowView.findViewById(R.id.tv_shixiao);

        weiboStateText = (TextView) rowView.findViewById(R.id.tv_weibo_state);

        tvNick.setText(item.nick);

        //头像
        imgLoading.setVisibility(View.INVISIBLE);
        // tx_110 is used both while loading and on error. The progress bar is shown only when an
        // avatar URL is present, and hidden once the avatar has come or failed.
        if (!StringTools.isBlank(item.avatar)) {
            imgLoading.setVisibility(View.VISIBLE);
        }
        ImageLoadCenter.getInstance().loadVolleyImage(item.avatar, icon, R.drawable.tx_110, R.drawable.tx_110, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call onResponse at once with a null bitmap while the image is still
                // loading, so the spinner stays until a real bitmap arrives.
                if (response.getBitmap() != null)
                    imgLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imgLoading.setVisibility(View.INVISIBLE);
            }
        });

        // 微博
        if (item.plattype == 0) {
            LinearLayout linearLayout = (LinearLayout) rowView.findViewById(R.id.ll_weixin);
            linearLayout.setVisibility(View.GONE);
            stateText.setText("设置");
            validityText.setVisibility(View.VISIBLE);
            String accesstoken_status = item.accesstoken_status;
            //0为授权过期  需要重新授权 1为正常
            if (accesstoken_status.equals("0")) {
                weiboStateText.setText("授权过期");
                weiboStateText.setTextColor(context.getResources().getColor(R.color.wqB));
                validityText.setText("重新授权");
            } else if (accesstoken_status.equals("1")) {
                //1为正常
                int days = item.days;
                // 如果为小于等于0天的话
                if (days <= 0) {
                    weiboStateText.setText("授权过期");
                    weiboStateText.setTextColor(context.getResources().getColor(R.color.wqB));
                    validityText.setText("重新授权");
                } else {
                    weiboStateText.setText("授权正常");
                    weiboStateText.setTextColor(context.getResources().getColor(R.color.wqD1));
                    validityText.setText("延长授权");
                }
            }

            validityText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Passes the row position, not the item, so the listener must look the account
                    // up in the same list.
                    actionListener.onAction(v, position);
                }
            });
            //图标显示
            ImageView iv_weibo = (ImageView) rowView.findViewById(R.id.iv_weibo);
            TextView tv_weibo = (TextView) rowView.findViewById(R.id.tv_weibo);
            // Approved accounts keep the layout's default icon. Any other status swaps in the wb_h
            // image, and only "审核中" or "被驳回" also shows the status text beside it.
            if (item.status_name.equals("审核通过")) {
                iv_weibo.setVisibility(View.VISIBLE);
            } else {
                iv_weibo.setVisibility(View.VISIBLE);
                iv_weibo.setImageResource(R.drawable.wb_h);
                if (item.status_name.equals("审核中") || item.status_name.equals("被驳回")) {
                    tv_weibo.setVisibility(View.VISIBLE);
                    tv_weibo.setText(item.status_name);
                }
            }
            ImageView iv_zhuanshu = (ImageView) rowView.findViewById(R.id.iv_zhuanshu);
            iv_zhuanshu.setVisibility(View.VISIBLE);
            // cpcm "0" switches the icon to ydj_h; any other value keeps the default image.
            if (item.cpcm.equals("0")) {
                iv_zhuanshu.setImageResource(R.drawable.ydj_h);
            }
            ImageView iv_toutiao = (ImageView) rowView.findViewById(R.id.iv_toutiao);
            iv_toutiao.setVisibility(View.VISIBLE);
            // fans_status "0" switches the icon to ttwz_h; any other value keeps the default
            // image.
            if (item.fans_status.equals("0")) {
                iv_toutiao.setImageResource(R.drawable.ttwz_h);
            }
            // Runs after the status check, so a medium account shows "新价格" in tv_weibo in place of
            // any audit status text.
            if (item.medium) {
                tv_weibo.setVisibility(View.VISIBLE);
                tv_weibo.setText("新价格");
            }
        } else if (item.plattype == 2) {
            //微信
            stateText.setText("微信号：" + item.platid);
            LinearLayout ll_weibo = (LinearLayout) rowView.findViewById(R.id.ll_weibo);
            LinearLayout ll_zhuanshu = (LinearLayout) rowView.findViewById(R.id.ll_zhuanshu);
            LinearLayout ll_toutiao = (LinearLayout) rowView.findViewById(R.id.ll_toutiao);
            ll_weibo.setVisibility(View.GONE);
            ll_toutiao.setVisibility(View.GONE);
            //图标显示
            ImageView iv_weixin = (ImageView) rowView.findViewById(R.id.iv_weixin);
            TextView tv_weixin = (TextView) rowView.findViewById(R.id.tv_weixin);
            // Same audit rule as the Weibo branch: approved keeps the default icon, other statuses
            // get wx_h, and only "审核中" or "被驳回" adds the status text.
            if (item.status_name.equals("审核通过")) {
                iv_weixin.setVisibility(View.VISIBLE);
            } else {
                iv_weixin.setVisibility(View.VISIBLE);
                iv_weixin.setImageResource(R.drawable.wx_h);
                if (item.status_name.equals("审核中") || item.status_name.equals("被驳回")) {
                    tv_weixin.setVisibility(View.VISIBLE);
                    tv_weixin.setText(item.status_name);
                }
            }
            ImageView iv_youxi = (ImageView) rowView.findViewById(R.id.iv_youxi);
            if (item.game_status.equals("0")) {
                iv_youxi.setImageResource(R.drawable.yx_h);
            }
            iv_youxi.setVisibility(View.GONE);
            ImageView iv_zhuanshu = (ImageView) rowView.findViewById(R.id.iv_zhuanshu);
            iv_zhuanshu.setVisibility(View.VISIBLE);
            if (item.cpcm.equals("0")) {
                iv_zhuanshu.setImageResource(R.drawable.ydj_h);
            }
        } else if (item.plattype == 4) {
            updateStatus(item);//更新状态
            pyq.setVisibility(View.VISIBLE);
            pyq.setText("微信号：" + item.platid);

            // Runs after updateStatus. A row under review keeps stateText and gets the wqD1
            // background on the setting button.
            if (item.status_name.equals("审核中")) {
                settingButton.setBackgroundResource(R.color.wqD1);
            }

        } else if (item.plattype == 3) {
            updateStatus(item);//更新状态
            pyq.setVisibility(View.VISIBLE);
            pyq.setText("直播平台：" + item.typename);
        } else if (item.plattype == 14) {
            updateStatus(item);//更新状态
            pyq.setVisibility(View.VISIBLE);
            pyq.setText("文案类型：" + item.classname);
        } else if (item.plattype == 15) {
            updateStatus(item);//更新状态
            pyq.setVisibility(View.VISIBLE);
            pyq.setText("漫画类型：" + item.classname);
        } else if (item.plattype == 16) {
            updateStatus(item);//更新状态
            pyq.setVisibility(View.VISIBLE);
            pyq.setText("视频类型：" + item.classname);
        }

        return rowView;
    }

    /**
     * 更新显示
     */
    private void updateStatus(AccountNumData item) {
        // Only the exact status "审核通过" hides the state text and moves the button; any other
        // status, including blank, is written into stateText.
        if (item.status_name.equals("审核通过")) {
            stateText.setVisibility(View.GONE);
            layoutSettingButton();
        } else {
            stateText.setText(item.status_name);
        }
    }

    /**
     * 布局settingButton
     */
    private void layoutSettingButton() {
        // setLayoutParams replaces the button's whole LayoutParams, so rules or margins from the
        // XML are dropped. Only the 51x28 dp size and the two rules below apply afterwards.
        RelativeLayout.LayoutParams _relParams = new RelativeLayout.LayoutParams(
                (int) SystemTools.dpToPx(51.0F), (int) SystemTools.dpToPx(28.0F));
        _relParams.addRule(RelativeLayout.CENTER_VERTICAL); //垂直居中
        _relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //右对齐
        settingButton.setLayoutParams(_relParams);
    }

    /**
     * 帐号监听器
     */
    public static interface AccountActionListener {
        /**
         * Called with the tapped view and the row position.
         */
        void onAction(View view, int position);
    }
}
