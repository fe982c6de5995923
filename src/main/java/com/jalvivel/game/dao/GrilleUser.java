/*
 * Represents one user's submitted grid: its picks as a list of Match, the grid's identity and
 * display data, and result fields. The result fields are points, jackpot, winning flag, valid
 * responses, parsed text and active flag. The three constructors fill different subsets, and no
 * constructor sets the result fields other than jackpot, so those are filled through setters
 * afterwards. It implements Serializable, as does Match, which its list holds.
 */
package com.jalvivel.game.dao;

import java.io.Serializable;
import java.util.List;

public class GrilleUser implements Serializable{

    private String type;
    private Long jackpot;
    private Long points;
    private String parsed;
    private String grilleTitle;
    private String grilleImageUrl;
    private Long date;
    private Long grilleDate;
    private String grilleId;
    private String userId;
    private String code;
    /**
     * Neither this nor active is set by any constructor, so both stay false until their setters
     * are called.
     */
    private boolean winningGrid;
    private String validResponses;
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * An ordinary field even though it is declared between methods; every constructor except the
     * no-argument one sets it.
     */
    private List<Match> matchs;

    public String getValidResponses() {
        return validResponses;
    }

    public void setValidResponses(String validResponses) {
        this.validResponses = validResponses;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isWinningGrid() {
        return winningGrid;
    }

    public void setWinningGrid(boolean winningGrid) {
        this.winningGrid = winningGrid;
    }

    /**
     * Sets code but not jackpot. Points, type, parsed and validResponses stay null, and both flags
     * stay false. Here matchs comes before userId, and the image URL comes before the title.
     */
    public GrilleUser(String code, Long date, Long grilleDate, String grilleId, List<Match> matchs, String userId, String grilleImageUrl, String grilleTitle) {
        this.code = code;
        this.date = date;
        this.grilleDate = grilleDate;
        this.grilleId = grilleId;
        this.matchs = matchs;
        this.userId = userId;
        this.grilleImageUrl = grilleImageUrl;
        this.grilleTitle = grilleTitle;

    }

    /**
     * Takes the same data as the other constructor but without code, which stays null, and with
     * jackpot added as the last argument. Points, type, parsed and validResponses stay null, and
     * both flags stay false.
     */
    public GrilleUser(Long date, Long grilleDate, String grilleId, List<Match> matchs, String userId, String grilleImageUrl, String grilleTitle, Long jackpot) {
        this.date = date;
        this.grilleDate = grilleDate;
        this.grilleId = grilleId;
        this.matchs = matchs;
        this.userId = userId;
        this.grilleImageUrl = grilleImageUrl;
        this.grilleTitle = grilleTitle;
        this.jackpot = jackpot;

    }

    /**
     * Leaves every reference field null and both booleans false, so all values must come from
     * setters.
     */
    public GrilleUser() {
        super();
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

    public Long getPoints() {
        return points;
    }

    public void setPoints(Long points) {
        this.points = points;
    }

    public String getParsed() {
        return parsed;
    }

    public void setParsed(String parsed) {
        this.parsed = parsed;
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

    /**
     * Returns the stored list reference itself, not a copy.
     */
    public List<Match> getMatchs() {
        return matchs;
    }

    public void setMatchs(List<Match> matchs) {
        this.matchs = matchs;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
