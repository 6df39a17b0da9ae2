/*
 * Callbacks for fading a view in, or out for a given product id.
 */
package com.brideno.core.purchase_screen;

public interface AnimationInterface {
    void fadeInView();
    void fadeOutView(String productId);
}
