/*
 * Shows a daily check-in result: today's sign-in day and points, and tomorrow's day and points,
 * all read from the PointsManager singleton when the view is built. DialogData from the arguments
 * supplies the main text. The detail text triggers onConfirm and the close button triggers onClose
 * on the SignDialogListener. Neither action dismisses the fragment by itself.
 */
package com.evlato.liuda.ui.customUI.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.points.PointsManager;
import com.evlato.liuda.model.common.DialogData;
import com.evlato.liuda.ui.customUI.texts.BigTextView;

public class NewSignDialog extends DialogFragment {

    private BigTextView contentView;
    private TextView contentText;

    public DialogData dialogData;
    public SignDialogListener listener;

    public void setListener(SignDialogListener listener){
        this.listener=listener;
    }
    public interface SignDialogListener{
        public void onConfirm();
        public void onClose();
    }

    public static NewSignDialog newInstance(DialogData dialogData) {
        Bundle args = new Bundle();
        args.putParcelable("dialog_key", dialogData);

        NewSignDialog fragment = new NewSignDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("NewSignDialog", "on createview");

        View root = inflater.inflate(R.layout.fragment_new_sign_dialog, container, false);

        contentView = (BigTextView)root.findViewById(R.id.tv_content);
        // BigTextView wraps an inner TextView, and the content text is set on that inner view.
        contentText = contentView.getTextView();
        Button button2 = (Button)root.findViewById(R.id.btn_close);
        TextView tv_detail = (TextView)root.findViewById(R.id.tv_detail);

        getDialog().getWindow().setBackgroundDrawableResource(R.color.wqAlpha); //设置透明

        Bundle args = getArguments();
        // Click handlers are only attached when arguments exist. A fragment created without
        // newInstance still shows the counters, but its detail and close controls do nothing.
        if(args != null) {
            dialogData = args.getParcelable("dialog_key");
            contentText.setText(dialogData.content);
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });

        }
        TextView tv_today = (TextView) root.findViewById(R.id.tv_today);
        // These values are read once per onCreateView. Later changes in PointsManager do not
        // appear until the view is recreated.
        int today = PointsManager.getInstance().getSignDay();
        tv_today.setText("第" + today + "天");
        TextView tv_today_point = (TextView) root.findViewById(R.id.tv_today_point);
        int point = PointsManager.getInstance().getIntegral();
        tv_today_point.setText("获得" + point + "积分");
        TextView tv_next = (TextView) root.findViewById(R.id.tv_next);
        // Tomorrow's label is today's day plus one. If getSignDay() returns 3, the labels read 第3天
        // and 第4天 (day 3 and day 4).
        tv_next.setText("第" + (today + 1) + "天");
        TextView tv_next_point = (TextView) root.findViewById(R.id.tv_next_point);
        // getAfterPoint supplies the points shown for the next day, separate from getIntegral,
        // which gives today's points.
        int next_point = PointsManager.getInstance().getAfterPoint();
        tv_next_point.setText("获得" + next_point + "积分");
        return root;
    }


}
