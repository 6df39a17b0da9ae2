/*
 * Callback pair that reports an accept or decline for a given id.
 */
package com.brideno.helper;

public interface ListenerTermActions {

    void onClickAccept(String id);

    void onClickDecline(String id);
}
