/*
 * Bundles a boolean flag and eight String values as public fields, with one constructor that fills
 * all nine. With no accessors, code reads and writes the fields directly.
 */
package com.jalvivel.game.dao;

import java.io.Serializable;

public class Token implements Serializable{

    /**
     * Shares the class's name, so reading it looks like token.token.
     */
    public boolean token;
    public String userId;
    public String timestamp;
    public String hash;
    public String key;
    public String imei;
    public String macaddress;
    public String locale;
    public String iid;


    public Token(boolean token, String userId, String timestamp, String hash, String key, String imei, String macaddress, String locale, String iid) {
        this.token = token;
        this.userId = userId;
        this.timestamp = timestamp;
        this.hash = hash;
        this.key = key;
        this.imei = imei;
        this.macaddress = macaddress;
        this.locale = locale;
        this.iid = iid;
    }


}
