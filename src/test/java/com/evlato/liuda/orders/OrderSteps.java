package com.evlato.liuda.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.application.AppState;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Store;

/** What the order tests do as the user: tap, pick a picture, open an order from its list; and the orders they seed. */
final class OrderSteps {

    private OrderSteps() {
    }

    /** The program has started (MainActivity marks the process started; screens restart it otherwise). */
    static void started() {
        AppState.getInstance().setState(1);
    }

    /** An order the server holds for the user (as an advertiser's order reaches a media owner), in a status. */
    static Map<String, Object> order(Store.User u, String kind, int plattype, String name, int status)
            throws Exception {
        Map<String, Object> o = AppRun.backend().store.addOrder(u, kind, plattype, name, 100);
        o.put("status", status);
        return o;
    }

    /** Opens the order list of a link page, a status tab, and the screen of the row that shows the text. */
    static Activity openFromList(String link, String tab, String row) throws Exception {
        Activity a = AppRun.open(link);
        tap(a, tab);
        AppRun.waitFor(() -> AppRun.shown(a).contains(row));
        tap(a, row);
        return AppRun.next();
    }

    /**
     * Taps the visible text as a finger does: the touch goes to the nearest view that takes clicks, or to the list
     * row that holds the text.
     */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + AppRun.shown(a));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                AppRun.idle();
                return;
            }
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) {
            throw new AssertionError("\"" + text + "\" is not enabled");
        }
        v.performClick();
        AppRun.idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Picks a picture from the album on an upload page: the picker hands back the uploaded picture's url. */
    static void pickPicture(Activity page, String label, String url) {
        tap(page, label);
        tap(page, "从相册选择");
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("RETURN_PIC_URL", url));
    }

    /** How many requests on the path the server got from the user (by the user's token). */
    static long sent(Store.User u, String path) throws Exception {
        return AppRun.backend().received().stream()
                .filter(r -> r.path.equals(path) && u.token.equals(r.params.get("weiqtoken"))).count();
    }

    /** The text over a detail screen's countdown button (what the user may do, and until when). */
    static String countdown(Activity a) {
        TextView t = (TextView) a.findViewById(R.id.tvCountDown);
        return t == null ? "" : t.getText().toString();
    }

    /** The text of the last toast. */
    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
