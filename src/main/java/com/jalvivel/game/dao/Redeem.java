/*
 * Records one shop claim as a value fixed at construction: it has getters only, so Firebase writes
 * it from those getters. Having no empty constructor, it cannot be read back with
 * getValue(Redeem.class). The point and reward come from the chosen shop item, and the contact
 * fields come from the user's profile.
 */
package com.jalvivel.game.dao;

/**
 * A reward claimed in the shop, stored under redeem/{pushKey} with the user's contact details.
 */
public class Redeem {

    /**
     * The points the chosen item costs, as in the shop entry's point.
     */
    private Long point;
    /**
     * The reward the chosen item pays, as in the shop entry's reward.
     */
    private Long reward;
    private Long date;
    private String userId;
    private String email;
    private String paypalEmail;
    private String phoneNumber;
    private String pseudo;
    private String username;
    private String country;

    /**
     * Seven of the ten parameters are Strings in a row, so swapping two of them at a call still
     * compiles and stores the values under the wrong keys.
     */
    public Redeem(Long point, Long reward, Long date, String userId, String email, String paypalEmail, String phoneNumber, String pseudo, String username, String country) {
        this.point = point;
        this.reward = reward;
        this.date = date;
        this.userId = userId;
        this.email = email;
        this.paypalEmail = paypalEmail;
        this.phoneNumber = phoneNumber;
        this.pseudo = pseudo;
        this.username = username;
        this.country = country;
    }

    public Long getPoint() {
        return point;
    }

    public Long getReward() {
        return reward;
    }

    public Long getDate() {
        return date;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPseudo() {
        return pseudo;
    }

    public String getUsername() {
        return username;
    }

    public String getCountry() {
        return country;
    }
}
