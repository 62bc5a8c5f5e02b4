/*
 * A plain record: setters store values unchanged, and every field keeps its start value, "" or 0,
 * until set, so an unset amount reads the same as a zero one.
 */
package com.evlato.liuda.model;

/**
 * One withdrawal record from /account/cashlist.
 */
public class WithdrawalsData {
    private String id = "";
    private double fee = 0;
    /**
     * Held as an int code and not turned into text here; 0 is also the start value, so an unset
     * status reads as code 0.
     */
    private int auditstatus = 0;
    private String paydate = "";
    private double payee = 0;
    private double transfer = 0;
    private String reason = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(int auditstatus) {
        this.auditstatus = auditstatus;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public double getPayee() {
        return payee;
    }

    public void setPayee(double payee) {
        this.payee = payee;
    }

    public double getTransfer() {
        return transfer;
    }

    public void setTransfer(double transfer) {
        this.transfer = transfer;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
