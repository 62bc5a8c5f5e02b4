/*
 * Opens each of MainActivity's debug screens by clicking the button that carries its text, then
 * checks what the screen shows. debugButton starts MainActivity, forgets the screens it started by
 * itself, finds the button by a depth-first search through the view tree and returns what the
 * click starts. The web screens check the URL loaded into their WebView and that the page exists,
 * and one calls the page's script interface directly to open a link page.
 */
package com.evlato.liuda.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.MainActivity;
import com.evlato.liuda.R;
import com.evlato.liuda.control.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The debug screens that MainActivity's (hidden) debug buttons open. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @Before
    public void fresh() throws Exception {
        // Undoes what an earlier test left in TaskPool, CalloutManager and EventBus.
        CoreRun.fresh();
    }

    @After
    public void end() {
        CoreRun.end();
    }

    @Test
    public void buttonStylesScreen() throws Exception {
        List<String> shown = AppRun.shown(debugButton("goButtonShow"));
        assertTrue(shown.containsAll(Arrays.asList("按钮", "提交", "免费注册")));
    }

    @Test
    public void textSizesScreen() throws Exception {
        List<String> shown = AppRun.shown(debugButton("goTextShow"));
        assertTrue(shown.containsAll(Arrays.asList("文字", "特大字号", "小字号")));
    }

    @Test
    public void shapesScreen() throws Exception {
        Activity shapes = debugButton("goDrawShow");
        assertTrue(AppRun.shown(shapes).contains("图形"));
        // Each of these image views has a drawable, so the shapes load.
        for (int id : new int[]{R.id.imageView1, R.id.imageView3, R.id.imageView5}) {
            assertNotNull(((ImageView) shapes.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void mediaTermsScreenShowsTheTermsShippedWithTheApp() throws Exception {
        Activity terms = debugButton("goWebShow");
        assertTrue(AppRun.shown(terms).contains("媒体服务协议"));
        String page = shadowOf((WebView) terms.findViewById(R.id.webShow)).getLastLoadedUrl();
        assertEquals("file:///android_asset/localHtml/mediaTerms.html", page);
        // The page file must also be there among the app's assets, or open throws.
        assertNotNull(terms.getAssets().open("localHtml/mediaTerms.html"));
    }

    @Test
    public void webScreenLoadsTheStandInsPageAndItsScriptOpensLinkPages() throws Exception {
        Activity web = debugButton("goLocalWebShow");
        WebView view = web.findViewById(R.id.webShow);
        // The page comes from the test backend, at the path the screen loads.
        String page = AppRun.backend().baseUrl() + "/portal/wxx/wctaskdetail.php";
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // The backend serves this page as HTML.
        assertTrue(new java.net.URL(page).openConnection().getContentType().startsWith("text/html"));
        // the page calls JSInterface.callFromJs("13")
        ((JsBridge) shadowOf(view).getJavascriptInterface("JSInterface")).callFromJs("13");
        assertEquals("TaskShowListActivity", AppRun.next().getClass().getSimpleName());
    }


    /** Clicks a debug button of MainActivity (the debug panel is hidden in a release) and shows what it opens. */
    private static Activity debugButton(String text) throws Exception {
        MainActivity main = AppRun.start();
        // Forgets the screens MainActivity started by itself, so next returns the one the button
        // opens.
        CoreRun.drain();
        // The first view whose text matches; with none, this is null and the click throws.
        View button = find(main.getWindow().getDecorView(), text);
        button.performClick();
        return AppRun.next();
    }

    private static View find(View v, String text) {
        // getText returns a CharSequence that may be styled, so the text is compared by content
        // and not with equals.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are searched in order, and deeper views first, so the first match found
                // wins.
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
