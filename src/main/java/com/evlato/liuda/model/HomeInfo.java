/*
 * Home screen counters and flags kept in private fields with plain getters and setters. clear
 * resets them to zero and false.
 */
package com.evlato.liuda.model;

public class HomeInfo {
    private double money = 0;
    private boolean showWtask = false;
    private int notify = 0;
    private int order = 0;
    private boolean newActivity = false;
    private boolean forbid = false;


    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public boolean isShowWtask() {
        return showWtask;
    }

    public void setShowWtask(boolean showWtask) {
        this.showWtask = showWtask;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isNewActivity() {
        return newActivity;
    }

    public void setNewActivity(boolean newActivity) {
        this.newActivity = newActivity;
    }

    public boolean isForbid() {
        return forbid;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }
    /**
     * Restores the same values the field initializers give: money 0, both counts 0, and all three
     * flags false.
     */
    public void clear(){
        money = 0;
        showWtask = false;
        notify = 0;
        order = 0;
        newActivity = false;
        forbid = false;

    }
}
