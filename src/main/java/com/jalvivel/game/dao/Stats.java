/*
 * Carries a pseudo with two Long figures, points and pointsTotal. No arithmetic links the two
 * here; each is stored exactly as given.
 */
package com.jalvivel.game.dao;

public class Stats {

    /**
     * Takes points, then pointsTotal, then pseudo. The two Long arguments share a type, so
     * swapping them still compiles.
     */
    public Stats(Long points, Long pointsTotal, String pseudo) {
        this.points = points;
        this.pointsTotal = pointsTotal;
        this.pseudo = pseudo;
    }

    /**
     * Leaves all three fields null.
     */
    public Stats() {
        super();
    }

    private Long points;
    private Long pointsTotal;
    private String pseudo;

    public Long getPoints() {
        return points;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public Long getPointsTotal() {
        return pointsTotal;
    }

    public void setPointsTotal(Long pointsTotal) {
        this.pointsTotal = pointsTotal;
    }

    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }
}
