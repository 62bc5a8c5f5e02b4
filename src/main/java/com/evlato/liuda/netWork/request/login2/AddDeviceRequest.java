/*
 * Builds the request that registers the current device. A single static factory combines the
 * shared bid, version and timestamp parameters with device details read from SystemTools and the
 * app version from Application.
 */
package com.evlato.liuda.netWork.request.login2;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.SystemTools;
import com.evlato.liuda.utils.TimeTools;

public class AddDeviceRequest extends RequestPackage {
    public static String path = "/user/adddevice";

    public static RequestPackage buildAddDevice() {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setUrl(path);
        requestPackage.setRequestTag("add device req");

        requestPackage.addParam("bid", "1106");
        requestPackage.addParam("version", "v1.0.0");
        requestPackage.addParam("timestamp", TimeTools.getCompactTimestamp());

        // The source value is the app version prefixed with "a.", so version 2.3.1 gives
        // "a.2.3.1"; several other builders here send source in the same form.
        requestPackage.addParam("source", "a." + Application.getInstance().getAppVersion());
        requestPackage.addParam("device_name", SystemTools.getDeviceModel());
        requestPackage.addParam("os", "Android");
        requestPackage.addParam("os_version", SystemTools.getOsVersion());
        requestPackage.addParam("device_id", SystemTools.getLinkedMeInfo());

        return requestPackage;
    }
}
