// Stand-in for GalleryFinal's photo picking screen (cn.finalteam.galleryfinal, not served by Maven Central).
// A small working replacement: a grid of the device's photos (MediaStore), drawn by the app's ImageLoader; a tap
// returns that photo. Opened to take a photo, it runs the device's camera app and returns the shot, saved as a
// JPEG in the app's cache folder.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

public class PhotoSelectActivity extends Activity implements AdapterView.OnItemClickListener {

    static final String EXTRA_TAKE_PHOTO = "take_photo";
    private static final int REQUEST_TAKE_PHOTO = 1;

    private final List<PhotoInfo> photos = new ArrayList<>();
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_TAKE_PHOTO, false)) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (capture.resolveActivity(getPackageManager()) == null) {
                fail("没有可用的相机");
                return;
            }
            startActivityForResult(capture, REQUEST_TAKE_PHOTO);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        title.setPadding(padding, padding, padding, padding);
        title.setTextColor(0xFFFFFFFF);
        title.setText("选择图片");
        CoreConfig config = GalleryFinal.getCoreConfig();
        if (config != null && config.getThemeConfig() != null) {
            title.setBackgroundColor(config.getThemeConfig().getTitleBarBgColor());
        } else {
            title.setBackgroundColor(0xFF333333);
        }
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadPhotos();
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText("没有图片");
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener(this);
        grid.setEmptyView(empty);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void loadPhotos() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                photos.add(new PhotoInfo(cursor.getString(0), cursor.getInt(1), cursor.getInt(2)));
            }
        } catch (SecurityException e) {
            // Without the storage permission the grid stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One tap delivers that single photo and closes the screen; GalleryFinal's own picker also
        // offers multi-select and a folder list, which this stub does not have.
        delivered = true;
        GalleryFinal.deliverSuccess(Collections.singletonList(photos.get(position)));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        // No EXTRA_OUTPUT Uri was put on the capture intent, so the camera app returns only a
        // small preview bitmap in the "data" extra. The JPEG saved below is that small bitmap, not
        // a full-size photo as GalleryFinal's camera path gives.
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            fail("取消拍照");
            return;
        }
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            fail("保存照片失败");
            return;
        }
        delivered = true;
        GalleryFinal.deliverSuccess(Collections.singletonList(
                new PhotoInfo(file.getAbsolutePath(), bitmap.getWidth(), bitmap.getHeight())));
        finish();
    }

    @Override
    public void onBackPressed() {
        fail("取消选择");
    }

    private void fail(String message) {
        if (!delivered) {
            delivered = true;
            GalleryFinal.deliverFailure(message);
        }
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GFImageView imageView = convertView instanceof GFImageView ? (GFImageView) convertView : new GFImageView(PhotoSelectActivity.this);
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (getResources().getDisplayMetrics().density * 100);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFDDDDDD);
            CoreConfig config = GalleryFinal.getCoreConfig();
            if (config != null && config.getImageLoader() != null) {
                config.getImageLoader().displayImage(PhotoSelectActivity.this, photos.get(position).getPhotoPath(), imageView, null, size, size);
            }
            return imageView;
        }
    }
}
