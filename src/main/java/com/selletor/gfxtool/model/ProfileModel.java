package com.selletor.gfxtool.model;

/**
 * One Users/<uid> record; the fields are named as the record's keys, so Firebase can fill them.
 */
public class ProfileModel {
    private String email;
    private int coins;
    private String refercode;

    /**
     * Firebase needs this no-argument constructor to create the object before setting the fields.
     */
    public ProfileModel() {
    }

    public String getEmail() {
        return email;
    }

    public int getCoins() {
        return coins;
    }

    public String getRefercode() {
        return refercode;
    }
}
