/*
 * Item record of four strings starting empty, with copy for in-place refresh and toString for
 * logging.
 */
package com.evlato.liuda.model;

public class GameItemData {
    public String id = "";
    public String name = "";
    public String user = "";
    public String moneyUser = "";


    @Override
    public String toString() {
        return "GameUserData{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", user='" + user + '\'' +
                ", moneyUser='" + moneyUser + '\'' +
                '}';
    }

    /**
     * Overwrites all four fields from data; a null data throws NullPointerException.
     */
    public void copy(GameItemData data) {
        this.id = data.id;
        this.name = data.name;
        this.user = data.user;
        this.moneyUser = data.moneyUser;
    }

}
