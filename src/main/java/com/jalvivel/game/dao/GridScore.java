/*
 * Maps a score grid as the database stores it, built by Firebase through the empty constructor and
 * the setters. Unlike Grid it holds MatchScore entries, has no type or play count and is not
 * Serializable.
 */
package com.jalvivel.game.dao;

import java.util.List;

/**
 * A score or super-score grid as stored under grids/{key}.
 */
public class GridScore {

    private Long endDate;
    private List<MatchScore> matchs;
    private boolean active;
    private String image;
    /**
     * A Long, so a missing jackpot reads back as null.
     */
    private Long jackpot;
    private String title;

    /**
     * Firebase needs this empty constructor to build the object before setting its fields.
     */
    public GridScore() {
        super();
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public List<MatchScore> getMatchs() {
        return matchs;
    }

    public void setMatchs(List<MatchScore> matchs) {
        this.matchs = matchs;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getJackpot() {
        return jackpot;
    }

    public void setJackpot(Long jackpot) {
        this.jackpot = jackpot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
