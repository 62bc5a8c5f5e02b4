package com.evlato.liuda.control;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.evlato.liuda.callback.ConfirmListener;
import com.evlato.liuda.callback.DataCallback;
import com.evlato.liuda.control.app1.event.DialogEvent;
import com.evlato.liuda.event.EventBridge;
import com.evlato.liuda.event.model.Event2;
import com.evlato.liuda.model.common.dialog.DialogInfo;
import com.evlato.liuda.ui.customUI.dialogs.FragmentDialog;
import com.evlato.liuda.utils.LogUtils;

/**
 *
 * dialog manager, which provides utils to show dialog
 */
public class DialogManager implements DataCallback, ConfirmListener {
    /**
     * Registered only in onConfirm and removed in onCancel, so dialog events are handled only
     * between those two calls.
     */
    public static final String[] DIALOG_TYPES = {
            "show common dialog",
    }; // the dialog event

    /**
     * Created eagerly; registration waits for onConfirm.
     */
    private static final DialogManager INSTANCE = new DialogManager(); // the single instance

    /**
     * get the single instance
     * @return  the instance of dialog
     */
    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * private constructor, make the object(s) can not be created by other class
     */
    private DialogManager() {
    }

    /**
     * the listener of event , which call back when the event is detected
     * @param event the event instance
     */
    @Override
    public void onData(Event2 event) {
        switch (event.type) {
            case "show common dialog":
                DialogEvent dialogEvent = (DialogEvent) event;
                showDialog((dialogEvent.dialog));
                break;
        }
    }

    /**
     * show dialog
     * @param dialogInfo the simple content of dialog
     */
    private void showDialog(final DialogInfo dialogInfo) {
        Activity activity= EventBridge.getCurrentActivity();
        // A failure in this lookup is only logged, and the dialog is shown below anyway.
        try{
            FragmentManager fm = activity.getFragmentManager();
            // The tag is the duplicate key; a fragment already attached under it means this
            // request is dropped.
            FragmentDialog fragmentDialog = (FragmentDialog) fm.findFragmentByTag(dialogInfo.getTag());
            if(fragmentDialog!=null){
                return;
            }
        }catch(Exception e){
           LogUtils.logWarning("DialogManager","show dialog exception");
        }

        // Looks up the current activity again, independent of the lookup above.
        FragmentDialog dialog = FragmentDialog.newInstance(dialogInfo);
        FragmentManager fm = EventBridge.getCurrentActivity().getFragmentManager();
        String tag = dialogInfo.getTag();


        VdsAgent.showDialogFragment(dialog,fm,tag);

    }

    /**
     * show current dialog , which does not register an event
     * @param dialog the dialog which is to show
     * @param tag the unique code of dialog
     */
    public void showFragment(DialogFragment dialog,String tag){
        // Unlike showDialog, an existing dialog under the same tag is replaced, not kept.
        Activity activity= EventBridge.getCurrentActivity();
        try{
            FragmentManager fm = activity.getFragmentManager();
            DialogFragment shownDialog = (DialogFragment) fm.findFragmentByTag(tag);
            // When no fragment has this tag, the lookup yields null and dismiss throws; that is
            // caught and logged, so the new dialog is still shown.
            shownDialog.dismiss();
        }catch(Exception e){
            LogUtils.logWarning("DialogManager","show dialog exception");
        }


        FragmentManager fm = EventBridge.getCurrentActivity().getFragmentManager();
        VdsAgent.showDialogFragment(dialog,fm,tag);
    }

    /**
     * Callback, which means the observer is active
     */
    @Override
    public void onConfirm() {
        EventBridge.register(DIALOG_TYPES, this);
    }
    /**
     * Callback, which means the observer is not active
     */
    @Override
    public void onCancel() {
        EventBridge.unregister(DIALOG_TYPES, this);
    }
}
