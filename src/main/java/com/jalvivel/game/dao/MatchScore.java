/*
 * Pairs an Integer id with a ResultatScore for resident and one for visiteur; GridScoreUser holds
 * a list of these.
 */
package com.jalvivel.game.dao;

import java.io.Serializable;

public class MatchScore  implements Serializable {
  private Integer id;
  private ResultatScore resident;
  private ResultatScore visiteur;

  public MatchScore() {
    super();
  }

  /**
   * Takes resident before visiteur, the reverse of Match's constructors. Arguments must be
   * reordered when copying values between the two.
   */
  public MatchScore(Integer id, ResultatScore resident, ResultatScore visiteur) {
    this.id = id;
    this.resident = resident;
    this.visiteur = visiteur;
  }

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public ResultatScore getResident() {
    return resident;
  }

  public void setResident(ResultatScore resident) {
    this.resident = resident;
  }

  public ResultatScore getVisiteur() {
    return visiteur;
  }

  public void setVisiteur(ResultatScore visiteur) {
    this.visiteur = visiteur;
  }
}
