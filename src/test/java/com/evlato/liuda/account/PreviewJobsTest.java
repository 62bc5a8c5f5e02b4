/*
 * Robolectric test of the picture preview screen, which pages through the static list
 * PyqUploadDataPicsActivity.imageList and deletes entries from it. The test fills that shared list
 * itself and builds the preview from an intent that names the starting position. clickableImage
 * finds the clickable image in the header, which the test taps before choosing delete, and the
 * page counter and the list are checked afterwards.
 */
package com.evlato.liuda.account;

import static com.evlato.liuda.account.Acc.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlato.liuda.AppRun;
import com.evlato.liuda.R;
import com.evlato.liuda.model.common.ImageData;
import com.evlato.liuda.ui.screen.order.pyqSubpage.PyqUploadDataPicsActivity;
import com.evlato.liuda.ui.screen.other.PreviewPicsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewJobsTest {

    @Before
    public void start() throws Exception {
        AppRun.start();
    }

    @After
    public void closeWindows() {
        Acc.closeWindows();
    }

    /**
     * Depth-first search that returns the first ImageView with a click listener, checking a view
     * before its children and the children in order; it returns null when there is none, and the
     * performClick at the call site would then throw.
     */
    private static ImageView clickableImage(View v) {
        if (v instanceof ImageView && v.hasOnClickListeners()) {
            return (ImageView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView f = clickableImage(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void previewPagesThroughThePicturesAndDeletesOne() throws Exception {
        user("13970000001");
        // The list is static and outlives screens, so it is cleared first to keep entries left by
        // other code out of the count.
        PyqUploadDataPicsActivity.imageList.clear();
        for (String pic : new String[]{"http://127.0.0.1/a.png", "http://127.0.0.1/b.png"}) {
            ImageData d = new ImageData();
            d.bmiddle = pic;
            PyqUploadDataPicsActivity.imageList.add(d);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewPicsActivity.class)
                .putExtra("currentItem", 0);
        Activity a = Robolectric.buildActivity(PreviewPicsActivity.class, intent).setup().get();
        assertTrue(AppRun.shown(a).contains("1/2"));
        clickableImage(a.findViewById(R.id.header)).performClick();
        AppRun.click(a, "删除");
        // Deleting the first picture leaves one, so the counter reads "1/1" and only b.png remains
        // in the shared list.
        assertTrue(AppRun.shown(a).contains("1/1"));
        assertEquals(1, PyqUploadDataPicsActivity.imageList.size());
        assertEquals("http://127.0.0.1/b.png", PyqUploadDataPicsActivity.imageList.get(0).bmiddle);
    }
}
