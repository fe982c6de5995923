/*
 * Compares GrilleUser entries by grille date with the operands swapped, so sorting puts later
 * dates first.
 */
package com.jalvivel.game.shared;

import com.jalvivel.game.dao.GrilleUser;

import java.util.Comparator;

public class DateComparator implements Comparator<GrilleUser> {

    // Newest grille first
    public int compare(GrilleUser arg0, GrilleUser arg1) {
        return arg1.getGrilleDate().compareTo(arg0.getGrilleDate());
    }
}
