/*
 * Holds the record of a winning grid: the submitted code, the grid's identity and display data, a
 * grid-user id and a user id, a key, a payment string, the valid responses and a float amount.
 * Only amount can be given through a constructor; every other field is filled through its setter.
 */
package com.jalvivel.game.dao;

public class GrilleWinning {
    private String code;
    private Long date;
    private Long grilleDate;
    private String grilleId;
    private String grilleImageUrl;
    private String grilleTitle;
    private String grilleUserId;
    private String key;
    private String payment;

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    /**
     * Ordinary fields, even though they are declared after the payment accessors.
     */
    private String userId;
    private String validResponses;
    /**
     * As a primitive float, amount starts at 0.0 instead of null, so an unset amount cannot be
     * told from a zero one. It also loses whole-unit precision above 16,777,216.
     */
    private float amount;

    public GrilleWinning() {
        super();
    }

    /**
     * Sets only amount; every String and Long field stays null.
     */
    public GrilleWinning(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getGrilleDate() {
        return grilleDate;
    }

    public void setGrilleDate(Long grilleDate) {
        this.grilleDate = grilleDate;
    }

    public String getGrilleId() {
        return grilleId;
    }

    public void setGrilleId(String grilleId) {
        this.grilleId = grilleId;
    }

    public String getGrilleImageUrl() {
        return grilleImageUrl;
    }

    public void setGrilleImageUrl(String grilleImageUrl) {
        this.grilleImageUrl = grilleImageUrl;
    }

    public String getGrilleTitle() {
        return grilleTitle;
    }

    public void setGrilleTitle(String grilleTitle) {
        this.grilleTitle = grilleTitle;
    }

    public String getGrilleUserId() {
        return grilleUserId;
    }

    public void setGrilleUserId(String grilleUserId) {
        this.grilleUserId = grilleUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getValidResponses() {
        return validResponses;
    }

    public void setValidResponses(String validResponses) {
        this.validResponses = validResponses;
    }

    /**
     * The key is set only here; no constructor takes it.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
