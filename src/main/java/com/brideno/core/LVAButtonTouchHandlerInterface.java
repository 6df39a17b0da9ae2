package com.brideno.core;

/**
 * Same contract as LVAButtonTouchHandler, for screens that handle button-group touches.
 */
public interface LVAButtonTouchHandlerInterface extends LVAButtonTouchHandler {
}
