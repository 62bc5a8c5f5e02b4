/*
 * Forwards its own intent to the images selector, then uploads the chosen files one by one and
 * returns the collected addresses. picUrls grows by one per finished upload and its size is the
 * index of the next path to send, so no separate counter is kept. Upload results reach onStrings
 * while the screen is registered with UploadPicUtil, between onResume and onPause.
 */
package com.evlato.liuda.ui.screen.other;

import android.content.Intent;
import android.os.Bundle;

import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.ui.screen.bases.BaseActivity;
import com.evlato.liuda.utils.UploadPicUtil;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;

/**
 * Image picker the app's screens start with the "selector_..." extras. The images selector picks the pictures
 * (their paths in "selector_results"); each is uploaded through UploadPicUtil (/media/upimg), and their addresses
 * go back in the string list extra "RETURN_PIC_URLS", which the callers read.
 */
public class ImageSelectorActivity extends BaseActivity implements StringListener {

    private final ArrayList<String> picUrls = new ArrayList<>();
    private ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a recreated screen does not open the selector a second time.
        if (savedInstanceState == null) {
            // A copy of the starting intent keeps the selector_ extras the caller set.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, ImagesSelectorActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UploadPicUtil.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UploadPicUtil.removeObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick closes this screen without a result.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            paths = data.getStringArrayListExtra("selector_results");
            uploadNext();
        } else {
            finish();
        }
    }

    /**
     * Uploads the picked pictures one after another; after the last, returns their addresses. A failed upload
     * shows its message and leaves the screen open (back cancels it).
     */
    private void uploadNext() {
        // With three paths, uploads 0, 1 and 2 go out one after another, and the fourth call finds
        // sizes 3 and 3 and returns; an empty selection returns at once.
        if (picUrls.size() < paths.size()) {
            UploadPicUtil.uploadPicture(paths.get(picUrls.size()), "pic", this);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra("RETURN_PIC_URLS", picUrls);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onStrings(String... strings) {
        // The address is read from UploadPicUtil's static uploadedPath when the callback fires.
        picUrls.add(UploadPicUtil.uploadedPath);
        uploadNext();
    }
}
