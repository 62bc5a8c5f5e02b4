// Stand-in for GalleryFinal (cn.finalteam.galleryfinal, not served by Maven Central).
// A small working replacement: openGallerySingle opens PhotoSelectActivity, a grid of the device's photos; a tap
// picks one. openCamera takes a photo with the device's camera app. The callback gets the picked photo, or a
// failure when the user backs out.
package cn.finalteam.galleryfinal;

import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;
    private static OnHanlderResultCallback callback;
    private static int requestCode;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, callback, false);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, callback, true);
    }

    /**
     * Both entry points drop their FunctionConfig before this, unlike GalleryFinal, which applies
     * it to the pick.
     */
    private static void open(int code, OnHanlderResultCallback resultCallback, boolean takePhoto) {
        if (coreConfig == null) {
            if (resultCallback != null) {
                resultCallback.onHanlderFailure(code, "请先初始化GalleryFinal");
            }
            return;
        }
        requestCode = code;
        callback = resultCallback;
        Intent intent = new Intent(coreConfig.getContext(), PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectActivity.EXTRA_TAKE_PHOTO, takePhoto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        coreConfig.getContext().startActivity(intent);
    }

    static void deliverSuccess(List<PhotoInfo> photos) {
        OnHanlderResultCallback resultCallback = callback;
        callback = null;
        if (resultCallback != null) {
            resultCallback.onHanlderSuccess(requestCode, photos);
        }
    }

    static void deliverFailure(String errorMsg) {
        OnHanlderResultCallback resultCallback = callback;
        callback = null;
        if (resultCallback != null) {
            resultCallback.onHanlderFailure(requestCode, errorMsg);
        }
    }
}
