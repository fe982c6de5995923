/*
 * Holds one user's scored result for a grid. It carries the grid's identity and display data, two
 * Long date values, the points and jackpot, and a list of MatchScore entries. Nothing here
 * computes a score, so whoever builds the object supplies every value. The two constructors fill
 * different subsets: one sets points, the other sets type.
 */
package com.jalvivel.game.dao;

import java.util.List;

public class GridScoreUser {

  private String type;
  private String userId ;
  private String grilleId;
  private String grilleImageUrl;
  private Long date;
  private Long grilleDate;
  private Long points;
  private Long jackpot;
  private String grilleTitle;
  /**
   * Holds MatchScore entries, unlike GrilleUser, which holds Match entries.
   */
  private List<MatchScore> matchs;



  /**
   * Sets points but leaves type null. Both constructors take nine arguments, and only the types at
   * positions six to nine tell them apart. Here that is Long, Long, String, List; in the other it
   * is Long, String, List, String.
   */
  public GridScoreUser(String userId, String grilleId, String grilleImageUrl, Long date, Long grilleDate, Long points, Long jackpot, String grilleTitle, List<MatchScore> matchs) {
    this.userId = userId;
    this.grilleId = grilleId;
    this.grilleImageUrl = grilleImageUrl;
    this.date = date;
    this.grilleDate = grilleDate;
    this.points = points;
    this.jackpot = jackpot;
    this.grilleTitle = grilleTitle;
    this.matchs = matchs;
  }

  /**
   * Sets type but leaves points null, so getPoints returns null until setPoints is called. Jackpot
   * comes right after grilleDate here, and the list comes before type, so check each argument
   * against this order.
   */
  public GridScoreUser(String userId, String grilleId, String grilleImageUrl, Long date, Long grilleDate, Long jackpot, String grilleTitle, List<MatchScore> matchs, String type) {
    this.userId = userId;
    this.grilleId = grilleId;
    this.grilleImageUrl = grilleImageUrl;
    this.date = date;
    this.grilleDate = grilleDate;
    this.jackpot = jackpot;
    this.grilleTitle = grilleTitle;
    this.matchs = matchs;
    this.type = type;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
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

  public Long getPoints() {
    return points;
  }

  public void setPoints(Long points) {
    this.points = points;
  }

  public Long getJackpot() {
    return jackpot;
  }

  public void setJackpot(Long jackpot) {
    this.jackpot = jackpot;
  }

  public String getGrilleTitle() {
    return grilleTitle;
  }

  public void setGrilleTitle(String grilleTitle) {
    this.grilleTitle = grilleTitle;
  }

  /**
   * Returns the stored list reference itself, so a caller's changes to the list show through this
   * object.
   */
  public List<MatchScore> getMatchs() {
    return matchs;
  }

  public void setMatchs(List<MatchScore> matchs) {
    this.matchs = matchs;
  }
}
