package com.zenrito.gameopsne.interfaces;

/**
 * Result of the rate dialog.
 */
public interface RateUsCallbacks {
    /**
     * Called with 1 to 5 stars.
     */
    void onUserRateAppCallBack(int rate);
    /**
     * Called on decline, on cancel, or on confirming with no star.
     */
    void onUserDidntRateCallback();
}
