/*
 * Holds one jackpot grid as the database maps it: Firebase builds it through the empty constructor
 * and the setters, so the field names follow the stored keys. MainActivity reads its title, type,
 * image, play count and jackpot to choose and fill the screen it opens.
 */
package com.jalvivel.game.dao;

import java.io.Serializable;
import java.util.List;

/**
 * A jackpot grid as stored under grids/{key}; Serializable, so GrilleActivity can keep it in its
 * instance state.
 */
public class Grid implements Serializable {

    private Long endDate;
    private List<Match> matchs;
    private boolean active;
    private String title;
    private String image;
    private String type;
    /**
     * A Long, so a grid stored without a jackpot reads back as null rather than 0.
     */
    private Long jackpot;
    /**
     * A primitive int, so a missing play count reads back as 0.
     */
    private int playCount;

    /**
     * The empty constructor is what Firebase calls before it applies the setters.
     */
    public Grid() {
        super();
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public List<Match> getMatchs() {
        return matchs;
    }

    public void setMatchs(List<Match> matchs) {
        this.matchs = matchs;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getJackpot() {
        return jackpot;
    }

    public void setJackpot(Long jackpot) {
        this.jackpot = jackpot;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
