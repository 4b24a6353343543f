/*
 * Declares restore and cancel operations that an implementing class must supply.
 */
package com.calvavex.wsd.tns.client.map.gui;

public interface StatusProgressProvider {

    public void restore();
    public void cancel();

}
