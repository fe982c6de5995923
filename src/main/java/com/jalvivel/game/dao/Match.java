/*
 * Describes one match in a grid: a Long id, a code, three Resultat fields named nul, visiteur and
 * resident, and a trueResult string. It implements Serializable, and GrilleUser, which is also
 * Serializable, holds a list of these.
 */
package com.jalvivel.game.dao;

import java.io.Serializable;

public class Match implements Serializable {

    private Long id;
    private String code;
    private Resultat nul;
    private Resultat visiteur;
    private Resultat resident;
    private String trueResult;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public Match() {
        super();
    }

    /**
     * Leaves trueResult null, so getTrueResult returns null until setTrueResult is called.
     */
    public Match (Long id, String code, Resultat nul, Resultat visiteur, Resultat resident) {
        this.id = id;
        this.code = code;
        this.nul = nul;
        this.visiteur = visiteur;
        this.resident = resident;
    }

    /**
     * Same as the five-argument form, but also stores trueResult. Visiteur comes before resident
     * in both forms.
     */
    public Match (Long id, String code, Resultat nul, Resultat visiteur, Resultat resident, String trueResult) {
        this.id = id;
        this.code = code;
        this.nul = nul;
        this.visiteur = visiteur;
        this.resident = resident;
        this.trueResult = trueResult;
    }

    public String getTrueResult() {
        return trueResult;
    }

    public void setTrueResult(String trueResult) {
        this.trueResult = trueResult;
    }

    public Resultat getNul() {
        return nul;
    }

    public void setNul(Resultat nul) {
        this.nul = nul;
    }

    public Resultat getVisiteur() {
        return visiteur;
    }

    public void setVisiteur(Resultat visiteur) {
        this.visiteur = visiteur;
    }

    public Resultat getResident() {
        return resident;
    }

    public void setResident(Resultat resident) {
        this.resident = resident;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    }
