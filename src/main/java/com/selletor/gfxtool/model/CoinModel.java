/*
 * Read-only record of one coin entry: title, date, time and coin amount, all kept as strings and
 * set only through the four-argument constructor.
 */
package com.selletor.gfxtool.model;

public class CoinModel {
    private String title;
    private String date;
    private String time;
    private String coins;

    /**
     * Leaves all four fields null, and the class has no setters, so its getters then return null.
     */
    public CoinModel() {
    }

    public CoinModel(String title, String date, String time, String coins) {
        this.title = title;
        this.date = date;
        this.time = time;
        this.coins = coins;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getCoins() {
        return coins;
    }

    public String getTime() {
        return time;
    }
}
