/*
 * Holds the details of an order, set one by one through setters, and queues the matching request
 * with HttpManager; it does not register for responses itself.
 */
package com.evlato.liuda.control.app1.points;

import com.evlato.liuda.model.MediaData;
import com.evlato.liuda.model.points.OtherSendData;
import com.evlato.liuda.netWork.HttpManager;
import com.evlato.liuda.netWork.RequestPackage;
import com.evlato.liuda.netWork.request.CreateForwardOrderRequest;
import com.evlato.liuda.netWork.request.CreateOriginalOrderRequest;
import com.evlato.liuda.netWork.request.RepostWeiboRequest;

public class SendPaymentManager {
    private static SendPaymentManager instance = new SendPaymentManager();
    private String taskId = "";
    private String content = "";
    private OtherSendData sendData = null;
    private MediaData media = null;
    private int amount = 0;
    private String remark = "";

    public static SendPaymentManager getInstance() {
        if (instance == null) {
            synchronized (SendPaymentManager.class) {
                if (instance == null) {
                    instance = new SendPaymentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses a forward order when the task's paytype equals PAY_TYPE_HUTUI and an original order
     * otherwise; setSendData and setMedia must be called first, since both are dereferenced.
     */
    public void submitPayment() {
        RequestPackage req;

        if (sendData.paytype == OtherSendData.PAY_TYPE_HUTUI) {
            req = CreateForwardOrderRequest.build(taskId, media.id, content);
        } else {
            req = CreateOriginalOrderRequest.build(taskId, media.id, content);
        }
        HttpManager.getInstance().addRequest(req);
    }

    /**
     * Sends paytype, task id, media id, remark and amount in one repost request; sendData and
     * media must be set, while unset strings and amount go out as empty and 0.
     */
    public void submitOrder() {
        RequestPackage req = RepostWeiboRequest.build(sendData.paytype, taskId, media.id, remark, amount);
        HttpManager.getInstance().addRequest(req);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public OtherSendData getSendData() {
        return sendData;
    }

    public void setSendData(OtherSendData sendData) {
        this.sendData = sendData;
    }

    public MediaData getMedia() {
        return media;
    }

    public void setMedia(MediaData media) {
        this.media = media;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
