/*
 * Groups three String ids: grilleUserId, grilleId and userId. The single constructor requires all
 * three, and with no no-argument constructor an empty instance cannot be created.
 */
package com.jalvivel.game.dao;

public class WorkerRequest {
    private String grilleUserId;
    private String grilleId;
    private String userId;

    /**
     * All three parameters are Strings, so passing them in the wrong order compiles and silently
     * swaps the ids.
     */
    public WorkerRequest(String grilleUserId, String grilleId, String userId) {
        this.grilleUserId = grilleUserId;
        this.grilleId = grilleId;
        this.userId = userId;
    }

    public String getGrilleUserId() {
        return grilleUserId;
    }

    public void setGrilleUserId(String grilleUserId) {
        this.grilleUserId = grilleUserId;
    }

    public String getGrilleId() {
        return grilleId;
    }

    public void setGrilleId(String grilleId) {
        this.grilleId = grilleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
