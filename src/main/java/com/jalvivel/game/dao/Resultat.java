package com.jalvivel.game.dao;

import java.io.Serializable;

/**
 * One outcome of a match: its title, whether the player picked it and, for a score grid read
 * back as a Match, the predicted score.
 */
public class Resultat implements Serializable {

    private String title;
    private boolean checked;
    /**
     * Integer, not int: null when no score was stored, so it is told apart from a stored 0;
     * checked reads false when absent.
     */
    private Integer score;

    public Resultat() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
