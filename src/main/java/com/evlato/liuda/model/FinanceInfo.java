package com.evlato.liuda.model;

/**
 * Wallet figures from /account/financialInfo. The reply gives them as strings; a blank or
 * non-numeric value counts as 0.
 */
public class FinanceInfo {
    private double balance = 0;
    private double fee = 0;
    private double freeze = 0;
    private double yesterday_income = 0;
    private double income = 0;

    /**
     * Leaves the object as a newly built one would be.
     */
    public void clear() {
        balance = 0;
        fee = 0;
        freeze = 0;
        yesterday_income = 0;
        income = 0;
    }

    /**
     * Surrounding spaces are trimmed first, so " 12.50 " gives 12.5. A null, blank or text value
     * such as "abc" throws inside the try and gives 0, so a missing figure cannot be told apart
     * from a real zero.
     */
    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = toDouble(balance);
    }

    public double getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = toDouble(fee);
    }

    public double getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = toDouble(freeze);
    }

    public double getYesterday_income() {
        return yesterday_income;
    }

    public void setYesterday_income(String yesterday_income) {
        this.yesterday_income = toDouble(yesterday_income);
    }

    public void setIncome(String income) {
        this.income = toDouble(income);
    }
}
