/*
 * Cost record that keeps a numeric income and a text incomeString side by side; copy carries both
 * over without checking that they agree.
 */
package com.evlato.liuda.model;

public class GameCostData {
    public String id = "";
    public String pname = "";
    public String date = "";
    public double income = 0;
    public int status = 0;
    public String statusname = "";
    public int plattype = 0;
    public String incomeString = "";


    /**
     * Overwrites all eight fields from data; a null data throws NullPointerException.
     */
    public void copy(GameCostData data) {
        this.id = data.id;
        this.pname = data.pname;
        this.date = data.date;
        this.income = data.income;
        this.status = data.status;
        this.statusname = data.statusname;
        this.plattype = data.plattype;
        this.incomeString = data.incomeString;
    }
}
