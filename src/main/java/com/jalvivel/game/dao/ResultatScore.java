package com.jalvivel.game.dao;

import java.io.Serializable;

/**
 * One side of a score prediction: the team's title and the predicted score.
 */
public class ResultatScore implements Serializable {

    private String title;
    /**
     * Null when no score was stored, unlike a stored 0.
     */
    private Integer score;

    /**
     * The mapper reads through this constructor.
     */
    public ResultatScore() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
