/*
 * Read-only record of a redeem entry holding diamonds, date, status, coins and name, all as
 * strings with getters only.
 */
package com.selletor.gfxtool.model;

public class RedeemModels {
    private String diamonds;
    private String date;
    private String status;
    private String coins;
    private String name;

    /**
     * All fields stay null; no setters exist to fill them later.
     */
    public RedeemModels() {
    }

    /**
     * Every parameter is a String, so swapping two arguments still compiles; keep the order
     * diamonds, date, status, coins, name.
     */
    public RedeemModels(String diamonds, String date, String status, String coins, String name) {
        this.diamonds = diamonds;
        this.date = date;
        this.status = status;
        this.coins = coins;
        this.name = name;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public String getDate() {
        return date;
    }

    public String getCoins() {
        return coins;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
