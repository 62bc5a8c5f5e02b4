/*
 * Holds the record of an order after review: star rating and tips, evaluation and its status,
 * refusal reason, appeal details and their status, report status, payee name and avatar, account,
 * order id and audit time. Every field is a String, including status and star, so numeric-looking
 * values stay as text and callers parse them if they need numbers.
 */
package com.evlato.liuda.model.app2.offers;

public class ReviewedOrder {

    public String id;
    public String star;
    public String appeal_name;
    public String appeal_handle;
    public String refuse_reason;
    public String evaluation_content;
    public String evaluate_status;
    public String status;
    public String appeal_status;
    public String payee_user;
    public String orderid;
    public String account;
    public String report_status;
    public String payee_user_avatar;
    public String statusname;
    public String star_tips;
    public String appeal;
    public String audittime;

    /**
     * Starts each of the eighteen fields as an empty string, so none is null on a fresh object.
     */
    public ReviewedOrder() {
        this.id = "";
        this.star = "";
        this.appeal_name = "";
        this.appeal_handle = "";
        this.refuse_reason = "";
        this.evaluation_content = "";
        this.evaluate_status = "";
        this.status = "";
        this.appeal_status = "";
        this.payee_user = "";
        this.orderid = "";
        this.account = "";
        this.report_status = "";
        this.payee_user_avatar = "";
        this.statusname = "";
        this.star_tips = "";
        this.appeal = "";
        this.audittime = "";
    }

    /**
     * Works in place, so other holders of this reference see the emptied values.
     */
    public void clear() {
        this.star = "";
        this.appeal_name = "";
        this.appeal_handle = "";
        this.refuse_reason = "";
        this.evaluation_content = "";
        this.evaluate_status = "";
        this.status = "";
        this.appeal_status = "";
        this.payee_user = "";
        this.orderid = "";
        this.account = "";
        this.report_status = "";
        this.payee_user_avatar = "";
        this.statusname = "";
        this.star_tips = "";
        this.appeal = "";
        this.audittime = "";
    }

    /**
     * Copies references from targetData field by field; String is immutable, so later
     * reassignments of targetData's fields do not change this object.
     */
    public void copy(ReviewedOrder targetData) {
        this.star = targetData.star;
        this.appeal_name = targetData.appeal_name;
        this.appeal_handle = targetData.appeal_handle;
        this.refuse_reason = targetData.refuse_reason;
        this.evaluation_content = targetData.evaluation_content;
        this.evaluate_status = targetData.evaluate_status;
        this.status = targetData.status;
        this.appeal_status = targetData.appeal_status;
        this.payee_user = targetData.payee_user;
        this.orderid = targetData.orderid;
        this.account = targetData.account;
        this.report_status = targetData.report_status;
        this.payee_user_avatar = targetData.payee_user_avatar;
        this.statusname = targetData.statusname;
        this.star_tips = targetData.star_tips;
        this.appeal = targetData.appeal;
        this.audittime = targetData.audittime;
    }

}
