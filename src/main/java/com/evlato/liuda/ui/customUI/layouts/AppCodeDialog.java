/*
 * Full-screen overlay that shows two QR code images with close and save buttons, and implements
 * Alert. Save takes the bitmap of the online code view, or of the app code view if the online one
 * has none. saveBitmap writes it as a JPEG to external storage, registers it with the media store
 * and requests a media scan. The dialog then shows a toast and removes itself. dismiss detaches
 * the view from whatever parent holds it.
 */
package com.evlato.liuda.ui.customUI.layouts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.ui.alerts.Alert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppCodeDialog extends FrameLayout implements Alert {

    private ImageView onlineCodeView;//在线二维码
    private ImageView appCodeView;//app二维码
    private TextView saveButton;

    private Context context;
    /**
     * Match-parent on both axes; getLayoutParams returns this instance rather than the params
     * assigned by the parent.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    private ImageView closeButton;


    public AppCodeDialog(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_app_code_share, this);
        this.context = context;
        onlineCodeView = (ImageView) findViewById(R.id.appCodeOnline);

        appCodeView = (ImageView) findViewById(R.id.appCode);

        saveButton = (TextView) findViewById(R.id.btnSave);

        closeButton = (ImageView) findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new OnClickListener() {//点击叉，关闭二维码分享面板
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppCodeDialog.this.dismiss();
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {//点击保存，保存在线二维码，如果拿不到在线二维码，保存app二维码
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both drawables are cast to BitmapDrawable. The online code is preferred, and the
                // app code is used only when the online drawable holds no bitmap.
                Bitmap bm1 = ((BitmapDrawable) onlineCodeView.getDrawable()).getBitmap();
                if (bm1 == null) {
                    bm1 = ((BitmapDrawable) appCodeView.getDrawable()).getBitmap();
                }
                try {
                    saveBitmap(context, bm1);
                    CalloutManager.getInstance().showHtmlToast("二维码保存成功");
                    AppCodeDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Failures while opening the stream or compressing are rethrown as RuntimeException. A
     * FileNotFoundException inside insertImage is only printed, and the scan broadcast is still
     * sent.
     */
    public static void saveBitmap(Context context, Bitmap bitmap2) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Millisecond timestamp names keep successive saves from overwriting each other, unless
        // two saves fall in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // compress reports failure by returning false rather than throwing, so the stream is
            // closed here and an IOException is raised to reach the common handler.
            if (!bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.close();
                throw new IOException("Bitmap compress failed");
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("appCode dialog:", "file://" + file.getAbsolutePath());
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));


    }


    public void setAlign(int align) {

    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void setTexts(String... strings) {
    }

    /**
     * Does nothing when the view has no parent, so a second call after removal has no effect.
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
