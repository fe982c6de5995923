/*
 * Maps a user's profile to and from the database through the empty constructor and getter and
 * setter pairs. Its six contact fields are the same ones that Redeem and WinningGrid take in their
 * constructors, so a claim can be filled straight from the profile.
 */
package com.jalvivel.game.dao;

/**
 * A user's profile, stored under users/{uid}/infos.
 */
public class Infos {

    private String email;
    private String paypalEmail;
    private String phoneNumber;
    private String pseudo;
    private String username;
    private String country;

    /**
     * Firebase calls this empty constructor before it applies the setters when it reads a profile.
     */
    public Infos() {
        super();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public void setPaypalEmail(String paypalEmail) {
        this.paypalEmail = paypalEmail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
