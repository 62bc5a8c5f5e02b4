/*
 * Builds the packages for the offer offerContentAdd endpoint, tagged as a task info check. The
 * fields are the same common and task fields that ApplyReleaseRequest and SaveTaskRequest send,
 * but without contents. create and createWithTaskId fill a new RequestPackage in the same order,
 * and only createWithTaskId adds taskid. Both read the shared url field and return the package
 * unsent.
 */
package com.evlato.liuda.netWork.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class OfferContentAddRequest extends RequestPackage {

    /**
     * Computed once at class initialization from HttpManager.ownerUrl, so it keeps that value even
     * if ownerUrl changes later.
     */
    public static String url = HttpManager.ownerUrl + "/offer/offerContentAdd";

    /**
     * Has no contents parameter, so only the descriptive task fields are sent for checking.
     */
    public static RequestPackage create(String task_pic,
                                        String task_type,
                                        String task_name,
                                        String task_title,
                                        String task_remark,
                                        String task_audittime,
                                        String price,
                                        String quota,
                                        int is_repeat,
                                        int repeat_times) {

        RequestPackage req = null;
        req = new RequestPackage();

        req.setUrl(url);
        req.setRequestTag("check task info req");

        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("system", "android");
        // The timestamp and token below are taken when this factory runs, not when the package is
        // dispatched.
        req.addParam("timestamp", TimeTools.getCompactTimestamp());

        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("task_pic", task_pic);
        req.addParam("task_type", task_type);
        req.addParam("task_name", task_name);

        req.addParam("task_title", task_title);
        req.addParam("task_remark", task_remark);
        req.addParam("task_audittime", task_audittime);
        req.addParam("price", price);
        req.addParam("quota", quota);
        req.addParam("is_repeat", is_repeat);

        // repeat_times is attached only when is_repeat is above zero. Otherwise the repeat_times
        // argument is ignored.
        if (is_repeat > 0) {

            req.addParam("repeat_times", repeat_times);
        }


        return req;
    }

    /**
     * Same fields as create, plus taskid sent right after the token.
     */
    public static RequestPackage createWithTaskId(String taskid,
                                                  String task_pic,
                                                  String task_type,
                                                  String task_name,
                                                  String task_title,
                                                  String task_remark,
                                                  String task_audittime,
                                                  String price,
                                                  String quota,
                                                  int is_repeat,
                                                  int repeat_times) {

        RequestPackage req = null;
        req = new RequestPackage();

        req.setUrl(url);
        req.setRequestTag("check task info req");

        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("system", "android");
        req.addParam("timestamp", TimeTools.getCompactTimestamp());

        req.addParam("weiqtoken", UserDataManager.getInstance().getUserData().getWeiqtoken());
        req.addParam("taskid", taskid);
        req.addParam("task_pic", task_pic);
        req.addParam("task_type", task_type);
        req.addParam("task_name", task_name);

        req.addParam("task_title", task_title);
        req.addParam("task_remark", task_remark);
        req.addParam("task_audittime", task_audittime);
        req.addParam("price", price);
        req.addParam("quota", quota);
        req.addParam("is_repeat", is_repeat);

        // As in create, a zero or negative is_repeat omits repeat_times.
        if (is_repeat > 0) {

            req.addParam("repeat_times", repeat_times);
        }


        return req;
    }
}
