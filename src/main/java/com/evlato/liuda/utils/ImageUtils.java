/*
 * Image helpers: resize a Bitmap through a scale Matrix, write a Bitmap as a JPEG into a "liuda"
 * folder on external storage and register it with the media store, decode a QR code from a
 * Bitmap's pixels with ZXing, and turn a picker Uri into a file path. Path lookup branches on API
 * level in getImagePath, then on Uri scheme and document authority in getDocumentPath. Every
 * branch that needs a database lookup ends in getDataColumn. The path methods start from an empty
 * string and return it when no branch yields a path.
 */
package com.evlato.liuda.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class ImageUtils {

    /**
     * 缩放图片
     *
     * @param orginBitmap 原始的图片bitmap
     * @param newWidth    缩放到新的宽度
     * @param newHeight   缩放到新的高度
     * @return 缩放后的Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap orginBitmap, int newWidth, int newHeight)
    {
        // Each axis gets its own factor, target size over source size, so a 200x100 bitmap scaled
        // to 100x100 gives factors 0.5 and 1.0 and the aspect ratio can change; createBitmap then
        // applies the matrix, with filtering, to the whole source.
        int width = orginBitmap.getWidth();// 获取原始的宽高
        int height = orginBitmap.getHeight();
        Matrix matrix = new Matrix();// 构建缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(orginBitmap, 0, 0, width, height, matrix, true);
        return newbm;

    }

    /**
     * 保存Bitmap到相册中
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        // The folder sits directly under the external storage root, and mkdir creates only this
        // one level.
        File file = new File(Environment.getExternalStorageDirectory(), "liuda");
        if(!file.exists()){
            file.mkdir();
        }
        // The name is the current time in milliseconds with a .jpg suffix.
        String fileName = System.currentTimeMillis()+".jpg";
        file = new File(file,fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; flush and close run only when compress does
            // not throw.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // insertImage adds the saved file to the media store with the file name as title, and
            // the broadcast asks the media scanner to index the file itself; a failure while
            // writing above is only printed, and true is returned whenever this block does not
            // throw FileNotFoundException.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(file.getPath()))));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 识别二维码
     *
     * @param bm 输入图 Bitmap 类型
     * @return 识别到二维码返回识别结果，否则返回null
     */
    public static Result decodeQRCode(Bitmap bm) {
        Result result = null;
        // The character-set hint tells ZXing which encoding to use for byte-mode text in the code.
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Pixels are copied into one ARGB int array, row after row with a stride equal to the
        // width, which is the layout RGBLuminanceSource reads; the whole image is held in memory
        // as width*height ints.
        int[] pixels = new int[width * height];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // HybridBinarizer turns luminance into black and white with local thresholds, and
        // QRCodeReader then looks for QR codes only.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();

        // Any decode exception, including when no code is found, is printed and leaves result
        // null.
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从图库图片选择器返回的Uri，得到图片的本地路径
     * 兼容Android4.4之前、之后系统
     */
    public static String getImagePath(Context context, Uri data) {
        String imagePath = "";
        // Document Uris from the system picker exist from KitKat on, so only from that level is
        // the document parsing used; older Uris are queried directly for their data column.
        if (isKitKatOrLater()) {
            imagePath = getDocumentPath(context, data);
        } else {
            imagePath = getDataColumn(context.getContentResolver(), data, null);
        }
        return imagePath;
    }

    /**
     * 对于Android4.4以上手机，Uri不同于以前的格式
     */
    private static String getDocumentPath(final Context context, final Uri uri) {
        String path = "";
        if (context == null || uri == null) {
            return path;
        }

        // The content and file schemes are tested before the document check, so any content URI that
        // is not a document URI is resolved by querying it directly.
        if (isContentUri(uri) && !isDocumentUri(context, uri)) {
            // For the photos authority the last path segment is returned as the path, without any
            // query.
            if (isGooglePhotosUri(uri.getAuthority())) {
                return uri.getLastPathSegment();
            } else{
                return getDataColumn(context.getContentResolver(), uri, null);
            }
        } else if (isFileUri(uri)) {
            // A file: Uri already carries the path.
            return uri.getPath();
        } else if (isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            String docId = DocumentsContract.getDocumentId(uri);
            // External storage and media document ids have the form type:id; for example
            // "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg" and yields the storage
            // root plus "/DCIM/a.jpg". Volumes other than primary, and ids with more than one
            // colon, fall through to the empty path.
            String authority = uri.getAuthority();
            if (isExternalStorageDocument(authority)) {
                String[] split = docId.split(":");
                if (split.length == 2) {
                    String type = split[0];
                    String nextId = split[1];
                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + nextId;
                    }
                }
            } else if (isDownloadsDocument(authority)) {
                // DownloadsProvider
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                // The whole document id is parsed as a number and appended to the public downloads
                // Uri; a non-numeric id makes Long.valueOf throw NumberFormatException out of this
                // method.
                return getDataColumn(context.getContentResolver(), contentUri, null);
            } else if (isMediaDocument(authority)) {
                // MediaProvider
                String[] split = docId.split(":");
                if (split.length == 2) {
                    String type = split[0];
                    String nextId = split[1];

                    // Images is the table used when the type is not image, video or audio; for
                    // example "image:42" queries the images table with the selection "_id = 42".
                    Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    // The id is written into the selection text itself rather than passed as a
                    // selection argument.
                    String selection = "_id = " + nextId;

                    return getDataColumn(context.getContentResolver(), contentUri, selection);
                }
            }
        }
        return path;
    }

    private static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns false without calling DocumentsContract when either argument is null.
     */
    private static boolean isDocumentUri(final Context context, final Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        return DocumentsContract.isDocumentUri(context, uri);
    }

    /**
     * The scheme is compared ignoring case, so "CONTENT" also matches; a null scheme gives false.
     */
    private static boolean isContentUri(final Uri uri) {
        if (uri == null) {
            return false;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return true;
        }
        return false;
    }

    private static boolean isFileUri(final Uri uri) {
        if (uri == null) {
            return false;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return true;
        }
        return false;
    }

    /**
     * Authorities are matched exactly, and a null authority gives false.
     */
    private static boolean isExternalStorageDocument(String authority) {
        return "com.android.externalstorage.documents".equals(authority);
    }

    private static boolean isDownloadsDocument(String authority) {
        return "com.android.providers.downloads.documents".equals(authority);
    }

    private static boolean isMediaDocument(String authority) {
        return "com.android.providers.media.documents".equals(authority);
    }

    private static boolean isGooglePhotosUri(String authority) {
        return "com.google.android.apps.photos.content".equals(authority);
    }

    /**
     * Queries the uri with all columns (null projection) and the given selection, then reads only
     * the first row.
     */
    private static String getDataColumn(ContentResolver contentResolver, Uri uri, String selection) {
        String path = "";
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(uri, null, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The Uris are compared by reference. The projection array only picks which column
            // name to look up in the cursor; it is never passed to query.
            if (uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
                projection = new String[]{MediaStore.Images.Media.DATA};
            } else if (uri == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
                projection = new String[]{MediaStore.Audio.Media.DATA};
            } else if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                projection = new String[]{MediaStore.Video.Media.DATA};
            }

            int column_index = cursor.getColumnIndex(projection[0]);
            // A column missing from the cursor leaves the empty string as the result.
            if (column_index >= 0) {
                path = cursor.getString(column_index);
            }
        }
        return path;
    }

}
