/*
 * Prepares a picture for upload and reports the result to registered listeners. uploadPicture
 * decodes the file at the given path, rescales it to a height capped at 1024 pixels, re-encodes it
 * as JPEG and writes it to a fixed cache file. It then posts that file as a multipart request to
 * one of two endpoints, chosen by the upload type, and shows a loading indicator until Volley
 * calls back. handleUploadResponse parses the reply and, on success, stores the returned path in
 * the static uploadedPath before notifying the observers. Every call overwrites the same static
 * fields and the same cache file.
 */
package com.evlato.liuda.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evlato.liuda.callback.ListenerDispatcher;
import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.control.CalloutManager;
import com.evlato.liuda.control.ObserverHub;
import com.evlato.liuda.control.UiDataHelper;
import com.evlato.liuda.control.UserInfoManager;
import com.evlato.liuda.control.app1.detail.LoadingManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.utils.upload.MultipartRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传工具
 */
public class UploadPicUtil {

    /**
     * Set from data.path of a successful response just before observers are notified, so listeners
     * can read it inside their callback.
     */
    public static String uploadedPath;
    /**
     * Size of the scaled bitmap that was encoded and sent, recorded once scaling is done.
     */
    public static int imageWidth;
    public static int imageHeight;
    /**
     * Shared by all callers; listeners added through addObserver receive the parameters passed to
     * notifyObservers.
     */
    private static ListenerDispatcher pictureObserver = new ObserverHub();
    /**
     * Replaced by a fresh queue on every upload, so it only refers to the most recent one.
     */
    private static RequestQueue requestQueue;

    public static void uploadPicture(String picturePath,
                                     final String uploadType, final Activity context) {
        // The same cache file is reused and overwritten by each call; its contents are JPEG bytes
        // despite the extension.
        final File file = new File(context.getCacheDir(), "test.png");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(picturePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Bitmap bm = BitmapFactory.decodeStream(fis);
        // A zero screenHeight means the screen metrics were never stored; both are filled in with the
        // screen width before they give max, the width and the divisor below.
        if (UiDataHelper.screenHeight == 0) {
            UiDataHelper.screenWidth = SystemTools.getScreenWidth(context);
            UiDataHelper.screenHeight = SystemTools.getScreenWidth(context);
        }
        // Equals the stored screen height, capped at 1024.
        int max = (int) getMaxImageSize();
        // The multiplication comes before the division so integer math keeps precision. Height is
        // always max, so the source aspect ratio is not kept. Example: screenWidth 540,
        // screenHeight 1080 and max 1024 give 540 * 1024 / 1080 = 512, so the result is 512 x
        // 1024.
        bm = scaleBitmap(bm, UiDataHelper.screenWidth * max / UiDataHelper.screenHeight, max);
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 90 trades some size for detail; imageWidth and imageHeight describe this encoded
        // bitmap.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] bb = baos.toByteArray();
        try {
            // FileOutputStream truncates an existing file, so a leftover file from an earlier
            // upload is replaced. A write failure is only printed, and the request below is still
            // built from the file.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bb);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays empty for the "works type" branch; the other branch adds two form fields.
        Map<String, String> param = new HashMap<>();


        MultipartRequest multipartRequest = null;
        // Only the exact string "works type" selects this endpoint and the "file" part name; any
        // other value goes to /media/upimg with the "upimg" part. uploadType must not be null
        // because equals is called on it.
        if (uploadType.equals("works type")) {
            String url = HttpManager.appUrl + "/media/uploadpic";

            multipartRequest = new MultipartRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("UploadPicUtil", "success,response = " + response);
                    LoadingManager.getInstance().hide();
                    // Both branches hand the body to the same parser, so success handling and
                    // observer notification do not depend on the endpoint.
                    handleUploadResponse(response, context, uploadType);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CalloutManager.getInstance().showHtmlToast("上传失败，请重新上传");
                    Log.i("UploadPicUtil", "error,response = " + error.getMessage());
                    LoadingManager.getInstance().hide();
                }
            }, "file", file, param);
        } else {
            String url = HttpManager.appUrl + "/media/upimg";
            param.put("path", "1");
            // The token is read from the current user data when the request is built.
            param.put("weiqtoken", UserInfoManager.getInstance().getUserData().getWeiqtoken());
            multipartRequest = new MultipartRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("UploadPicUtil", "success,response = " + response);
                    LoadingManager.getInstance().hide();
                    handleUploadResponse(response, context, uploadType);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CalloutManager.getInstance().showHtmlToast("上传失败，请重新上传");

                    Log.i("UploadPicUtil", "error,response = " + error.getMessage());
                    LoadingManager.getInstance().hide();
                }
            }, "upimg", file, param);
        }

        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        requestQueue.add(multipartRequest);
        // Both the success and error listeners hide this indicator, so it stays visible until one
        // of them runs.
        LoadingManager.getInstance().show(context);
    }

    /**
     * Handles the response in two stages. First it reports an "error" field as a failure toast and
     * stops. Otherwise it checks whether status is "success" and, if so, records data.path and
     * notifies observers. When status is anything else, nothing is shown.
     */
    public static void handleUploadResponse(String response, Activity context, String uploadType) {
        JSONObject result = null;

        try {
            result = new JSONObject(response);

            // A response with no "error" key makes getString throw JSONException, which is the
            // normal way into the success check below.
            if (result.getString("error") != null) {

                CalloutManager.getInstance().showHtmlToast("图片上传失败"
                        + result.getString("error").toString());
                return;
            }
        } catch (JSONException e) {
            Log.d("UploadPicUtil", "no err!!!");
        }


        try {
            // If the body did not parse, result is still null here and the exception is caught by
            // the catch-all below, so no toast appears.
            if (result.getString("status").equals("success")) {   // 上传成功

                CalloutManager.getInstance().showHtmlToast("图片上传成功");

                // Stored before notifying so observers can read it in their callback.
                uploadedPath = result.getJSONObject("data").getString("path");

                notifyObservers("UploadPicUtil");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
       图片压缩处理：大于1024时压缩至1024
    */
    private static float getMaxImageSize() {
        // Example: screenHeight 1920 gives 1024, while screenHeight 800 gives 800.
        return UiDataHelper.screenHeight > 1024 ? 1024 : UiDataHelper.screenHeight;
    }

    /**
     * 用于图片的缩放
     *
     * @param orgBitmap    原数据
     * @param destinationW 需要的宽
     * @param destinationH 需要的高
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap orgBitmap, int destinationW,
                                     int destinationH) {
        // The width and height factors are computed separately, so the output has exactly the
        // requested size and the aspect ratio changes unless both match. Example: 2000 x 1500 to
        // 512 x 1024 gives factors 0.256 and about 0.683. The final createBitmap is called with
        // filtering off.
        int w = orgBitmap.getWidth();
        int h = orgBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = (float) destinationW / w;
        float scaleHeight = (float) destinationH / h;
        matrix.postScale(scaleWidht, scaleHeight); // 长和宽放大缩小的比例
        Bitmap dstbmp = Bitmap.createBitmap(orgBitmap, 0, 0, w, h, matrix, false);
        return dstbmp;
    }

    public static void addObserver(StringListener l) {
        pictureObserver.addListener(l);
    }

    public static void removeObserver(StringListener l) {
        pictureObserver.removeListener(l);
    }

    /**
     * Each parameter is logged, then the dispatcher is armed and the same parameters are
     * dispatched to the registered StringListeners.
     */
    public static void notifyObservers(String... params) {
        for (String s : params) {
            Log.d("UploadPicUtil", s);
        }
        pictureObserver.armDispatch();
        pictureObserver.dispatch(params);
    }
}
