package com.evlato.liuda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evlato.liuda.control.PointerPosition;
import com.evlato.liuda.control.UiDataHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** A picture on the phone (a real PNG file), picked as the user does in the screens that a page opens for it. */
public final class Pictures {

    private Pictures() {
    }

    interface Step {
        void on(Activity screen) throws Exception;
    }

    /** A small PNG photo in the app's files. */
    public static File photo() throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(220, 80, 40));
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * 从相册选择 on a page: the album screen (CameraRollActivity) asks the phone's gallery, which hands back the
     * photo; the user taps 确定, the screen uploads it and gives the page its address.
     */
    public static void fromAlbum(Activity page) throws Exception {
        measured();
        File photo = photo();
        through(page, roll -> {
            ShadowActivity s = shadowOf(roll);
            s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
            AppRun.click(roll, "确定");
        });
    }

    /**
     * 拍照 on a page: the photo screen (CameraCatchActivity) asks the phone's camera app, which writes the photo to
     * the file of the address the screen gave it (the app's FileProvider maps it) and answers; the user taps 确定,
     * the screen uploads it and gives the page its address. The phone's shared storage is mounted, its Pictures
     * folder in it, as on a device.
     * Host workaround: the FileProvider keeps the folders of the first test that used it, and each test has its
     * own; it forgets them here.
     */
    public static void fromCamera(Activity page) throws Exception {
        measured();
        File photo = photo();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        through(page, screen -> {
            ShadowActivity s = shadowOf(screen);
            Intent capture = s.getNextStartedActivityForResult().intent;
            Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream written = screen.getContentResolver().openOutputStream(out)) {
                Files.copy(photo.toPath(), written);
            }
            s.receiveResult(capture, Activity.RESULT_OK, new Intent());
            AppRun.click(screen, "确定");
        });
    }

    /**
     * The image picker a page opens (ImageSelectorActivity): in its images selector, which lists the phone's
     * photos, the user taps the photo and 确定; the picker uploads it and gives the page its address.
     */
    public static void fromSelector(Activity page) throws Exception {
        measured();
        File photo = photo();
        ShadowContentResolver.registerProviderInternal("media", gallery(photo));
        through(page, picker -> through(picker, selector -> {
            GridView grid = find(selector.getWindow().getDecorView(), GridView.class);
            int at = grid.getCount() - 1;   // after the camera cell
            grid.performItemClick(grid.getChildAt(at), at, at);
            AppRun.click(selector, "确定(1/1)");
        }));
    }

    /**
     * The images selector that a page opens itself (the chat's 图片): the user taps the photo and 确定; the page
     * uploads it.
     */
    public static void fromImagesSelector(Activity page) throws Exception {
        measured();
        ShadowContentResolver.registerProviderInternal("media", gallery(photo()));
        through(page, selector -> {
            GridView grid = find(selector.getWindow().getDecorView(), GridView.class);
            int at = grid.getCount() - 1;   // after the camera cell
            grid.performItemClick(grid.getChildAt(at), at, at);
            AppRun.click(selector, "确定(1/9)");
        });
    }

    /** The address of the picture the backend stand-in got last; it holds the picture, a JPEG as the app encodes it. */
    public static String lastUploaded() throws Exception {
        String name = null;
        for (String n : AppRun.backend().store.pictures.keySet()) {
            name = n;
        }
        byte[] jpeg = name == null ? new byte[0] : AppRun.backend().store.pictures.get(name);
        if (jpeg.length < 100 || jpeg[0] != (byte) 0xFF || jpeg[1] != (byte) 0xD8) {
            throw new AssertionError("no picture uploaded");
        }
        return AppRun.backend().baseUrl() + "/pics/" + name;
    }

    /** The address of a picture that the backend stand-in serves, as it serves an uploaded one. */
    public static String servedPicture() throws Exception {
        byte[] png = java.nio.file.Files.readAllBytes(photo().toPath());
        return AppRun.backend().baseUrl() + "/pics/" + AppRun.backend().store.keepPicture(png);
    }

    /** Whether the image view shows a picture (a bitmap loaded into it). */
    public static boolean shows(ImageView v) {
        return v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap() != null;
    }

    /**
     * Shows the screen the page started for a result over the page, lets the user act on it, waits until it
     * closes itself (after its upload's reply), then hands its result to the page and resumes it, as the device does.
     */
    @SuppressWarnings("unchecked")
    private static void through(Activity page, Step step) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName()),
                started.intent).setup();
        AppRun.idle();
        step.on(c.get());
        AppRun.waitFor(c.get()::isFinishing);
        c.pause();
        shadowOf(page).receiveResult(started.intent, shadowOf(c.get()).getResultCode(),
                shadowOf(c.get()).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        c.stop().destroy();
        AppRun.idle();
    }

    /**
     * The screen's size, as MainActivity measures it at the program's start; the picture screens size the picture
     * they upload by it (tests that open their screen through the router alone have no start).
     */
    private static void measured() {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        UiDataHelper.screenWidth = dm.widthPixels;
        UiDataHelper.screenHeight = dm.heightPixels;
        PointerPosition.getInstance().offsetX = dm.widthPixels;
        PointerPosition.getInstance().offsetY = dm.heightPixels;
    }

    /** The phone's gallery (MediaStore's images) holding the one photo. */
    private static ContentProvider gallery(File photo) {
        return new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{photo.getAbsolutePath()});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        };
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
