package com.zenrito.gameopsne;

/**
 * Receives one string result, such as the advertising id.
 */
public interface Callback {
    /**
     * Tools passes null here when the advertising id could not be read.
     */
    void callback(String result);
}
