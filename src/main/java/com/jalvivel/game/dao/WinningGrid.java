/*
 * Records one claimed winning as a value fixed at construction and written to the database through
 * its getters. Because it has no empty constructor, it can be written but not read back with
 * getValue(WinningGrid.class). Alongside the amount it carries the grid's key, image and date, and
 * the player's contact fields copied from the profile.
 */
package com.jalvivel.game.dao;

/**
 * A claimed winning, stored under winning-grids/{key} with what the payment needs.
 */
public class WinningGrid {

    /**
     * A float, so the stored amount holds only about seven significant digits.
     */
    private float amount;
    private String code;
    private String country;
    private Long date;
    private String email;
    private Long grilleDate;
    /**
     * The grid's key, the same one MainActivity passes to the play screens.
     */
    private String key;
    private String paypalEmail;
    private String phoneNumber;
    private String grilleImageUrl;
    private String pseudo;
    private String userId;
    private String username;
    /**
     * Stored as one String, in whatever form the caller builds.
     */
    private String validResponses;

    /**
     * The fourteen parameters include long runs of Strings, from paypalEmail through
     * validResponses apart from the Long and float ones, so a swapped argument compiles silently
     * and the value lands under the wrong key.
     */
    public WinningGrid(float amount, String code, String country, Long date, String email, Long grilleDate, String key, String paypalEmail, String phoneNumber, String grilleImageUrl, String pseudo, String userId, String username, String validResponses) {
        this.amount = amount;
        this.code = code;
        this.country = country;
        this.date = date;
        this.email = email;
        this.grilleDate = grilleDate;
        this.key = key;
        this.paypalEmail = paypalEmail;
        this.phoneNumber = phoneNumber;
        this.grilleImageUrl = grilleImageUrl;
        this.pseudo = pseudo;
        this.userId = userId;
        this.username = username;
        this.validResponses = validResponses;
    }

    public float getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public Long getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public Long getGrilleDate() {
        return grilleDate;
    }

    public String getKey() {
        return key;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getGrilleImageUrl() {
        return grilleImageUrl;
    }

    public String getPseudo() {
        return pseudo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getValidResponses() {
        return validResponses;
    }
}
