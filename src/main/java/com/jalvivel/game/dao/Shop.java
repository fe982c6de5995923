package com.jalvivel.game.dao;

/**
 * A shop item under rewards-list: the points it costs and the reward it pays; enabled is set by
 * the shop from the user's points.
 */
public class Shop {

    private Long point;
    private Long reward;
    /**
     * Reads false when the stored item has no enabled key; the getter isEnabled also writes one if
     * a Shop is ever saved.
     */
    private boolean enabled;

    public Shop() {
        super();
    }

    public Long getPoint() {
        return point;
    }

    public void setPoint(Long point) {
        this.point = point;
    }

    public Long getReward() {
        return reward;
    }

    public void setReward(Long reward) {
        this.reward = reward;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
