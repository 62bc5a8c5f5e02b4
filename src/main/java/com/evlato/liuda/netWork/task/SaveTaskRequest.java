/*
 * Builds the packages that save a task's full description to the offer saveTask endpoint. They
 * send the same fields as ApplyReleaseRequest, including contents, but with a different tag and
 * URL. Both factories fill a new RequestPackage with the common fields and the task fields.
 * createWithTaskId adds taskid, create does not, and each returns the package unsent.
 */
package com.evlato.liuda.netWork.task;

import com.evlato.liuda.application.Application;
import com.evlato.liuda.control.app2.UserDataManager;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.utils.TimeTools;

public class SaveTaskRequest extends RequestPackage {

    /**
     * Fixed at class initialization from HttpManager.ownerUrl and shared by both factories.
     */
    public static String url = HttpManager.ownerUrl + "/offer/saveTask";

    /**
     * Returns a plain RequestPackage that carries taskid followed by every field create sends.
     */
    public static RequestPackage createWithTaskId(String taskid,String task_pic,
                                                  String task_type,
                                                  String task_name,
                                                  String task_title,
                                                  String task_remark,
                                                  String task_audittime,
                                                  String price,
                                                  String quota,
                                                  String contents,
                                                  int is_repeat,
                                                  int repeat_times) {

        RequestPackage req = null;
        req = new RequestPackage();

        req.setUrl(url);
        req.setRequestTag("save task info req");

        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("system", "android");
        // Timestamp and token come from the moment the factory runs.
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
        req.addParam("contents", contents);
        req.addParam("is_repeat", is_repeat);

        // For example, is_repeat 0 with repeat_times 3 sends only is_repeat=0, while is_repeat 2
        // with repeat_times 3 sends both values.
        if (is_repeat > 0) {

            req.addParam("repeat_times", repeat_times);
        }

        return req;
    }

    /**
     * Identical to createWithTaskId except that taskid is never added.
     */
    public static RequestPackage create(String task_pic,
                                        String task_type,
                                        String task_name,
                                        String task_title,
                                        String task_remark,
                                        String task_audittime,
                                        String price,
                                        String quota,
                                        String contents,
                                        int is_repeat,
                                        int repeat_times) {

        RequestPackage req = null;
        req = new RequestPackage();

        req.setUrl(url);
        req.setRequestTag("save task info req");

        req.addParam("bid", "1106");
        req.addParam("version", Application.getInstance().getAppVersion());
        req.addParam("system", "android");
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
        req.addParam("contents", contents);
        req.addParam("is_repeat", is_repeat);

        // A zero or negative is_repeat leaves repeat_times out, as in createWithTaskId.
        if (is_repeat > 0) {

            req.addParam("repeat_times", repeat_times);
        }

        return req;
    }
}
