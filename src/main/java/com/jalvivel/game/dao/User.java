/*
 * Wraps an Infos object and a list of GrilleUser. Only infos has accessors; grilles is set only by
 * the two-argument constructor and has no getter in this class.
 */
package com.jalvivel.game.dao;

import java.util.List;

public class User {

    private  Infos infos;

    private List<GrilleUser> grilles;

    public User(Infos infos, List<GrilleUser> grilles) {
        this.infos = infos;
        this.grilles = grilles;
    }

    public User() {
        super();
    }

    /**
     * Leaves grilles null.
     */
    public User(Infos infos) {
        this.infos = infos;
    }

    public Infos getInfos() {
        return infos;
    }

    public void setInfos(Infos infos) {
        this.infos = infos;
    }
}
