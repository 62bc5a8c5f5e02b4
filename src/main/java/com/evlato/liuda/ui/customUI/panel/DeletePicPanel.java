/*
 * Delete-picture menu with a delete button and a cancel button, inflated from
 * layout_delete_pic_menu. Cancel removes the panel from its parent. Delete gets no listener in
 * this class and is exposed through getBtnDelete so the owner can attach the delete action. The
 * constructor also asks the input method service to hide the soft keyboard.
 */
package com.evlato.liuda.ui.customUI.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;

public class DeletePicPanel extends FrameLayout {

    private Button btnDelete;
    private Button btnCancel;

    public DeletePicPanel(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_delete_pic_menu, this);

        this.btnDelete = (Button)findViewById(R.id.btnDelete);
        this.btnCancel = (Button)findViewById(R.id.btnCancel);

        this.btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                removeFromParent();
            }
        });

        // HIDE_IMPLICIT_ONLY hides the keyboard only when it was shown implicitly, not when the
        // user explicitly opened it.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    /**
     * Does nothing when the panel has no parent.
     */
    public void removeFromParent() {
        ViewGroup parent = (ViewGroup)getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * A listener set on this button through the getter replaces the one that removes the panel.
     */
    public Button getBtnCancel() {
        return this.btnCancel;
    }

    /**
     * The owner must attach a listener here, because the constructor leaves the delete button
     * without one.
     */
    public Button getBtnDelete() {
        return this.btnDelete;
    }
}
