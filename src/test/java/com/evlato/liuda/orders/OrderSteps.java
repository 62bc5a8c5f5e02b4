/*
 * Holds the user-level steps that the order tests share. Orders are seeded directly into the
 * AppRun backend store. Screens are driven by clicking labels and waiting for text, and each step
 * hands back the activity its last click started, through AppRun.next(). Server requests are read
 * back from the backend's received log, and results from the screen and toast shadows.
 */
package com.evlato.liuda.orders;

import android.app.Activity;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.Pictures;
import com.evlato.liuda.R;
import com.evlato.liuda.application.AppState;

import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Store;

/** What the order tests do as the user: pick a picture, open an order from its list; and the orders they seed. */
final class OrderSteps {

    /**
     * The class has only static steps, so it is never instantiated.
     */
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
        // The status is written after the order is created, and it decides which list tab the
        // order appears under.
        o.put("status", status);
        return o;
    }

    /** Opens the order list of a link page, a status tab, and the screen of the row that shows the text. */
    static Activity openFromList(String link, String tab, String row) throws Exception {
        Activity a = AppRun.open(link);
        AppRun.click(a, tab);
        // The list fills after a server reply, so the test waits for the row text; clicking before
        // it appears would find nothing to click.
        AppRun.waitFor(() -> AppRun.shown(a).contains(row));
        AppRun.click(a, row);
        return AppRun.next();
    }

    /**
     * Picks a photo from the album on an upload page: the album screen uploads it to the server and hands back
     * its address, which this returns.
     */
    static String pickPicture(Activity page, String label) throws Exception {
        AppRun.click(page, label);
        AppRun.click(page, "从相册选择");
        Pictures.fromAlbum(page);
        return Pictures.lastUploaded();
    }

    /** How many requests on the path the server got from the user (by the user's token). */
    static long sent(Store.User u, String path) throws Exception {
        // Counts every request the backend received whose path matches and whose weiqtoken
        // parameter is this user's token. The result is 0 when there are none.
        return AppRun.backend().received().stream()
                .filter(r -> r.path.equals(path) && u.token.equals(r.params.get("weiqtoken"))).count();
    }

    /** The text over a detail screen's countdown button (what the user may do, and until when). */
    static String countdown(Activity a) {
        TextView t = (TextView) a.findViewById(R.id.tvCountDown);
        // Returns an empty string while the screen has no tvCountDown view, so waitFor conditions
        // that use endsWith or equals don't throw before the view exists.
        return t == null ? "" : t.getText().toString();
    }

    /** The text of the last toast. */
    static String toast() {
        // String.valueOf turns a missing toast into the text "null", so comparisons fail instead
        // of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
