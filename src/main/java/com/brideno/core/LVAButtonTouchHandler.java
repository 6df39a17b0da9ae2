package com.brideno.core;

/**
 * Receives the name of the LVAButtonGroup button that was touched.
 */
public interface LVAButtonTouchHandler {
    void processButtonTouch(String button);
}
