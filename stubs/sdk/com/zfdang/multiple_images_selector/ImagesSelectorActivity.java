// Stand-in for zfdang's ImagesSelectorActivity (multiple-images-selector, not served by Maven Central).
// A small working replacement: a grid of the device's photos (MediaStore, at least "selector_min_image_size"
// bytes), with a camera cell first when "selector_show_camera" is set. A tap selects or clears a photo, up to
// "selector_max_image_number", starting from "selector_initial_selected_list"; the 确定 button returns the picked
// paths as the string list extra "selector_results" with RESULT_OK. A photo taken with the camera returns at once.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImagesSelectorActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_CAMERA = 1;

    private final ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> selected = new ArrayList<>();
    private int maxNumber;
    private boolean showCamera;
    private Button submitButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxNumber = intent.getIntExtra("selector_max_image_number", 9);
        int minSize = intent.getIntExtra("selector_min_image_size", 0);
        showCamera = intent.getBooleanExtra("selector_show_camera", false);
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) {
            selected = new ArrayList<>(initial);
        }
        loadImages(minSize);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        submitButton = new Button(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putStringArrayListExtra("selector_results", selected);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(submitButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateSubmitButton();
    }

    private void loadImages(int minSize) {
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Images.Media.SIZE + " >= ?", new String[]{String.valueOf(minSize)},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            // Without the storage permission only the camera cell is offered.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateSubmitButton() {
        submitButton.setText("确定(" + selected.size() + "/" + maxNumber + ")");
        submitButton.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (showCamera && position == 0) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (capture.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            } else {
                startActivityForResult(capture, REQUEST_CAMERA);
            }
            return;
        }
        String path = images.get(showCamera ? position - 1 : position);
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxNumber) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多只能选择" + maxNumber + "张图片", Toast.LENGTH_SHORT).show();
        }
        updateSubmitButton();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // The camera is given no EXTRA_OUTPUT, so data holds only its small preview bitmap and the
        // saved JPEG is that thumbnail; the library's selector passes a temporary file as
        // EXTRA_OUTPUT and returns the full-size photo.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            return;
        }
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        ArrayList<String> results = new ArrayList<>();
        results.add(file.getAbsolutePath());
        Intent result = new Intent();
        result.putStringArrayListExtra("selector_results", results);
        setResult(RESULT_OK, result);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera && position == 0 ? null : images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (getResources().getDisplayMetrics().density * 100);
            FrameLayout cell = new FrameLayout(ImagesSelectorActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            if (showCamera && position == 0) {
                TextView camera = new TextView(ImagesSelectorActivity.this);
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(0xFF666666);
                camera.setTextColor(0xFFFFFFFF);
                camera.setText("拍照");
                cell.addView(camera, new FrameLayout.LayoutParams(size, size));
                return cell;
            }
            String path = (String) getItem(position);
            ImageView image = new ImageView(ImagesSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFDDDDDD);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap thumb = BitmapFactory.decodeFile(path, options);
            if (thumb != null) {
                image.setImageBitmap(thumb);
            }
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            if (selected.contains(path)) {
                TextView mark = new TextView(ImagesSelectorActivity.this);
                mark.setBackgroundColor(0xFF2196F3);
                mark.setTextColor(0xFFFFFFFF);
                mark.setText(" " + (selected.indexOf(path) + 1) + " ");
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
