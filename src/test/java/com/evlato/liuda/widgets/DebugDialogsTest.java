/*
 * Opens MainActivity's debug dialogs and time picker by finding their buttons by label, then
 * checks how each one closes or shows its content. A separate test writes a DialogInfo into a
 * Parcel and reads it back to check the fields that must survive. CoreRun.fresh runs before each
 * test and CoreRun.end after it. The private find helper searches the view tree depth first, by
 * text or by class.
 */
package com.evlato.liuda.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.core.CoreRun;
import com.evlato.liuda.model.common.dialog.DialogButtonInfo;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.ui.customUI.dialogs.ConfirmDialog;
import com.evlato.liuda.ui.customUI.dialogs.ContentButtonDialog;
import com.evlato.liuda.ui.customUI.panel.TimePickerPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The dialogs and the time picker that MainActivity's (hidden) debug buttons open. */
@RunWith(RobolectricTestRunner.class)
public class DebugDialogsTest {

    @Before
    public void fresh() throws Exception {
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    @Test
    public void confirmDialogClosesOnConfirm() throws Exception {
        MainActivity main = AppRun.start();
        find(main.getWindow().getDecorView(), "onClickDialog").performClick();
        // getLatestDialog is read straight after the click, so the dialog must already be shown
        // when performClick returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // Clicking dialog_confirm must dismiss the dialog, which leaves isShowing false.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contentButtonDialogShowsWhatTheCallerAdds() throws Exception {
        MainActivity main = AppRun.start();
        find(main.getWindow().getDecorView(), "onClickCustomDialog").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContentButtonDialog);
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("对话框测试", "取消")));
    }

    @Test
    public void timePickerPanelGoesAwayOnCancel() throws Exception {
        MainActivity main = AppRun.start();
        find(main.getWindow().getDecorView(), "onClickTimePicker").performClick();
        // The panel is found by its class and kept, so that its removal can be checked after 取消.
        TimePickerPanel panel = (TimePickerPanel) find(main.getWindow().getDecorView(), TimePickerPanel.class);
        assertTrue(AppRun.shown(main).containsAll(Arrays.asList("取消", "确定")));
        AppRun.click(main, "取消");
        // A null parent means the panel was taken out of the view tree, not merely hidden.
        assertNull(panel.getParent());
    }

    /** A refuse dialog with button listeners, parceled as its fragment's saved arguments, stays uncancelable and keeps its hint. */
    @Test
    public void savedRefuseDialogStaysUncancelableAndKeepsItsHint() throws Exception {
        DialogInfo info = new DialogInfo();
        info.setRid(R.layout.layout_dialog_review_refuse);
        info.setTag("layout_dialog_review_refuse");
        info.addTextInfo(R.id.tvContent, "拒绝原因");
        info.setCancelable(false);
        info.setCanceledOnTouchOutside(false);
        // A button listener is included so that the parcel round trip covers a DialogInfo that
        // carries listeners, not only texts and flags.
        info.addButtonListener(R.id.btnCancel, new DialogButtonInfo(new DialogButtonInfo.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }, true));
        info.addTextHints(R.id.input, "请输入拒绝原因");

        Parcel p = Parcel.obtain();
        try {
            info.writeToParcel(p, 0);
            // The read position is reset to 0 so that createFromParcel reads from the start of
            // what writeToParcel wrote.
            p.setDataPosition(0);
            DialogInfo back = DialogInfo.CREATOR.createFromParcel(p);
            assertEquals("拒绝原因", back.getTextInfo().get(R.id.tvContent).toString());
            assertFalse(back.isCancelable());
            assertFalse(back.isCanceledOnTouchOutside());
            assertEquals("请输入拒绝原因", back.getTextHints().get(R.id.input).toString());
        } finally {
            // recycle in the finally block returns the Parcel to its pool even when an assertion
            // fails.
            p.recycle();
        }
    }

    /**
     * Returns v itself when it matches, otherwise the first match among its children in order,
     * otherwise null. A Class argument matches by isInstance. Any other argument is turned into a
     * String and compared with a TextView's text by contentEquals, so a Button, being a TextView,
     * matches by its label.
     */
    private static View find(View v, Object textOrClass) {
        if (textOrClass instanceof Class ? ((Class<?>) textOrClass).isInstance(v)
                : v instanceof TextView && textOrClass.toString().contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), textOrClass);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
